/*
 * Shows one community tab as a horizontal strip of users above a paged list of posts, both fetched
 * with Volley GET requests. The static factory injects the context, tab layout, per-tab code and
 * id lists and outer views. onCreateView then loads the tab in MainActivity.Home_jump_tag, and
 * each tab click resets paging and reloads both parts through MyupdateData and getPostData. A pull
 * on the XScrollView reaches onLoadMore, which after a delay calls loadNextPage to append the next
 * page to contentlist. getDataAgain reloads the current tab for a new province id. currentPage,
 * hasmore, contentlist, currentPos and provinceId are state shared by these paths, and initView
 * must run before any request because it creates loadingDialog and finds mScrollView.
 */
package com.solririo.cqp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.quaberio.scrollablelayout.scrollable.BaseFragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solririo.cqp.Interface.UpdateData;
import com.solririo.cqp.MainActivity;
import com.solririo.cqp.R;
import com.solririo.cqp.activity.PersonalActivity;
import com.solririo.cqp.adapter.CommunityPostAdapter;
import com.solririo.cqp.pojo.CommunityData;
import com.solririo.cqp.pojo.GetPostData;
import com.solririo.cqp.useful.XScrollView;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.solririo.cqp.widget.SlidingTabLayout;
import com.solririo.cqp.widget.StretchedListView;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.vanda.vandalibnetwork.utils.Pagination;
import com.wzl.vandan.dialog.VandaAlert;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 社区各tab的内容界面：顶部用户列表与帖子列表。
 */

public class Commu_contentFragment extends BaseFragment implements UpdateData, XScrollView.IXScrollViewListener {

    private Context mContext;
    private ArrayList<CommunityData.Data.hotcustomer> mlist;
    private LinearLayout line_horizontal_content;
    private View view;
    private CommunityPostAdapter communi_tieziAdapter;
    private StretchedListView content_listivew;//显示内容的listview

    private SlidingTabLayout slidingTabLayout;//获得传递进来的对象

    private ArrayList<String> codes;
    private ArrayList<Integer> ids;
    private LinearLayout rela_bottom;//获取传递进来的布局
    private RelativeLayout rela_comment; //获取传值进来的布局
    private EditText edt_comment;

    private UpdateData updateData;
    private ArrayList<GetPostData.Data> contentlist = new ArrayList<>();
    private int currentPage = 1;
    private int Pagesize = 20;

    private int provinceId;
    private Dialog loadingDialog;
    private boolean hasmore = true;

    private XScrollView mScrollView;
    private Handler mHandler;

    public Pagination mPage;

    private String type;//表明帖子的种类

    /**
     * Fields are set straight on the new instance rather than through an arguments Bundle. Tabs
     * from position 4 on read codes and ids at position - 4, so those lists must line up with the
     * tabs after the first four.
     */
    public static Commu_contentFragment newstans(Context context, ArrayList<CommunityData.Data.hotcustomer> hotcustomers,
                                                 SlidingTabLayout tabLayout, ArrayList<String> codelists,
                                                 ArrayList<Integer> idlists, LinearLayout rela_bottom,
                                       RelativeLayout rela_comment, EditText edt_comment) {

        Commu_contentFragment commu_content_horizontalFragment = new Commu_contentFragment();
        commu_content_horizontalFragment.mContext = context;
        commu_content_horizontalFragment.mlist = hotcustomers;
        commu_content_horizontalFragment.slidingTabLayout = tabLayout;
        commu_content_horizontalFragment.codes = codelists;
        commu_content_horizontalFragment.ids = idlists;
        commu_content_horizontalFragment.rela_bottom = rela_bottom;
        commu_content_horizontalFragment.rela_comment = rela_comment;
        commu_content_horizontalFragment.edt_comment = edt_comment;
        return commu_content_horizontalFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_commu_content, null);
        // Must come before the two requests below, which use loadingDialog, mScrollView and
        // line_horizontal_content that initView sets up.
        initView(view);
        slidingTabLayout.changeTable(MainActivity.Home_jump_tag);
        MyupdateData(MainActivity.Home_jump_tag);
        getPostData(MainActivity.Home_jump_tag);
        currentPos = MainActivity.Home_jump_tag;

