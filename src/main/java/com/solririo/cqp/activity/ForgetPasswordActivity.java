/*
 * Lets a user reset a forgotten password by phone number: pick a dialing code from a wheel in a
 * bottom popup, request an SMS verification code, then send the code with a new password. The code
 * request goes through RequestManager as a GET; a successful reply starts a 60-second countdown
 * that locks the "get code" button. Submitting first validates the fields with result and
 * ifCanuse, then shows the loading dialog and runs postData on a worker thread, which hands the
 * reply body to handler on the main thread in a Message bundle under "result". The
 * country_selected field is shared by the picker, the code request and the reset post, and starts
 * at "0086". The country list is kept in CommonUtil's static countries and country_map and is
 * fetched from the server only while that map is empty.
 */
package com.solririo.cqp.activity;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jp.wheelview.WheelView;
import com.solririo.cqp.R;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.pojo.CountryData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragmentactivity.BaseActivityNoActionBarActivity;
import com.wzl.vandan.dialog.VandaAlert;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

//忘记密码
public class ForgetPasswordActivity extends BaseActivityNoActionBarActivity<Common_Data> {

	private RelativeLayout rela_backlayout;
	private Button btn_get_code;
	private Button btn_register_submit;
	private EditText edt_check_code;
	private EditText edt_set_password;
	private EditText edt_sure_password;
	private EditText edt_tel;
	/**
	 * Set each time getRequestUrl runs and only read by the log call in processData.
	 */
	private String url;// 请求的 url
	/**
	 * Loading dialog created in initView; each request path shows it first and its reply or error
	 * path dismisses it, so it must exist before any click listener can fire.
	 */
	private Dialog dialog;
	// 国家
	private LinearLayout line_picker;
	/**
	 * Popup content inflated once; the same picker and cancel/sure views are reused on every
	 * opening of the country popup.
	 */
	private ViewGroup viewGroup;
	private WheelView pickerView;
	private ArrayList<String> countries = new ArrayList<String>();
	private Map<String, String> country_map = new HashMap<String, String>();
	private PopupWindow mPopupWindow;
	private TextView tv_cancel;
	private TextView tv_sure;
	private TextView tv_selected_country;
	/**
	 * Dialing code sent as countrycode and country-code; the "sure" button shows it without its
	 * first two characters, so "0086" is displayed as "(+86)".
	 */
	private String country_selected = "0086";
	/**
	 * Name part of the picked entry, taken as the text before the first space of a "name code"
	 * string built from the country list.
	 */
	private String currnet_country;
	// the code on the picker, taken into country_selected by "sure"
	private String picked_country;

	private TextView tv_title;

