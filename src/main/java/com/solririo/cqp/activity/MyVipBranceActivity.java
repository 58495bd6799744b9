/*
 * Lists the branches under a province, page by page, in a swipe-refresh list backed by
 * MyVipBranceAdapter. onCreate reads an optional province id from the intent. initView then sets
 * up the inherited list, swipe layout and adapter and issues the first GET to branch-list. Both
 * URL builders carry the stored app token and add province_id only when an id was supplied.
 * processData puts the province name and member total in the header, and addArrayListData feeds
 * each page's rows into the list.
 */
package com.solririo.cqp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.MyVipBranceAdapter;
import com.solririo.cqp.pojo.MyVipbranceData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragmentactivity.BaseSwipeRefreshSherlockFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.Map;

public class MyVipBranceActivity extends BaseSwipeRefreshSherlockFragmentActivity<MyVipbranceData, MyVipbranceData.Data> {
    private TextView tv_club, tv_amount, textView;
    private View status_bar;
    private Dialog loadingDialog;
    // -1 when no province id was passed in the intent
    private int provinceid;
    private String url;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_vip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = Url.PhpUrl + "branch-list?";
        // Read before initView, because initView issues the first request and its URL depends on
        // provinceid.
        provinceid = getIntent().getIntExtra("provinceid", -1);
        initView();
    }

    public void initView() {
        status_bar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= 19) {
            status_bar.setVisibility(View.VISIBLE);
        } else {
            status_bar.setVisibility(View.GONE);
        }
        setTitle("我的会员");
        loadingDialog = VandaAlert.createLoadingDialog(this, "");
        tv_club = (TextView) findViewById(R.id.tv_club);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        initArrayListData();
        initSwipeLayoutData(R.id.id_swipe_ly);
        initListViewData(R.id.id_listview);
        // The adapter is given the inherited mList after initArrayListData has run, and no
        // reference to it is kept here.
        initPullLoadArrayAdaperData(new MyVipBranceAdapter(this, 0, mList));
        initData();
        startExecuteRequest(Request.Method.GET);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        View view = menu.findItem(R.id.delete_address).getActionView();
        if (view != null) {
            textView = (TextView) view.findViewById(R.id.right_title_text);
            textView.setText("搜索");
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MyVipBranceActivity.this, SearchActivity.class));
                }
            });
        }
        return true;
    }

    @Override
    protected void processData(MyVipbranceData response) {
        super.processData(response);
        if (response != null && response.data != null) {
            // A missing province_name falls back to a no-province label; the total comes from
            // counters, not count_member as on the branch member screen.
            tv_club.setText(response.province_name == null ? "暂无省份信息" : response.province_name);
            tv_amount.setText("目前总共：" + response.counters + "会员");
        } else if (response != null && response.error != null) {
            // Unauthorized forces a new login and closes this screen; not chairman only shows a
            // toast; other error strings are ignored.
            switch (response.error) {
                case "Unauthorized":
                    CommonUtil.shortToast(this, "登陆状态失效，请重新登陆");
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                    break;
                case "not chairman":
                    CommonUtil.shortToast(this, "您不是会长，没有该权限");
                    break;
            }
        }
    }

    @Override
    protected Class<MyVipbranceData> getResponseDataClass() {
        return MyVipbranceData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }

    @Override
    protected String getRequestUrl() {
        // With provinceid 5 the first request is url + app_token=<token>&province_id=5&page=1;
        // with -1 the province_id part is left out.
        if (provinceid != -1) {
            return url + "app_token=" + StaticData.sp.getString("apptoken", "") + "&province_id=" + provinceid + "&page=1";
        } else {
            return url + "app_token=" + StaticData.sp.getString("apptoken", "") + "&page=1";
        }
    }

    @Override
    protected String getRefDataUrl(int page, int size) {
        // Same URL with the page number filled in through String.format, so page 2 ends in
        // &page=2.
        if (provinceid != -1) {
            return String.format(url + "app_token=" + StaticData.sp.getString("apptoken", "") + "&province_id=" + provinceid + "&page=%d", page);
        } else {
            return String.format(url + "app_token=" + StaticData.sp.getString("apptoken", "") + "&page=%d", page);
        }
    }

    @Override
    protected void addArrayListData(MyVipbranceData response) {
        // Pages with null data are skipped entirely; otherwise their rows are handed to the base
        // list and the page size is set to 50.
        if (response != null && response.data != null) {
            setArrayListData(response.data);
            setPageSize(50);
        }
    }
}