        slidingTabLayout.setClickThingListener(new SlidingTabLayout.Clickthing() {
            @Override
            public void clickForNetData(int positon) {
                // A click resets paging so a tab that ran out of pages can load again: page 1,
                // pull-load on, hasmore true. iffirst false makes the post reply scroll back to
                // the top.
                CommunityFragment.iffirst=false;
                currentPage=1;
                mScrollView.setPullLoadEnable(true);
                hasmore=true;
                MyupdateData(positon);
                getPostData(positon);
                currentPos=positon;
            }
        });
        return view;
    }


    /**
     * 根据点击的tab网络请求顶部用户列表
     *
     * @param position ：顶部tab对应的位置
     */
    public void MyupdateData(int position) {
        String url;
        String flag;
        int id;
        // Positions 0 to 3 have fixed flags and ids; later ones come from the injected lists. For
        // example, position 1 gives "customerfromcat?catid=-2&type=hxjg", and position 5 uses
        // codes.get(1) and ids.get(1).
        switch (position) {
            case 0:
                flag = "hxhx";
                id = -1;
                break;
            case 1:
                flag = "hxjg";
                id = -2;
                break;
            case 2:
                flag = "yskx";
                id = -3;
                break;
            case 3:
                flag = "hot";
                id = 0;
                break;
            default:
                flag = codes.get(position - 4);
                id = ids.get(position - 4);
                break;
        }
        url = Url.CqpUrl + "customerfromcat?catid=" + id + "&type=" + flag;
        CommonUtil.errorLog("url...", url);
        RequestManager.requestData(Request.Method.GET, url, CommunityData.class, null, "getdata", new Response.Listener<CommunityData>() {
            @Override
            public void onResponse(CommunityData response) {
                // With data, the strip is rebuilt from scratch: old views removed, then one
                // inflated item per user. A "require_login" error only clears the strip with a
                // toast. Any other reply leaves the strip as it was.
                if (response != null && response.data != null) {
                    mlist = response.data.hotcustomers;
                    CommonUtil.errorLog("mlist.size==", mlist.size() + "");
                    //删除原有布局的view
                    line_horizontal_content.removeAllViews();
                    for (int i = 0; i < mlist.size(); i++) {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.lsitview_horizontallistview_item, null);
                        TextView tvname = (TextView) view.findViewById(R.id.tv_name);
                        LinearLayout userlayout = (LinearLayout) view.findViewById(R.id.user_layout);
                        CircleImageView headimg = (CircleImageView) view.findViewById(R.id.head_image);
                        RequestManager.loadImage(Url.CqpImgUrl + mlist.get(i).imageUrl, RequestManager.getImageNotransitionListener(headimg, 0, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable), 100, 100);
                        // The click listener needs an effectively final copy of the loop index.
                        final int finalI = i;
                        userlayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The user's own id, stored as custId with 0 as the fallback,
                                // opens MainActivity with flag 4. Any other user opens
                                // PersonalActivity with that id.
                                if(mlist.get(finalI).id==StaticData.sp.getInt("custId",0)){
                                    Intent it=new Intent(mContext, MainActivity.class);
                                    it.putExtra("flag",4);
                                    mContext.startActivity(it);
                                }else {
                                    Intent it = new Intent(mContext, PersonalActivity.class);
                                    it.putExtra("id", mlist.get(finalI).id);
                                    mContext.startActivity(it);
                                }
                            }
                        });
                        // Names longer than four characters are cut to four plus an ellipsis, e.g.
                        // "abcdefg" shows as "abcd...".
                        if (mlist.get(i).firstName.length() > 4) {
                            String name = mlist.get(i).firstName.substring(0, 4) + "...";
                            tvname.setText(name);
                        } else {
                            tvname.setText(mlist.get(i).firstName);
                        }
                        line_horizontal_content.addView(view);
                    }
                } else if (response != null && response.error != null && response.error.equals("require_login")) {
                    CommonUtil.shortToast(mContext, "该部分需要先登录才能查看");
                    //删除原有布局的view
                    line_horizontal_content.removeAllViews();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, so the strip keeps its previous users.
                CommonUtil.errorLog("VolleyError", "网络错误" + error.toString());
            }
        });
    }


    /**
     * @param position 请求顶部tab对应的数据
     */
    public void getPostData(int position) {
        String url;
        String flag = "", catstr = "";
        // Always asks for page 1 of size 20, matching the reset currentPage of 1 and Pagesize of
        // 20. Tabs 1 and 2 send no provinceId. flag stays "" for tabs 0 to 2 and becomes the type
        // handed to the adapter.
        switch (position) {
            case 0:
                catstr = "hxhx";
                url = Url.CqpUrl + "postes-list?id=0&type=cat&catstr=" + catstr + "&provinceId=" + provinceId + "&page=1&size=20";
                break;
            case 1:
                catstr = "hxjg";
                url = Url.CqpUrl + "postes-list?id=0&type=cat&catstr=" + catstr + "&page=1&size=20";
                break;
            case 2:
                catstr = "yskx";
                url = Url.CqpUrl + "postes-list?id=0&type=cat&catstr=" + catstr + "&page=1&size=20";
                break;
            case 3:
                flag = "hot";
                url = Url.CqpUrl + "postes-list?id=0&type=" + flag + "&provinceId=" + provinceId + "&page=1&size=20";
                break;
            default:
                flag = "cat";
                catstr = codes.get(position - 4);
                url = Url.CqpUrl + "postes-list?id=0&type=" + flag + "&catstr=" + catstr + "&provinceId=" + provinceId + "&page=1&size=20";
                break;
        }
        final String finaltype = flag;
        // Every reply, with or without data, and the error listener dismiss this.
        loadingDialog.show();
        RequestManager.requestData(Request.Method.GET, url, GetPostData.class, null, "getpost", new Response.Listener<GetPostData>() {
            @Override
            public void onResponse(GetPostData response) {
                // Dismissed on every reply before the data is checked, so an empty reply still
                // closes the dialog.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response != null && response.data != null) {
                    //请求之后，显示底部加载条
                    mScrollView.findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
                    // mPage is created here and later updated by loadNextPage, so a next page can
                    // only be handled after this reply has arrived.
                    mPage = new Pagination(response.data.size(), 0L, Pagesize);
                    //导入新的数据源
                    contentlist = response.data;
                    CommonUtil.errorLog("contentlist.size", contentlist.size() + "");
                    //重置content_listivew
                    View content = LayoutInflater.from(mContext).inflate(R.layout.vw_scroll_view_content, null);
                    //第二个界面的listview，如果已经绑定过了该View，则不需要再bind，这里可以直接修改数据源
                    if (content != null) {
                        if (content_listivew == null) {
                            content_listivew = (StretchedListView) content.findViewById(R.id.content_list);
                        }
                        content_listivew.setFocusable(false);
                        content_listivew.setFocusableInTouchMode(false);
                        // A new adapter is built over the fresh list with this tab's flag as its
                        // type.
                        communi_tieziAdapter = new CommunityPostAdapter(mContext, contentlist, finaltype);
                        content_listivew.setAdapter(communi_tieziAdapter);
                        communi_tieziAdapter.notifyDataSetChanged();
                    }

                    // 设置XScrollView的显示内容
                    mScrollView.setView(content);
                    // getDataAgain sets iffirst true and scrolls to the top before requesting, so
                    // here only tab clicks, which set it false, scroll.
                    if (!CommunityFragment.iffirst) {
                        mScrollView.smoothScrollTo(0, 0);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the error text and closes the dialog; the previous list stays on screen.
                CommonUtil.shortToast(mContext, "网络错误" + error.toString());
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void initView(View view) {
        //初始化Dilog
        loadingDialog = VandaAlert.createLoadingDialog(mContext, "");
        // provinceId is taken from preferences only when a province name is saved; otherwise it
        // stays 0 until getDataAgain sets it.
        if(!StaticData.sp.getString("provinceName","").equals("")) {
            provinceId = StaticData.sp.getInt("provinceId", 0);
        }

        //刷新、滑动组件
        mScrollView = (XScrollView) view.findViewById(R.id.refresh_view);
        mScrollView.setPullLoadEnable(true);
        mScrollView.setIXScrollViewListener(this);
        // Loading starts only from the pull gesture that calls onLoadMore. The footer stays hidden
        // until the first page of posts arrives.
        mScrollView.setAutoLoadEnable(false);       //关闭滑到底部自动加载
        mScrollView.findViewById(R.id.footer_layout).setVisibility(View.GONE);
        line_horizontal_content = (LinearLayout) mScrollView.findViewById(R.id.Line_horizontal_contain);
        // Used by onLoadMore to delay page loads.
        mHandler = new Handler();

    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {

    }

    /**
     * 加载
     */
    @Override
    public void onLoadMore() {

        // hasmore turns false once a page comes back empty; after that a pull only hides the
        // footer.
        if(hasmore) {
            // Waits 2500 ms before loading. stopLoadMore runs as soon as the request is queued,
            // not when it completes.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMore();
                    mScrollView.stopLoadMore();
                }
            }, 2500L);
        }else {
            mScrollView.findViewById(R.id.footer_layout).setVisibility(View.GONE);
        }
    }

    /***
     * 根据当前页面是否大于现有数据，判断是否应该加载更多数据的方法
     */
    public void loadMore() {
        // More pages are assumed only while every page so far was full. With Pagesize 20 on page
        // 1, 20 posts lead to a request for page 2. 13 posts hide the footer and turn off
        // pull-load.
        if (currentPage * Pagesize == contentlist.size()) {
            loadNextPage(currentPos);
        } else {
            mScrollView.findViewById(R.id.footer_layout).setVisibility(View.GONE);
            mScrollView.setPullLoadEnable(false);
        }
        CommonUtil.errorLog("true or false", "" + hasmore);
    }
    /**
     * The tab shown: the one opened first (MainActivity.Home_jump_tag), then the one last clicked.
     */
    private int currentPos=0;

    /***
     * 获取刷新post帖子的URL
     */
    public String getRefDataUrl(int position, int page, int size) {
        String url, catstr;
        switch (position) {
            case 0:
                catstr = "hxhx";
                url = Url.CqpUrl + "postes-list?id=0&type=cat&catstr=" + catstr + "&provinceId=" + provinceId;
                break;
            case 1:
                catstr = "hxjg";
                url = Url.CqpUrl + "postes-list?id=0&type=cat&catstr=" + catstr;
                break;
            case 2:
                catstr = "yskx";
                url = Url.CqpUrl + "postes-list?id=0&type=cat&catstr=" + catstr;
                break;
            case 3:
                type = "hot";
                url = Url.CqpUrl + "postes-list?id=0&type=" + type + "&provinceId=" + provinceId;
                break;
            default:
                type = "cat";
                catstr = codes.get(position - 4);
                url = Url.CqpUrl + "postes-list?id=0&type=" + type + "&catstr=" + catstr + "&provinceId=" + provinceId;
                break;
        }
        url = url + "&page=%d&size=%d";

        return String.format(url, page, size);
    }


    /**
     * 加载下一頁的数据
     *
     * @param pos
     */
    public void loadNextPage(int pos) {

        // currentPage rises before the request and is not rolled back on failure. If page 2 fails
        // with 20 posts held, loadMore then sees 2*20=40 against 20 and turns loading off.
        currentPage++;
        String url = getRefDataUrl(pos, currentPage, Pagesize);
        //请求之前，隐藏底部加载条
        mScrollView.findViewById(R.id.footer_layout).setVisibility(View.GONE);
        CommonUtil.errorLog("this...url", url);
        loadingDialog.show();
        // Once set, the dialog stays non-cancelable for later shows too.
        loadingDialog.setCancelable(false);
        RequestManager.requestData(Request.Method.GET, url, GetPostData.class, null, "ee", new Response.Listener<GetPostData>() {
            @Override
            public void onResponse(GetPostData response) {

                RequestManager.cancelAll(mContext);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response != null && response.data != null) {
                    // A non-empty page is appended and the adapter rebuilt over the whole list. An
                    // empty page ends paging by clearing hasmore and turning off pull-load.
                    if (response.data.size() != 0) {
                        mScrollView.findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
                        int i;
                        for( i=0;i<response.data.size();i++){
                            //这里在原数据源的基础上添加这一次数据
                            contentlist.add(response.data.get(i));
                        }
                        // Relies on mPage from an earlier getPostData reply and records the total
                        // post count loaded so far.
                        mPage.updateLoaded(contentlist.size());
                        //导入新的数据源
                        communi_tieziAdapter = new CommunityPostAdapter(mContext, contentlist, type);
                        content_listivew.setAdapter(communi_tieziAdapter);
                        communi_tieziAdapter.notifyDataSetChanged();
                    }else{
                        mScrollView.findViewById(R.id.footer_layout).setVisibility(View.GONE);
                        hasmore=false;
                        mScrollView.setPullLoadEnable(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog closes, but hasmore and the already raised currentPage are
                // left as they are.
                CommonUtil.shortToast(mContext, "加载更多失败，服务器错误");
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 判断在滑动的时候是否滑动MainLayout
     *
     * @param direction
     * @return
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // Answers false until onCreateView has inflated the root view.
        return view != null && view.canScrollVertically(direction);
    }

    @Override
    public CharSequence getTitle(Resources r) {

        return null;
    }

    @Override
    public String getSelfTag() {
        return null;
    }

    @Override
    public void getDataAgain(int proid) {

        CommunityFragment.iffirst=true;
        hasmore=true;
        currentPage=1;
        provinceId=proid;
        mScrollView.setPullLoadEnable(true);
        mScrollView.smoothScrollTo(0, 0);
        MyupdateData(currentPos);
        getPostData(currentPos);
    }




}
