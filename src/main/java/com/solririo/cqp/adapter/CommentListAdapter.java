/*
 * Binds a list of posts (GetPostData.Data) to feed rows, each with cover images, an author avatar,
 * counters, collect state and up to two preview comments, and wires taps on a row to the detail,
 * profile, collect, follow and share actions. getView reuses inflated rows through a ViewHoldTiezi
 * holder cached in the view's tag. Collect, follow and share-count calls go out through
 * RequestManager. On a success reply they change fields of the matching mlist entry and refresh
 * the list. Collect and follow also broadcast a PostCollect or PostAttaion event on EventBus.
 * Share outcomes reach handleMessage, which turns failure and cancel cases into toasts through
 * toast().
 */
package com.solririo.cqp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mob.tools.utils.UIHandler;
import com.solririo.cqp.MainActivity;
import com.solririo.cqp.R;
import com.solririo.cqp.activity.LoginActivity;
import com.solririo.cqp.activity.PersonalActivity;
import com.solririo.cqp.activity.PostDetailActivity;
import com.solririo.cqp.eventdata.PostAttaion;
import com.solririo.cqp.eventdata.PostCollect;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.pojo.GetPostData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.staticdata.StaticData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论列表的适配器
 */
public class CommentListAdapter extends ShareBaseAdapter{

	/**
	 * Used to inflate rows, start activities, read resources and show every toast in this adapter.
	 */
	private Context context;
	/**
	 * The caller's list is stored, not copied, so rows always reflect its current contents, and
	 * the counters and flags changed here are written straight into the caller's entries.
	 */
	private ArrayList<GetPostData.Data> mlist;
	private PlatformActionListener platformActionListener;

