/*
 * Shows the signed-in user's own comments in a paged list of 10 per page, with an empty-state
 * layout when a response has no rows. initView builds the list through the base class and gives
 * MyCommentsAdapter the bottom comment bar, its input field and this activity as the UpdateData
 * callback. getDataAgain reloads page 1, and onResume reloads too while the "logined" key exists,
 * closing the screen otherwise.
 */
package com.solririo.cqp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solririo.cqp.Interface.UpdateData;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.MyCommentsAdapter;
import com.solririo.cqp.pojo.MyCommentsData;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragmentactivity.BaseSwipeRefreshSherlockFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.Map;

public class MyCommentsActivity extends BaseSwipeRefreshSherlockFragmentActivity<MyCommentsData, MyCommentsData.Data> implements UpdateData {
    /**
     * Shown after the first GET in initView, and dismissed in addArrayListData or errorData.
     */
    private Dialog loadingDialog;
    private RelativeLayout rela_comment, rela_nodata;
    private EditText edt_comment;
    private View status_bar;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so each visit to the screen reloads page 1.
        if (StaticData.sp.contains("logined"))
            loadFirstPage(false);
        else
            finish();
    }

    public void initView() {
        status_bar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= 19) {
            status_bar.setVisibility(View.VISIBLE);
        } else {
            status_bar.setVisibility(View.GONE);
        }
        setTitle("我的评论");
        rela_comment = (RelativeLayout) this.findViewById(R.id.relat_comment_bottom);
        rela_nodata = (RelativeLayout) this.findViewById(R.id.nodata_layout);
        edt_comment = (EditText) this.findViewById(R.id.edit_comm);
        loadingDialog = VandaAlert.createLoadingDialog(MyCommentsActivity.this, "");
        initArrayListData();
        initSwipeLayoutData(R.id.id_swipe_ly);
        initListViewData(R.id.id_listview);
        // The adapter receives the bottom bar, the edit field and this activity, so it can show
        // the comment input and ask for a reload through getDataAgain.
        initPullLoadArrayAdaperData(new MyCommentsAdapter(this, 0,
                mList, rela_comment, edt_comment, this));
        initData();
        startExecuteRequest(Request.Method.GET);
        loadingDialog.show();
    }

    @Override
    protected String getRequestUrl() {
        return Url.CqpUrl + "get-my-comments?page=1&size=10";
    }

    @Override
    protected Class<MyCommentsData> getResponseDataClass() {
        return MyCommentsData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_mylike;
    }

    @Override
    protected void addArrayListData(MyCommentsData response) {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        //默认把数据全部加进去 但是实际中应根据需求来进行添加数据
        if (response != null && response.data != null) {
            // An empty data list shows the no-data layout and leaves the current list rows
            // unchanged. A non-empty one hides it and marks pages as 10 rows.
            if (response.data.size() != 0) {
                rela_nodata.setVisibility(View.GONE);
                setArrayListData(response.data);
                setPageSize(10);
            } else {
                rela_nodata.setVisibility(View.VISIBLE);
            }
        } else if (response != null && response.error != null) {
            // Only require_login is handled, by opening LoginActivity. Other errors show nothing.
            if (response.error.equals("require_login")) {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    @Override
    protected void errorData(VolleyError volleyError) {
        super.errorData(volleyError);
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    protected String getRefDataUrl(int page, int size) {
        // For example, page 3 and size 10 give ...get-my-comments?page=3&size=10.
        return String.format(Url.CqpUrl + "get-my-comments?page=%d&size=%d", page, size);
    }

    @Override
    public void getDataAgain(int id) {
        loadFirstPage(false);
    }
}
