/*
 * Settings screen that shows the app version, opens the about and feedback screens, runs a Baidu
 * auto-update check and logs the user out. The update check shows a loading dialog and reports
 * "already latest" through a callback. A flag set in onPause and cleared in onResume suppresses
 * that toast if the screen was paused while the check ran. Logout calls RequestManager directly
 * with its own listeners, so the base-class request hooks return null. A confirmed logout clears
 * cookies and the "logined" preference, then opens MainActivity and finishes.
 */
package com.solririo.cqp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.solririo.cqp.MainActivity;
import com.solririo.cqp.R;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragmentactivity.BaseFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.Map;

public class SetingActivity extends BaseFragmentActivity<Common_Data> {
    private RelativeLayout rela_exitlogin, rela_aboutus, rela_checknew,rela_response;
    private Dialog loadingdialog;
    private TextView tv_settitle;
    private View status_bar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_setting;
    }

    public void initView() {
        status_bar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= 19) {
            status_bar.setVisibility(View.VISIBLE);
        }else {
            status_bar.setVisibility(View.GONE);
        }
        setTitle("设置");
        loadingdialog = VandaAlert.createLoadingDialog(this, "");
        rela_exitlogin = (RelativeLayout) findViewById(R.id.rela_exitlogin);
        rela_exitlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginOut();
            }
        });
        rela_aboutus = (RelativeLayout) findViewById(R.id.rela_aboutus);
        rela_response = (RelativeLayout) findViewById(R.id.rela_respnse);
        rela_checknew = (RelativeLayout) findViewById(R.id.rela_checknew);
        loadingdialog = VandaAlert.createLoadingDialog(this, "");
        rela_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SetingActivity.this, AboutusActivity.class));
            }
        });
        rela_response.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SetingActivity.this, ResponseActivity.class));
            }
        });
        rela_checknew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingdialog.show();
                // The dialog shown just before is dismissed in the callback's onCheckComplete.
                BDAutoUpdateSDK.uiUpdateAction(SetingActivity.this, new MyUICheckUpdateCallback());
            }
        });
        tv_settitle =(TextView)findViewById(R.id.tv_settitle);
        tv_settitle.setText(getVersion());
    }
    /**
     * True while the activity is paused; onCheckComplete reads it to decide whether to show the
     * toast.
     */
    private boolean hasnew=false;
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared each time the screen returns to the foreground, so a later check can show its
        // toast again.
        hasnew=false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If another window takes the foreground during the check, this makes onCheckComplete skip
        // the "already latest" toast.
        hasnew=true;
        CommonUtil.errorLog("onPause","onPause has be called");
    }
    public class MyUICheckUpdateCallback implements UICheckUpdateCallback {

        @Override
        public void onCheckComplete() {
            loadingdialog.dismiss();
            // The dialog is always dismissed, but the toast appears only when the screen was not
            // paused during the check.
            if(!hasnew)
            CommonUtil.shortToast(SetingActivity.this, "已是最新版本");
            CommonUtil.errorLog("onCheckComplete","onCheckComplete has be called");
        }
    }

    /**
     * Builds the label from the package's versionName, so versionName "2.1" yields the prefix,
     * then "2.1", then the "click to update" suffix. Any failure, such as the package not being
     * found, gives the fallback text instead.
     */
    public String getVersion() {

        String version = "当前版本";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = version + info.versionName;
            version = version + "，点击更新";
        } catch (Exception e) {
            e.printStackTrace();
            version = "暂无版本信息";
        }
        return version;
    }

    public void loginOut() {
        loadingdialog.show();
        String url = Url.CqpUrl + "logout";
        // The "loginout" tag labels this request for RequestManager. The result arrives only in
        // the two listeners below, not in processData.
        RequestManager.requestData(Request.Method.GET, url, Common_Data.class, null, "loginout", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data common_data) {

                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                // Local login state is cleared only after the server returns a message; if msg is
                // null the dialog closes and the user stays logged in.
                if (common_data != null && common_data.msg != null) {
                    CommonUtil.shortToast(SetingActivity.this, "注销成功");
                    // Cookies are cleared along with the "logined" preference, so requests made
                    // after logout no longer send the old session cookies.
                    RequestManager.myCookieStore.clear();
                    SharedPreferences.Editor et = StaticData.sp.edit();
                    et.remove("logined");
                    et.commit();
                    Intent it = new Intent(SetingActivity.this, MainActivity.class);
                    it.putExtra("flag", 1);
                    startActivity(it);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommonUtil.shortToast(SetingActivity.this, "网络错误" + volleyError);
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
            }
        });
    }

    /**
     * This screen issues its only request through RequestManager in loginOut, so it gives the base
     * class no URL, response class or parameters.
     */
    @Override
    protected String getRequestUrl() {
        return null;
    }

    @Override
    protected Class<Common_Data> getResponseDataClass() {
        return null;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }
}
