/*
 * Shows the logged-in user's liked items as a paged list with swipe refresh, loaded from the
 * person-collect endpoint. initView connects the list to the adapter, sends the first GET and
 * shows a loading dialog. addArrayListData takes each parsed response: it hides the dialog, clears
 * firstIn, and then shows the empty layout, fills the list, or opens LoginActivity on a
 * require_login error. onResume reloads the first page only once firstIn has been cleared, or
 * opens login when the "logined" key is missing. The adapter calls getDataAgain to reload.
 */
package com.solririo.cqp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solririo.cqp.Interface.UpdateData;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.MyLikeAdapter;
import com.solririo.cqp.pojo.MyLikeData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragmentactivity.BaseSwipeRefreshSherlockFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.Map;

/**
 * 我喜欢的
 */
public class MyLikesActivity extends BaseSwipeRefreshSherlockFragmentActivity<MyLikeData, MyLikeData.Data>   implements UpdateData{
 private EditText edt_comment;
 private RelativeLayout rela_comment,rela_nodata;
 private Dialog loadingDialog;
 private View status_bar;
	/**
	 * Stays true until addArrayListData runs, so onResume does not send a second load while the
	 * first GET from initView is still waiting.
	 */
	private boolean firstIn  = true;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		firstIn = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the presence of the "logined" key is checked, never its value; this activity is not
		// finished when login is opened.
		if (StaticData.sp.contains("logined")) {
			if (!firstIn) {
				loadFirstPage(false);
			}
		} else {
			startActivity(new Intent(MyLikesActivity.this,LoginActivity.class));
			CommonUtil.shortToast(this, "请您登录");
		}
	}
	/**
	 * 初始化布局
	 */
	public void initView(){
		status_bar = findViewById(R.id.status_bar);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			status_bar.setVisibility(View.VISIBLE);
		}else {
			status_bar.setVisibility(View.GONE);
		}
		setTitle("我喜欢的");
		rela_comment = (RelativeLayout)findViewById(R.id.relat_comment_bottom);
		rela_nodata = (RelativeLayout)findViewById(R.id.nodata_layout);
		edt_comment = (EditText)findViewById(R.id.edit_comm);
		loadingDialog = VandaAlert.createLoadingDialog(MyLikesActivity.this, "");
		initArrayListData();
		initSwipeLayoutData(R.id.id_swipe_ly);
		initListViewData(R.id.id_listview);
		// The adapter shares mList, the bottom comment bar and its input, and gets this activity
		// as UpdateData, so actions inside rows can call getDataAgain.
		initPullLoadArrayAdaperData(new MyLikeAdapter(MyLikesActivity.this, 0, mList,rela_comment,edt_comment,MyLikesActivity.this));
		initData();
		startExecuteRequest(Request.Method.GET);
	   // The dialog shown here is dismissed by addArrayListData on a response or by errorData on a
	   // failure.
	   loadingDialog.show();
	}

	@Override
	protected String getRequestUrl() {
		// The first request is always page 1 with 10 items; later pages are built by
		// getRefDataUrl.
		return Url.CqpUrl+"person-collect?page=1&size=10";
	}

	@Override
	protected Class<MyLikeData> getResponseDataClass() {
		return MyLikeData.class;
	}

	@Override
	protected Map<String, String> getParamMap() {
		return   null;
	}

	@Override
	protected int getLayoutResource() {
		return  R.layout.activity_mylike;
	}



	@Override
	protected void addArrayListData(MyLikeData response) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		firstIn = false;
		// A null response, or a null data with any error other than require_login, changes nothing
		// except closing the dialog.
		if (response != null && response.data!=null ) {
			CommonUtil.errorLog("response.data=", response.data.size()+"");
			// On an empty page setArrayListData is not called; only the no-data layout is shown.
			if (response.data.size() == 0) {
				rela_nodata.setVisibility(View.VISIBLE);
			}else {
				rela_nodata.setVisibility(View.GONE);
				setArrayListData(response.data);
				// 10 matches the size=10 used in both request URLs.
				setPageSize(10);
			}
		} else if(response!=null && response.error!=null && response.error.equals("require_login")){
			startActivity(new Intent(MyLikesActivity.this,LoginActivity.class));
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
	protected String getRefDataUrl(int page, int size) {
		// Url.CqpUrl becomes part of the format string, so it must contain no % sign; page=2,
		// size=10 gives "person-collect?page=2&size=10" after the base.
		return String.format(Url.CqpUrl+"person-collect?page=%d&size=%d", page,size);
	}

	@Override
	public void getDataAgain(int id) {
		// The id argument is ignored; every call reloads the first page.
		loadFirstPage(false);
	}
}
