/*
 * Signs a user in with a mobile number, a password and a dialing code picked from a country wheel.
 * On success it saves the account fields to StaticData.sp, registers the user id as a JPush alias
 * and copies session cookies into RequestManager.myCookieStore. onCreate wires the views and first
 * clears the cookie store and the "logined" flag, so opening the screen drops any earlier session.
 * The login button checks the fields, then starts a POST whose outcome is handled in processData
 * or errorData. Alias registration passes between mHandler and mAliasCallback, which retry after a
 * timeout.
 */
package com.solririo.cqp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jp.wheelview.WheelView;
import com.solririo.cqp.MainActivity;
import com.solririo.cqp.R;
import com.solririo.cqp.pojo.CountryData;
import com.solririo.cqp.pojo.LoginData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragmentactivity.BaseActivityNoActionBarActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class LoginActivity extends BaseActivityNoActionBarActivity<LoginData> {

    private RelativeLayout rela_backlayout;
    private EditText edt_phone, edt_password;
    private Button btn_login;
    private TextView tv_forgetpsd, tv_register, tv_selected_country;
    private LinearLayout line_picker;
    /**
     * Sent as-is in the login body and shown without its first two characters, so "0086" appears
     * as +86.
     */
    private String country_code = "0086";// 国家代号
    /**
     * Name part of the highlighted wheel entry; it reaches the label only when "sure" is pressed.
     */
    private String currnet_country;// 当前所选国家
    private String picked_code;// 选择器上的国家代号，确定后才用
    private WheelView pickerView;
    private TextView tv_cancel, tv_sure;
    /**
     * Created at the end of onCreate; shown while the login or country request runs and dismissed
     * in each success and error path of both requests.
     */
    private Dialog loadingDiaglog;
    private ViewGroup viewGroup;
    /**
     * Built on the first showPopupWindow call and reused on every later opening.
     */
    private PopupWindow mPopupWindow;
    private boolean formdialog = false;
    /**
     * Set in processData before the alias message is sent; the alias callback uses it as the
     * preference key that marks the alias as registered.
     */
    private String userid;

    /**
     * Message what-code that makes mHandler send the alias to JPush.
     */
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Code 0 stores userid=true in StaticData.sp; code 6002 reschedules the same alias through
     * mHandler after 1000 * 60 = 60000 ms; any other code is only logged and not retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("TagAliasCallback", logs);
                    SharedPreferences.Editor et = StaticData.sp.edit();
                    et.putBoolean(userid, true);
                    et.commit();// 保存提交
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("TagAliasCallback", logs);
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SET_ALIAS, alias),
                            1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("TagAliasCallback", logs);
            }
        }

    };

    /**
     * Handles messages on the thread that created the activity; each MSG_SET_ALIAS message carries
     * the alias string in obj, which goes to JPush with null tags and mAliasCallback, so a timeout
     * loops back here.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    CommonUtil.errorLog("Hander", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj, null, mAliasCallback);
                    break;

                default:
                    CommonUtil.errorLog("Hander",
                            "Unhandled msg - " + msg.what);
            }
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_login);
        formdialog=getIntent().getBooleanExtra("fromdialog",false);
        CommonUtil.errorLog("formdialgo",formdialog+"");
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forgetpsd = (TextView) findViewById(R.id.tv_forgetpsd);
        tv_register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(LoginActivity.this,
                        RegisterActivity.class);
                startActivity(it);
            }
        });
        tv_forgetpsd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(LoginActivity.this,
                        ForgetPasswordActivity.class);
                startActivity(it);
            }
        });
        tv_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_register.getPaint().setAntiAlias(true);//抗锯齿

        tv_forgetpsd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_forgetpsd.getPaint().setAntiAlias(true);//抗锯齿

        rela_backlayout = (RelativeLayout) findViewById(R.id.rela_backlayout);
        // With "logined" present the back area behaves like Back; otherwise it opens MainActivity
        // with flag 1 and finishes this screen. onCreate removes "logined", so the first branch
        // runs only if the key has been written again since.
        rela_backlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StaticData.sp.contains("logined")) {
                    onBackPressed();
                }else {
                    Intent it = new Intent(LoginActivity.this,MainActivity.class);
                    it.putExtra("flag",1);
                    startActivity(it);
                    finish();
                }
            }
        });


        line_picker = (LinearLayout) findViewById(R.id.line_country_picker);
        // Inflated once without a parent; this viewGroup becomes the popup content each time
        // initPicker opens it.
        viewGroup = (ViewGroup) getLayoutInflater().inflate(
                R.layout.activity_pcikcountry, null);
        pickerView = (WheelView) viewGroup
                .findViewById(R.id.country_picker);
        tv_cancel = (TextView) viewGroup.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) viewGroup.findViewById(R.id.tv_sure);

        line_picker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initPicker();
            }
        });

        tv_selected_country=(TextView)findViewById(R.id.tv_selected_country);


        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_password = (EditText) findViewById(R.id.edt_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edt_phone.getText().toString().trim();
                String password = edt_password.getText().toString().trim();
                // result() shows a toast for the first empty field and returns false, so the
                // request and the loading dialog are skipped.
                if (result(password, phone)) {
                    startExecuteRequest(Request.Method.POST);
                    loadingDiaglog.show();
                }

            }
        });

        // Opening the login screen ends any session: cookies are cleared and the "logined" flag is
        // removed, to be written again only by a successful processData.
        RequestManager.myCookieStore.clear();
        SharedPreferences.Editor et = StaticData.sp.edit();
        et.remove("logined");
        et.commit();
        // Built last, after the listeners; those can fire only after onCreate returns, so the
        // dialog exists by then.
        loadingDiaglog = VandaAlert.createLoadingDialog(this, "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CommonUtil.errorLog("onKeyDown has be called","onkeydown");
        // Only the first down event of the Back key is handled, so a held key does not start
        // MainActivity repeatedly. Unlike the back area, this path does not call finish() itself
        // and passes the event on to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (StaticData.sp.contains("logined")) {
                onBackPressed();
            }else {
                Intent it = new Intent(LoginActivity.this,MainActivity.class);
                it.putExtra("flag",1);
                startActivity(it);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void processData(LoginData response) {
        super.processData(response);
        // The dialog is closed before branching, so it closes on success, on a mapped error and on
        // a null response alike.
        if (loadingDiaglog.isShowing()) {
            loadingDiaglog.dismiss();
        }
        // Success depends on response.data alone; the error field is read only when data is null.
        if (response != null && response.data != null) {
            CommonUtil.shortToast(LoginActivity.this, "登录成功");

            // custId is turned into a string so it can be both the JPush alias and a preference
            // key.
            userid = response.data.custId + "";
            CommonUtil.errorLog("userid", userid);
            // The first alias attempt goes through mHandler, the same path the delayed retry uses.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userid));

            SharedPreferences.Editor et = StaticData.sp.edit();
            et.putBoolean("logined", true);
            et.putInt("custId", response.data.custId);
            et.putString("apptoken", response.data.apptoken);
            et.putString("type",response.data.type);
            et.putInt("provinceId",response.data.provinceId);
            et.putString("provinceName",response.data.provinceName);
            et.putString("myname",response.data.firstName);
            et.putString("faceUrl",response.data.faceUrl);
            et.commit();

            Intent it=new Intent();
            // Hands result code 1001 with an empty Intent to the activity that started this one
            // for a result.
            setResult(1001,it);

            // Cookies that the login response left in the HTTP context's "http.cookie-store"
            // attribute are copied into RequestManager.myCookieStore, which onCreate emptied.
            // Nothing is copied when the context or the store is null.
            if (RequestManager.CURRENT_CONTEXT!=null){
                CookieStore cookieStore = (CookieStore) (RequestManager.CURRENT_CONTEXT.getAttribute("http.cookie-store"));
                if (cookieStore!=null){
                    CommonUtil.errorLog("cookie","cookieStore:"+cookieStore.getCookies().size());
                    for (Cookie cookie:cookieStore.getCookies()){
                        RequestManager.myCookieStore.addCookie(cookie);
                    }
                }

            }
            finish();
        } else {
            // A null response, or one with neither data nor error, closes the dialog but shows no
            // message.
            if (response != null && response.error != null) {
                switch (response.error){
                    case "incorrect_password":
                        CommonUtil.shortToast(LoginActivity.this, "密码错误");
                        break;
                    case "passport_not_exists":
                        CommonUtil.shortToast(LoginActivity.this, "账号或密码错误");
                        break;
                    case "no_record":
                        CommonUtil.shortToast(LoginActivity.this, "账号不存在");
                        break;
                    case "locked_passport":
                        CommonUtil.shortToast(LoginActivity.this, "账号被锁");
                        break;
                    default:
                        CommonUtil.shortToast(LoginActivity.this, "错误：" + response.error);
                        break;
                }
            }
        }
    }

    @Override
    protected void errorData(VolleyError volleyError) {
        super.errorData(volleyError);
        if (loadingDiaglog.isShowing()) {
            loadingDiaglog.dismiss();
        }
        // The toast includes volleyError.toString(), so the kind of failure is visible to the
        // user.
        CommonUtil.shortToast(LoginActivity.this,
                "网络错误" + volleyError.toString());
    }

    /**
     * Returns true only when both values are non-empty. The password is checked first, so when
     * both are empty only the password message shows.
     */
    public boolean result(String pssword, String phoen) {
        if (pssword.equals("") || phoen.equals("")) {
            if (pssword.equals("")) {
                CommonUtil.shortToast(LoginActivity.this, "密码不能为空");
            } else if (phoen.equals("")) {
                CommonUtil.shortToast(LoginActivity.this, "手机号码不能为空");
            } else {
                CommonUtil.shortToast(LoginActivity.this, "未知错误");
            }
            return false;
        } else {
            return true;
        }

    }

    public void initPicker() {
        // CommonUtil.countries and country_map are shared caches. A non-empty map means an earlier
        // fetch filled them, so the wheel opens without a request.
        if (CommonUtil.country_map.size() != 0) {
            pickerView.setData(CommonUtil.countries);
            // Each opening resets the wheel, picked_code and currnet_country to the first entry.
            // country_code and the on-screen label keep their old values until "sure" is pressed.
            pickerView.setDefault(0);
            picked_code = CommonUtil.country_map.get(CommonUtil.countries
                    .get(0));
            String[] strs = CommonUtil.countries.get(0).split(" ");
            currnet_country = strs[0];
            showPopupWindow(viewGroup);
            // The cancel and sure listeners are replaced on every opening; cancel leaves
            // country_code and the label unchanged.
            tv_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            });
            tv_sure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    country_code = picked_code;
                    // Example: picked_code "0044" with country "Name" gives the label "Name(+44)".
                    tv_selected_country.setText(currnet_country+"(+"+country_code.substring(2,country_code.length())+")");
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            });
            pickerView.setOnSelectListener(new WheelView.OnSelectListener() {
                @Override
                public void endSelect(int id, String text) {
                    // The wheel text is the map key "name code". The map value is the bare code
                    // that is sent as country_code once "sure" is pressed.
                    picked_code = CommonUtil.country_map.get(text);
                    String[] strs = text.split(" ");
                    currnet_country = strs[0];
                }

                @Override
                public void selecting(int id, String text) {

                }
            });
        } else {
            loadingDiaglog.show();
            // Fetches the country list without parameters under the tag "coun"; the loading dialog
            // covers the wait.
            RequestManager.requestData(
                    Request.Method.GET,
                    Url.PhpUrl + "country-code",
                    CountryData.class,
                    null,
                    "coun",
                    new Response.Listener<CountryData>() {
                        @Override
                        public void onResponse(CountryData response) {
                            if (loadingDiaglog.isShowing()) {
                                loadingDiaglog.dismiss();
                            }
                            // With a null response or null data the dialog closes and no popup
                            // opens; the map stays empty, so the next tap fetches again.
                            if (response != null && response.data != null) {
                                // Each item becomes the wheel text "name code", e.g. "Name 0044",
                                // which is also the map key for the bare code "0044"; split("
                                // ")[0] later recovers "Name", the text before the first space.
                                for (int i = 0; i < response.data.size(); i++) {
                                    CommonUtil.countries
                                            .add(response.data.get(i).country_name
                                                    + " "
                                                    + response.data.get(i).country_code);
                                    CommonUtil.country_map.put(
                                            response.data.get(i).country_name
                                                    + " "
                                                    + response.data.get(i).country_code,
                                            response.data.get(i).country_code);
                                }
                                // After the caches are filled, the same setup as the cached branch
                                // runs, so the first fetch opens the popup directly.
                                pickerView.setData(CommonUtil.countries);
                                pickerView.setDefault(0);
                                picked_code = CommonUtil.country_map
                                        .get(CommonUtil.countries.get(0));
                                String[] strs = CommonUtil.countries.get(0)
                                        .split(" ");
                                currnet_country = strs[0];
                                showPopupWindow(viewGroup);
                                tv_cancel.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mPopupWindow.isShowing()) {
                                            mPopupWindow.dismiss();
                                        }
                                    }
                                });
                                tv_sure.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        country_code = picked_code;
                                        tv_selected_country.setText(currnet_country+"(+"+country_code.substring(2,country_code.length())+")");
                                        if (mPopupWindow.isShowing()) {
                                            mPopupWindow.dismiss();
                                        }
                                    }
                                });
                                pickerView
                                        .setOnSelectListener(new WheelView.OnSelectListener() {
                                            @Override
                                            public void endSelect(int id,
                                                                  String text) {
                                                picked_code = CommonUtil.country_map
                                                        .get(text);
                                                String[] strs = text
                                                        .split(" ");
                                                currnet_country = strs[0];
                                            }

                                            @Override
                                            public void selecting(int id,
                                                                  String text) {

                                            }
                                        });
                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the caches are left as they were, so the next tap on the
                            // picker tries the fetch again.
                            CommonUtil.shortToast(LoginActivity.this, "获取国家信息失败！");
                            if (loadingDiaglog.isShowing()) {
                                loadingDiaglog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * Toggles the popup: a visible popup is dismissed; otherwise the popup is created on first use
     * and shown at the bottom of the screen.
     */
    public void showPopupWindow(View view) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            if (mPopupWindow == null) {
                // The content view is fixed when the popup is created, so later calls that pass a
                // different view still show the first one.
                mPopupWindow = new PopupWindow(view);
                float d = getResources().getDisplayMetrics().density;
                mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                // A background drawable, together with focusable and outside-touchable, lets a
                // touch outside the popup or the Back key dismiss it, and that runs the dismiss
                // listener.
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
            }
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            mPopupWindow.update();
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The activity window is dimmed to half opacity while the picker is up; the dismiss
            // listener set below restores alpha 1 however the popup is closed.
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            mPopupWindow
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            lp.alpha = 1f;
                            getWindow().setAttributes(lp);
                        }
                    });
        }
    }


    @Override
    protected String getRequestUrl() {
        // Endpoint for the login POST that the login button starts.
        return Url.CqpUrl + "login";
    }

    @Override
    protected Class<LoginData> getResponseDataClass() {
        return LoginData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        Map<String, String> paramMap = new HashMap<>();
        // Stays "0086" until a country is confirmed with "sure" in the picker.
        paramMap.put("country_code", country_code);
        // Mobile and password are read from the fields when the request is built and trimmed the
        // same way as the values result() checked, so the checked text is the text sent.
        paramMap.put("mobile", edt_phone.getText().toString().trim());
        paramMap.put("pwd", edt_password.getText().toString().trim());
        return paramMap;
    }

}
