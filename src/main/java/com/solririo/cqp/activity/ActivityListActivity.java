/*
 * Lists the comments for one activity in a swipe-refresh, pull-to-load list. onCreate reads
 * activityId from the intent before calling initView, because both URL builders embed it. initView
 * wires the base class's list, swipe layout and adapter in order, fires the first GET and shows a
 * loading dialog that addArrayListData or errorData dismisses. Each URL carries the app token read
 * from StaticData.sp, which is empty if none is stored.
 */
package com.solririo.cqp.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.ActivityCommentListAdapter;
import com.solririo.cqp.pojo.CommentListData;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragmentactivity.BaseSwipeRefreshSherlockFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.Map;

/**
 * 活动评论列表界面
 */
public class ActivityListActivity extends BaseSwipeRefreshSherlockFragmentActivity<CommentListData, CommentListData.Data> {

    private ActivityCommentListAdapter activityCommentListAdapter;
    private Dialog loadingdialog;
    private View status_bar;
    private int activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which is then sent as activityId=0.
        activityId = getIntent().getIntExtra("activityId", 0);
        initView();
    }

    public void initView() {
        status_bar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            status_bar.setVisibility(View.VISIBLE);
        } else {
            status_bar.setVisibility(View.GONE);
        }
        setTitle("活动评论");
        // The dialog must exist before the request starts, since both callbacks dismiss it.
        loadingdialog = VandaAlert.createLoadingDialog(this, "");
        initArrayListData();
        initSwipeLayoutData(R.id.id_swipe_ly);
        initListViewData(R.id.id_listview);
        initPullLoadArrayAdaperData(new ActivityCommentListAdapter(ActivityListActivity.this, R.layout.comment_listview_item, mList));
        initData();
        startExecuteRequest(Request.Method.GET);
        loadingdialog.show();
    }

    @Override
    protected void addArrayListData(CommentListData response) {
        if (loadingdialog.isShowing()) {
            loadingdialog.dismiss();
        }
        // A null response or null data leaves the list as it is.
        if (response != null && response.data != null) {
            setArrayListData(response.data);
            // A page size of 20 matches size=20 in getRequestUrl, which fetches the first page.
            setPageSize(20);
        }
    }

    @Override
    protected void errorData(VolleyError volleyError) {
        super.errorData(volleyError);
        if (loadingdialog.isShowing()) {
            loadingdialog.dismiss();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_activitycommentlist;
    }

    @Override
    protected String getRefDataUrl(int page, int size) {
        // For later pages the base class supplies page and size; for example page 2 and size 20
        // end the URL with "&page=2&size=20".
        return String.format(Url.PhpUrl + "activity/comment/list?app_token=" + StaticData.sp.getString("apptoken", "") + "&activityId=" + activityId + "&page=%d&size=%d", page, size);
    }

    @Override
    protected String getRequestUrl() {
        return Url.PhpUrl + "activity/comment/list?app_token=" + StaticData.sp.getString("apptoken", "") + "&activityId=" + activityId + "&page=1&size=20";
    }

    @Override
    protected Class<CommentListData> getResponseDataClass() {
        return CommentListData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }
}