	// 处理 post 请求返回的结果
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String resultMsg = msg.getData().getString("result");
			Gson gson = new Gson();
			Common_Data common_Data = gson.fromJson(resultMsg, Common_Data.class);
			// A non-null msg field counts as success whatever else the reply holds; error is only
			// looked at when msg is null. When Gson yields null, for example on an empty body or the
			// empty message of a failed post, a network error is shown.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (common_Data != null && common_Data.msg != null) {
				CommonUtil.shortToast(ForgetPasswordActivity.this, "密码修改成功");
				ForgetPasswordActivity.this.finish();
			} else if (common_Data != null && common_Data.error != null) {
				CommonUtil.errorLog("error", common_Data.error);
				// Known server error codes become localized toasts; any other code is shown raw
				// after "错误:".
				switch (common_Data.error) {
				case "password_not_match":
					CommonUtil.shortToast(ForgetPasswordActivity.this, "密码不一致");
					break;
				case "weak_password":
					CommonUtil.shortToast(ForgetPasswordActivity.this, "密码强度过低");
					break;
				case "passport_exists":
					CommonUtil.shortToast(ForgetPasswordActivity.this, "账号已存在");
					break;
				case "code_incorrect":
					CommonUtil.shortToast(ForgetPasswordActivity.this, "请输入正确的验证码");
					break;
				case "code_expired":
					CommonUtil.shortToast(ForgetPasswordActivity.this, "验证码失效");
					break;
				default:
					CommonUtil.shortToast(ForgetPasswordActivity.this, "错误:" + common_Data.error);
					break;
				}
			} else if (common_Data == null) {
				CommonUtil.shortToast(ForgetPasswordActivity.this, "网络错误");
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		CommonUtil.errorLog("???", "forget");
		initView();

	}

	public void initView() {
		line_picker = (LinearLayout) findViewById(R.id.line_country_picker);
		// Inflated with no parent because it is only attached later as PopupWindow content.
		viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_pcikcountry, null);
		pickerView = (WheelView) viewGroup.findViewById(R.id.country_picker);
		dialog = VandaAlert.createLoadingDialog(this, "");
		line_picker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initPicker();
			}
		});
		rela_backlayout = (RelativeLayout) findViewById(R.id.rela_backlayout);
		rela_backlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ForgetPasswordActivity.this.finish();
			}
		});

		tv_selected_country = (TextView) findViewById(R.id.tv_selected_country);
		tv_cancel = (TextView) viewGroup.findViewById(R.id.tv_cancel);
		tv_sure = (TextView) viewGroup.findViewById(R.id.tv_sure);

		edt_tel = (EditText) findViewById(R.id.edt_tel);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		btn_get_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes a field of only spaces count as empty; getCheckCode trims the
				// number again before putting it in the URL.
				if (edt_tel.getText().toString().trim().equals("")) {
					CommonUtil.shortToast(ForgetPasswordActivity.this, "手机号码不能为空");
				} else {
					getCheckCode();
				}

			}
		});
		edt_check_code = (EditText) findViewById(R.id.check_code);
		edt_set_password = (EditText) findViewById(R.id.set_password);
		edt_sure_password = (EditText) findViewById(R.id.sure_password);
		btn_register_submit = (Button) findViewById(R.id.btn_register_submit);
		btn_register_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String check_code = edt_check_code.getText().toString().trim();
				String password = edt_set_password.getText().toString().trim();
				String surepsd = edt_sure_password.getText().toString().trim();
				String phoen = edt_tel.getText().toString().trim();

				// result shows its own toast on failure, so nothing else is shown here when it
				// returns false.
				if (result(check_code, password, surepsd, phoen)) {
					dialog.show();
					// HttpClient.execute blocks, and Android refuses network calls on the main
					// thread, so the post runs on a new thread and reports back through handler.
					new Thread() {
						public void run() {
							postData();// post 方式
						}
					}.start();
				}
			}
		});

	}

	/**
	 * Sends the reset as a UTF-8 form body with the fields countrycode, mobile, verifycode,
	 * password and passconfir. A 200 reply is passed on; other statuses and IO failures post an
	 * empty message, which the handler reports as a network error.
	 */
	public void postData() {
		// getRequestUrl also stores the URL in the url field as a side effect.
		HttpPost httpPost = new HttpPost(getRequestUrl());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("countrycode", country_selected));
		params.add(new BasicNameValuePair("mobile", edt_tel.getText().toString().trim()));
		// The mobile number is trimmed, but the code and both passwords are sent as typed even
		// though the validation in the submit listener looked at trimmed values.
		params.add(new BasicNameValuePair("verifycode", edt_check_code.getText().toString()));
		params.add(new BasicNameValuePair("password", edt_set_password.getText().toString()));
		params.add(new BasicNameValuePair("passconfir", edt_sure_password.getText().toString()));
		CommonUtil.errorLog("qingqiu:", "qingqiu");
		try {
			// 配置post的实体对象
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(entity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = null;
			try {
				httpResponse = httpClient.execute(httpPost);// 执行请求，获取返回的数据
				// status 为200，表示访问成功，处理数据
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					String result = EntityUtils.toString(httpResponse.getEntity());
					CommonUtil.errorLog("result:", result);
					// The "result" key must match the one handleMessage reads from the bundle.
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("result", result);
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
					// An empty message has an empty bundle, so getString gives null, Gson turns a
					// null string into null, and the handler shows "网络错误".
					handler.sendEmptyMessage(0);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			}

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		System.out.println("end url...");

	}

	public void getCheckCode() {
		dialog.show();
		String phone_number = edt_tel.getText().toString().trim();
		String type = "app_changepassword";
		// Query string is built by concatenation; type "app_changepassword" tells the verify-code
		// endpoint which kind of code to send for the chosen country and number.
		String string = Url.CqpUrl + "verify-code?country-code=" + country_selected + "&mobile=" + phone_number + "&type=" + type;
		CommonUtil.errorLog("url", string);
		RequestManager.requestData(Method.GET, string, Common_Data.class, null, "gt", new Response.Listener<Common_Data>() {
			@Override
			public void onResponse(Common_Data common_Data) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// A non-null msg counts as sent, whatever error holds.
				if (common_Data != null && common_Data.msg != null) {
					CommonUtil.shortToast(ForgetPasswordActivity.this, "请稍后，验证码发送成功");
					// 60 000 ms in 1 000 ms steps; onTick divides with integer division, so 45 900
					// ms left shows as "45s".
					TimeCount timeCount = new TimeCount(60 * 1000, 1000);
					timeCount.start();
				} else if (common_Data != null && common_Data.error != null) {
					// Only these two codes give a toast; the empty default means any other error
					// code dismisses the dialog silently.
					switch (common_Data.error) {
					case "passport_not_exists":
						CommonUtil.shortToast(ForgetPasswordActivity.this, "账号不存在");
						break;
					case "illegal_value":
						CommonUtil.shortToast(ForgetPasswordActivity.this, "电话号码格式错误");
						break;
					default:
						break;
					}
				}

			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				CommonUtil.shortToast(ForgetPasswordActivity.this, "网络错误");

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Countdown that relabels btn_get_code; setting it unclickable on each tick blocks a second
	 * code request until onFinish enables it again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_get_code.setText("重获(" + millisUntilFinished / 1000 + "s)");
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
	 * Hook of the base activity for a parsed Common_Data reply; it follows the same msg-then-error
	 * order as handler and also maps "no_record".
	 */
	@Override
	protected void processData(Common_Data common_Data) {
		super.processData(common_Data);
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		CommonUtil.errorLog("urrlll", url);

		if (common_Data != null && common_Data.msg != null) {
			CommonUtil.shortToast(this, "密码修改成功");
			ForgetPasswordActivity.this.finish();
		} else if (common_Data != null && common_Data.error != null) {
			switch (common_Data.error) {

			case "password_not_match":
				CommonUtil.shortToast(this, "密码不一致");
				break;
			case "weak_password":
				CommonUtil.shortToast(this, "密码强度过低");
				break;
			case "code_expired":
				CommonUtil.shortToast(this, "验证码失效");
				break;
			case "code_incorrect":
				CommonUtil.shortToast(this, "请输入正确的验证码");
				break;
			case "no_record":
				CommonUtil.shortToast(this, "账号不存在");
				break;
			default:
				CommonUtil.shortToast(this, "错误:" + common_Data.error);
				break;
			}

		}
	}

	@Override
	protected void errorData(VolleyError volleyError) {
		super.errorData(volleyError);
		CommonUtil.shortToast(this, "网络错误" + volleyError.toString());
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	@Override
	protected String getRequestUrl() {
		url = Url.CqpUrl + "forget-password";
		return url;
	}

	@Override
	protected Class<Common_Data> getResponseDataClass() {
		return Common_Data.class;
	}

	/**
	 * Checks in a fixed order and stops at the first failure with one toast: empty code, empty
	 * password, empty confirmation, empty phone, then mismatch, then length. For example an empty
	 * code and an empty password give only "验证码不能为空".
	 */
	public boolean result(String check_code, String password, String surepsd, String phoen) {
		// 判断校验码等 是否为空
		if (check_code.equals("") || password.equals("") || surepsd.equals("") || phoen.equals("") || phoen.equals("")) {
			// 逐个判断哪一项为空
			if (check_code.equals("")) {
				CommonUtil.shortToast(this, "验证码不能为空");
			} else if (password.equals("")) {
				CommonUtil.shortToast(this, "密码不能为空");
			} else if (surepsd.equals("")) {
				CommonUtil.shortToast(this, "确认密码不能为空");
			} else if (phoen.equals("")) {
				CommonUtil.shortToast(this, "手机号码不能为空");

			} else {
				CommonUtil.shortToast(this, "未知错误");
			}
			return false;
		} else if (!password.equals(surepsd)) {
			CommonUtil.shortToast(this, "确认密码请和密码一致");
			return false;
		} else {

			// 判断密码长度是否不低于6
			if (ifCanuse(password))

			{

				return true;
			} else {
				return false;
			}

		}

	}

	/**
	 * Rejects anything shorter than six characters; as called from result the string is already
	 * trimmed, so "abc12" fails and "abc123" passes.
	 */
	public boolean ifCanuse(String psd) {
		// 判断密码长度

		if (psd.length() < 6) {

			CommonUtil.shortToast(this, "密码长度不低于6");
			return false;
		}
		else {
			return true;

		}

	}

	// 判断密码是否 规范
	public boolean isNumeric(String str) {
		String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";

		return str.matches(regex);

	}

	public void initPicker() {
		// The static list persists across activities, so once it has been filled no request is
		// made and the cached entries are shown right away.
		if (CommonUtil.country_map.size() != 0) {
			pickerView.setData(CommonUtil.countries);
			// Each open starts on the first entry and makes it the picked one, even before the user
			// scrolls; "sure" makes the picked one the selection.
			pickerView.setDefault(0);
			picked_country = CommonUtil.country_map.get(CommonUtil.countries.get(0));
			// Entries have the form "name code", so element 0 of the split is the name part.
			String[] split = CommonUtil.countries.get(0).split(" ");
			currnet_country = split[0];
			showPopupWindow(viewGroup);
			// Listeners are set again on each opening and replace the previous ones on the same
			// reused views.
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
					// Only "sure" commits the pick; "cancel" leaves country_selected as it was.
					country_selected = picked_country;
					tv_selected_country.setText(currnet_country + "(+" + country_selected.substring(2, country_selected.length()) + ")");
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
			});
			pickerView.setOnSelectListener(new WheelView.OnSelectListener() {

				@Override
				public void endSelect(int id, String text) {
					// The wheel text is a full "name code" entry, which is exactly the map key
					// built from the country list, so the lookup gives its code.
					picked_country = CommonUtil.country_map.get(text);
					String[] split = text.split(" ");
					currnet_country = split[0];
				}

				public void selecting(int id, String text) {
				}
			});
		} else {
			dialog.show();
			// Fetches the country list from Url.PhpUrl once the cache is empty; on success it
			// fills the static cache and then sets up the popup exactly as the cached branch does.
			RequestManager.requestData(Method.GET, Url.PhpUrl + "country-code", CountryData.class, null, "coun", new Response.Listener<CountryData>() {
				@SuppressWarnings("unchecked")
				public void onResponse(CountryData response) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// A null body or data list dismisses the dialog without opening the popup or
					// showing any message.
					if (response != null && response.data != null) {
						for (int i = 0; i < response.data.size(); i++) {
							// List and map are keyed by the same "name code" string; a repeated
							// key adds a second list entry while the map keeps one value for both.
							CommonUtil.countries.add(response.data.get(i).country_name + " " + response.data.get(i).country_code);
							CommonUtil.country_map.put(response.data.get(i).country_name + " " + response.data.get(i).country_code, response.data.get(i).country_code);
						}
						pickerView.setData(CommonUtil.countries);
						pickerView.setDefault(0);
						picked_country = CommonUtil.country_map.get(CommonUtil.countries.get(0));
						String[] split = CommonUtil.countries.get(0).split(" ");
						currnet_country = split[0];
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
								country_selected = picked_country;
								tv_selected_country.setText(currnet_country + "(+" + country_selected.substring(2, country_selected.length()) + ")");
								if (mPopupWindow.isShowing()) {
									mPopupWindow.dismiss();
								}
							}
						});
						pickerView.setOnSelectListener(new WheelView.OnSelectListener() {

							@Override
							public void endSelect(int id, String text) {
								picked_country = CommonUtil.country_map.get(text);
								String[] split = text.split(" ");
								currnet_country = split[0];
							}

							public void selecting(int id, String text) {
							}
						});
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					CommonUtil.shortToast(ForgetPasswordActivity.this, "获取国家信息失败！");
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Toggles the popup: a showing popup is closed, otherwise it is shown at the bottom; the
	 * PopupWindow is built only on the first call and kept for later ones.
	 */
	public void showPopupWindow(View view) {
		// 已显示则关闭，否则创建并在底部显示
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			if (mPopupWindow == null) {
				mPopupWindow = new PopupWindow(view);
				float density = getResources().getDisplayMetrics().density;
				// popuWindow的高度
				mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
				// popuWindow的宽度
				mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
				// popupWindow设置一个透明的背景，要不然没法关闭了
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				// 使其聚集
				mPopupWindow.setFocusable(true);
				// 设置允许在外点击消失
				mPopupWindow.setOutsideTouchable(true);
			}

			// update applies the settings made above to the popup that is now showing.
			mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			mPopupWindow.update();
			// 设置背景颜色变暗
			final WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			});
		}
	}

	@Override
	protected Map<String, String> getParamMap() {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("countrycode", country_selected);
		maps.put("mobile", edt_tel.getText().toString().trim());
		maps.put("verifycode", edt_check_code.getText().toString());
		maps.put("password", edt_set_password.getText().toString());
		maps.put("passconfir", edt_sure_password.getText().toString());
		return null;
	}
}
