/*
 * Lists the members the user has invited, page by page from my-invite-members, reusing MyVipData
 * and MyVipAdapter from the branch member screen. initView builds the adapter on the inherited
 * list with an initially empty id list and issues the first GET. processData shows the user's
 * invite code and invited count and passes the response's concerning ids to the adapter.
 * addArrayListData feeds each page's rows into the list. Unlike the member screens, any
 * unrecognised error string is shown in a toast.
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
import com.android.volley.VolleyError;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.MyVipAdapter;
import com.solririo.cqp.pojo.MyVipData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragmentactivity.BaseSwipeRefreshSherlockFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.ArrayList;
import java.util.Map;

public class MyinvitationActivity extends BaseSwipeRefreshSherlockFragmentActivity<MyVipData, MyVipData.Data> {
    private TextView tv_club, tv_amount, textView;
    private View status_bar;
    private Dialog loadingDialog;
    private MyVipAdapter myVipAdapter;
    private ArrayList<Integer> ids;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_vip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        View view = menu.findItem(R.id.delete_address).getActionView();
        if (view != null) {
            textView = (TextView) view.findViewById(R.id.right_title_text);
            // Same menu resource as the member screens, relabelled; it opens the QR code screen.
            textView.setText("二维码");
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MyinvitationActivity.this, MyQrcodeActivity.class));
                }
            });

        }
        return true;
    }

    public void initView() {
        status_bar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= 19) {
            status_bar.setVisibility(View.VISIBLE);
        } else {
            status_bar.setVisibility(View.GONE);
        }
        setTitle("我的邀请");
        loadingDialog = VandaAlert.createLoadingDialog(this, "");
        tv_club = (TextView) findViewById(R.id.tv_club);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        // Starts empty so the adapter receives a non-null id list until the first response
        // replaces it.
        ids = new ArrayList<>();
        initArrayListData();
        initSwipeLayoutData(R.id.id_swipe_ly);
        initListViewData(R.id.id_listview);
        // Same adapter and constructor as MyVipActivity except the flag, which is false here.
        myVipAdapter = new MyVipAdapter(this, 0, mList, false, ids);
        initPullLoadArrayAdaperData(myVipAdapter);
        initData();
        startExecuteRequest(Request.Method.GET);
    }

    @Override
    protected void processData(MyVipData response) {
        super.processData(response);
        if (response != null && response.data != null) {
            // Reassigning the field does not reach the adapter, so setids passes the new
            // concerning list on.
            ids = response.concerning;
            myVipAdapter.setids(ids);
            tv_club.setText("我的邀请码：" + response.my_invite_code);
            tv_amount.setText("截止目前已邀请：" + response.count_member + "人");
        } else if (response != null && response.error != null) {
            // Unauthorized forces a new login and finishes this screen, not chairman shows a
            // permission toast, and any other error string is shown as-is after a fixed prefix.
            switch (response.error) {
                case "Unauthorized":
                    CommonUtil.shortToast(this, "登陆状态失效，请重新登陆");
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                    break;
                case "not chairman":
                    CommonUtil.shortToast(this, "不是会长，没有权限");
                    break;
                default:
                    CommonUtil.shortToast(this, "位置错误" + response.error);
                    break;
            }
        }
    }

    @Override
    protected void errorData(VolleyError volleyError) {
        super.errorData(volleyError);
        CommonUtil.shortToast(this, "网络错误" + volleyError.toString());
    }

    @Override
    protected Class<MyVipData> getResponseDataClass() {
        return MyVipData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }

    @Override
    protected String getRefDataUrl(int page, int size) {
        // The app token goes straight into the format string and %d takes the page, so page 2
        // gives my-invite-members?app_token=<token>&page=2.
        return String.format(Url.PhpUrl + "my-invite-members?app_token=" + StaticData.sp.getString("apptoken", "") + "&page=%d", page);
    }

    @Override
    protected void addArrayListData(MyVipData response) {
        // A page with null data adds no rows and does not touch the page size; otherwise its rows
        // go to the base list and the size is set to 50.
        if (response != null && response.data != null) {
            setArrayListData(response.data);
            setPageSize(50);
        }
    }

    @Override
    protected String getRequestUrl() {
        // First-page URL, with the page fixed at 1 instead of formatted.
        return Url.PhpUrl + "my-invite-members?app_token=" + StaticData.sp.getString("apptoken", "") + "&page=1";
    }
}
