/*
 * Lists city-branch members fetched from a PHP endpoint, optionally filtered by the "provinceid"
 * intent extra, and offers a search action in the toolbar. onCreate sets the base URL and the
 * province before initview starts the first GET, because getRequestUrl reads both. processData
 * fills the header with the city name and member count or handles the error codes.
 * addArrayListData hands the rows to the base list in pages of 50.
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
import com.solririo.cqp.adapter.CityBranchAdapter;
import com.solririo.cqp.pojo.CityBranchData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragmentactivity.BaseSwipeRefreshSherlockFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.Map;

public class MyCitiyBranchActivity extends BaseSwipeRefreshSherlockFragmentActivity<CityBranchData, CityBranchData.Data> {

    /**
     * Base endpoint ending in "?". Every request URL appends its query parameters directly to it.
     */
    private String url;
    private TextView textView;
    private TextView tv_club, tv_amount;
    /**
     * -1 is the default when the extra is absent, and it means no province_id parameter is sent.
     */
    private int provinceid;
    private Dialog loadingDialog;
    private View status_bar;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // This must be set before initview, because initview starts the request that builds its
        // URL from this field.
        url = Url.PhpUrl + "city-branch-list?";
        provinceid = getIntent().getIntExtra("provinceid", -1);
        initview();
    }

    public void initview() {
        status_bar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= 19) {
            status_bar.setVisibility(View.VISIBLE);
        } else {
            status_bar.setVisibility(View.GONE);
        }
        setTitle("我的会员");
        loadingDialog = VandaAlert.createLoadingDialog(MyCitiyBranchActivity.this, "");
        // Header views filled by processData from the city name and member total.
        tv_club = (TextView) findViewById(R.id.tv_club);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        initArrayListData();
        initSwipeLayoutData(R.id.id_swipe_ly);
        initListViewData(R.id.id_listview);
        initPullLoadArrayAdaperData(new CityBranchAdapter(this, 0,
                mList));
        initData();
        startExecuteRequest(Request.Method.GET);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // textView is assigned only when the action view exists; tapping it opens the search.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        View view = menu.findItem(R.id.delete_address).getActionView();
        if (view != null) {
            textView = (TextView) view.findViewById(R.id.right_title_text);
            textView.setText("搜索");
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MyCitiyBranchActivity.this, SearchActivity.class));
                }
            });
        }
        return true;
    }


    @Override
    protected String getRequestUrl() {
        // The token is read from the shared preferences on each call, defaulting to "". For
        // example, provinceid 3 gives url + "app_token=<token>&province_id=3&page=1".
        if (provinceid != -1)
            return url + "app_token=" + StaticData.sp.getString("apptoken", "") + "&province_id=" + provinceid + "&page=1";
        else
            return url + "app_token=" + StaticData.sp.getString("apptoken", "") + "&page=1";
    }

    @Override
    protected Class<CityBranchData> getResponseDataClass() {
        return CityBranchData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.mycitybrance;
    }

    @Override
    protected void processData(CityBranchData response) {
        // The base processing runs before the header is updated.
        super.processData(response);
        // "Unauthorized" sends the user to login and closes this screen; "not chairman" only shows
        // a toast.
        if (response != null && response.data != null) {
            // A null city name shows "No city info yet". counters is shown as "Total now: N
            // members".
            tv_club.setText(response.city_name == null ? "暂无城市信息" : response.city_name);
            tv_amount.setText("目前总共：" + response.counters + "会员");
        } else if (response != null && response.error != null) {
            switch (response.error) {
                case "Unauthorized":
                    CommonUtil.shortToast(MyCitiyBranchActivity.this, "登陆状态失效，请重新登陆");
                    startActivity(new Intent(MyCitiyBranchActivity.this, LoginActivity.class));
                    finish();
                    break;
                case "not chairman":
                    CommonUtil.shortToast(MyCitiyBranchActivity.this, "您不是会长，没有该权限");
                    break;
            }

        }
    }

    @Override
    protected void addArrayListData(CityBranchData response) {
        // 将数据加载到list中
        if (response != null && response.data != null) {
            setArrayListData(response.data);
            // Pages are marked as 50 rows. No size is sent in the URL.
            setPageSize(50);
        }
    }

    @Override
    protected String getRefDataUrl(int page, int size) {
        // Only page is formatted into the URL; the size argument is not used. The token is joined
        // into the format string before formatting.
        if (provinceid != -1)
            return String.format(url + "app_token=" + StaticData.sp.getString("apptoken", "") + "&province_id=" + provinceid + "&page=%d", page);
        else
            return String.format(url + "app_token=" + StaticData.sp.getString("apptoken", "") + "&page=%d", page);
    }
}
