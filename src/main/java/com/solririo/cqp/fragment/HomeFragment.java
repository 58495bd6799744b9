/*
 * Builds the home tab: an auto-scrolling banner, up to eight product tiles, eight shortcut entries
 * and a list of posts, all filled from one GET of the index endpoint. initView wires the fixed
 * views and starts the request, and processData fills the banner, the post adapter and the tiles.
 * getDataAgain, from UpdateData and also given to the post adapter, repeats the request. Between
 * loads, EventBus events from other screens change the shared post list in place, and onResume and
 * onHiddenChanged redraw it. Shortcut and tile taps relaunch MainActivity with a flag extra;
 * shortcuts first set a static jump tag.
 */
package com.solririo.cqp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solririo.cqp.Interface.UpdateData;
import com.solririo.cqp.MainActivity;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.HomeImagePagerAdapter;
import com.solririo.cqp.adapter.Home_TieziAdapter;
import com.solririo.cqp.eventdata.PostAttaion;
import com.solririo.cqp.eventdata.PostCollect;
import com.solririo.cqp.eventdata.PostComment;
import com.solririo.cqp.pojo.HomeData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragment.BaseFragment;
import com.vanda.vandalibnetwork.view.utils.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主页的Fragment
 */
public class HomeFragment extends BaseFragment<HomeData> implements UpdateData, View.OnClickListener {
    /**
     * Spinner for the first load only; getDataAgain makes its request without showing it, and both
     * reply paths close it if it is showing.
     */
    private Dialog loadingDialog;
    private Context mContext;
    private AutoScrollViewPager viewPager;
    private CirclePageIndicator indicator;
    private HomeImagePagerAdapter advAdapter;
    private ListView home_listview;
    private Home_TieziAdapter home_tieziAdapter;
    private LinearLayout bottomlayout;
    private RelativeLayout rela_comment;
    private EditText editText;
    /**
     * Same list object the post adapter holds, so event handlers that change it only need
     * notifyDataSetChanged. It starts empty, so events that arrive before the first load change
     * nothing.
     */
    private ArrayList<HomeData.Data.poste> mlist = new ArrayList<>();
    /**
     * The eight shortcut layouts; each click goes to onClick, which tells them apart by view id.
     */
    private LinearLayout tv_home1, tv_home2, tv_home3, tv_home4, tv_home5, tv_home6, tv_home7, tv_home8;
    private TextView tv_title1, tv_title2, tv_title3, tv_title4, tv_title5, tv_title6, tv_title7, tv_title8;
    private ImageView img1, img2, img3, img4, img5, img6, img7, img8;
    private LinearLayout line_horizontal_content;
    /**
     * Tile images and titles, filled in initView in the order 1 to 8; index i in both lists is
     * product tile i.
     */
    private ArrayList<ImageView> imags = new ArrayList<>();
    private ArrayList<TextView> tvs = new ArrayList<>();
    private ScrollView scrollView;
    private LinearLayout beautyall;

