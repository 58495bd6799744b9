/*
 * Runs a community screen with a banner pager, a row of tabs, a strip of member avatars and a
 * paged list of posts. The flow starts when initView fires the base fragment's index request.
 * processData then fills the banners and appends one tab per category option. It loads the strip
 * through MyupdateData and the first page of posts through getPostData for the starting tab.
 * Scrolling to the list's end calls loadNextPage, which appends to contentlist and tells handler
 * to refresh. EventBus events from other screens edit contentlist in place, and a city event makes
 * the next onResume reload with the stored province. newstance must create the fragment, since the
 * views use the context and layouts it stores.
 */
package com.solririo.cqp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.solririo.cqp.activity.PersonalActivity;
import com.solririo.cqp.activity.ProvincesSelectedActivity;
import com.solririo.cqp.activity.WritePostActivity;
import com.solririo.cqp.adapter.CommunityBannerAdapter;
import com.solririo.cqp.adapter.CommunityPostAdapter;
import com.solririo.cqp.eventdata.PostAttaion;
import com.solririo.cqp.eventdata.PostCollect;
import com.solririo.cqp.eventdata.PostComment;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.pojo.CommunityData;
import com.solririo.cqp.pojo.GetPostData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.solririo.cqp.widget.MyLinearLayout;
import com.solririo.cqp.widget.SlidingTabLayout;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragment.BaseFragment;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.vanda.vandalibnetwork.utils.Pagination;
import com.vanda.vandalibnetwork.view.utils.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.wzl.vandan.dialog.VandaAlert;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Tab positions follow one scheme in every request builder. Positions 0 to 2 are the three fixed
 * tabs with codes hxhx, hxjg and yskx. Position p from 3 upward reads codeslist.get(p - 3), so tab
 * 4 uses the second category option from the index reply.
 */
public class SquareFragment extends BaseFragment<CommunityData> {

    private FragmentManager manager;
    private AutoScrollViewPager viewPager;
    private View head, foot;
    private Commu_contentFragment commu_contentFragment;
    private CommunityPostAdapter communityPostAdapter;
    private ScrollableLayout mScrollableLayout;
    private ListView listView;
    private SlidingTabLayout slidingTabLayout;
    /**
     * Tab titles: the three fixed names added in initView, then every category name appended in
     * processData.
     */
    private ArrayList<String> lists = new ArrayList<>();
    private CommunityBannerAdapter advAdapter;
    private RelativeLayout layout_right, headview;
    private CirclePageIndicator indicator;
    public boolean iffirst = true;
    /**
     * Posts shown by the list: replaced on a first-page load, extended by loadNextPage, edited by
     * the onEvent handlers.
     */
    private ArrayList<GetPostData.Data> contentlist = new ArrayList<>();
    /**
     * Page number of the last page requested for the current tab; reset to 1 on each tab change or
     * province reload.
     */
    private int currentPage = 1;
    private int Pagesize = 20;
    /**
     * Tab whose data is shown; loadMoreData and getDataAgain read it to build their requests.
     */
    private int currentPos = 0;
    private ArrayList<CommunityData.Data.hotcustomer> mlist;
    private Context mContext;
    public Pagination mPage;
    private boolean hasmore = true;
    private boolean nodata_or_more = false;
    private int firsitem;
    private ImageView img_write;
    private TextView tv_province;
    private RelativeLayout rela_province, rela_comment, rela_province_layout;
    /**
     * Province id read from preferences in onResume and passed to getDataAgain, which copies it
     * into provinceId.
     */
    private int provinceid;
    /**
     * Province id placed in the URLs of tab 0 and of category tabs 3 and up; tabs 1 and 2 send no
     * province.
     */
    private int provinceId;
    private EditText edt_comment;
    private LinearLayout rela_bottom;
    /**
     * Set by the "city" event and cleared in onResume once the reload has started, so only one
     * resume after a province pick reloads.
     */
    private boolean seld_city = false;
    private MyLinearLayout myLinearLayout;
    /**
     * Category codes in the same order as the appended tabs; rebuilt on each index reply.
     */
    private ArrayList<String> codeslist = new ArrayList<>();
    private String type;
    /**
     * Category ids, appended on each index reply and read as ids.get(position - 3) for the member
     * strip.
     */
    private ArrayList<Integer> ids = new ArrayList<>();

