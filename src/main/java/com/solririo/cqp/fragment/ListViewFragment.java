/*
 * Shows one user's posts inside a scrollable tab, fetching either that user's own posts or their
 * collected posts and binding them to a ListView through one of two adapters. newInstance sets the
 * context, the comment views and the user id directly on fields, so the fragment relies on being
 * built through it. getPosts records the flag it was given, so re-creating the view and
 * getDataAgain reload the same list. EventBus events for comments, collects and follows edit the
 * shared lists in place, and onResume and onHiddenChanged refresh whichever adapter exists so
 * those edits appear.
 */
package com.solririo.cqp.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cc.quaberio.scrollablelayout.scrollable.BaseFragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solririo.cqp.Interface.UpdateData;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.CommentListAdapter;
import com.solririo.cqp.adapter.CommunityPostAdapter;
import com.solririo.cqp.eventdata.PostAttaion;
import com.solririo.cqp.eventdata.PostCollect;
import com.solririo.cqp.eventdata.PostComment;
import com.solririo.cqp.pojo.GetPostData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ListViewFragment extends BaseFragment implements UpdateData {

	private RelativeLayout  relat_comment;
	private EditText        edt_comm;
	private CommentListAdapter    commentListAdapter;
	private CommunityPostAdapter  communityPostAdapter;
	private Context         mContext;
	/**
	 * The rows the current adapter shows. Each successful load replaces the whole list, and the
	 * event handlers change it in place. It starts empty, so events that arrive before the first
	 * response loop zero times.
	 */
	private ArrayList<GetPostData.Data>  lists = new ArrayList<GetPostData.Data>() ;
	private ListView comm_listview;
	public static final String TAG = "tag.ListViewFragment";
	public static final String TITLE = "title";
	private  View rootView ;
	private int userid ;
	/**
	 * 0 selects the user's posts and any other value the collected posts. It is still 0 until a
	 * caller passes another value, so the first load from initView lists the user's posts.
	 */
	private int flag ;
	private LayoutInflater minflater ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// initView also starts a load with the last flag, so a re-created view fetches the same
		// list again.
		rootView = initView(inflater);
		minflater = inflater ;
		// detach the root view from any previous parent before returning it
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		CommonUtil.errorLog("ListviewFragment", "onResume is be called!flag ="+flag);
		if(commentListAdapter!=null) {
			commentListAdapter.notifyDataSetChanged();
		}
		if (communityPostAdapter!=null) {
			communityPostAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(communityPostAdapter!=null&&!hidden) {
			CommonUtil.errorLog("ListviewFragment", "onHiddenChanged is be called");
			communityPostAdapter.notifyDataSetChanged();
		}
		if(commentListAdapter!=null&&!hidden) {
			commentListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Inflates without a parent and starts a request straight away with the stored userid and
	 * flag.
	 */
	private View initView(LayoutInflater inflater) {
		rootView= inflater.inflate(R.layout.fragment_list, null);
		comm_listview = (ListView) rootView.findViewById(R.id.fragment_lsitview);
		getPosts(userid, flag);
		return rootView;
	}
	/**
	 * Only the title goes into the arguments Bundle, which getTitle reads. The context, views and
	 * id are plain fields.
	 */
	public static ListViewFragment newInstance(String title, Context mContext, RelativeLayout relativeLayout, EditText editText, int userid) {
		ListViewFragment f = new ListViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString(TITLE, title);
		f.setArguments(bundle);
		f.mContext = mContext;
		f.relat_comment = relativeLayout;
		f.edt_comm = editText;
		f.userid = userid;
		return f;
	}
	// flag 0 loads the user's posts, otherwise the user's collected posts
	public void getPosts(int id,final int flag){
		// A new loading dialog is made on each call, and whichever listener fires closes it.
		final Dialog dialog = VandaAlert.createLoadingDialog(mContext, "加载中...");
		dialog.show();
		// Stored before the request is sent, so a later reload asks for the same list even if this
		// request fails.
		this.flag = flag;
		String url;
		// For example, id 7 with flag 0 gives Url.CqpUrl + "postes-list?id=7&type=other", and flag
		// 1 gives Url.CqpUrl + "person-collect?id=7".
		if (flag==0){
			url = Url.CqpUrl+"postes-list?id="+id+"&type=other";
		}else {
			url = Url.CqpUrl+"person-collect?id="+id;
		}
		CommonUtil.errorLog("currnet-url=",url);
		RequestManager.requestData(Request.Method.GET, url, GetPostData.class, null, "getnet", new Response.Listener<GetPostData>() {
			@Override
			public void onResponse(GetPostData response) {
				if(dialog.isShowing()) {
					dialog.dismiss();
				}
				// A null body or null data leaves the previous list and adapter in place.
				// Otherwise the adapter is rebuilt around the new list, so the event handlers edit
				// the same objects the adapter displays.
				if(response!=null&&response.data!=null) {
					lists = response.data;
					if (flag==0){
						commentListAdapter = new CommentListAdapter(mContext, lists);
						comm_listview.setAdapter(commentListAdapter);
					}else {
						communityPostAdapter = new CommunityPostAdapter(mContext, lists, null);
						comm_listview.setAdapter(communityPostAdapter);
					}
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(dialog.isShowing()) {
					dialog.dismiss();
				}
				CommonUtil.shortToast(mContext, "网络错误"+error);
			}
		}
		);
	}
	@Override
	public CharSequence getTitle(Resources resources) {
		return getArguments().getString(TITLE);
	}
	@Override
	public String getSelfTag() {
		return TAG;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean canScrollVertically(int direction) {
		// Returns false until the view has been created.
		return rootView != null && rootView.canScrollVertically(direction);
	}
	@Override
	public void getDataAgain(int position) {
		getPosts(userid, flag);
	}

	@Subscribe
	public void onEvent(PostComment postComment) {
		// Every post whose id matches gets the comment. When no post matches, only the log line
		// runs.
		for (int i=0;i<lists.size();i++){
			if (lists.get(i).id==postComment.postid){
				GetPostData.Data.comment newcomment = new GetPostData().new Data().new comment();
				newcomment.time = postComment.time;
				newcomment.text = postComment.text;
				newcomment.name = postComment.name;
				// only two preview comments are kept per post
				if (lists.get(i).comments.size()==2){
					lists.get(i).comments.remove(1);
					lists.get(i).comments.add(newcomment);
				}else {
					lists.get(i).comments.add(newcomment);
				}
				// The newest comment ends up first. For example, [a, b] becomes [a], then [a,
				// new], then [new, a] after the reverse. An empty list becomes [new].
				Collections.reverse(lists.get(i).comments);
				// The count changes only locally. The row shows it on the next
				// notifyDataSetChanged.
				lists.get(i).commentCount++;
			}
		}
		CommonUtil.errorLog("onEvent","PostComment recived message");
	}
	@Subscribe
	public void onEvent(PostCollect postCollect) {
		for (int i=0;i<lists.size();i++){
			if (lists.get(i).id==postCollect.id){
				lists.get(i).isCollect=postCollect.isconcert;
				// collectCount goes up by one on every matching event, whatever value isconcert
				// carries.
				lists.get(i).collectCount++;
			}
		}
		CommonUtil.errorLog("onEvent","PostCollect recived message");
	}
	@Subscribe
	public void onEvent(PostAttaion postAttaion) {
		for (int i=0;i<lists.size();i++){
			// Matches on the post's author rather than the post id, so every listed post by that
			// user takes the new follow value.
			if (lists.get(i).customerId==postAttaion.id){
				lists.get(i).folowId=postAttaion.isfollow;
			}
		}
		CommonUtil.errorLog("onEvent","recived message");
	}
}