    /**
     * Use this instead of the constructor: the context and the comment bar views, which go only to
     * the post adapter, are set only here.
     */
    public static HomeFragment newstance(Context context, LinearLayout linearLayout, RelativeLayout rela_comment, EditText editText) {
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.mContext = context;
        homeFragment.bottomlayout = linearLayout;
        homeFragment.rela_comment = rela_comment;
        homeFragment.editText = editText;
        return homeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life, including while hidden; the handlers change only
        // mlist and touch no views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Redraws the list to show counts, follow states and comments changed by events while another
     * screen was in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (home_tieziAdapter != null) {
            home_tieziAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (home_tieziAdapter != null && !hidden) {
            home_tieziAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, null);
        // initView starts the request, so each view creation loads the index again.
        initView(v);
        return v;
    }

    public void initView(View view) {
        viewPager = view.findViewById(R.id.home_fragment_viewpager);
        indicator = view.findViewById(R.id.home_fragment_circlepageindicator);
        indicator.setFillColor(getResources().getColor(R.color.burlywood));
        // Banner pages move on their own every 3000 ms and go back and forth at the ends; the
        // factor 4 slows each page animation.
        viewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
        viewPager.setRoundTrip(true);
        viewPager.startAutoScroll(3000);
        viewPager.setScrollDurationFactor(4);
        scrollView = (ScrollView) view.findViewById(R.id.home_scrollView);
        // The post list sits inside the scroll view; processData later sets its height to fit all
        // rows.
        home_listview = (ListView) view.findViewById(R.id.home_comments_listview);

        img1 = (ImageView) view.findViewById(R.id.img1);
        img2 = (ImageView) view.findViewById(R.id.img2);
        img3 = (ImageView) view.findViewById(R.id.img3);
        img4 = (ImageView) view.findViewById(R.id.img4);
        img5 = (ImageView) view.findViewById(R.id.img5);
        img6 = (ImageView) view.findViewById(R.id.img6);
        img7 = (ImageView) view.findViewById(R.id.img7);
        img8 = (ImageView) view.findViewById(R.id.img8);
        imags.add(img1);
        imags.add(img2);
        imags.add(img3);
        imags.add(img4);
        imags.add(img5);
        imags.add(img6);
        imags.add(img7);
        imags.add(img8);
        tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
        tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
        tv_title3 = (TextView) view.findViewById(R.id.tv_title3);
        tv_title4 = (TextView) view.findViewById(R.id.tv_title4);
        tv_title5 = (TextView) view.findViewById(R.id.tv_title5);
        tv_title6 = (TextView) view.findViewById(R.id.tv_title6);
        tv_title7 = (TextView) view.findViewById(R.id.tv_title7);
        tv_title8 = (TextView) view.findViewById(R.id.tv_title8);
        tvs.add(tv_title1);
        tvs.add(tv_title2);
        tvs.add(tv_title3);
        tvs.add(tv_title4);
        tvs.add(tv_title5);
        tvs.add(tv_title6);
        tvs.add(tv_title7);
        tvs.add(tv_title8);

        // Despite their names these are the shortcut layouts, not text views.
        tv_home1 = (LinearLayout) view.findViewById(R.id.line_home1);
        tv_home2 = (LinearLayout) view.findViewById(R.id.line_home2);
        tv_home3 = (LinearLayout) view.findViewById(R.id.line_home3);
        tv_home4 = (LinearLayout) view.findViewById(R.id.line_home4);
        tv_home5 = (LinearLayout) view.findViewById(R.id.line_home5);
        tv_home6 = (LinearLayout) view.findViewById(R.id.line_home6);
        tv_home7 = (LinearLayout) view.findViewById(R.id.line_home7);
        tv_home8 = (LinearLayout) view.findViewById(R.id.line_home8);

        tv_home1.setOnClickListener(this);
        tv_home2.setOnClickListener(this);
        tv_home3.setOnClickListener(this);
        tv_home4.setOnClickListener(this);
        tv_home5.setOnClickListener(this);
        tv_home6.setOnClickListener(this);
        tv_home7.setOnClickListener(this);
        tv_home8.setOnClickListener(this);

        loadingDialog = VandaAlert.createLoadingDialog(mContext, "");
        line_horizontal_content = view.findViewById(R.id.Line_horizontal_contain);

        // The request starts before the spinner is shown; both use the same context given in
        // newstance.
        startExecuteRequest(Request.Method.GET);
        loadingDialog.show();
    }

    private void banners(ArrayList<HomeData.Data.banner> bannerResults) {
        // An empty banner list leaves the pager as it was, without an adapter on the first load.
        if (bannerResults.size() == 0)
            return;
        advAdapter = new HomeImagePagerAdapter(bannerResults, mContext, 1);
        viewPager.setAdapter(advAdapter);
        indicator.setViewPager(viewPager);
        advAdapter.notifyDataSetChanged();
    }

    @Override
    protected void processData(final HomeData response) {
        super.processData(response);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // On an empty reply the list, tiles and banner stay as before, and only the spinner is
        // closed.
        if (response == null || response.data == null)
            return;
        banners(response.data.banners);
        // Replaces the list with the server's; the events below then change this new list, which
        // the new adapter shows.
        mlist = response.data.postes;
        // Passing this as UpdateData lets the adapter call getDataAgain to reload the whole page.
        home_tieziAdapter = new Home_TieziAdapter(mContext, mlist, bottomlayout, rela_comment, editText, this);
        home_listview.setAdapter(home_tieziAdapter);
        // Inside a ScrollView the list gets a fixed height that fits every row, so the outer view
        // does all the scrolling.
        CommonUtil.setListviewHeightWrap(home_listview);
        // Keeps the tall list from taking focus, so the scroll view isn't moved to it.
        home_listview.setFocusable(false);


        // Shows at most eight tiles: with 5 products tiles 6 to 8 keep their old content; with 12
        // only the first 8 are shown.
        for (int i = 0; i < (response.data.indexProductContents.size() > 8 ? 8 : response.data.indexProductContents.size()); i++) {
            // Image address is the image base plus the product's relative url; the default
            // drawable is used both while loading and on error.
            RequestManager.loadImage(Url.CqpImgUrl + response.data.indexProductContents.get(i).url, RequestManager.getImageListener(imags.get(i), 0, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable));
            tvs.get(i).setText(response.data.indexProductContents.get(i).title);
            // Copied to a final local because the click listener must capture a fixed value, not
            // the loop variable.
            final int finalI = i;
            imags.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flag 3 with the product's magentoUrl, unlike the shortcut taps, which send
                    // flag 2.
                    Intent it = new Intent(mContext, MainActivity.class);
                    it.putExtra("flag", 3);
                    it.putExtra("url", response.data.indexProductContents.get(finalI).magentoUrl);
                    mContext.startActivity(it);
                }
            });
        }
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
        return Url.CqpUrl + "index";
    }

    @Override
    protected Class<HomeData> getResponseDataClass() {
        return HomeData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }

    @Override
    public void getDataAgain(int id) {
        startExecuteRequest(Request.Method.GET);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_home1:
                MainActivity.Home_jump_tag = 3;
                break;
            case R.id.line_home2:
                MainActivity.Home_jump_tag = 4;
                break;
            case R.id.line_home3:
                MainActivity.Home_jump_tag = 6;
                break;
            case R.id.line_home4:
                MainActivity.Home_jump_tag = 8;
                break;
            case R.id.line_home5:
                MainActivity.Home_jump_tag = 7;
                break;
            case R.id.line_home6:
                MainActivity.Home_jump_tag = 5;
                break;
            case R.id.line_home7:
                MainActivity.Home_jump_tag = 0;
                break;
            case R.id.line_home8:

                MainActivity.Home_jump_tag = 9;
                break;
        }
        Intent it = new Intent(mContext, MainActivity.class);
        it.putExtra("flag", 2);
        mContext.startActivity(it);

    }


    /**
     * Updates every post whose id matches. Example: count 5 with isconcert 1 becomes 6; with any
     * other value it becomes 4.
     */
    @Subscribe
    public void onEvent(PostCollect postCollect) {
        // Counts are changed in place only: up for a like, down for an un-like. The list is
        // redrawn later, in onResume or onHiddenChanged.
        for (int i = 0; i < mlist.size(); i++) {
            if (mlist.get(i).id == postCollect.id) {
                mlist.get(i).isCollect = postCollect.isconcert;
                mlist.get(i).collectCount += postCollect.isconcert == 1 ? 1 : -1;

            }
        }
        CommonUtil.errorLog("onEvent", "recived message");
    }

    /**
     * Matches on the author's customerId, so every listed post by that author gets the new follow
     * state.
     */
    @Subscribe
    public void onEvent(PostAttaion postAttaion) {
        for (int i = 0; i < mlist.size(); i++) {
            if (mlist.get(i).customerId == postAttaion.id) {
                mlist.get(i).folowId = postAttaion.isfollow;
            }
        }
        CommonUtil.errorLog("onEvent", "PostAttaion recived message");
    }

    /**
     * Keeps at most two preview comments with the newest first. Trace: [A, B] drops B, becomes [A,
     * N], then reverses to [N, A]; [A] becomes [N, A]; an empty list becomes [N]. The post's
     * comment count goes up by one each time.
     */
    @Subscribe
    public void onEvent(PostComment postComment) {
        for (int i = 0; i < mlist.size(); i++) {
            if (mlist.get(i).id == postComment.postid) {
                // The comment type is nested in non-static inner classes, so outer instances must
                // be made first to create one.
                HomeData.Data.poste.comment newcomment = new HomeData().new Data().new poste().new comment();
                newcomment.time = postComment.time;
                newcomment.text = postComment.text;
                newcomment.name = postComment.name;
                if (mlist.get(i).comments.size() == 2) {
                    mlist.get(i).comments.remove(1);
                    mlist.get(i).comments.add(newcomment);
                } else {
                    mlist.get(i).comments.add(newcomment);
                }
                Collections.reverse(mlist.get(i).comments);
                mlist.get(i).commentCount++;
            }
        }
        CommonUtil.errorLog("onEvent", "PostComment recived message");
    }
}