    private Dialog loadingDialog;

    /**
     * @param context      上下文，一般为Activity
     * @param rela_bottom  大的父布局
     * @param rela_comment 发送布局
     * @param edt_comment  评论输入框对象
     */
    public static SquareFragment newstance(Context context, LinearLayout rela_bottom, RelativeLayout rela_comment, EditText edt_comment) {
        // Fragments made here get no arguments, so context and the host's comment views exist only
        // in these fields.
        SquareFragment squareFragment = new SquareFragment();
        squareFragment.mContext = context;
        squareFragment.rela_bottom = rela_bottom;
        squareFragment.rela_comment = rela_comment;
        squareFragment.edt_comment = edt_comment;
        return squareFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so post events also arrive while the
        // fragment is hidden or paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtil.errorLog("onResume", "onResume is be called! iffirst=" + iffirst);


        // Reloads only when a province name is stored and a "city" event came since the last
        // reload. Otherwise it just redraws the adapter, so changes the onEvent handlers made to
        // contentlist show up.
        if (!StaticData.sp.getString("provinceName", "").equals("") && seld_city) {
            tv_province.setText(StaticData.sp.getString("provinceName", ""));
            provinceid = StaticData.sp.getInt("provinceId", 0);
            CommonUtil.errorLog("provinceid","provinceid is "+provinceid);
            seld_city = false;
            getDataAgain(provinceid);
        } else {
            if (communityPostAdapter != null) {

                communityPostAdapter.notifyDataSetChanged();

            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws when the fragment is shown again, picking up edits events made while it was
        // hidden.
        if (communityPostAdapter != null && !hidden) {
            CommonUtil.errorLog("onHiddenChanged", "onHiddenChanged is be called");

            communityPostAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_square, null);

        initView(v);
        return v;
    }

    public void initView(View view) {


        // Seeds the URL province from preferences before any request is built; getInt defaults to
        // 0 when no id is stored.
        if (!StaticData.sp.getString("provinceName", "").equals("")) {

            provinceId = StaticData.sp.getInt("provinceId", 0);


        }


        viewPager = (AutoScrollViewPager) view.findViewById(R.id.home_fragment_viewpager);

        indicator = (CirclePageIndicator) view.findViewById(R.id.home_fragment_circlepageindicator);
        indicator.setFillColor(getResources().getColor(R.color.burlywood));
        viewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
        viewPager.setRoundTrip(true);
        // Turns banners every 3000 ms; round trip makes the pager run back after the last page.
        viewPager.startAutoScroll(3000);
        viewPager.setScrollDurationFactor(4);


        mScrollableLayout = (ScrollableLayout) view.findViewById(R.id.myscorlllablaout);

        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.my_slidinglayout);
        headview = (RelativeLayout) view.findViewById(R.id.headview);
        // Footer row appended to the list after each first-page load and removed when a page comes
        // back empty.
        foot = LayoutInflater.from(mContext).inflate(R.layout.vw_footer, null);
        // The member strip is inflated here, so the first page can add it as the list header
        // even when the strip's own reply comes later or is refused (require_login).
        head = LayoutInflater.from(mContext).inflate(R.layout.fragment_square_hori, null);


        layout_right = (RelativeLayout) view.findViewById(R.id.layout_right);
        img_write = (ImageView) view.findViewById(R.id.image_write);

        layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server first, because the write screen opens only for a logged-in user.
                checkLogin();
            }
        });

        tv_province = (TextView) view.findViewById(R.id.tv_province);
        rela_province_layout = (RelativeLayout) view.findViewById(R.id.rela_province_layout);
        if (!StaticData.sp.getString("provinceName", "").equals("")) {
            tv_province.setText(StaticData.sp.getString("provinceName", ""));
            provinceid = StaticData.sp.getInt("provinceId", 0);
            CommonUtil.errorLog("provinceName","provinceName is "+StaticData.sp.getString("provinceName", ""));
        }


        rela_province_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is given the current province as its title; on return onResume reads
                // the choice from preferences.
                Intent it = new Intent(mContext, ProvincesSelectedActivity.class);
                it.putExtra("title", tv_province.getText().toString());
                mContext.startActivity(it);
            }
        });

        lists.add("活动花絮");
        lists.add("海选资讯");
        lists.add("旗美影视");

        // A tab click resets paging to page 1 and drops the footer, because getPostData adds the
        // footer again when the new first page arrives.
        slidingTabLayout.setClickThingListener(new SlidingTabLayout.Clickthing() {
            @Override
            public void clickForNetData(final int positon) {
                iffirst = false;
                currentPage = 1;
                hasmore = true;
                listView.removeFooterView(foot);
                if (communityPostAdapter != null) {
                    communityPostAdapter.notifyDataSetChanged();
                } else {
                    CommonUtil.errorLog("communityPostAdapter", "is null");
                }

                MyupdateData(positon);
                getPostData(positon);
                currentPos = positon;

            }
        });

        mScrollableLayout.setDraggableView(slidingTabLayout);
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                // Hands vertical drags to the list while it can still scroll that way. The null
                // check covers calls made before listView is found a few lines below.
                return listView != null && listView.canScrollVertically(direction);
            }
        });
        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                float tabsTranslationY;
                // Tabs stay put until the header has scrolled away, then shift by the overshoot to
                // stay pinned. With maxY 300 and y 350 the tabs move down 50, while the header
                // moves y/2 = 175 for a half-speed effect.
                if (y < maxY) {
                    tabsTranslationY = 0;
                } else {
                    tabsTranslationY = y - maxY;
                }

                slidingTabLayout.setTranslationY(tabsTranslationY);
                headview.setTranslationY(y / 2);
            }
        });
        listView = (ListView) view.findViewById(R.id.test_list_view);


        // 请求数据
        loadingDialog = VandaAlert.createLoadingDialog(mContext, "");
        // The dialog is dismissed in processData or errorData, whichever the index request ends
        // with.
        loadingDialog.show();
        startExecuteRequest(Request.Method.GET);


    }

    //校验是否已登陆
    public void checkLogin() {
        // Blocks input until the check returns; both listeners dismiss it.
        loadingDialog.show();
        String url = Url.CqpUrl + "check-login";
        RequestManager.requestData(Request.Method.GET, url, Common_Data.class, null,
                "", new Response.Listener<Common_Data>() {
                    @Override
                    public void onResponse(Common_Data response) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // A message in the reply counts as logged in; a require_login error
                        // instead sends the user to the login screen.
                        if (response != null && response.msg != null) {
                            //跳转至发帖页面
                            mContext.startActivity(new Intent(mContext, WritePostActivity.class));

                        } else if (response.error != null && response.error.equals("require_login")) {
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        CommonUtil.shortToast(mContext, "校验登录时发生网络错误，请稍后重试");
                    }
                });

    }

    /**
     * The indicator is bound after the adapter is set, so it counts the new banners.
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
        // Marks the first load as done; the flag is only logged in onResume.
        iffirst = false;
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (response != null && response.data != null) {

            banners(response.data.banners);

            // Tab titles, codes and ids are added in the same loop so tab position p from 3 upward
            // matches index p - 3 in codeslist.
            codeslist = new ArrayList<>();
            for (int i = 0; i < response.data.beautyCategoryOptions.size(); i++) {
                lists.add(response.data.beautyCategoryOptions.get(i).name);
                codeslist.add(response.data.beautyCategoryOptions.get(i).code);
                ids.add(response.data.beautyCategoryOptions.get(i).id);
            }

            slidingTabLayout.setListItems(lists);
            slidingTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Queued on the tab view so the highlight change runs after the new tab items
                    // have been handled.
                    slidingTabLayout.changeTable(MainActivity.Home_jump_tag);
                }
            });
            // The initial tab comes from MainActivity.Home_jump_tag, for the highlighted tab, the
            // data loaded and the tab that later pages and reloads use.
            MyupdateData(MainActivity.Home_jump_tag);
            getPostData(MainActivity.Home_jump_tag);
            currentPos = MainActivity.Home_jump_tag;

        }
    }


    /**
     * Fills the member strip above the posts for a tab. Fixed tabs send negative ids -1 to -3 with
     * their codes; category tabs send their stored id and code. The reply's hot customers become
     * one avatar and name each, replacing whatever the strip showed before.
     */
    public void MyupdateData(int position) {
        String type = "";
        int id = 0;
        switch (position) {
            case 0:
                type = "hxhx";
                id = -1;
                break;
            case 1:
                type = "hxjg";
                id = -2;
                break;
            case 2:
                type = "yskx";
                id = -3;
                break;
            default:
                type = codeslist.get(position - 3);
                id = ids.get(position - 3);


                break;

        }
        String url = Url.CqpUrl + "customerfromcat?catid=" + id + "&type=" + type;
        CommonUtil.errorLog("url...", url);
        RequestManager.requestData(Request.Method.GET, url, CommunityData.class, null,
                "getdata", new Response.Listener<CommunityData>() {
                    @Override
                    public void onResponse(CommunityData response) {


                        if (response != null && response.data != null) {

                            mlist = response.data.hotcustomers;
                            CommonUtil.errorLog("mlist.size==", "" + mlist.size());
                            if (head == null) {

                                head = LayoutInflater.from(mContext).inflate(R.layout.fragment_square_hori, null);
                            }
                            LinearLayout line_horizontal_content = (LinearLayout) head.findViewById(R.id.Line_horizontal_contain);
                            // Clears the previous tab's members so repeated loads do not pile up
                            // avatars.
                            line_horizontal_content.removeAllViews();
                            for (int i = 0; i < mlist.size(); i++) {
                                final View view = LayoutInflater.from(mContext).inflate(R.layout.lsitview_horizontallistview_item, null);
                                TextView tvname = (TextView) view.findViewById(R.id.tv_name);
                                LinearLayout userlayout = (LinearLayout) view.findViewById(R.id.user_layout);
                                CircleImageView headimg = (CircleImageView) view.findViewById(R.id.head_image);
                                RequestManager.loadImage(Url.CqpImgUrl + mlist.get(i).imageUrl, RequestManager.getImageNotransitionListener(headimg, 0, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable), 100, 100);
                                final int finalI = i;
                                userlayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Tapping your own avatar (custId from preferences,
                                        // default 0) opens the main screen with flag 4 instead of
                                        // a profile page.
                                        if (mlist.get(finalI).id == StaticData.sp.getInt("custId", 0)) {
                                            Intent it = new Intent(mContext, MainActivity.class);
                                            it.putExtra("flag", 4);
                                            mContext.startActivity(it);
                                        } else {
                                            Intent it = new Intent(mContext, PersonalActivity.class);
                                            it.putExtra("id", mlist.get(finalI).id);
                                            mContext.startActivity(it);

                                        }

                                    }
                                });


                                // Names longer than four characters are cut to four plus an
                                // ellipsis: "Alexander" shows as "Alex...".
                                if (mlist.get(i).firstName.length() > 4) {
                                    String name = mlist.get(i).firstName.substring(0, 4) + "...";
                                    tvname.setText(name);
                                } else {
                                    tvname.setText(mlist.get(i).firstName);
                                }


                                line_horizontal_content.addView(view);
                            }


                        } else if (response.error != null && response.error.equals("require_login")) {
                            CommonUtil.shortToast(mContext, "该部分需要先登录才能查看");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUtil.errorLog("VolleyError", "网络错误" + error.toString());
                    }
                });


    }

    /**
     * Loads page 1 with size 20 for a tab and rebuilds the list. An empty reply clears contentlist
     * and stops, leaving no footer. Otherwise it replaces contentlist, makes a new adapter and
     * installs the scroll listener that drives loadMoreData. The adapter gets type "cat" only for
     * category tabs and an empty string for the three fixed tabs.
     */
    public void getPostData(int position) {
        String type = "";
        String url = "";
        String catstr = "";
        switch (position) {
            case 0:
                catstr = "hxhx";
                url = Url.CqpUrl + "postes-list?id=0&type=" + "cat" + "&catstr=" + catstr + "&provinceId=" + provinceId + "&page=1&size=20";
                break;
            case 1:
                catstr = "hxjg";
                url = Url.CqpUrl + "postes-list?id=0&type=" + "cat" + "&catstr=" + catstr + "&page=1&size=20";
                break;
            case 2:
                catstr = "yskx";
                url = Url.CqpUrl + "postes-list?id=0&type=" + "cat" + "&catstr=" + catstr + "&page=1&size=20";
                break;
            default:
                type = "cat";
                catstr = codeslist.get(position - 3);
                url = Url.CqpUrl + "postes-list?id=0&type=" + type + "&catstr=" + catstr + "&provinceId=" + provinceId + "&page=1&size=20";


                break;

        }


        final String finaltype = type;
        loadingDialog.show();
        foot.setVisibility(View.VISIBLE);
        RequestManager.requestData(Request.Method.GET, url, GetPostData.class, null,
                "getpost", new Response.Listener<GetPostData>() {
                    @Override
                    public void onResponse(GetPostData response) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (response != null && response.data != null) {

                            if (response.data.size() == 0) {

                                // Empties the shown list in place so the old tab's posts disappear
                                // even though no new adapter is made.
                                contentlist.clear();
                                if (communityPostAdapter != null) {
                                    communityPostAdapter.notifyDataSetChanged();
                                }
                                CommonUtil.errorLog("nodata", "no-data");
                                return;
                            } else {


                                // 初始化分页对象
                                mPage = new Pagination(response.data.size(), 0, Pagesize);
                                contentlist = response.data;

                                // The header can only be added once, so it is added on the first
                                // successful load, before any adapter exists.
                                if (communityPostAdapter == null) {

                                    listView.addHeaderView(head);
                                }
                                // Added on every successful first page; callers that reload remove
                                // it beforehand so only one footer stays.
                                listView.addFooterView(foot);

                                communityPostAdapter = new CommunityPostAdapter(mContext, contentlist, finaltype);


                                if (listView != null) {
                                    listView.setAdapter(communityPostAdapter);
                                }

                                communityPostAdapter.notifyDataSetChanged();

                                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                                        // Pages only once scrolling stops with the last post in
                                        // view, so one fling sends one request.
                                        if (scrollState == SCROLL_STATE_IDLE && lastItemIndex >= communityPostAdapter.getCount() - 1) {
                                            Log.e("TAG", "onScrollStateChanged");
                                            loadMoreData();
                                        }
                                    }

                                    private int lastItemIndex;

                                    @Override
                                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                        // The last visible row's position minus 2, leaving out the
                                        // header and footer rows. With 20 posts the list holds 22
                                        // rows. When the footer at position 21 is visible this
                                        // gives 19, equal to getCount() - 1, and loading starts.
                                        lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 2;

                                    }
                                });


                            }


                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUtil.shortToast(mContext, "网络错误" + error.toString());
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Always asks for the page after currentPage on the current tab; hasmore is only logged here.
     */
    public void loadMoreData() {
        loadNextPage(currentPos);
        CommonUtil.errorLog("if:::true or false", hasmore + "");

    }


    // 设置刷新页面的url
    public String getRefDataUrl(int position, int page, int size) {


        String url = "";
        String catstr = "";
        switch (position) {
            case 0:
                catstr = "hxhx";
                url = Url.CqpUrl + "postes-list?id=0&type=" + "cat" + "&catstr=" + catstr + "&provinceId=" + provinceId;
                break;
            case 1:
                catstr = "hxjg";
                url = Url.CqpUrl + "postes-list?id=0&type=" + "cat" + "&catstr=" + catstr;
                break;
            case 2:
                catstr = "yskx";
                url = Url.CqpUrl + "postes-list?id=0&type=" + "cat" + "&catstr=" + catstr;
                break;
            default:
                type = "cat";
                catstr = codeslist.get(position - 3);
                url = Url.CqpUrl + "postes-list?id=0&type=" + type + "&catstr=" + catstr + "&provinceId=" + provinceId;
                break;

        }

        return String.format(url + "&page=%d&size=%d", page, size);
    }

    /**
     * currentPage is raised before the request so the URL asks for the next page. The error path
     * lowers it again, so the next scroll retries the same page: with currentPage 1 it asks for
     * page 2, and a failure puts it back to 1.
     */
    public void loadNextPage(int pos) {
        hasmore = false;
        currentPage++;
        String url = getRefDataUrl(pos, currentPage, Pagesize);
        CommonUtil.errorLog("this...url", url);
        RequestManager.requestData(Request.Method.GET, url, GetPostData.class, null,
                "ee", new Response.Listener<GetPostData>() {
                    @Override
                    public void onResponse(GetPostData response) {
                        // Cancels other requests tied to the context as soon as a page arrives.
                        RequestManager.cancelAll(mContext);

                        Message message = new Message();
                        if (response != null && response.data != null) {
                            hasmore = true;
                            // An empty page means the end: message 1 removes the footer. A full
                            // page is appended, the Pagination object gets the new total, and
                            // message 2 redraws.
                            if (response.data.size() == 0) {

                                hasmore = false;
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                for (int i = 0; i < response.data.size(); i++) {
                                    contentlist.add(response.data.get(i));
                                }
                                mPage.updateLoaded(contentlist.size());
                                message.what = 2;
                                handler.sendMessage(message);


                            }


                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUtil.shortToast(mContext, "加载更多失败，正在努力重载");

                        // Hides the footer after a failed page; a later successful load does not
                        // make it visible again.
                        foot.setVisibility(View.GONE);
                        hasmore = true;
                        currentPage--;

                    }
                });
    }

    // what == 1: 没有更多数据，移除底部加载视图
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                listView.removeFooterView(foot);
            }
            communityPostAdapter.notifyDataSetChanged();

        }
    };

    @Override
    protected void errorData(VolleyError volleyError) {
        // Failure of the index request; only the loading dialog is closed and no tabs are built.
        super.errorData(volleyError);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected String getRequestUrl() {
        // Index address read by the base fragment; its reply is parsed as CommunityData and handed
        // to processData.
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

    /**
     * Reloads the current tab for a new province: clears the footer and paging, stores the id used
     * by tab 0 and category tabs, then fetches the strip and page 1 again.
     */
    public void getDataAgain(int id) {
        hasmore = true;
        listView.removeFooterView(foot);
        if (communityPostAdapter != null) {
            communityPostAdapter.notifyDataSetChanged();
        } else {
            CommonUtil.errorLog("communityPostAdapter", "is null");
        }

        currentPage = 1;
        provinceId = id;
        MyupdateData(currentPos);
        getPostData(currentPos);

    }

    @Subscribe
    public void onEvent(PostCollect postCollect) {
        // Marks every post with this id and moves its collect count by one, up for a like and down
        // for an un-like. The adapter is refreshed later in onResume or onHiddenChanged.
        for (int i = 0; i < contentlist.size(); i++) {
            if (contentlist.get(i).id == postCollect.id) {
                contentlist.get(i).isCollect = postCollect.isconcert;
                contentlist.get(i).collectCount += postCollect.isconcert == 1 ? 1 : -1;
            }
        }
        CommonUtil.errorLog("onEvent", "recived message");
    }

    /**
     * Matches on the post author, so a follow change updates every post by that person, not one
     * post.
     */
    @Subscribe
    public void onEvent(PostAttaion postAttaion) {
        for (int i = 0; i < contentlist.size(); i++) {
            if (contentlist.get(i).customerId == postAttaion.id) {
                contentlist.get(i).folowId = postAttaion.isfollow;
            }
        }
        CommonUtil.errorLog("onEvent", "recived message");
    }

    @Subscribe
    public void onEvent(PostComment postComment) {

        // Only posts whose id matches get the new comment. A full pair drops its second entry,
        // appends the new one and then reverses: [A, B] becomes [A, N] and then [N, A]. A single
        // [A] also ends as [N, A], and an empty list as [N]. The count always rises by one.
        for (int i = 0; i < contentlist.size(); i++) {
            if (contentlist.get(i).id == postComment.postid) {
                GetPostData.Data.comment newcomment = new GetPostData().new Data().new comment();
                newcomment.time = postComment.time;
                newcomment.text = postComment.text;
                newcomment.name = postComment.name;
                if (contentlist.get(i).comments.size() == 2) {
                    contentlist.get(i).comments.remove(1);
                    contentlist.get(i).comments.add(newcomment);
                } else {
                    contentlist.get(i).comments.add(newcomment);

                }

                Collections.reverse(contentlist.get(i).comments);
                contentlist.get(i).commentCount++;
            }

        }
        CommonUtil.errorLog("onEvent", "PostComment recived message");
    }

    @Subscribe
    public void onEvent(String city) {
        // Any other string posted on the bus is only logged.
        if (city.equals("city")) {

            seld_city = true;
        }
        CommonUtil.errorLog("onEvent", "city recived message");
    }
}
