/*
 * Shows the user's invitation QR code with its caption text, and lets the user save the card as a
 * PNG or share an invite link. onCreate finishes url by adding the "custId" preference before
 * initView encodes that URL into a QR image on the device. initView then sends a GET to
 * qrCode-message with the app token. processData fills the titles, invite code and optional
 * instruction, renders the code layout to a bitmap and only then sets the two button listeners, so
 * the buttons do nothing until a non-null response arrives.
 */
package com.solririo.cqp.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.solririo.cqp.BaseApplication;
import com.solririo.cqp.R;
import com.solririo.cqp.pojo.MyQrcodeData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragmentactivity.BaseFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.vanda.vandalibnetwork.utils.BitmapUtils;

import java.util.Map;

/**
 * 我的邀请二维码
 */
public class MyQrcodeActivity extends BaseFragmentActivity<MyQrcodeData> {

	private ImageView imgcode;
	private Button btn_down,btn_share;
	private TextView tv_titile1,tv_title2,tv_title3,tv_instruction1,Tv_instruction2;
	private View status_bar;
	private RelativeLayout rela_code;
	private Bitmap bitmap;
	/**
	 * Only the prefix; onCreate adds the customer id, so custId 42 gives
	 * ".../customers/qrCode/register/42", and a missing id gives "-1".
	 */
	private String url = Url.shareUrl+"customers/qrCode/register/";
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, because createQRImage encodes whatever url holds at that
		// moment.
		url = url+StaticData.sp.getInt("custId", -1);
		CommonUtil.errorLog("call url =",url);
		initView();

	}
	
	public void initView(){
		status_bar = findViewById(R.id.status_bar);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			status_bar.setVisibility(View.VISIBLE);
		}else {
			status_bar.setVisibility(View.GONE);
		}
		setTitle("我的邀请二维码");
		imgcode = (ImageView)findViewById(R.id.img_qrcode);
		btn_down = (Button)findViewById(R.id.btn_down);
		btn_share = (Button)findViewById(R.id.btn_share);
		tv_titile1 = (TextView)findViewById(R.id.tv_title1);
		tv_title2 = (TextView)findViewById(R.id.tv_title2);
		tv_title3 = (TextView)findViewById(R.id.tv_title3);
		tv_instruction1 = (TextView) findViewById(R.id.tv_instruction1);
		Tv_instruction2 = (TextView) findViewById(R.id.tv_instruction2);
		rela_code = (RelativeLayout) findViewById(R.id.code_layout);
		// The QR image depends only on url, so it is drawn before the request is sent and does not
		// wait for the response.
		CommonUtil.createQRImage(url, imgcode);
		startExecuteRequest(Request.Method.GET);
	}
	@Override
	protected void processData(final MyQrcodeData response) {
		super.processData(response);
		if(response != null){
			tv_titile1.setText(response.wel);
			tv_title2.setText(response.branch_name);
			tv_title3.setText("邀请码："+response.my_invite_code);
			// Both instruction views show only for a non-null, non-empty text; otherwise both are
			// hidden together.
			if (response.instruction!=null && !response.instruction.equals("")) {
				tv_instruction1.setVisibility(View.VISIBLE);
				Tv_instruction2.setVisibility(View.VISIBLE);
				Tv_instruction2.setText(response.instruction);
			} else {
				tv_instruction1.setVisibility(View.GONE);
				Tv_instruction2.setVisibility(View.GONE);
			}
			// The snapshot is taken once, after the texts and visibility are set; the save button
			// writes this stored bitmap, not a new render.
			bitmap = CommonUtil.convertViewToBitmap(rela_code);
			btn_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The file name comes from the app token, so the same token always gives the
					// same path under Cqppath.
					String path = BaseApplication.Cqppath+"/"+StaticData.sp.getString("apptoken", "")+".png";
					CommonUtil.errorLog("bitmap", bitmap+"");
					try {
						BitmapUtils.saveFile(bitmap,  path , MyQrcodeActivity.this);
					} catch (Exception e) {
						// A failed save is only printed; the user sees no message.
						e.printStackTrace();
					}
				}
			});
			btn_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The share link builds its own URL from custId, separate from the register
					// url field, and adds the branch name from this response to the text.
					CommonUtil.showShare(MyQrcodeActivity.this, null, null,
							Url.shareUrl+"customers/qrCode/share/"+StaticData.sp.getInt("custId",-1),"邀请您加入中国旗袍会"+response.branch_name,
							"请打开链接注册成为旗美荟会员");
				}
			});
		}
	}

	@Override
	protected String getRequestUrl() {
		// The token from preferences is added to the query unencoded; a missing token gives an
		// empty value.
		return Url.PhpUrl+"qrCode-message?app_token="+StaticData.sp.getString("apptoken","");
	}

	@Override
	protected Class<MyQrcodeData> getResponseDataClass() {
		return MyQrcodeData.class;
	}

	@Override
	protected Map<String, String> getParamMap() {
		return  null;
	}

	@Override
	protected int getLayoutResource() {
		return  R.layout.activity_myqrcode;
	}
	
}
