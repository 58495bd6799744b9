/*
 * Fetches and lists the comments addressed to the current user. initView creates the loading
 * dialog, starts a GET through the base class and shows the dialog. The base class then hands the
 * parsed NewcommentData to processData, or the failure to errorData. Both callbacks close that
 * dialog, so it has to exist before the request starts.
 */
package com.solririo.cqp.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.NewcommentAdapter;
import com.solririo.cqp.pojo.NewcommentData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragmentactivity.BaseFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.Map;

public class NewcommentActivity extends BaseFragmentActivity<NewcommentData>{
    private ListView listView;
    private Dialog loadingDialog;
    private View status_bar;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initView();
    }
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_newcomment;
    }
    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }
    @Override
    protected Class<NewcommentData> getResponseDataClass() {
        return NewcommentData.class;
    }
    @Override
    protected String getRequestUrl() {
        // Builds the URL from the value stored under "apptoken" in StaticData.sp. getParamMap
        // returns null because the token in this query string is the only input the request
        // carries.
        return Url.PhpUrl+"new-comments?app_token="+StaticData.sp.getString("apptoken","");
    }
    public void initView(){
        status_bar=findViewById(R.id.status_bar);
        // The status-bar spacer is shown on API 19 and above and removed from layout below that.
        if(Build.VERSION.SDK_INT >= 19){
            status_bar.setVisibility(View.VISIBLE);
        }else{
            status_bar.setVisibility(View.GONE);
        }
        setTitle("评论我的");
        loadingDialog=VandaAlert.createLoadingDialog(NewcommentActivity.this, "");
        listView=(ListView)findViewById(R.id.id_listview);
        // The request starts before the dialog is shown. The dialog was already created on the
        // line above, so either callback can check and close it.
        startExecuteRequest(Request.Method.GET);
        loadingDialog.show();
    }
    private NewcommentAdapter newcommentAdapter;
    @Override
    protected void processData(NewcommentData response){
        super.processData(response);
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // A null response or null data leaves the list without an adapter, but the dialog has
        // already been closed above.
        if(response!=null){
            if(response.data!=null){
                newcommentAdapter=new NewcommentAdapter(NewcommentActivity.this,response.data);
                listView.setAdapter(newcommentAdapter);
            }
        }
    }

    @Override
    protected void errorData(VolleyError volleyError) {
        super.errorData(volleyError);
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // The VolleyError's text is appended to the fixed message, so the toast shows the failure
        // detail.
        CommonUtil.shortToast(NewcommentActivity.this,"网络错误"+volleyError);
    }
}
