/*
 * Feedback form that sends the trimmed text of an edit box to the "feedback" endpoint as a POST
 * when the submit button is tapped. The request is started through the base class, and getParamMap
 * supplies the form field. A response with a message counts as success: it shows a thank-you toast
 * and closes. A response with an error asks the user to log in and opens LoginActivity, and a
 * network failure shows an error toast.
 */
package com.solririo.cqp.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solririo.cqp.R;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragmentactivity.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;

public class ResponseActivity extends BaseFragmentActivity<Common_Data> {

    private EditText edt_response;
    private Button btn_submit;
    private View status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_response;
    }

    public void initView(){
        status_bar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= 19) {
            status_bar.setVisibility(View.VISIBLE);
        }else {
            status_bar.setVisibility(View.GONE);
        }
        setTitle("意见反馈");
        btn_submit=(Button)findViewById(R.id.btn_bootom_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new request, and the text is read in getParamMap, not here.
                startExecuteRequest(Request.Method.POST);
            }
        });
        edt_response=(EditText)findViewById(R.id.edt_response);
    }

    @Override
    protected void processData(Common_Data response) {
        super.processData(response);
        // A non-null msg is treated as success; if both msg and error are null nothing happens and
        // the form stays open.
        if(response!=null&&response.msg!=null){
            CommonUtil.shortToast(ResponseActivity.this, "提交成功，感谢您的反馈");
            finish();

        }else{
            if(response!=null&&response.error!=null){
                CommonUtil.shortToast(ResponseActivity.this, "请您登录");
                // The form is not finished here, so returning from login lands back on it with the
                // typed text intact.
                startActivity(new Intent(ResponseActivity.this,LoginActivity.class));
            }
        }
    }

    @Override
    protected void errorData(VolleyError volleyError) {
        super.errorData(volleyError);
        CommonUtil.shortToast(ResponseActivity.this,"网络错误");
    }

    @Override
    protected String getRequestUrl() {
        return Url.CqpUrl+"feedback";
    }

    @Override
    protected Class<Common_Data> getResponseDataClass() {
        return Common_Data.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        Map<String, String> map=new HashMap<String, String>();
        // Leading and trailing whitespace is removed, so "  thanks " is sent as "thanks".
        map.put("content", edt_response.getText().toString().trim());
        return map;
    }
}
