/*
 * Shows the whole membership in one list, with no paging or swipe refresh. initview binds the
 * header views and a plain ListView, then issues a single GET to my-all-members with the stored
 * app token. For each successful response, processData writes a fixed club name and the counters
 * total into the header and sets a fresh MyVipAllAdapter on the list. Error strings and network
 * failures become toasts, and the menu's search label opens SearchActivity.
 */
package com.solririo.cqp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.MyVipAllAdapter;
import com.solririo.cqp.pojo.MyvipAllData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragmentactivity.BaseFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.Map;

public class MyVipAllActivity extends BaseFragmentActivity<MyvipAllData> {
    private TextView tv_club, tv_amount, textView;
    private String url;
    private View status_bar;
    private Dialog loadingDialog;
    private ListView mlistview;
    private MyVipAllAdapter myVipAllAdapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_myvipall;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = Url.PhpUrl + "my-all-members?";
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
        loadingDialog = VandaAlert.createLoadingDialog(this, "");
        tv_club = (TextView) findViewById(R.id.tv_club);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        // The list is a plain ListView looked up directly, not one of the inherited swipe-refresh
        // lists.
        mlistview = (ListView) findViewById(R.id.all_listview);
        // This GET is the only request this screen makes.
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
                    startActivity(new Intent(MyVipAllActivity.this, SearchActivity.class));
                }
            });
        }
        return true;
    }

    @Override
    protected void processData(MyvipAllData response) {
        super.processData(response);
        if (response != null && response.data != null) {
            tv_club.setText("中国旗袍会");
            tv_amount.setText("目前总共：" + response.counters + "会员");
            // A new adapter replaces the old one on each response carrying data, so the list shows
            // only the latest data rather than appending to it.
            myVipAllAdapter = new MyVipAllAdapter(this, response.data);
            mlistview.setAdapter(myVipAllAdapter);
        } else if (response != null && response.error != null) {
            // Unauthorized sends the user to LoginActivity and finishes this screen; not chairman
            // only shows a toast; other error strings do nothing.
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
    protected void errorData(VolleyError volleyError) {
        super.errorData(volleyError);
        // The toast appends the VolleyError's string form to the network-error text.
        CommonUtil.shortToast(this, "网络错误" + volleyError);
    }

    @Override
    protected Class<MyvipAllData> getResponseDataClass() {
        return MyvipAllData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }

    @Override
    protected String getRequestUrl() {
        // No page parameter: the endpoint is requested with only the app token, read from shared
        // preferences with an empty default.
        return url + "app_token=" + StaticData.sp.getString("apptoken", "");
    }
}
