/*
 * Lists the members of one branch, a page at a time, in a swipe-refresh list backed by
 * MyVipAdapter. onCreate reads an optional branch id from the intent. initView then wires the
 * inherited list, swipe layout and adapter before issuing the first GET. Both URL builders add the
 * stored app token, plus a branch_id parameter when an id was given. processData fills the header
 * with the branch name and member count and hands the response's concerning ids to the adapter,
 * while addArrayListData supplies each page's rows; the menu's search label opens SearchActivity.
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

public class MyVipActivity extends BaseSwipeRefreshSherlockFragmentActivity<MyVipData, MyVipData.Data> {
    private TextView tv_club, tv_amount, textView;
    private String url;
    private View status_bar;
    private Dialog loadingDialog;
    private ArrayList<MyVipData.Data> mylist;
    private MyVipAdapter myVipAdapter;
    // -1 when no branch id was passed in the intent
    private int branchid;
    private ArrayList<Integer> ids;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_vip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = Url.PhpUrl + "my-branch-members?";
        // Read before initView, since initView issues the first request and both URL builders
        // check branchid.
        branchid = getIntent().getIntExtra("branchid", -1);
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
        // Created empty before the adapter is built, so the adapter starts with a non-null id
        // list.
        ids = new ArrayList<>();
        initArrayListData();
        initSwipeLayoutData(R.id.id_swipe_ly);
        initListViewData(R.id.id_listview);
        // The adapter wraps the inherited mList after initArrayListData has run;
        // MyinvitationActivity builds the same adapter with false in place of true.
        myVipAdapter = new MyVipAdapter(this, 0, mList, true, ids);
        initPullLoadArrayAdaperData(myVipAdapter);
        initData();
        // The GET request starts loading. The dialog shown next is dismissed by processData or
        // errorData, whichever runs.
        startExecuteRequest(Request.Method.GET);

        loadingDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        // The action view may be null, in which case no search label or click handler is set.
        View view = menu.findItem(R.id.delete_address).getActionView();
        if (view != null) {
            textView = (TextView) view.findViewById(R.id.right_title_text);
            textView.setText("搜索");
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MyVipActivity.this, SearchActivity.class));
                }
            });
        }
        return true;
    }

    @Override
    protected void processData(MyVipData response) {
        super.processData(response);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (response != null && response.data != null) {
            // Reassigning the field does not reach the adapter, so setids passes the new
            // concerning list on.
            ids = response.concerning;
            myVipAdapter.setids(ids);
            // A null branch_name shows a fallback saying there is no branch; a count_member of 12
            // gives a line stating 12 members so far.
            tv_club.setText(response.branch_name == null ? "暂无所属分会" : response.branch_name);
            tv_amount.setText("截至目前已有会员：" + response.count_member + "人");
        } else if (response != null && response.error != null) {
            // Only these two error strings are acted on; any other leaves the screen unchanged and
            // shows nothing.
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
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        CommonUtil.shortToast(this, "网络错误" + volleyError);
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
        // For branchid 8 and page 3 this gives url + app_token=<token>&branch_id=8&page=3, and
        // with -1 the branch_id part is dropped; the token is read from shared preferences on each
        // call, empty by default.
        if (branchid != -1) {
            return String.format(url + "app_token=" + StaticData.sp.getString("apptoken", "") + "&branch_id=" + branchid + "&page=%d", page);
        } else {
            return String.format(url + "app_token=" + StaticData.sp.getString("apptoken", "") + "&page=%d", page);
        }
    }

    @Override
    protected void addArrayListData(MyVipData response) {
        // Pages with null data add no rows and leave the page size alone; otherwise the rows go to
        // the base list and the page size is set to 50.
        if (response != null && response.data != null) {
            setArrayListData(response.data);
            setPageSize(50);
        }
    }

    @Override
    protected String getRequestUrl() {
        // Same URL as getRefDataUrl with the page fixed at 1, built by plain concatenation.
        if (branchid != -1) {
            return url + "app_token=" + StaticData.sp.getString("apptoken", "") + "&branch_id=" + branchid + "&page=1";
        } else {
            return url + "app_token=" + StaticData.sp.getString("apptoken", "") + "&page=1";
        }
    }
}