	public CommentListAdapter(Context mContext, ArrayList<GetPostData.Data> list) {
		context = mContext;
		this.mlist = list;
		// The adapter itself serves as the share callback passed to CommonUtil.showShare, which
		// requires ShareBaseAdapter to implement PlatformActionListener.
		platformActionListener = this;
	}

	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int position) {
		return mlist.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHoldTiezi viewHoldTiezi = null;
		// Inflating only when no recycled view is offered, and caching the looked-up children in
		// the tag, avoids repeating findViewById for every bind.
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.home_comment_listview_item,null);
			viewHoldTiezi = new ViewHoldTiezi(convertView);
			convertView.setTag(viewHoldTiezi);
		}else{
			viewHoldTiezi = (ViewHoldTiezi)convertView.getTag();
		}

		// Rows are recycled, so each branch must set visibility both ways; otherwise a row reused
		// from a multi-image post would keep showing the second cover.
		if (mlist.get(position).imageCount > 1){
			viewHoldTiezi.rela_otherfmlayout.setVisibility(View.VISIBLE);
			// The badge counts images beyond the first, e.g. imageCount 4 gives "+3".
			viewHoldTiezi.tv_imgcount.setText("+"+(mlist.get(position).imageCount-1));
			// The view's tag and the listener are given the same full URL string built from
			// Url.CqpImgUrl and the relative path.
			viewHoldTiezi.img_second.setTag(Url.CqpImgUrl+mlist.get(position).secondFmUrl);
			RequestManager.loadImage(Url.CqpImgUrl+mlist.get(position).secondFmUrl, RequestManager.getImageListenerAddTag(viewHoldTiezi.img_second, 0,Url.CqpImgUrl+mlist.get(position).secondFmUrl, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable), 100,100);
		}else{
			viewHoldTiezi.rela_otherfmlayout.setVisibility(View.GONE);
		}
		
		//设置图片
		viewHoldTiezi.img.setTag(Url.CqpImgUrl + mlist.get(position).fmUrl);
		// The main cover is requested at screen width by half that height, e.g. 1080 by 540, while
		// the avatar and second cover are requested at 100 by 100.
		RequestManager.loadImage(Url.CqpImgUrl + mlist.get(position).fmUrl, RequestManager.getImageListenerAddTag(viewHoldTiezi.img, 0,Url.CqpImgUrl + mlist.get(position).fmUrl, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable),StaticData.ScreenWidth,StaticData.ScreenWidth/2);
		RequestManager.loadImage(Url.CqpImgUrl+mlist.get(position).imageurl, RequestManager.getImageNotransitionListener(viewHoldTiezi.headImg, 0, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable),100,100);
		
		viewHoldTiezi.tv_name.setText(mlist.get(position).name);
		viewHoldTiezi.tv_date.setText(mlist.get(position).time);
		// Counts above 9999 are shown in units of ten thousand with integer division, so 25000
		// becomes "2万" and 9999 stays "9999"; the same rule is applied to likes and shares below.
		if (mlist.get(position).commentCount > 9999){
			viewHoldTiezi.tv_comment_num.setText(mlist.get(position).commentCount/10000 + "万");
		}else{
			viewHoldTiezi.tv_comment_num.setText(mlist.get(position).commentCount + "");
		}
		if (mlist.get(position).collectCount> 9999){
			viewHoldTiezi.tv_like_num.setText(mlist.get(position).collectCount/10000+"万");
		}else{
			viewHoldTiezi.tv_like_num.setText(mlist.get(position).collectCount +"");
		}
		if (mlist.get(position).shareCount > 9999){
			viewHoldTiezi.tv_share.setText(mlist.get(position).shareCount / 10000+"万");
		}else{
			viewHoldTiezi.tv_share.setText(mlist.get(position).shareCount+"");
		}

		//设置帖子内容
		viewHoldTiezi.tiezi_content.setText(mlist.get(position).text);

		//收藏状态
		if(mlist.get(position).isCollect == 1){
			// The collect counter's background doubles as the collected/uncollected icon, and
			// doCollectPost swaps it the same way.
			viewHoldTiezi.tv_like_num.setBackgroundResource(R.mipmap.icon_likeclick);
		}else{
			viewHoldTiezi.tv_like_num.setBackgroundResource(R.mipmap.icon_like);
		}
		
		// Only the value 1 shows the badge; any other value hides it.
		if(mlist.get(position).daren == 1){
			viewHoldTiezi.img_daren.setVisibility(View.VISIBLE);
		}else{
			viewHoldTiezi.img_daren.setVisibility(View.GONE);
		}
			
		viewHoldTiezi.focus.setVisibility(View.GONE);

		/**
		 * 设置评论内容
		 */
		if(mlist.get(position).commentCount == 0 || mlist.get(position).comments.isEmpty()){
			// A zero count hides the preview block even if comments were returned, and an empty
			// comments list hides it even if the count is positive.
			viewHoldTiezi.line_comment_list.setVisibility(View.GONE);
		}else if(mlist.get(position).comments.size() == 1){
			// The branches go by the comments returned, not the count, so a post with commentCount 5
			// but only one returned comment shows one comment and "查看全部5条评论".
			viewHoldTiezi.line_comment_list.setVisibility(View.VISIBLE);
			viewHoldTiezi.line_comment2.setVisibility(View.GONE);
			viewHoldTiezi.tv_comment_name.setText(mlist.get(position).comments.get(0).name);
			viewHoldTiezi.tv_comment_time.setText(mlist.get(position).comments.get(0).time);
			viewHoldTiezi.tv_comment_content.setText(mlist.get(position).comments.get(0).text);
			viewHoldTiezi.tv_lookall.setText("查看全部"+mlist.get(position).commentCount+"条评论");
		}else if(mlist.get(position).comments.size() >= 2){
			viewHoldTiezi.line_comment_list.setVisibility(View.VISIBLE);
			viewHoldTiezi.line_comment2.setVisibility(View.VISIBLE);
			viewHoldTiezi.tv_comment_name.setText(mlist.get(position).comments.get(0).name);
			viewHoldTiezi.tv_comment_time.setText(mlist.get(position).comments.get(0).time);
			viewHoldTiezi.tv_comment_content.setText(mlist.get(position).comments.get(0).text);
			viewHoldTiezi.tv_comment2_name.setText(mlist.get(position).comments.get(1).name);
			viewHoldTiezi.tv_comment2_time.setText(mlist.get(position).comments.get(1).time);
			viewHoldTiezi.tv_comment2_content.setText(mlist.get(position).comments.get(1).text);
			viewHoldTiezi.tv_lookall.setText("查看全部"+mlist.get(position).commentCount+"条评论");
		}

		// The listeners below are anonymous classes, so they need a final copy of the holder to
		// pass into the network helpers.
		final ViewHoldTiezi finalViewHoldTiezi = viewHoldTiezi;
		viewHoldTiezi.rela_collect.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// hxjg / hxhx 类型的帖子只有会员及以上身份可以收藏
				if (!StaticData.sp.getString("type","").equals("QPH_MEMBER") && mlist.get(position).type.equals("hxjg") && !StaticData.sp.getString("type","").equals("QPH_CHAIRMAN") && !StaticData.sp.getString("type","").equals("QPH_PRESIDENT") && !StaticData.sp.getString("type","").equals("QPH_DIRECTOR") && !StaticData.sp.getString("type","").equals("QPH_CITY_CHAIRMAN")
						|| !StaticData.sp.getString("type","").equals("QPH_MEMBER") && mlist.get(position).type.equals("hxhx") && !StaticData.sp.getString("type","").equals("QPH_CHAIRMAN") && !StaticData.sp.getString("type","").equals("QPH_DIRECTOR") && !StaticData.sp.getString("type","").equals("QPH_PRESIDENT") && !StaticData.sp.getString("type","").equals("QPH_CITY_CHAIRMAN")){
					// Because && binds tighter than ||, this fires when the post type is hxjg or
					// hxhx and the stored user type is none of QPH_MEMBER, QPH_CHAIRMAN,
					// QPH_PRESIDENT, QPH_DIRECTOR or QPH_CITY_CHAIRMAN; posts of any other type go
					// straight to doCollectPost.
					CommonUtil.shortToast(context,"您暂无收藏权限");
				}else{
					// Requests the opposite of the current state: isCollect 1 sends type 0
					// (remove), and anything else sends type 1 (add).
					doCollectPost(mlist.get(position).id,mlist.get(position).isCollect == 1 ? 0:1, finalViewHoldTiezi,position);
				}
			}
		});

		//帖子详情
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, PostDetailActivity.class);
				it.putExtra("id", mlist.get(position).id);
				context.startActivity(it);
			}
		});

		//点击头像
		viewHoldTiezi.headImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = null;
				// A folowId of -1 opens MainActivity with flag 4; any other value opens the
				// author's profile by customerId.
				if(mlist.get(position).folowId == -1){
					it = new Intent(context, MainActivity.class);
					it.putExtra("flag", 4);
				}else {
					it = new Intent(context, PersonalActivity.class);
					it.putExtra("id", mlist.get(position).customerId);
				}

				context.startActivity(it);
			}
		});

		//帖子详情
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(context,PostDetailActivity.class);
				it.putExtra("id", mlist.get(position).id);
				context.startActivity(it);
			}
		});
		
		//关注
		viewHoldTiezi.focus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a folowId of 0 triggers a request, and it always asks to follow (type 1),
				// so this button never unfollows.
				if (mlist.get(position).folowId == 0){
					doFocus(mlist.get(position).customerId, 1, finalViewHoldTiezi,position);
				}
			}
		});

		//分享
		viewHoldTiezi.rela_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped row is remembered in the field so shareAddTime can address it; the
				// count request is sent as soon as the share UI is opened, before any share result
				// arrives.
				currentpos = position;
				CommonUtil.showShare(context,platformActionListener, Url.CqpImgUrl + mlist.get(position).fmUrl, Url.postUrl + mlist.get(position).id, mlist.get(position).title, mlist.get(position).text);
				shareAddTime(currentpos);
			}
		});
		return convertView;
	}
	
	/**
	 * Holds direct references to one row's child views; one instance lives in each inflated row's
	 * tag and is re-bound whenever the row is recycled for another position.
	 */
	private class ViewHoldTiezi{
		private ImageView img;
		private CircleImageView headImg;
		private Button focus;
		private RelativeLayout rela_share;
		private TextView tv_name,tv_date,tv_comment_num,tv_like_num,tv_share,tiezi_content;
		private LinearLayout line_comment_list,line_comment1,line_comment2;
		private TextView tv_comment_name, tv_comment_time, tv_comment_content;
		private TextView tv_comment2_name, tv_comment2_time, tv_comment2_content, tv_lookall;
		private RelativeLayout rela_collect,rela_lookall,rela_commlayout;
		private ImageView img_daren;
		private RelativeLayout rela_fmlayout;
		private RelativeLayout rela_otherfmlayout;
		private TextView tv_imgcount;
		private ImageView img_second;

		public ViewHoldTiezi(View convertView) {
			img = (ImageView) convertView.findViewById(R.id.img_postdetail);
			headImg = (CircleImageView) convertView.findViewById(R.id.circle_head);
			focus = (Button) convertView.findViewById(R.id.btn_focus);
			rela_share = (RelativeLayout) convertView.findViewById(R.id.rela_share);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_count);
			tv_like_num = (TextView) convertView.findViewById(R.id.tv_collect_count);
			tv_share = (TextView) convertView.findViewById(R.id.tv_share_count);
			tiezi_content = (TextView) convertView.findViewById(R.id.tv_tieziContent);
			line_comment_list = (LinearLayout) convertView.findViewById(R.id.comment_content);
			line_comment1 = (LinearLayout)convertView.findViewById(R.id.line_comment1);
			line_comment2 = (LinearLayout)convertView.findViewById(R.id.line_comment2);
			tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
			tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			tv_comment2_name = (TextView) convertView.findViewById(R.id.tv_comment2_name);
			tv_comment2_time = (TextView) convertView.findViewById(R.id.tv_comment2_time);
			tv_comment2_content = (TextView) convertView.findViewById(R.id.tv_comment2_content);
			tv_lookall = (TextView) convertView.findViewById(R.id.tv_lookall_comment);
			rela_collect = (RelativeLayout) convertView.findViewById(R.id.rela_collect);
			rela_lookall = (RelativeLayout)convertView.findViewById(R.id.rela_lookall);
			rela_commlayout = (RelativeLayout) convertView.findViewById(R.id.rela_commlayout);
			img_daren = (ImageView) convertView.findViewById(R.id.img_daren);
			rela_fmlayout = (RelativeLayout)convertView.findViewById(R.id.rela_fmlayout);
			rela_otherfmlayout = (RelativeLayout)convertView.findViewById(R.id.rela_ontherfm);
			tv_imgcount = (TextView)convertView.findViewById(R.id.tv_imgcount);
			img_second = (ImageView) convertView.findViewById(R.id.img_secondfm);
		}
	}

	/** * 收藏/取消收藏帖子 */
	public void doCollectPost(final int postid, final int type, final ViewHoldTiezi viewHoldTiezi, final int position) {
		// The post id goes in "postesid" and the action in "type" (1 adds, 0 removes), both as
		// strings in a form POST tagged "collect".
		String url = Url.CqpUrl + "collect-post";
		Map<String, String> params = new HashMap<>();
		params.put("postesid", postid + "");
		params.put("type", type + "");

		RequestManager.requestData(Request.Method.POST,url,Common_Data.class,params,"collect",
				new Response.Listener<Common_Data>() {
					@Override
					public void onResponse(Common_Data response) {
						// Success is judged only by a non-null msg; the local state then changes
						// according to the type that was sent, not according to anything in the
						// reply.
						if (response != null && response.msg != null) {
							switch (type) {
								case 1:
									CommonUtil.shortToast(context, "收藏成功");
									viewHoldTiezi.tv_like_num.setBackgroundResource(R.mipmap.icon_likeclick);
									mlist.get(position).isCollect = 1;
									mlist.get(position).collectCount++;
									notifyDataSetChanged();
									break;
								default:
									CommonUtil.shortToast(context, "取消成功");
									viewHoldTiezi.tv_like_num.setBackgroundResource(R.mipmap.icon_like);
									mlist.get(position).isCollect = 0;
									mlist.get(position).collectCount--;
									notifyDataSetChanged();
									break;
							}

							// Built after the switch so the event carries the updated isCollect
							// value, letting other screens that subscribe to PostCollect match
							// this post by id.
							PostCollect postcollect = new PostCollect();
							postcollect.id = mlist.get(position).id;
							postcollect.isconcert = mlist.get(position).isCollect;

							EventBus.getDefault().post(postcollect);
						} else if (response != null && response.error != null) {
							switch (response.error) {
								case "require_login":
									CommonUtil.shortToast(context, "请您登录");
									context.startActivity(new Intent(context, LoginActivity.class));
									break;
								case "has_collected":
									CommonUtil.shortToast(context, "收藏重复");
									break;
								case "has_not_collected":
									CommonUtil.shortToast(context, "取消收藏重复");
									break;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// Any transport or parse failure leaves the row and list unchanged.
						CommonUtil.shortToast(context, "网络错误");
					}
				});
	}

	/** * 关注/取消关注*/
	public void doFocus(final int floowedid, final int type, final ViewHoldTiezi viewHoldTiezi,final int pos){
		// Posts "floowedid" (the author's customerId) and "type" (1 follow, other values unfollow)
		// with the request tag "focus".
		String url = Url.CqpUrl + "floowedornot";
		Map<String, String> params = new HashMap<>();
		params.put("floowedid", floowedid + "");
		params.put("type", type + "");

		RequestManager.requestData(Request.Method.POST,
				url,
				Common_Data.class,
				params,
				"focus",
				new Response.Listener<Common_Data>() {
					@Override
					public void onResponse(Common_Data response) {
						// The button is restyled through the captured holder, which by then may be
						// bound to a different position if the row was recycled; folowId on the
						// list entry is the value later binds rely on.
						if (response != null && response.msg != null) {
							switch (type) {
								case 1:
									CommonUtil.shortToast(context, "关注成功");
									viewHoldTiezi.focus.setBackgroundResource(R.mipmap.btn_home_unfocus);
									viewHoldTiezi.focus.setTextColor(context.getResources().getColor(R.color.color_hint));
									viewHoldTiezi.focus.setText("已关注");
									// Setting folowId to 1 also stops the focus click handler from
									// sending another request for this row, since it acts only on
									// 0.
									mlist.get(pos).folowId = 1;
									break;
								default:
									CommonUtil.shortToast(context, "取消关注成功");
									viewHoldTiezi.focus.setBackgroundResource(R.mipmap.btn_home_focus);
									viewHoldTiezi.focus.setTextColor(context.getResources().getColor(R.color.button_color));
									viewHoldTiezi.focus.setText("+关注");
									mlist.get(pos).folowId = 0;
									break;
							}

							// The event carries the author's customerId rather than the post id,
							// so every post by that author can update its follow state.
							PostAttaion postattaion = new PostAttaion();
							postattaion.id = mlist.get(pos).customerId;
							postattaion.isfollow = mlist.get(pos).folowId;
							EventBus.getDefault().post(postattaion);
						} else if (response != null && response.error != null) {
							switch (response.error) {
								case "require_login":
									CommonUtil.shortToast(context, "请您登录");
									context.startActivity(new Intent(context, LoginActivity.class));
									break;
								case "has_floowing":
									CommonUtil.shortToast(context, "关注重复");
									break;
								case "has_not_floowing":
									CommonUtil.shortToast(context, "取消关注重复");
									break;
								case "insert_fail":
									CommonUtil.shortToast(context, "关注失败");
									break;
								case "delete_fail":
									CommonUtil.shortToast(context, "取消关注失败");
									break;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// Unlike the collect request, this toast appends the error's text to the
						// message.
						CommonUtil.shortToast(context, "网络错误" + error.toString());
					}
				});
	}

	/**
	 * currentpos holds the position of the most recently shared row; both fields default to 0.
	 */
	private int currentpos,current_id = 0;
	//第三方分享结果
	@Override
	public boolean handleMessage(Message msg) {
		// arg1 2 is treated as a failed share and 3 as a cancelled one; any other value shows
		// nothing.
		switch (msg.arg1){
			case 2:{// 失败
				// The failure is told apart by the simple class name of the exception carried in
				// msg.obj, so each missing-client case maps to its own message key, and any other
				// name falls back to the generic failure key.
				String expName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)
						|| "WechatFavoriteNotSupportedException".equals(expName)) {
					toast("ssdk_wechat_client_inavailable");
				} else if ("GooglePlusClientNotExistException".equals(expName)) {
					toast("ssdk_google_plus_client_inavailable");
				} else if ("QQClientNotExistException".equals(expName)) {
					toast("ssdk_qq_client_inavailable");
				} else if ("YixinClientNotExistException".equals(expName)
						|| "YixinTimelineNotSupportedException".equals(expName)) {
					toast("ssdk_yixin_client_inavailable");
				} else if ("KakaoTalkClientNotExistException".equals(expName)) {
					toast("ssdk_kakaotalk_client_inavailable");
				} else if ("KakaoStoryClientNotExistException".equals(expName)) {
					toast("ssdk_kakaostory_client_inavailable");
				} else if ("WhatsAppClientNotExistException".equals(expName)) {
					toast("ssdk_whatsapp_client_inavailable");
				} else if ("FacebookMessengerClientNotExistException".equals(expName)) {
					toast("ssdk_facebookmessenger_client_inavailable");
				} else {
					toast("ssdk_oks_share_failed");
				}
			}break;
			case 3:{ //分享取消
				toast("ssdk_oks_share_canceled");
			}break;
		}
		// Returns false in every case.
		return false;
	}

	//分享一次增加一次分享次数
	public void shareAddTime(final int currentpos){
		// The post id travels in the query string and no body parameters are sent, unlike the
		// collect and follow calls.
		String url = Url.CqpUrl+"update-share-count?postId="+mlist.get(currentpos).id;
		RequestManager.requestData(Request.Method.GET,url,Common_Data.class,null,"shareadd",new Response.Listener<Common_Data>() {
			@Override
			public void onResponse(Common_Data response) {
				// The local share count is raised only after the server reports success; failures
				// are ignored and show nothing.
				if (response != null && response.msg != null){
					mlist.get(currentpos).shareCount ++;
					notifyDataSetChanged();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * Accepts a string resource name and shows it through UIHandler's callback, so handleMessage
	 * can pass SDK message keys rather than literal text.
	 */
	public void toast(final String resOrName) {
		UIHandler.sendEmptyMessage(0, new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// The name is looked up as a string resource; a result above 0 shows the localized
				// text, otherwise the name itself is shown as the toast text.
				int resId = com.mob.tools.utils.R.getStringRes(context, resOrName);
				if (resId > 0) {
					Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, resOrName, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
	}

}
