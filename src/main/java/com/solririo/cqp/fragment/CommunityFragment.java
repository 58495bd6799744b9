/*
 * Shows the community tab: a looping banner, a province picker and a row of category tabs, with a
 * content fragment added below once the page data arrives. initView wires the views and starts a
 * GET request whose reply reaches processData or errorData through the base class. processData
 * fills the banner, appends the server categories to four fixed tab titles, and hands the tabs,
 * category codes, ids and the host's comment bar views to the new content fragment. onResume and
 * onHiddenChanged re-read the saved province and ask that content fragment to reload for it.
 */
package com.solririo.cqp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.quaberio.scrollablelayout.scrollable.CanScrollVerticallyDelegate;
import cc.quaberio.scrollablelayout.scrollable.OnScrollChangedListener;
import cc.quaberio.scrollablelayout.scrollable.ScrollableLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solririo.cqp.MainActivity;
import com.solririo.cqp.R;
import com.solririo.cqp.activity.LoginActivity;
import com.solririo.cqp.activity.ProvincesSelectedActivity;
import com.solririo.cqp.activity.WritePostActivity;
import com.solririo.cqp.adapter.CommunityBannerAdapter;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.pojo.CommunityData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.solririo.cqp.widget.MyLinearLayout;
import com.solririo.cqp.widget.SlidingTabLayout;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragment.BaseFragment;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.vanda.vandalibnetwork.view.utils.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.ArrayList;
import java.util.Map;

/**
 * 社区的顶部fragment
 */
public class CommunityFragment extends BaseFragment<CommunityData> {
    /**
     * Loading spinner shown in initView and dismissed on both reply paths, so it closes whether
     * the request succeeds or fails.
     */
    private Dialog loadingDialog;
    /**
     * Set only by newstance; it must be the hosting MainActivity, because processData casts it to
     * get the fragment manager.
     */
    private Context mContext;
    private AutoScrollViewPager viewPager;
    private CirclePageIndicator indicator;
    private CommunityBannerAdapter advAdapter;
    private SlidingTabLayout slidingTabLayout;
    private ImageView img_write;
    private TextView tv_province;
    private RelativeLayout rela_province_layout;
    private RelativeLayout headview;
    private ScrollableLayout mScrollableLayout;
    private FragmentManager manager;
    public static boolean iffirst = true;
    /**
     * Null until processData succeeds; every callback that uses it checks for null first.
     */
    private Commu_contentFragment commu_contentFragment;
    private RelativeLayout rela_province;
    /**
     * The host's comment bar views are not used here, only passed unchanged to the content
     * fragment.
     */
    private LinearLayout rela_bottom;
    private RelativeLayout rela_comment;
    private EditText edt_comment;


    /**
     * Tab titles: four fixed titles first, then one per server category, so server category k sits
     * at tab index k + 4 but at index k in codeslist and ids.
     */
    private ArrayList<String> lists = new ArrayList<String>();
    private ArrayList<String> codeslist = new ArrayList();
    private ArrayList<Integer> ids = new ArrayList();

    /**
     * Stays 0 until a province name has been saved; when the saved name is empty the last value is
     * kept.
     */
    private int provinceid;
    private MyLinearLayout myLinearLayout;

    /**
     * Use this instead of the constructor: the context and the three comment bar views are read
     * later and are set only here.
     */
    public static CommunityFragment newstance(Context context, LinearLayout linearLayout, RelativeLayout relativeLayout, EditText editText) {
        CommunityFragment communityFragment = new CommunityFragment();
        communityFragment.mContext = context;
        communityFragment.rela_bottom = linearLayout;
        communityFragment.rela_comment = relativeLayout;
        communityFragment.edt_comment = editText;
        return communityFragment;
    }

