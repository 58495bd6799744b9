/*
 * Shows the sign-up list for one activity with swipe refresh and paged loading. onCreate reads
 * activityid and userid from the intent, compares userid with the "custId" stored in
 * StaticData.sp, and passes the result to SignListAdapter as flag. initView then builds the list
 * in the base class's order, issues the first GET and shows a loading dialog that the success or
 * error callback dismisses. Unlike the comment list, these URLs carry no app token.
 */
package com.solririo.cqp.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.SignListAdapter;
import com.solririo.cqp.pojo.SignListData;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragmentactivity.BaseSwipeRefreshSherlockFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.Map;

/**
 * 活动报名列表界面
 */
public class ActivitySignListActivity extends BaseSwipeRefreshSherlockFragmentActivity<SignListData, SignListData.Data> {

    private View status_bar;
    private Dialog loadingdialog;
    private int activityid;
    private int userid;
    /**
     * Set to 1 when the stored custId equals the activity's userid, otherwise 0.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityid = getIntent().getIntExtra("activityid", 0);
        userid = getIntent().getIntExtra("userid", 0);
        // The stored id defaults to -1 and the intent id to 0, so when neither is set the flag is
        // 0.
        if (userid == StaticData.sp.getInt("custId", -1)) {
            flag = 1;
        } else
            flag = 0;
        initView();
    }

    public void initView() {
        status_bar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            status_bar.setVisibility(View.VISIBLE);
        } else {
            status_bar.setVisibility(View.GONE);
        }
        setTitle("报名列表");
        loadingdialog = VandaAlert.createLoadingDialog(this, "");
        initArrayListData();
        initSwipeLayoutData(R.id.id_swipe_ly);
        initListViewData(R.id.id_listview);
        // The adapter is built here, after onCreate has set flag, so it receives the final value.
        initPullLoadArrayAdaperData(new SignListAdapter(ActivitySignListActivity.this, 0, mList, flag));
        initData();
        startExecuteRequest(Request.Method.GET);
        loadingdialog.show();
    }

    @Override
    protected void addArrayListData(SignListData response) {
        if (loadingdialog.isShowing()) {
            loadingdialog.dismiss();
        }
        if (response != null && response.data != null) {
            setArrayListData(response.data);
            // A page size of 20 matches size=20 in the first request URL.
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
        return R.layout.activity_signlist;
    }

    @Override
    protected String getRefDataUrl(int page, int size) {
        // Example: page 3 and size 20 end the URL with "activityId=<id>&page=3&size=20".
        return String.format(Url.PhpUrl + "activity/signUp/list?activityId=" + activityid + "&page=%d&size=%d", page, size);
    }

    @Override
    protected String getRequestUrl() {
        return Url.PhpUrl + "activity/signUp/list?activityId=" + activityid + "&page=1&size=20";
    }

    @Override
    protected Class<SignListData> getResponseDataClass() {
        return SignListData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }
}
