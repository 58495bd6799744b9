/*
 * Binds a list of posts to list rows and handles what each row offers: collecting (liking) a post,
 * following its author, sharing it, and opening the post or the author's page. getView fills a
 * cached holder from the post at that position and attaches new click listeners that capture the
 * position and the holder. Collect and follow clicks go to doCollectPost and doFocus. Each shows
 * the one shared loading dialog, sends a POST, and on success writes the new state back into the
 * shared post list. Share clicks open the share sheet with this adapter as the listener, whose
 * outcome arrives in handleMessage, and at once report the share through shareAddTime.
 */
package com.solririo.cqp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mob.tools.utils.UIHandler;
import com.solririo.cqp.Interface.UpdateData;
import com.solririo.cqp.MainActivity;
import com.solririo.cqp.R;
import com.solririo.cqp.activity.LoginActivity;
import com.solririo.cqp.activity.PersonalActivity;
import com.solririo.cqp.activity.PostDetailActivity;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.pojo.HomeData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends ShareBaseAdapter, which the constructor treats as a PlatformActionListener and whose
 * handleMessage is overridden below to report share outcomes.
 */
public class Home_TieziAdapter extends ShareBaseAdapter {

	private Context context;
	/**
	 * The caller's own list, held by reference and not copied here, so the flag and count updates
	 * made by the request callbacks are seen by the owner too.
	 */
	private ArrayList<HomeData.Data.poste> mlist;
	/**
	 * Id of the post last sent to the share sheet; it is set on a share click and only logged by
	 * handleMessage on success.
	 */
	private int shareid;
	private LinearLayout rela_bottom;
	private RelativeLayout rela_comment;
	private EditText edt_comment;
	
	/**
	 * Owner callback; getDataAgain(0) asks it to reload after a share is counted or a follow
	 * succeeds.
	 */
	private UpdateData updateData;
	private int current_id;
	