    /**
     * Picks up a province saved in shared preferences while another screen was in front. Before
     * the first successful load the content fragment is null, so nothing happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        CommonUtil.errorLog("onResume", "onResume is be called");
        if (commu_contentFragment != null) {
            if (!StaticData.sp.getString("provinceName", "").equals("")) {
                tv_province.setText(StaticData.sp.getString("provinceName", ""));
                provinceid = StaticData.sp.getInt("provinceId", 0);
            }
            // Runs even when no province is saved, reloading with the current id, 0 at start.
            commu_contentFragment.getDataAgain(provinceid);
            CommonUtil.errorLog("getDataAgain", "getDataAgain is be called");
            CommonUtil.errorLog("provinceid", "provinceid is " + provinceid);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }

    /**
     * Unlike onResume, the province label is refreshed here even before the content fragment
     * exists; the reload still waits for it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        CommonUtil.errorLog("onHiddenChanged", "onHiddenChanged is be called");
        if (!hidden) {
            if (!StaticData.sp.getString("provinceName", "").equals("")) {
                tv_province.setText(StaticData.sp.getString("provinceName", ""));
                provinceid = StaticData.sp.getInt("provinceId", 0);
            }
            if (commu_contentFragment != null) {
                commu_contentFragment.getDataAgain(provinceid);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_commnuity, null);
        // initView starts the network request, so a request is made each time the view is created.
        initView(v);
        return v;
    }


    public void initView(View view) {
        viewPager = view.findViewById(R.id.home_fragment_viewpager);
        indicator = view.findViewById(R.id.home_fragment_circlepageindicator);
        indicator.setFillColor(getResources().getColor(R.color.burlywood));
        // Banner pages move on their own every 3000 ms, going back and forth at the ends; the
        // factor 4 stretches each page animation.
        viewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
        viewPager.setRoundTrip(true);
        viewPager.startAutoScroll(3000);
        viewPager.setScrollDurationFactor(4);
        mScrollableLayout = view.findViewById(R.id.myscorlllablaout);
        slidingTabLayout = view.findViewById(R.id.my_slidinglayout);
        headview = view.findViewById(R.id.headview);
        img_write = (ImageView) view.findViewById(R.id.image_write);
        img_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLogin();
            }
        });

        tv_province = view.findViewById(R.id.tv_province);
        rela_province_layout = view.findViewById(R.id.rela_province_layout);
        // Seeds the label and id from preferences so the first screen already shows the saved
        // province.
        if (!StaticData.sp.getString("provinceName", "").equals("")) {
            tv_province.setText(StaticData.sp.getString("provinceName", ""));
            provinceid = StaticData.sp.getInt("provinceId", 0);
            CommonUtil.errorLog("provinceName", "provinceName is " + StaticData.sp.getString("provinceName", ""));
        }
        rela_province_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ProvincesSelectedActivity.class);
                // The shown province name goes to the picker under the key "title".
                it.putExtra("title", tv_province.getText().toString());
                mContext.startActivity(it);
            }
        });

        // These four titles always lead the tab row, before any server categories.
        lists.add("活动花絮");
        lists.add("海选资讯");
        lists.add("影视快递");
        lists.add("旗美推介");
        // The outer layout asks the content fragment whether its inner list can still scroll. This
        // fragment only exists after processData has run; until then nothing inside can scroll.
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                return commu_contentFragment != null && commu_contentFragment.canScrollVertically(direction);
            }
        });

        // Example with maxY 300: at y 200 the tabs keep translation 0 and scroll away with the
        // header; at y 350 they are moved down by 50. The header moves down by half of y, in
        // integer division (201 gives 100), so it scrolls at half speed.
        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                float tabsTranslationY;
                if (y < maxY) {
                    //头布局向上滑动时，tab跟着滚动，始终保持和头部滑动一致；
                    tabsTranslationY = 0;
                } else {
                    //当滑动到指定位置时，tab不在向上滑，设置一个最大的滑动距离;
                    tabsTranslationY = y - maxY;
                }
                slidingTabLayout.setTranslationY(tabsTranslationY);
                headview.setTranslationY(y / 2);
            }
        });

        // Shown before the request starts, so either reply path finds it showing and closes it.
        loadingDialog = VandaAlert.createLoadingDialog(mContext, "");
        loadingDialog.show();
        startExecuteRequest(Request.Method.GET);
    }

    /**
     * Asks the server whether the user is logged in. A reply with msg opens the post editor, an
     * error of "require_login" opens login, and any other reply does nothing. A network error only
     * shows a toast.
     */
    public void checkLogin() {
        String url = Url.CqpUrl + "check-login";
        RequestManager.requestData(Request.Method.GET, url, Common_Data.class, null, "", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                if (response != null && response.msg != null) {
                    mContext.startActivity(new Intent(mContext, WritePostActivity.class));
                } else {
                    if (response != null && response.error != null && response.error.equals("require_login")) {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.shortToast(mContext, "校验登录时发生网络错误，请稍后重试");
            }
        });
    }

    /**
     * Each call builds a new adapter and rebinds the indicator to the pager, so the dot count
     * follows the new banner list.
     */
    private void banners(ArrayList<CommunityData.Data.banner> bannerResults) {
        advAdapter = new CommunityBannerAdapter(bannerResults, mContext, 1);
        viewPager.setAdapter(advAdapter);
        indicator.setViewPager(viewPager);
        advAdapter.notifyDataSetChanged();
    }

    @Override
    protected void processData(CommunityData response) {
        super.processData(response);
        // Dismissed before the null check, so the spinner also closes on an empty reply.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // On an empty reply the tabs keep their four fixed titles and no content fragment is made,
        // so later refreshes are skipped.
        if (response == null || response.data == null)
            return;
        banners(response.data.banners);

        // Codes and ids are filled in the same loop, so index k in both lists is the same
        // category.
        codeslist = new ArrayList<>();
        for (int i = 0; i < response.data.beautyCategoryOptions.size(); i++) {
            lists.add(response.data.beautyCategoryOptions.get(i).name);
            codeslist.add(response.data.beautyCategoryOptions.get(i).code);
            ids.add(response.data.beautyCategoryOptions.get(i).id);
        }
        slidingTabLayout.setListItems(lists);
        // The cast needs mContext to be MainActivity; the activity's manager places the content
        // fragment in the view with id ccccc.
        manager = ((MainActivity) mContext).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        commu_contentFragment = Commu_contentFragment.newstans(mContext, response.data.hotcustomers, slidingTabLayout, codeslist, ids, rela_bottom, rela_comment, edt_comment);
        transaction.add(R.id.ccccc, commu_contentFragment);
        // The reply may come after the activity has stopped; MainActivity keeps no fragment state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void errorData(VolleyError volleyError) {
        super.errorData(volleyError);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected String getRequestUrl() {
        // Endpoint path appended to the shared base address.
        return Url.CqpUrl + "qmr-index";
    }

    @Override
    protected Class<CommunityData> getResponseDataClass() {
        return CommunityData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }
}
