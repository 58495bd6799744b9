/*
 * Runs the sign-up screen: the user picks a country code and a province from a shared wheel popup,
 * requests an SMS code and submits the form. The country and province lists are fetched over HTTP
 * when a picker opens. Confirm copies the wheel's picked values into country_selected and
 * province_selected, which the code request and the registration post both read. Submitting
 * validates on the UI thread, then posts the form on a worker thread with Apache HttpClient and
 * passes the reply text to a main-thread Handler, which parses and reports it. processData and
 * errorData map replies for the base class's Volley path, using the same error codes.
 */
package com.solririo.cqp.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jp.wheelview.WheelView;
import com.solririo.cqp.R;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.pojo.CountryData;
import com.solririo.cqp.pojo.ProvinceData;
import com.solririo.cqp.pojo.RegisterData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragmentactivity.BaseActivityNoActionBarActivity;
import com.wzl.vandan.dialog.VandaAlert;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RegisterActivity extends BaseActivityNoActionBarActivity<RegisterData> {
    private RelativeLayout rela_backlayout;
    private EditText edt_tel, edt_check_code, edt_set_password, edt_sure_password, edt_name, edt_fenhui, edt_Invitation;
    private Button btn_get_code, btn_register_submit;
    private TextView tv_title, tv_agreement;
    private WheelView pickerView;
    /**
     * Province names in server order, fed to the wheel. ProviceMap maps each name back to its id,
     * and a later duplicate name overwrites the earlier id.
     */
    private ArrayList<String> pronames = new ArrayList<>();
    private Map<String, Integer> ProviceMap = new HashMap<>();
    /**
     * Picker layout inflated once in initView and reused for both the country and province popups,
     * so its wheel and buttons carry whichever listeners were bound last.
     */
    private ViewGroup viewGroup;
    private TextView tv_selected_country, tv_selected_province;
    private PopupWindow mPopupWindow;
    /**
     * Country code sent with the SMS request and with the registration; it stays 0086 until a
     * country is confirmed.
     */
    private String country_selected = "0086";
    private LinearLayout line_picker;
    private RelativeLayout rela_province_layout;
    /**
     * Name part of the entry the wheel rests on, written to the label when the user confirms.
     */
    private String current_country, current_province;
    private int province_selected;
    // the values on the pickers, taken into country_selected and province_selected by "sure"
    private String picked_country;
    private int picked_province;
    private Dialog dialog;
    private TextView tv_cancel, tv_sure;
    /**
     * Holds the fromdialog intent extra read in onCreate.
     */
    private boolean formdialog = false;
    /**
     * Created on the main thread, so handleMessage runs there and can show toasts and close the
     * dialog even though postData runs on a worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty message carries no data, so result is null and Gson returns null for it,
            // which sends control to the null branch below.
            String result = msg.getData().getString("result");
            Gson gson = new Gson();
            RegisterData response = gson.fromJson(result, RegisterData.class);
            // A non-null msg means success. Otherwise the error code is mapped to a message, and
            // unknown codes are shown raw after "错误:". No reply (a failed post) is a network error.
            if (dialog.isShowing())
                dialog.dismiss();
            if (response != null && response.msg != null) {
                CommonUtil.shortToast(RegisterActivity.this, "注册成功");
                finish();
            } else if (response == null) {
                CommonUtil.shortToast(RegisterActivity.this, "网络错误");
            } else if (response.error != null) {
                CommonUtil.errorLog("error", response.error);
                switch (response.error) {
                    case "code_expired":
                        CommonUtil.shortToast(RegisterActivity.this, "验证码失效");
                        break;
                    case "code_incorrect":
                        CommonUtil.shortToast(RegisterActivity.this, "请输入正确的验证码");
                        break;
                    case "passport_exists":
                        CommonUtil.shortToast(RegisterActivity.this, "账号已存在");
                        break;
                    case "weak_password":
                        CommonUtil.shortToast(RegisterActivity.this, "密码强度过低");
                        break;
                    case "password_not_match":
                        CommonUtil.shortToast(RegisterActivity.this, "密码不一致");
                        break;
                    default:
                        CommonUtil.shortToast(RegisterActivity.this, "错误:" + response.error);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the starting intent has no such extra.
        formdialog = getIntent().getBooleanExtra("fromdialog", false);
        setContentView(R.layout.activity_register);
        // initView must run after setContentView because its findViewById calls need the inflated
        // layout.
        initView();
    }

    public void initView() {
        line_picker = (LinearLayout) findViewById(R.id.line_country_picker);
        rela_province_layout = (RelativeLayout) findViewById(R.id.rela_province_picker);
        // Inflated with no parent so showPopupWindow can host it. Its wheel and buttons exist
        // before any picker opens, which lets both pickers bind to them.
        viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_pcikcountry, null);
        pickerView = (WheelView) viewGroup.findViewById(R.id.country_picker);
        tv_cancel = (TextView) viewGroup.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) viewGroup.findViewById(R.id.tv_sure);
        line_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the country picker; the province row below uses the same popup for
                // provinces.
                initPicker();
            }
        });
        rela_province_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initProvince();
            }
        });
        rela_backlayout = (RelativeLayout) findViewById(R.id.rela_backlayout);
        rela_backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_selected_country = (TextView) findViewById(R.id.tv_selected_country);
        tv_selected_province = (TextView) findViewById(R.id.tv_selected_province);
        edt_tel = (EditText) findViewById(R.id.edt_tel);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; a malformed number comes back from the server as
                // illegal_value.
                if (edt_tel.getText().toString().trim().equals(""))
                    CommonUtil.shortToast(RegisterActivity.this, "手机号码不能为空");
                else
                    getCheckCode();
            }
        });
        edt_check_code = (EditText) findViewById(R.id.check_code);
        edt_set_password = (EditText) findViewById(R.id.set_password);
        edt_sure_password = (EditText) findViewById(R.id.sure_password);
        edt_name = (EditText) findViewById(R.id.set_name);
        edt_fenhui = (EditText) findViewById(R.id.set_fenhui);
        // One loading dialog is shared by every request on this screen, and each path dismisses it
        // when its reply or error arrives.
        dialog = VandaAlert.createLoadingDialog(this, "");
        btn_register_submit = (Button) findViewById(R.id.btn_register_submit);
        btn_register_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = edt_check_code.getText().toString().trim();
                String password = edt_set_password.getText().toString().trim();
                String surepsd = edt_sure_password.getText().toString().trim();
                String phone = edt_tel.getText().toString().trim();
                // Validation runs first, so the dialog and thread start only when result() returns
                // true.
                if (result(code, password, surepsd, phone)) {
                    dialog.show();
                    // postData makes blocking HttpClient calls, which Android does not allow on
                    // the main thread, so it runs on a fresh thread and reports back through
                    // handler.
                    new Thread() {
                        @Override
                        public void run() {
                            postData();
                        }
                    }.start();
                }
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("注册");
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_agreement.getPaint().setAntiAlias(true);//抗锯齿
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterActivity.this, AgrrentActivity.class));
            }
        });
        edt_Invitation = (EditText) findViewById(R.id.Invitation_code);
    }

    /**
     * Builds form fields from the trimmed inputs and the confirmed country and province, then
     * posts them to getRequestUrl() as a UTF-8 form. Because of the trimming, leading or trailing
     * spaces in a password are not sent.
     */
    public void postData() {
        HttpPost httpPost = new HttpPost(getRequestUrl());
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("mobile", edt_tel.getText().toString().trim()));
        params.add(new BasicNameValuePair("pwd", edt_set_password.getText().toString().trim()));
        params.add(new BasicNameValuePair("pwdconfir", edt_sure_password.getText().toString().trim()));
        params.add(new BasicNameValuePair("country_code", country_selected));
        params.add(new BasicNameValuePair("type", "QPH_MEMBER"));
        params.add(new BasicNameValuePair("name", edt_name.getText().toString().trim()));
        params.add(new BasicNameValuePair("branch", edt_fenhui.getText().toString().trim()));
        params.add(new BasicNameValuePair("verifycode", edt_check_code.getText().toString().trim()));
        // inviteCode is sent on this path only; getParamMap leaves it out.
        params.add(new BasicNameValuePair("inviteCode", edt_Invitation.getText().toString().trim()));
        // The id confirmed in the province picker, sent as text. It is 0 until a province is
        // confirmed.
        params.add(new BasicNameValuePair("provinceId", province_selected + ""));
        CommonUtil.errorLog("qingqiu:", "qingqiu");
        try {
            // UTF-8 encoding keeps Chinese names and branch text intact in the form body.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
            // A 200 response posts its body to the handler. Any other status, or an exception,
            // posts an empty message, which the handler reports as a network error.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                if (dialog.isShowing())
                    dialog.dismiss();
                // The body is read as text here on the worker thread; JSON parsing waits until
                // handleMessage runs.
                String result = EntityUtils.toString(httpResponse.getEntity());
                CommonUtil.errorLog("result:", result);
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("result", result);
                msg.setData(data);
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(0);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        }
        System.out.println("end url...");
    }

    /**
     * Requests an SMS code with a GET whose query holds the confirmed country code, the trimmed
     * number and the type app_register. With the default country and the number 13800000000, the
     * query reads country-code=0086&mobile=13800000000&type=app_register. The number is appended
     * exactly as typed.
     */
    public void getCheckCode() {
        dialog.show();
        String phoneNum = edt_tel.getText().toString().trim();
        String type = "app_register";
        String url = Url.CqpUrl + "verify-code?country-code=" + country_selected + "&mobile=" + phoneNum + "&type=" + type;
        CommonUtil.errorLog("url", url);
        // The reply reaches the listener already parsed into Common_Data.
        RequestManager.requestData(Request.Method.GET, url, Common_Data.class, null, "gt", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                if (dialog.isShowing()) dialog.dismiss();
                // A non-null msg starts a 60-second countdown that locks the button. Only
                // illegal_value and passport_exists have their own toast; any other error code
                // shows nothing beyond closing the dialog.
                if (response != null && response.msg != null) {
                    CommonUtil.shortToast(RegisterActivity.this, "请稍后，验证码发送成功");
                    TimeCount timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                } else if (response != null && response.error != null) {
                    switch (response.error) {
                        case "illegal_value":
                            CommonUtil.shortToast(RegisterActivity.this, "电话号码格式错误");
                            break;
                        case "passport_exists":
                            CommonUtil.shortToast(RegisterActivity.this, "电话号码已被注册");
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.shortToast(RegisterActivity.this, "网络错误");
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Keeps the code button disabled for the countdown and shows the seconds left, then restores
     * its text and colour. Each successful code request starts a new instance.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 59400 ms left shows 重获(59s).
            btn_get_code.setText("重获(" + millisUntilFinished / 1000 + "s)");
            // Set on every tick, so the button stays disabled for the whole countdown.
            btn_get_code.setClickable(false);
            btn_get_code.setTextColor(getResources().getColor(R.color.darkgray));
        }

        @Override
        public void onFinish() {
            btn_get_code.setText("获取验证码");
            btn_get_code.setClickable(true);
            btn_get_code.setTextColor(getResources().getColor(R.color.button_color));
        }
    }

    /**
     * postData also calls this, so both submission paths reach the same register endpoint.
     */
    @Override
    protected String getRequestUrl() {
        CommonUtil.errorLog("url", Url.CqpUrl + "register");
        return Url.CqpUrl + "register";
    }

    /**
     * Names RegisterData as the reply type for the base class; handleMessage parses into the same
     * class.
     */
    @Override
    protected Class<RegisterData> getResponseDataClass() {
        return RegisterData.class;
    }

    /**
     * Has the same fields as postData except inviteCode.
     */
    @Override
    protected Map<String, String> getParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", edt_tel.getText().toString().trim());
        map.put("pwd", edt_set_password.getText().toString().trim());
        map.put("pwdconfir", edt_sure_password.getText().toString().trim());
        map.put("country_code", country_selected);
        map.put("type", "QPH_MEMBER");
        map.put("name", edt_name.getText().toString().trim());
        map.put("branch", edt_fenhui.getText().toString().trim());
        map.put("verifycode", edt_check_code.getText().toString().trim());
        map.put("provinceId", province_selected + "");
        return map;
    }

    /**
     * Maps reply codes as the handler does, except that code_incorrect shows 验证码错误 here. A null
     * reply only closes the dialog.
     */
    @Override
    protected void processData(RegisterData response) {
        super.processData(response);
        if (dialog.isShowing())
            dialog.dismiss();
        if (response != null && response.msg != null) {
            CommonUtil.shortToast(this, "注册成功");
            finish();
        } else if (response != null && response.error != null) {
            switch (response.error) {
                case "code_expired":
                    CommonUtil.shortToast(RegisterActivity.this, "验证码失效");
                    break;
                case "code_incorrect":
                    CommonUtil.shortToast(RegisterActivity.this, "验证码错误");
                    break;
                case "passport_exists":
                    CommonUtil.shortToast(RegisterActivity.this, "账号已存在");
                    break;
                case "weak_password":
                    CommonUtil.shortToast(RegisterActivity.this, "密码强度过低");
                    break;
                case "password_not_match":
                    CommonUtil.shortToast(RegisterActivity.this, "密码不一致");
                    break;
                default:
                    CommonUtil.shortToast(RegisterActivity.this, "错误:" + response.error);
                    break;
            }
        }
    }

    @Override
    protected void errorData(VolleyError volleyError) {
        super.errorData(volleyError);
        // Appends the Volley error text, unlike the handler's plain 网络错误.
        CommonUtil.shortToast(this, "网络错误" + volleyError.toString());
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Checks in order that the four fields and the province label are non-empty, that the two
     * passwords match, and then ifCanuse's length rule. It returns true only if every check
     * passes, and each failure shows one toast.
     */
    public boolean result(String code, String pssword, String surepsd, String phoen) {

        boolean b = false;
        if (!code.equals("") && !pssword.equals("") && !surepsd.equals("") && !phoen.equals("") &&
                !tv_selected_province.getText().toString().equals("")) {
            if (!pssword.equals(surepsd)) {
                CommonUtil.shortToast(this, "确认密码请和密码一致");
            } else {
                // ifCanuse shows its own toast on failure, so none is added here.
                if (ifCanuse(pssword))
                    b = true;
                else
                    b = false;
            }
        } else {
            // Messages follow field order, so when every field is empty the user sees 验证码不能为空
            // first.
            if (code.equals(""))
                CommonUtil.shortToast(this, "验证码不能为空");
            else if (pssword.equals(""))
                CommonUtil.shortToast(this, "密码不能为空");
            else if (surepsd.equals(""))
                CommonUtil.shortToast(this, "确认密码不能为空");
            else if (phoen.equals(""))
                CommonUtil.shortToast(this, "手机号码不能为空");
            else if (tv_selected_province.getText().toString().equals(""))
                CommonUtil.shortToast(this, "所属省份未选择");
            else
                CommonUtil.shortToast(this, "未知错误");
        }
        return b;
    }

    /**
     * Checks length only: abc123, with six characters, passes, while abc12 fails and shows a
     * toast.
     */
    public boolean ifCanuse(String psw) {
        if (psw.length() >= 6)
            return true;
        else {
            CommonUtil.shortToast(this, "密码长度不低于6位");
            return false;
        }
    }

    /*
     * 输入密码均为长度为8到16位之间、密码同时包含字母和数字。*/
    public boolean isNumeric(String str) {
        // The lookaheads reject strings made only of digits or only of letters, and the class then
        // allows 8 to 16 letters or digits. abc12345 matches; 12345678, abcdefgh and any string
        // with a symbol do not.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";
        return str.matches(regex);
    }

    /**
     * Fetches the province list on every open, unlike the cached countries, loads it into the
     * shared wheel and shows the popup.
     */
    public void initProvince() {
        dialog.show();
        RequestManager.requestData(Request.Method.GET, Url.PhpUrl + "provinces", ProvinceData.class, null, "pro", new Response.Listener<ProvinceData>() {
            @Override
            public void onResponse(ProvinceData response) {
                if (response != null && response.data != null) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                    // pronames is cleared before refilling but ProviceMap is not, so old entries
                    // remain and a repeated name only overwrites its id.
                    pronames.clear();
                    for (int i = 0; i < response.data.size(); i++) {
                        pronames.add(response.data.get(i).name);
                        ProviceMap.put(response.data.get(i).name, response.data.get(i).id);
                    }
                    pickerView.setData(pronames);
                    // The wheel starts on the first province, so the picked values are primed from
                    // it; confirming without scrolling selects that first entry.
                    pickerView.setDefault(0);
                    current_province = pronames.get(0);
                    picked_province = ProviceMap.get(current_province);
                    showPopupWindow(viewGroup);
                    // Cancel and confirm are rebound on each open, replacing any country-picker
                    // handlers on the same buttons.
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();
                            }
                        }
                    });
                    tv_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only confirm writes the label that result() checks. Scrolling alone
                            // changes neither the id nor the shown name.
                            province_selected = picked_province;
                            tv_selected_province.setText(current_province);
                            if (mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();
                            }
                        }
                    });
                    pickerView.setOnSelectListener(new WheelView.OnSelectListener() {
                        @Override
                        public void endSelect(int id, String text) {
                            // endSelect fires when scrolling settles; the text is the province
                            // name, which is looked up for its id.
                            current_province = text;
                            picked_province = ProviceMap.get(text);
                        }

                        @Override
                        public void selecting(int id, String text) {

                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog.isShowing())
                    dialog.dismiss();
                CommonUtil.shortToast(RegisterActivity.this, "获取省份信息失败！");
            }
        });
    }

    /**
     * Country entries live in CommonUtil, so once filled they are reused without a request. An
     * empty map triggers the fetch in the else branch.
     */
    public void initPicker() {
        if (CommonUtil.country_map.size() != 0) {
            pickerView.setData(CommonUtil.countries);
            pickerView.setDefault(0);
            picked_country = CommonUtil.country_map.get(CommonUtil.countries.get(0));
            // Entries read name, then code, so the first space-separated word becomes the label
            // name.
            String[] ss = CommonUtil.countries.get(0).split(" ");
            current_country = ss[0];
            showPopupWindow(viewGroup);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    country_selected = picked_country;
                    // substring(2) drops the first two characters of the code, so the default 0086
                    // appears as (+86).
                    tv_selected_country.setText(current_country + "(+" + country_selected.substring(2, country_selected.length()) + ")");
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            });
            pickerView.setOnSelectListener(new WheelView.OnSelectListener() {
                @Override
                public void endSelect(int id, String text) {
                    picked_country = CommonUtil.country_map.get(text);
                    String[] ss = text.split(" ");
                    current_country = ss[0];
                }

                @Override
                public void selecting(int id, String text) {

                }
            });
        } else {
            dialog.show();
            RequestManager.requestData(Request.Method.GET, Url.PhpUrl + "country-code", CountryData.class, null, "coun", new Response.Listener<CountryData>() {
                @Override
                public void onResponse(CountryData response) {
                    // A failed or empty reply leaves the cached map empty, so the next open
                    // requests the list again.
                    if (response != null && response.data != null) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        for (int i = 0; i < response.data.size(); i++) {
                            // Each row adds a "name code" string to the list and maps that same
                            // string to its code, so the wheel text is also the key into
                            // country_map.
                            CommonUtil.countries.add(response.data.get(i).country_name + " " + response.data.get(i).country_code);
                            CommonUtil.country_map.put(response.data.get(i).country_name + " " + response.data.get(i).country_code, response.data.get(i).country_code);
                        }
                        pickerView.setData(CommonUtil.countries);
                        pickerView.setDefault(0);
                        picked_country = CommonUtil.country_map.get(CommonUtil.countries.get(0));
                        String[] ss = CommonUtil.countries.get(0).split(" ");
                        current_country = ss[0];
                        showPopupWindow(viewGroup);
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mPopupWindow.isShowing()) {
                                    mPopupWindow.dismiss();
                                }
                            }
                        });
                        tv_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                country_selected = picked_country;
                                tv_selected_country.setText(current_country + "(+" + country_selected.substring(2, country_selected.length()) + ")");
                                if (mPopupWindow.isShowing()) {
                                    mPopupWindow.dismiss();
                                }
                            }
                        });
                        pickerView.setOnSelectListener(new WheelView.OnSelectListener() {
                            @Override
                            public void endSelect(int id, String text) {
                                picked_country = CommonUtil.country_map.get(text);
                                String[] ss = text.split(" ");
                                current_country = ss[0];
                            }

                            @Override
                            public void selecting(int id, String text) {

                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                    CommonUtil.shortToast(RegisterActivity.this, "获取国家信息失败！");
                }
            });
        }
    }

    /**
     * Works as a toggle: a popup that is showing is dismissed and nothing else happens. Otherwise
     * the popup is built once from the first view passed in, shown at the bottom, and the window
     * behind it is dimmed until it closes.
     */
    public void showPopupWindow(View view) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        } else {
            if (mPopupWindow == null) {
                mPopupWindow = new PopupWindow(view);
                float wsSize = getResources().getDisplayMetrics().density;
                mPopupWindow.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
                // A background drawable together with the focusable and outside-touchable settings
                // lets a tap outside the popup dismiss it.
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
            }
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            mPopupWindow.update();
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Half alpha dims the activity behind the popup, and the dismiss listener restores it
            // to 1.0 however the popup closes.
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
        }
    }
}