	/**
	 * One dialog shared by doCollectPost and doFocus; each shows it before its request, and both
	 * reply paths dismiss it only if it is still showing.
	 */
	private Dialog loadingdialog;
	private PlatformActionListener platformActionListener;
	public Home_TieziAdapter(Context mContext,ArrayList<HomeData.Data.poste> list,LinearLayout bottomLayout,RelativeLayout commentLayout,EditText edt,UpdateData update){
		context = mContext;
		mlist = list;
		rela_bottom = bottomLayout;
		rela_comment = commentLayout;
		edt_comment = edt;
		updateData = update;
		// Created once per adapter, with an empty message, and reused for every request.
		loadingdialog = VandaAlert.createLoadingDialog(context, "");
		// Compiles only because ShareBaseAdapter is a PlatformActionListener; the field lets the
		// anonymous share click listener hand this adapter to the share sheet.
		platformActionListener = this;
	}
	
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHoldTiezi viewHoldTiezi;
		// A holder is inflated and cached only for new rows, and recycled rows reuse the holder
		// stored in their tag. Every view state below must therefore be set on both branches of
		// each condition, or a previous post's state would show through.
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_comment_listview_item, null);
			viewHoldTiezi = new ViewHoldTiezi(convertView);
			convertView.setTag(viewHoldTiezi);
		}else {
			viewHoldTiezi = (ViewHoldTiezi)convertView.getTag();
		}
		
		
		// With more than one image, the second cover is shown with a badge for the extra images,
		// e.g. imageCount 3 gives "+2"; otherwise the whole block is hidden so that a recycled row
		// loses it.
		if (mlist.get(position).imageCount>1) {
			viewHoldTiezi.rela_otherfmlayout.setVisibility(View.VISIBLE);
			viewHoldTiezi.tv_imgcount.setText("+"+(mlist.get(position).imageCount-1));
			// The view's tag is set to the same URL that is given to the tagged listener, pairing
			// the request with the post now bound to this recycled view.
			viewHoldTiezi.img_second.setTag(Url.CqpImgUrl+mlist.get(position).secondFmUrl);
			RequestManager.loadImage(Url.CqpImgUrl+mlist.get(position).secondFmUrl, RequestManager.getImageListenerAddTag(viewHoldTiezi.img_second, 0, Url.CqpImgUrl+mlist.get(position).secondFmUrl, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable), 100, 100);
		}else {
			viewHoldTiezi.rela_otherfmlayout.setVisibility(View.GONE);
		}
		//图片加载
		RequestManager.loadImage(Url.CqpImgUrl+mlist.get(position).imageurl, RequestManager.getImageNotransitionListener(viewHoldTiezi.headImg, 0, 
				RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable), 100, 100);
		// The cover uses the same tag pairing as the second image and is requested at full screen
		// width and half that height; the avatar just above uses an untagged listener at 100 by
		// 100.
		viewHoldTiezi.img.setTag(Url.CqpImgUrl+mlist.get(position).fmUrl);
		RequestManager.loadImage(Url.CqpImgUrl+mlist.get(position).fmUrl, RequestManager.getImageListenerAddTag(viewHoldTiezi.img, 0, Url.CqpImgUrl+mlist.get(position).fmUrl,
				RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable), StaticData.ScreenWidth, StaticData.ScreenWidth/2);
		viewHoldTiezi.tv_name.setText(mlist.get(position).name);
		viewHoldTiezi.tv_date.setText(mlist.get(position).time);
		// Counts above 9999 are shown in units of ten thousand using integer division, e.g. 12345
		// shows "1万" while 9999 stays "9999"; the collect and share counts below follow the same
		// rule.
		if (mlist.get(position).commentCount>9999) {
			viewHoldTiezi.tv_comment_num.setText(mlist.get(position).commentCount/10000+"万");
		}else {
			viewHoldTiezi.tv_comment_num.setText(mlist.get(position).commentCount+"");
		}
		
		if (mlist.get(position).collectCount>9999) {
			viewHoldTiezi.tv_like_num.setText(mlist.get(position).collectCount/10000+"万");
		}else {
			viewHoldTiezi.tv_like_num.setText(mlist.get(position).collectCount+"");
		}
		
		if (mlist.get(position).shareCount>9999) {
			viewHoldTiezi.tv_share.setText(mlist.get(position).shareCount/10000+"万");
		}else {
			viewHoldTiezi.tv_share.setText(mlist.get(position).shareCount+"");
		}
		viewHoldTiezi.tiezi_content.setText(mlist.get(position).text);
		
		
		// isCollect 1 marks a post this user has collected; any other value shows the plain like
		// icon.
		if (mlist.get(position).isCollect==1) {
			viewHoldTiezi.tv_like_num.setBackgroundResource(R.mipmap.icon_likeclick);
		}else {
			viewHoldTiezi.tv_like_num.setBackgroundResource(R.mipmap.icon_like);
		}
		
		if (mlist.get(position).daren==1) {
			//达人
			viewHoldTiezi.img_daren.setVisibility(View.VISIBLE);
		}else {
			viewHoldTiezi.img_daren.setVisibility(View.GONE);
		}
		
		// folowId acts as a three-way state. 1 means already followed and is greyed out, 0 means
		// not followed, and any other value, such as -1, hides the button and makes the avatar
		// open MainActivity instead of a profile.
		if (mlist.get(position).folowId==1) {
			viewHoldTiezi.focus.setVisibility(View.VISIBLE);
			viewHoldTiezi.focus.setBackgroundResource(R.mipmap.btn_home_unfocus);
			viewHoldTiezi.focus.setText("已关注");
			viewHoldTiezi.focus.setTextColor(context.getResources().getColor(R.color.color_hint));
		}else if (mlist.get(position).folowId==0) {
			 viewHoldTiezi.focus.setVisibility(View.VISIBLE);
			 viewHoldTiezi.focus.setBackgroundResource(R.mipmap.btn_home_focus);
			 viewHoldTiezi.focus.setText("+关注");
			 viewHoldTiezi.focus.setTextColor(context.getResources().getColor(R.color.button_color));
		}else {
			viewHoldTiezi.focus.setVisibility(View.GONE);
		}
		
		// At most two preview comments are shown. The "see all" label uses commentCount, the
		// post's total, not the size of this preview list.
		if (mlist.get(position).comments.size()==0) {
			viewHoldTiezi.line_comment_list.setVisibility(View.GONE);
		}else if (mlist.get(position).comments.size()==1) {
			viewHoldTiezi.line_comment_list.setVisibility(View.VISIBLE);
			viewHoldTiezi.line_comment2.setVisibility(View.GONE);
			viewHoldTiezi.tv_comment_name.setText(mlist.get(position).comments.get(0).name);
			viewHoldTiezi.tv_comment_time.setText(mlist.get(position).comments.get(0).time);
			viewHoldTiezi.tv_comment_content.setText(mlist.get(position).comments.get(0).text);
			viewHoldTiezi.tv_lookall.setText("查看全部"+mlist.get(position).commentCount+"条评论");
		}else if(mlist.get(position).comments.size()>=2){
			viewHoldTiezi.line_comment_list.setVisibility(View.VISIBLE);
			viewHoldTiezi.line_comment2.setVisibility(View.VISIBLE);
			viewHoldTiezi.tv_comment_name.setText(mlist.get(position).comments.get(0).name);
			viewHoldTiezi.tv_comment_time.setText(mlist.get(position).comments.get(0).time);
			viewHoldTiezi.tv_comment_content.setText(mlist.get(position).comments.get(0).text);
			viewHoldTiezi.tv_comment_content.setText(mlist.get(position).comments.get(0).text);
			
			viewHoldTiezi.tv_comment2_name.setText(mlist.get(position).comments.get(1).name);
			viewHoldTiezi.tv_comment2_time.setText(mlist.get(position).comments.get(1).time);
			viewHoldTiezi.tv_comment2_content.setText(mlist.get(position).comments.get(1).text);
			viewHoldTiezi.tv_lookall.setText("查看全部"+mlist.get(position).commentCount+"条评论");
		}
		
		
		
		
		//点击事件
		
		viewHoldTiezi.rela_collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Collecting is denied when the post type is "hxjg" or "hxhx" and the stored
				// account type is none of QPH_MEMBER, QPH_CHAIRMAN, QPH_PRESIDENT, QPH_DIRECTOR or
				// QPH_CITY_CHAIRMAN. Because && binds tighter than ||, the two halves are
				// alternatives. Posts of any other type can be collected whatever the account
				// type, and a missing account type reads as "".
				if (!StaticData.sp.getString("type", "").equals("QPH_MEMBER")&&mlist.get(position).type.equals("hxjg")
						&&(!StaticData.sp.getString("type", "").equals("QPH_CHAIRMAN")&&!StaticData.sp.getString("type", "").equals("QPH_PRESIDENT")&&!StaticData.sp.getString("type", "").equals("QPH_DIRECTOR")&&!StaticData.sp.getString("type", "").equals("QPH_CITY_CHAIRMAN"))||
						(!StaticData.sp.getString("type", "").equals("QPH_MEMBER")&&mlist.get(position).type.equals("hxhx")
						&&(!StaticData.sp.getString("type", "").equals("QPH_CHAIRMAN")&&!StaticData.sp.getString("type", "").equals("QPH_DIRECTOR")&&!StaticData.sp.getString("type", "").equals("QPH_PRESIDENT")&&!StaticData.sp.getString("type", "").equals("QPH_CITY_CHAIRMAN")))) { 
					CommonUtil.shortToast(context, "您暂无收藏权限");
				}else {
					// Sends the opposite of the current state: 1 to collect when isCollect is not
					// 1, otherwise 0 to remove the collect.
					doCollectPost(mlist.get(position).id, mlist.get(position).isCollect==1?0:1,viewHoldTiezi,position);
				}

			}
		});
		// Tapping anywhere else on the row opens the post detail, keyed by the post id.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(context, PostDetailActivity.class);
				it.putExtra("id", mlist.get(position).id);
				context.startActivity(it);
			}
		});
		viewHoldTiezi.headImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it;
				// A folowId of -1 opens MainActivity with flag 4 instead of the personal page
				// keyed by the author's customerId.
				if (mlist.get(position).folowId==-1) {
					it = new Intent(context, MainActivity.class);
					it.putExtra("flag", 4);
				}else {
					it = new Intent(context, PersonalActivity.class);
					it.putExtra("id", mlist.get(position).customerId);
				}
				context.startActivity(it);
			}
		});
		
		viewHoldTiezi.focus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This button only follows: tapping it when folowId is 1 does nothing, so from
				// here doFocus is only called with type 1.
				if (mlist.get(position).folowId==0) {
					doFocus(mlist.get(position).customerId, 1, viewHoldTiezi, position);
				}
			}
		});
		viewHoldTiezi.rela_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stored for the success log in handleMessage, which receives no post id.
				shareid = mlist.get(position).id;
				CommonUtil.showShare(context,platformActionListener,Url.CqpImgUrl+mlist.get(position).fmUrl,Url.postUrl+mlist.get(position).id,mlist.get(position).title,mlist.get(position).text);
			
				// The share is counted as soon as the share sheet opens, before and regardless of
				// the outcome that handleMessage later reports.
				shareAddTime(shareid);
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the row's views, looked up once when the row is inflated and reused on every later
	 * bind of that row.
	 */
	private class ViewHoldTiezi{
		private ImageView img;
		private CircleImageView headImg;
		private Button focus;
		private RelativeLayout rela_share;//分享布局
		
		private TextView tv_name;
		private TextView tv_date;
		private TextView tv_comment_num;
		private TextView tv_like_num;
		private TextView tv_share;
		private TextView tiezi_content;
		
		private LinearLayout line_comment_list;
		private LinearLayout line_comment1;
		private LinearLayout line_comment2;
		private TextView tv_comment_name;
		private TextView tv_comment_time;
		private TextView tv_comment_content;
		
		private TextView tv_comment2_name;
		private TextView tv_comment2_time;
		private TextView tv_comment2_content;
		private TextView tv_lookall;
		
		private RelativeLayout rela_collect;//收藏布局
		private RelativeLayout rela_lookall;
		private ImageView img_daren;
		
		private RelativeLayout rela_commlayout;
		private RelativeLayout rela_fmlayout;
		private RelativeLayout rela_otherfmlayout;
		private TextView tv_imgcount;
		private ImageView img_second;
		
		
		/**
		 * Looks up each view by id in the inflated row; the casts fix which widget type the layout
		 * must use for each id.
		 */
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
			
			tiezi_content  = (TextView) convertView.findViewById(R.id.tv_tieziContent);
			
			
			line_comment_list = (LinearLayout) convertView.findViewById(R.id.comment_content);
			line_comment1 = (LinearLayout) convertView.findViewById(R.id.line_comment1);
			line_comment2 = (LinearLayout) convertView.findViewById(R.id.line_comment2);
			tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
			tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			
			tv_comment2_name = (TextView) convertView.findViewById(R.id.tv_comment2_name);
			tv_comment2_time = (TextView) convertView.findViewById(R.id.tv_comment2_time);
			tv_comment2_content = (TextView) convertView.findViewById(R.id.tv_comment2_content);
			tv_lookall = (TextView) convertView.findViewById(R.id.tv_lookall_comment);
			
			rela_collect = (RelativeLayout) convertView.findViewById(R.id.rela_collect);
			rela_lookall = (RelativeLayout) convertView.findViewById(R.id.rela_lookall);
			img_daren = (ImageView) convertView.findViewById(R.id.img_daren);
			
			rela_commlayout = (RelativeLayout) convertView.findViewById(R.id.rela_commlayout);
			rela_fmlayout = (RelativeLayout) convertView.findViewById(R.id.rela_fmlayout);
			rela_otherfmlayout = (RelativeLayout) convertView.findViewById(R.id.rela_ontherfm);
			tv_imgcount = (TextView) convertView.findViewById(R.id.tv_imgcount);
			img_second = (ImageView) convertView.findViewById(R.id.img_secondfm);
			
			
		}
	}

	/*************************发送分享后	************************/
	@Override
	public boolean handleMessage(Message msg) {
		// arg1 carries the share outcome: 1 is success, 2 is failure, where the class of msg.obj
		// picks the message, and 3 is cancelled. Any other value does nothing.
		switch(msg.arg1) {
		case 1:{
			//成功
			CommonUtil.errorLog("currentid", shareid+"");
		} break;
		case 2:{
			//失败
			String expName = msg.obj.getClass().getSimpleName();
			CommonUtil.errorLog("fail",expName.toString());
			
			// Matches on the simple class name, so a missing or unsupported client app gets its
			// own message; any other name falls back to the generic share-failed text.
			if ("WechatClientNotExistException".equals(expName)
					|| "WechatTimelineNotSupportedException".equals(expName)
					|| "WechatFavoriteNotSupportedException".equals(expName)) {
				// The argument is a string resource name; toast resolves it and shows the raw name
				// if no such resource exists.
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
		} break;
		case 3:{
			//取消
			toast("ssdk_oks_share_canceled");
		} break;
	}
	// Returns false, so the message is not marked as consumed.
	return false;
	}

	/*********************分享量*************/
	public void shareAddTime(int posteid){
		// On any reply carrying msg the owner reloads through getDataAgain(0), and errors are
		// ignored.
		String url = Url.CqpUrl+"update-share-count?postId="+posteid;
		// Tagged "shareadd" and sent with no body, because the post id travels in the query
		// string.
		RequestManager.requestData(Method.GET, url, Common_Data.class, null, "shareadd", new Response.Listener<Common_Data>() {
			@Override
			public void onResponse(Common_Data response) {
				if (response!=null && response.msg!=null) {
					updateData.getDataAgain(0);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}
	public void toast(final String resOrName) {
		// Posts a callback through the mob UIHandler and builds the toast inside that callback
		// instead of directly in the caller.
		UIHandler.sendEmptyMessage(0, new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				// getStringRes resolves the name against the app's string resources; only a
				// positive id counts as found.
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
	
	/*********************收藏帖子********************************/
	public void doCollectPost(int postid,final int type,final ViewHoldTiezi viewHoldTiezi,final int position){
		// Shown before the request and dismissed first in both reply paths; a reply with neither
		// msg nor error just closes it without a message.
		loadingdialog.show();
		String url = Url.CqpUrl+"collect-post";
		Map<String,String> map = new HashMap<String,String>();
		// type is 1 to collect and 0 to uncollect, as chosen by the click handler in getView.
		map.put("postesid", postid+"");
		map.put("type", type+"");
		RequestManager.requestData(Method.POST, url, Common_Data.class, map, "collect", new Response.Listener<Common_Data>() {
			@Override
			public void onResponse(Common_Data response) {
				if (loadingdialog.isShowing()) {
					loadingdialog.dismiss();
				}
				// A non-null msg means success. The shared list entry is updated and
				// notifyDataSetChanged rebinds the rows so the count text follows, e.g.
				// collectCount 9 becomes 10 on a collect.
				if (response!=null && response.msg!=null) {
					if (type==1) {
						CommonUtil.shortToast(context, "已喜欢");
						viewHoldTiezi.tv_like_num.setBackgroundResource(R.mipmap.icon_likeclick);
						mlist.get(position).isCollect = 1;
						mlist.get(position).collectCount++;
						notifyDataSetChanged();
					}else {
						CommonUtil.shortToast(context, "已取消");
						viewHoldTiezi.tv_like_num.setBackgroundResource(R.mipmap.icon_like);
						mlist.get(position).isCollect = 0;
						mlist.get(position).collectCount--;
						notifyDataSetChanged();
					}
				}else if (response != null && response.error != null) {
					// Error codes map to messages, and require_login also opens LoginActivity;
					// unknown codes are ignored.
					switch (response.error) {
					case "require_login":
						CommonUtil.shortToast(context, "请您登录");
						context.startActivity(new Intent(context,LoginActivity.class));
						break;
					case "has_collected":
						CommonUtil.shortToast(context, "喜欢重复错误");
						break;
					case "has_not_collected":
						CommonUtil.shortToast(context, "取消重复错误");
						break;

					default:
						break;
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure shows a toast and leaves the list unchanged.
				CommonUtil.shortToast(context, "网络错误");
				if (loadingdialog.isShowing()) {
					loadingdialog.dismiss();
				}
			}
		});
	}
	
	/*********************添加关注********************************/
	public void doFocus(int floowedid,final int type,final ViewHoldTiezi viewHoldTiezi ,final int pos){
		// The dialog follows the same show-then-dismiss pattern as in doCollectPost.
		loadingdialog.show();
		String url = Url.CqpUrl+"floowedornot";
		Map<String,String> map = new HashMap<String,String>();
		// type 1 follows the user whose id is floowedid; the else branch below handles any other
		// type.
		map.put("floowedid", floowedid+"");
		map.put("type", type+"");
		RequestManager.requestData(Method.POST, url, Common_Data.class, map, "focus", new Response.Listener<Common_Data>() {
			@Override
			public void onResponse(Common_Data response) {
				if (loadingdialog.isShowing()) {
					loadingdialog.dismiss();
				}
				// A follow restyles the button at once, sets folowId to 1 and has the owner
				// reload. An unfollow only restyles and stores 0, without a reload.
				if (response!=null && response.msg!=null) {
					if (type==1) {
						CommonUtil.shortToast(context, "关注成功");
						viewHoldTiezi.focus.setBackgroundResource(R.mipmap.btn_home_unfocus);
						viewHoldTiezi.focus.setTextColor(context.getResources().getColor(R.color.color_hint));
						viewHoldTiezi.focus.setText("已关注");
						mlist.get(pos).folowId = 1;
						updateData.getDataAgain(0);

					}else {
						CommonUtil.shortToast(context, "取消关注成功");
						 viewHoldTiezi.focus.setBackgroundResource(R.mipmap.btn_home_focus);
						 viewHoldTiezi.focus.setTextColor(context.getResources().getColor(R.color.button_color));
						 viewHoldTiezi.focus.setText("+关注");
						 mlist.get(pos).folowId = 0;
					}
				}else if (response != null && response.error != null) {
					// Uses the same scheme as collecting, with follow-specific codes for
					// duplicates and for a failed insert or delete.
					switch (response.error) {
					case "require_login":
						CommonUtil.shortToast(context, "请您登录");
						context.startActivity(new Intent(context,LoginActivity.class));
						break;
					case "has_floowing":
						CommonUtil.shortToast(context,"关注重复");
						break;
					case "has_not_floowing":
						CommonUtil.shortToast(context,"取消关注重复");
						break;
					case "insert_fail":
						CommonUtil.shortToast(context,"关注失败");
						break;
					case "delete_fail":
						CommonUtil.shortToast(context,"取消关注失败");
						break;
					default:
						break;
					}
					
					
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike doCollectPost, this toast appends the error's text.
				CommonUtil.shortToast(context, "网络错误"+error.toString());
				if (loadingdialog.isShowing()) {
					loadingdialog.dismiss();
				}
			}
		});
	}
	
	
}
