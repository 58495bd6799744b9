/*
 * Shows and edits the user's profile: avatar, nickname, personal title and invite code. The
 * profile is fetched from show-personal-info by initView and again on every onResume, so the first
 * start sends two GETs. processData fills the views, copies the values into fields and sets the
 * click handlers. Text edits go through createDialog, which stores the new value and calls
 * UpdateAllData. An avatar change goes from the camera through onActivityResult to
 * updataUiForPhotoPath, which shrinks and uploads the picture; updateImageId then keeps the
 * returned id and calls UpdateAllData. UpdateAllData always posts the image id, nickname and title
 * together, then fetches the profile again on success.
 */
package com.solririo.cqp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solririo.cqp.R;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.pojo.MySetData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.PictureUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalib.camera.MyCamera;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragmentactivity.BaseFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.vanda.vandalibnetwork.uploadwithprogress.http.HttpMultipartPost;
import com.vanda.vandalibnetwork.utils.CacheUtils;
import com.wzl.vandan.dialog.VandaAlert;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息
 */
public class MySettingActivity extends BaseFragmentActivity<MySetData> implements MyCamera.UpdataUiForPhoto,HttpMultipartPost.UpdateImgId{
  private TextView tv_name,tv_title,tv_invitecode;
  private CircleImageView head_imag;
  private RelativeLayout headimglayout,nicenameLayout,personaltitleLayout;
  private AlertDialog.Builder dia_inputbox;
  private MyCamera myCamera;
  /**
   * Stays 0 until an upload returns an id, so every update sent before that posts imageId "0".
   */
  private int imagid;
  private Dialog loadingDialog;
  private HttpMultipartPost post;
  /**
   * Filled by processData and changed by dialog edits; UpdateAllData posts whatever these hold, so
   * an edit to one field resends the others unchanged.
   */
  private String nickName = "",personaltitle = "",invitecode = "";
  private View status_bar;
  /**
   * Path of the compressed copy that is uploaded; updateImageId deletes it once the id comes back.
   */
  private String temppath;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startExecuteRequest(Request.Method.GET);
	}

	/**
	 * 初始化布局
	 */
	public void initView(){
		myCamera = new MyCamera(MySettingActivity.this, MySettingActivity.this);
		// This callback is what sends the chosen picture path to updataUiForPhotoPath.
		myCamera.setUpdataUiForPhotoInterface(MySettingActivity.this);
		status_bar = findViewById(R.id.status_bar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			status_bar.setVisibility(View.VISIBLE);
		} else {
			status_bar.setVisibility(View.GONE);
		}
		setTitle("个人信息");
		tv_name = (TextView)findViewById(R.id.tv_setname);
		tv_title = (TextView)findViewById(R.id.tv_settitle);
		tv_invitecode = (TextView) findViewById(R.id.tv_invitecode);
		head_imag = (CircleImageView)findViewById(R.id.head_image);
		headimglayout = (RelativeLayout)findViewById(R.id.rela_headlayout);
		nicenameLayout = (RelativeLayout)findViewById(R.id.rela_nicknamelayout);
		personaltitleLayout = (RelativeLayout)findViewById(R.id.rela_personaltitlelayout);
		loadingDialog = VandaAlert.createLoadingDialog(MySettingActivity.this, "");
		// onResume sends the same GET again, so this first load can happen twice; each response
		// runs processData.
		startExecuteRequest(Request.Method.GET);
		loadingDialog.show();
	}
	/**
	 * 创建输入对话框，flag 为 0 时编辑昵称，否则编辑个人头衔
	 */
	public void createDialog(final int flag){
		// The field starts with the current label text, trimmed, and the cursor is placed at its
		// end.
		final EditText Edt_input = new EditText(MySettingActivity.this);
		if (flag == 0) {
			Edt_input.setText(tv_name.getText().toString().trim());
		}else {
			Edt_input.setText(tv_title.getText().toString().trim());
		}
		Edt_input.setSelection(Edt_input.getText().length());
		Edt_input.setBackgroundResource(0);
		// Only the builder is made here; the click handlers set in processData call show() right
		// after createDialog.
		dia_inputbox = new AlertDialog.Builder(MySettingActivity.this).setTitle("请输入").setView(Edt_input).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// Blank or whitespace-only input is refused with a toast; other input is stored
				// untrimmed, because getText() is read here without trim.
				if (Edt_input.getText().toString().trim().equals("")) {
					CommonUtil.shortToast(MySettingActivity.this, "内容不能为空！");
				}else {
					if (flag==0) {
						nickName = Edt_input.getText().toString();
					}else {
						personaltitle = Edt_input.getText().toString();
					}
					UpdateAllData();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog!= null) {
					dialog.dismiss();
				}
			}
		});
	}



	@Override
	protected void processData(MySetData response) {
		super.processData(response);
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Handlers are attached only on a response that has data, so edits and avatar changes are
		// impossible before the profile loads.
		if (response != null && response.data != null) {
			// The image URL is CqpImgUrl followed by imageUrl; the default drawable is used both
			// while loading and on failure.
			RequestManager.loadImage(Url.CqpImgUrl+response.data.imageUrl, RequestManager.getImageNotransitionListener(head_imag, 0,RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable));
			tv_name.setText(response.data.firstName);
			tv_title.setText(response.data.personTitle);
			tv_invitecode.setText(response.data.myInviteCode);
			// The nickname is read back from the label, while the title and invite code come
			// straight from the response.
			nickName = tv_name.getText().toString();
			personaltitle = response.data.personTitle;
			invitecode = response.data.myInviteCode;
			// Each successful response attaches new listeners that replace the old ones; only
			// their target views stay the same.
			nicenameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 createDialog(0);
					dia_inputbox.show();
				}

			});
			personaltitleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createDialog(1);
					dia_inputbox.show();

				}

			});
			headimglayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myCamera.showPhotoAndProcess();
				}
			});
		} else if(response != null && response.error != null && response.error.equals("require_login")) {
			CommonUtil.shortToast(MySettingActivity.this, "请您登陆");
			startActivity(new Intent(MySettingActivity.this,LoginActivity.class));
		}
	}

	@Override
	protected void errorData(VolleyError volleyError) {
		super.errorData(volleyError);
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	@Override
	protected String getRequestUrl() {
		return  Url.CqpUrl+"show-personal-info?";
	}

	@Override
	protected Class<MySetData> getResponseDataClass() {
		return   MySetData.class;
	}

	@Override
	protected Map<String, String> getParamMap() {
		return   null;
	}

	@Override
	protected int getLayoutResource() {
		return   R.layout.activity_mysetting;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both callbacks return the same faceImage.jpg in the external cache, so each new picture
		// overwrites the last.
		myCamera.processonActivityResult(requestCode, resultCode, data, new MyCamera.TakePhotoInterface() {
					@Override
					public String getTakingPicturePath() {
						return  CacheUtils.getExternalCachePath(MySettingActivity.this)+"faceImage.jpg";
					}
					@Override
					public String getTakingCellPicturePath() {
						return   CacheUtils.getExternalCachePath(MySettingActivity.this)+"faceImage.jpg";
					}
				}
		);
	}

	@Override
	public void updataUiForPhotoPath(String path) {
		SharedPreferences.Editor et = StaticData.sp.edit();
		// The original, full-size path is saved under "path" before any resizing.
		et.putString("path",path);
		et.commit();
		File file = new File(path);
		Bitmap bm = PictureUtil.getSmallBitmap(path);
		// The small bitmap is written as JPEG at quality 40 next to the album as "small_" plus the
		// name, for example small_faceImage.jpg; the stream is closed by try-with-resources, and
		// an IOException is only printed.
		try (FileOutputStream fos = new FileOutputStream(new File(PictureUtil.getAlbumDir(), "small_" + file.getName()))) {
			bm.compress( Bitmap.CompressFormat.JPEG, 40, fos);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		File newfile = new File(PictureUtil.getAlbumDir(), "small_" + file.getName());
		temppath = newfile.getPath();
		CommonUtil.errorLog("temppath", temppath);
		File[] files = new File[]{newfile};
		// The upload starts only if the compressed file was written; otherwise a toast is shown
		// and nothing is sent.
		if (newfile.exists()) {
			// The upload sends the single file in the "file" field to imageUpload with type=0.
			post = new HttpMultipartPost(this, Url.CqpUrl+"imageUpload?type=0&", "file", files,0);
			post.execute();
			post.setmUpdateImgId(this);
		} else {
			CommonUtil.shortToast(this, "您没有选择头像");
		}
	}
	/**
	 * 上传头像 id、昵称和个人头衔
	 */
	public void UpdateAllData(){
		String url = Url.CqpUrl+"update-personal-info";
		Map<String, String> map = new HashMap<String, String>();
		map.put("imageId",imagid+"");
		map.put("firstName", nickName);
		map.put("personTitle",personaltitle);
         // The POST carries the three fields as parameters under the "udpateps" tag.
         RequestManager.requestData(Request.Method.POST, url, Common_Data.class,map, "udpateps", new Response.Listener<Common_Data>() {
			@Override
			public void onResponse(Common_Data response) {
				// Success is judged only by a non-null msg; the profile is then fetched again so
				// the labels match the server.
				if (response != null && response.msg != null) {
					CommonUtil.shortToast(MySettingActivity.this, "数据修改成功");
					startExecuteRequest(Request.Method.GET);
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtil.shortToast(MySettingActivity.this, "网络错误"+error);
			}
		});
	}

	@Override
	public void updateImageId(ArrayList<Integer> iamgeId) {
		// Only the first returned id is used; the temp file is deleted before the update is
		// posted.
		imagid = iamgeId.get(0);
		PictureUtil.deleteTempFile(temppath);
		UpdateAllData();
	}
}
