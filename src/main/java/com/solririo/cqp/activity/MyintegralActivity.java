/*
 * Shows the user's score and its detail entries, loaded page by page from my-score-details into a
 * swipe-refresh list backed by MyintegralAdapter. initView hides the amount line, leaving tv_club
 * for the score, then wires the inherited list and adapter and issues the first GET. processData
 * writes the score into the header, while addArrayListData adds each page's rows. Network errors
 * are only logged.
 */
package com.solririo.cqp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.MyintegralAdapter;
import com.solririo.cqp.pojo.MyintegralData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragmentactivity.BaseSwipeRefreshSherlockFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.ArrayList;
import java.util.Map;

public class MyintegralActivity extends BaseSwipeRefreshSherlockFragmentActivity<MyintegralData, MyintegralData.Data> {
    private TextView tv_club, tv_amount;
    private View status_bar;
    private Dialog loadingDialog;
    private ArrayList<MyintegralData.Data> mylist;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_vip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        status_bar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= 19) {
            status_bar.setVisibility(View.VISIBLE);
        } else {
            status_bar.setVisibility(View.GONE);
        }
        setTitle("我的积分");
        loadingDialog = VandaAlert.createLoadingDialog(this, "");
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        // Only the score line is used on this screen, so the second header line is hidden.
        tv_amount.setVisibility(View.GONE);
        tv_club = (TextView) findViewById(R.id.tv_club);
        initArrayListData();
        initSwipeLayoutData(R.id.id_swipe_ly);
        initListViewData(R.id.id_listview);
        initPullLoadArrayAdaperData(new MyintegralAdapter(this, 0, mList));
        initData();
        startExecuteRequest(Request.Method.GET);
    }

    @Override
    protected void processData(MyintegralData response) {
        super.processData(response);
        if (response != null && response.data != null) {
            tv_club.setText("我的积分：" + response.score);

        } else if (response == null) {
            tv_club.setText("我的积分：0");
        } else if (response.error != null) {
            // Only Unauthorized is handled, by opening LoginActivity and finishing this screen;
            // other error strings show nothing.
            switch (response.error) {
                case "Unauthorized":
                    CommonUtil.shortToast(this, "登陆状态失效，请重新登陆");
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void errorData(VolleyError volleyError) {
        super.errorData(volleyError);
        // Network failures are written to the log only; no toast is shown.
        CommonUtil.errorLog("服务器报错：", volleyError.toString());
    }


    @Override
    protected Class<MyintegralData> getResponseDataClass() {
        return MyintegralData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }


    @Override
    protected String getRefDataUrl(int page, int size) {
        // The page is appended by concatenation, so page 4 gives
        // my-score-details?app_token=<token>&page=4; getRequestUrl builds the same URL with page
        // 1.
        return Url.PhpUrl + "my-score-details?app_token=" + StaticData.sp.getString("apptoken", "") + "&page=" + page;
    }

    @Override
    protected void addArrayListData(MyintegralData response) {
        // Pages without data add nothing and do not reset the page size.
        if (response != null && response.data != null) {
            setArrayListData(response.data);
            setPageSize(50);
        }
    }

    @Override
    protected String getRequestUrl() {
        return Url.PhpUrl + "my-score-details?app_token=" + StaticData.sp.getString("apptoken", "") + "&page=" + 1;
    }
}
