/*
 * Member search screen. The search button reads the trimmed keyword into a field and starts a GET.
 * getRequestUrl builds the full query string from that field and the stored app token, so no
 * parameter map is used. processData toggles between a no-data label and a result list filled by
 * SearchAdapter. Known error strings become toasts, and "Unauthorized" also opens the login
 * screen. The loading dialog is hidden on both the success and the error path.
 */
package com.solririo.cqp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.SearchAdapter;
import com.solririo.cqp.pojo.SearchData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragmentactivity.BaseActivityNoActionBarActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class SearchActivity extends BaseActivityNoActionBarActivity<SearchData> {

    private EditText edt_searchContent;
    private RelativeLayout rela_searchStart;
    /**
     * Shared between the click handler and getRequestUrl, so it must be set before the request
     * starts.
     */
    private String serach_result;
    private ListView mListview;
    private SearchAdapter searchAdapter;
    private Dialog loadingdialog;
    private TextView tv_cancel,nodata;
    private View status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    public void initView(){
        status_bar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= 19) {
            status_bar.setVisibility(View.VISIBLE);
        }else {
            status_bar.setVisibility(View.GONE);
        }
        loadingdialog = VandaAlert.createLoadingDialog(this, "");
        edt_searchContent=(EditText)findViewById(R.id.edt_search);
        rela_searchStart=(RelativeLayout)findViewById(R.id.rela_searchstart);
        mListview=(ListView)findViewById(R.id.search_result_item);
        tv_cancel=(TextView)findViewById(R.id.tv_cancel);
        nodata=(TextView)findViewById(R.id.tv_nodata);
        rela_searchStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                serach_result=edt_searchContent.getText().toString().trim();
                // Because the text is trimmed first, whitespace-only input counts as empty and
                // only shows a toast, with no request.
                if(!serach_result.equals("")) {
                    startExecuteRequest(Request.Method.GET);
                    loadingdialog.show();
                }
                else
                CommonUtil.shortToast(SearchActivity.this, "请输入有效关键字");
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void processData(SearchData response) {

        super.processData(response);
        // Checked first so dismiss runs only when the dialog is actually on screen.
        if(loadingdialog.isShowing()){
            loadingdialog.dismiss();
        }
        if(response!=null&&response.data!=null){
            // An empty list shows the no-data label instead of the list, while a non-empty one
            // does the reverse, so a later search can switch back either way.
            if(response.data.size()==0){
                nodata.setVisibility(View.VISIBLE);
                mListview.setVisibility(View.GONE);
            }else{
                nodata.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                searchAdapter=new SearchAdapter(SearchActivity.this,response.data);
                // The concerning value from the same response is handed to the adapter before it
                // is attached to the list.
                searchAdapter.setids(response.concerning);
                mListview.setAdapter(searchAdapter);
            }
        }else{
            if(response!=null&&response.error!=null){
                // Only these two error strings get a reaction; any other error, or a response with
                // neither data nor error, leaves the screen unchanged.
                switch (response.error){
                    case "no keywords":
                        CommonUtil.shortToast(SearchActivity.this, "无效关键字");
                        break;
                    case "Unauthorized":
                        CommonUtil.shortToast(SearchActivity.this, "请重新登录");
                        startActivity(new Intent(SearchActivity.this,LoginActivity.class));
                        break;
                    default:break;
                }
            }
        }
    }

    @Override
    protected void errorData(VolleyError volleyError) {
        super.errorData(volleyError);
        if(loadingdialog.isShowing()){
            loadingdialog.dismiss();
        }
        // The toast appends the VolleyError's text after the network error message.
        CommonUtil.shortToast(SearchActivity.this,"网络错误"+volleyError);
    }

    @Override
    protected String getRequestUrl() {
        String keywords = serach_result;
        if (keywords != null) {
            try {
                // Encoding keeps the keyword from breaking the query, so "a b&c" becomes
                // "a+b%26c". UTF-8 is supported on every Java platform, so the raw-text fallback
                // is not expected to run.
                keywords = URLEncoder.encode(keywords, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                keywords = serach_result;
            }
        }
        // The token comes from the "apptoken" preference and becomes an empty string when it has
        // not been stored.
        return Url.PhpUrl+"member-list"+"?app_token="+ StaticData.sp.getString("apptoken","")+"&keywords="+keywords;
    }

    @Override
    protected Class<SearchData> getResponseDataClass() {
        return SearchData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }


}
