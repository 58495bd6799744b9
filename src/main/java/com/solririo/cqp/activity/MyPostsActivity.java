/*
 * Lists the user's own posts from postes-list with type=self, with swipe refresh and paging. It
 * can also show a header row with the count of new comments. initView reads that count from the
 * "newCommentCount" preference and adds the header only when the count is not zero. Tapping the
 * header removes it, sets the count back to 0 and opens NewcommentActivity. onResume reloads the
 * first page on every resume while "logined" exists, so the first start sends both the GET from
 * initView and this reload; without the key the activity just finishes. Responses go to
 * addArrayListData and failures to errorData, and both close the loading dialog.
 */
package com.solririo.cqp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solririo.cqp.Interface.UpdateData;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.MyPostsAdapter;
import com.solririo.cqp.pojo.GetPostData;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragmentactivity.BaseSwipeRefreshSherlockFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.Map;

/**
 * 我的帖子
 */
public class MyPostsActivity extends BaseSwipeRefreshSherlockFragmentActivity<GetPostData, GetPostData.Data>   implements UpdateData{
   private ListView post_listview;
   private EditText edt_comment;
   private RelativeLayout rela_comment;
   private Dialog loadingDialog;
   /**
    * Inflated with no parent and added to the list only when the stored count is not zero.
    */
   private View  rela_newnote;
   /**
    * Kept in a field so the header click handler can set the same adapter again.
    */
   private MyPostsAdapter myPostsAdapter;
   private View status_bar;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (StaticData.sp.contains("logined")) {
			// There is no first-entry guard here, so every resume reloads, including the one right
			// after onCreate.
			loadFirstPage(false);
		} else {
			// A missing "logined" key closes the screen without opening LoginActivity.
			finish();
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
		setTitle("我的帖子");
		rela_newnote = getLayoutInflater().inflate(R.layout.mypost_headview, null);
		rela_comment = (RelativeLayout)findViewById(R.id.relat_comment_bottom);
		edt_comment = (EditText)findViewById(R.id.edit_comm);
		rela_newnote.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListView.removeHeaderView(rela_newnote);
				// The adapter is set again after the header is removed, so the list is rebuilt
				// without the header.
				mListView.setAdapter(myPostsAdapter);
				SharedPreferences.Editor et = StaticData.sp.edit();
				// Resetting the count to 0 and committing it at once keeps the header from coming
				// back the next time initView runs.
				et.putInt("newCommentCount", 0);
				et.commit();
				startActivity(new Intent(MyPostsActivity.this,NewcommentActivity.class));
			}
		});
		loadingDialog = VandaAlert.createLoadingDialog(MyPostsActivity.this, "");
		initArrayListData();
		initSwipeLayoutData(R.id.id_swipe_ly);
		initListViewData(R.id.id_listview);
	 	myPostsAdapter = new MyPostsAdapter(MyPostsActivity.this, 0, mList,rela_comment,edt_comment,MyPostsActivity.this);
		initPullLoadArrayAdaperData(myPostsAdapter);
		// For example, a stored count of 3 puts 3 into the header text before the header is added
		// as a selectable row with no data object.
		if (StaticData.sp.getInt("newCommentCount", 0) != 0) {
			TextView textView = (TextView)rela_newnote.findViewById(R.id.tv_have_newcomment);
			textView.setText("你有"+StaticData.sp.getInt("newCommentCount", 0)+"条新评论");
			mListView.addHeaderView(rela_newnote,null,true);
		}
		initData();
		startExecuteRequest(Request.Method.GET);
		loadingDialog.show();
	}

	@Override
	protected String getRequestUrl() {
		// id=0 and type=self are fixed; only page and size change, in getRefDataUrl.
		return Url.CqpUrl+"postes-list?id=0&type=self&page=1&size=10";
	}

	@Override
	protected Class<GetPostData> getResponseDataClass() {
		return GetPostData.class;
	}

	@Override
	protected Map<String, String> getParamMap() {
		return  null;
	}

	@Override
	protected int getLayoutResource() {
		return  R.layout.activity_myposts;
	}


	@Override
	protected void addArrayListData(GetPostData response) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();

		}
		// A null response or null data leaves the list as it is; this screen has no empty-state
		// layout.
		if (response != null && response.data!=null) {
			setArrayListData(response.data);
			setPageSize(10);
		}
	}
	@Override
	protected String getRefDataUrl(int page, int size) {
		// Url.CqpUrl is part of the format string and must have no % sign; page=3, size=10 gives
		// "...page=3&size=10".
		return String.format(Url.CqpUrl+"postes-list?id=0&type=self&page=%d&size=%d", page,size);
	}
	@Override
	protected void errorData(VolleyError volleyError) {
		super.errorData(volleyError);
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void getDataAgain(int id) {
		// The id is not used; any adapter callback reloads from the first page.
		loadFirstPage(false);
	}
}
