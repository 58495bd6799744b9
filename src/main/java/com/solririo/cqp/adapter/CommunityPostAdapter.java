/*
 * Binds a list of community posts to list rows and sends each row's actions to the server. getView
 * reuses a ViewHoldTiezi holder kept in the row's tag, calls setData to fill images, counts, the
 * follow button and up to two comment previews, and then attaches click listeners for like,
 * detail, author, follow and share. doCollectPost, doFocus and shareAddTime send Volley requests
 * through RequestManager. When a reply carries msg, they change the matching entry of mlist and
 * call notifyDataSetChanged, so every visible row is rebound from the list. Share failures and
 * cancels reach handleMessage, which picks a string resource name and shows it through toast.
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
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.pojo.GetPostData;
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
 * platformActionListener is assigned this, so the adapter is itself the share listener handed to
 * CommonUtil.showShare.
 */
public class CommunityPostAdapter extends ShareBaseAdapter {
	/**
	 * Held exactly as passed in, so the caller's list and this adapter share the same entries; the
	 * like, share and follow changes written after a request are visible to the caller too.
	 */
	private ArrayList<GetPostData.Data> mlist;
	private Context context;
	/**
	 * One dialog is shared by the like and follow requests: it is shown when a request starts and
	 * dismissed in whichever callback runs, only if it is still showing.
	 */
	private Dialog loadingdialog;
	private int current_id;
	/**
	 * Position of the row whose share button was tapped last; it is set before showShare and
	 * handed to shareAddTime.
	 */
	private int currentpos;

	private PlatformActionListener platformActionListener;

	/**
	 * List mode; the value "fllow" makes every row show the followed state and ignore follow taps.
	 */
	private String type;

	public CommunityPostAdapter(Context mContext, ArrayList<GetPostData.Data> list,
			String type) {
		context = mContext;
		mlist = list;
		loadingdialog = VandaAlert.createLoadingDialog(context, "");
		platformActionListener = this;
		// A null type becomes "", so the later type.equals calls cannot throw.
		this.type = type == null ? "" : type;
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

		// The id is just the position, so it changes whenever entries shift in mlist.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoldTiezi viewHoldTiezi;
		// A holder is built only when a new row view is inflated; recycled views reuse the holder
		// stored in their tag and skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.communicate_post_listviewitem, null);
			viewHoldTiezi = new ViewHoldTiezi(convertView);
			convertView.setTag(viewHoldTiezi);

		} else {
			viewHoldTiezi = (ViewHoldTiezi) convertView.getTag();
		}
		// Listeners are attached again on every call, so the position each one captures matches
		// the post now shown in a recycled row.
		setData(viewHoldTiezi, position);

		// isCollect 1 gives the filled like icon and any other value the plain one; both branches
		// set it, so a recycled row never keeps the previous post's icon.
		if (mlist.get(position).isCollect == 1) {
			viewHoldTiezi.tv_like_num.setBackgroundResource(R.mipmap.icon_likeclick);
		} else {
			viewHoldTiezi.tv_like_num.setBackgroundResource(R.mipmap.icon_like);
		}

		// daren 1 shows the badge and any other value hides it, which also clears a badge left
		// over from a recycled row.
		if (mlist.get(position).daren == 1) {
			viewHoldTiezi.img_daren.setVisibility(View.VISIBLE);
		} else {
			viewHoldTiezi.img_daren.setVisibility(View.GONE);
		}
		final ViewHoldTiezi finalViewHoldTiezi = viewHoldTiezi;
		viewHoldTiezi.rela_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Because && binds tighter than ||, this reads as two groups, one per post type.
				// The tap is refused when the post type is "hxjg" or "hxhx" and the stored user
				// type is none of QPH_MEMBER, QPH_CHAIRMAN, QPH_PRESIDENT, QPH_DIRECTOR or
				// QPH_CITY_CHAIRMAN. Example: stored type "" with post type "hxhx" gives the
				// toast, while a post of any other type goes straight to doCollectPost.
				if (!StaticData.sp.getString("type", "").equals("QPH_MEMBER")
						&& mlist.get(position).type.equals("hxjg")
						&& !StaticData.sp.getString("type", "").equals(
								"QPH_CHAIRMAN")
						&& !StaticData.sp.getString("type", "").equals(
								"QPH_PRESIDENT")
						&& !StaticData.sp.getString("type", "").equals(
								"QPH_DIRECTOR")
						&& !StaticData.sp.getString("type", "").equals(
								"QPH_CITY_CHAIRMAN")
						|| !StaticData.sp.getString("type", "").equals(
								"QPH_MEMBER")
						&& mlist.get(position).type.equals("hxhx")
						&& !StaticData.sp.getString("type", "").equals(
								"QPH_CHAIRMAN")
						&& !StaticData.sp.getString("type", "").equals(
								"QPH_DIRECTOR")
						&& !StaticData.sp.getString("type", "").equals(
								"QPH_PRESIDENT")
						&& !StaticData.sp.getString("type", "").equals(
								"QPH_CITY_CHAIRMAN")) {
					CommonUtil.shortToast(context, "您暂无收藏权限");
				} else {
					// The requested state is the opposite of the current one: isCollect 1 sends 0
					// (unlike), and any other value sends 1 (like).
					doCollectPost(mlist.get(position).id,
							mlist.get(position).isCollect == 1 ? 0 : 1,
							finalViewHoldTiezi, position);
				}

			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A tap anywhere else on the row opens the detail screen with the post id.
				Intent it = new Intent(context, PostDetailActivity.class);
				it.putExtra("id", mlist.get(position).id);
				context.startActivity(it);
			}
		});

		viewHoldTiezi.headImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it;
				// folowId -1 opens MainActivity with flag 4; any other value opens the personal
				// page of the post's customerId.
				if (mlist.get(position).folowId == -1) {
					it = new Intent(context, MainActivity.class);
					it.putExtra("flag", 4);
				} else {

					it = new Intent(context, PersonalActivity.class);
					it.putExtra("id", mlist.get(position).customerId);

				}

				context.startActivity(it);
			}
		});

		viewHoldTiezi.focus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only a row with folowId 0 outside "fllow" mode sends a request, and it always
				// asks to follow (type 1); rows already showing 已关注 ignore the tap.
				if (mlist.get(position).folowId == 0
						&& !type.equals("fllow")) {
					doFocus(mlist.get(position).customerId, 1, finalViewHoldTiezi,
							position);
				}

			}
		});

		viewHoldTiezi.rela_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentpos = position;
				CommonUtil
						.showShare(
								context,
								platformActionListener,
								Url.CqpImgUrl + mlist.get(position).fmUrl,
								Url.postUrl + mlist.get(position).id,
								mlist.get(position).title,
								mlist.get(position).text);
				// shareAddTime runs right after showShare returns, not from the share result, so
				// the count request goes out whether or not the user finishes the share.
				shareAddTime(currentpos);

			}
		});

		return convertView;
	}

	public void setData(ViewHoldTiezi viewHoldTiezi, int pos) {

		// More than one image shows the second cover and the extra count, e.g. imageCount 4 gives
		// "+3"; 0 or 1 hides that layout.
		if (mlist.get(pos).imageCount > 1) {
			viewHoldTiezi.rela_otherfmlayout.setVisibility(View.VISIBLE);
			viewHoldTiezi.tv_imgcount
					.setText("+" + (mlist.get(pos).imageCount - 1));
			// The view is tagged with the same URL that is handed to getImageListenerAddTag for
			// this load.
			viewHoldTiezi.img_second.setTag(Url.CqpImgUrl
					+ mlist.get(pos).secondFmUrl);
			RequestManager.loadImage(
					Url.CqpImgUrl + mlist.get(pos).secondFmUrl, RequestManager
							.getImageListenerAddTag(viewHoldTiezi.img_second,
									0, Url.CqpImgUrl + mlist.get(pos).secondFmUrl,
									RequestManager.mDefaultImageDrawable,
									RequestManager.mDefaultImageDrawable), 100,
					100);
		} else {
			viewHoldTiezi.rela_otherfmlayout.setVisibility(View.GONE);
		}

		viewHoldTiezi.img.setTag(Url.CqpImgUrl + mlist.get(pos).fmUrl);
		// The main cover is requested at screen width by half screen width; the avatar below is
		// requested at 100 by 100 with the no-transition listener.
		RequestManager.loadImage(Url.CqpImgUrl + mlist.get(pos).fmUrl,
				RequestManager.getImageListenerAddTag(viewHoldTiezi.img, 0,
						Url.CqpImgUrl + mlist.get(pos).fmUrl,
						RequestManager.mDefaultImageDrawable,
						RequestManager.mDefaultImageDrawable),
				StaticData.ScreenWidth, StaticData.ScreenWidth / 2);// postdetail
																	// 图片是宽的一半
		RequestManager.loadImage(Url.CqpImgUrl + mlist.get(pos).imageurl,
				RequestManager.getImageNotransitionListener(
						viewHoldTiezi.headImg, 0,
						RequestManager.mDefaultImageDrawable,
						RequestManager.mDefaultImageDrawable), 100, 100);
		viewHoldTiezi.tv_name.setText(mlist.get(pos).name);
		viewHoldTiezi.tv_date.setText(mlist.get(pos).time);
		// Counts above 9999 are shown in units of 万 by integer division, so 12345 shows "1万" and
		// 29999 shows "2万", while 9999 stays "9999"; likes and shares below use the same rule.
		if (mlist.get(pos).commentCount > 9999) {
			viewHoldTiezi.tv_comment_num.setText(mlist.get(pos).commentCount
					/ 10000 + "万");
		} else {
			viewHoldTiezi.tv_comment_num.setText("" + mlist.get(pos).commentCount);
		}
		if (mlist.get(pos).collectCount > 9999) {
			viewHoldTiezi.tv_like_num.setText(mlist.get(pos).collectCount
					/ 10000 + "万");
		} else {
			viewHoldTiezi.tv_like_num.setText("" + mlist.get(pos).collectCount);
		}
		if (mlist.get(pos).shareCount > 9999) {
			viewHoldTiezi.tv_share.setText(mlist.get(pos).shareCount / 10000
					+ "万");
		} else {
			viewHoldTiezi.tv_share.setText("" + mlist.get(pos).shareCount);
		}

		viewHoldTiezi.tiezi_content.setText(mlist.get(pos).text);
		// "fllow" mode wins over folowId; after it, 1 shows the followed style, 0 shows the follow
		// style, and any other value (such as -1) hides the button.
		if (type.equals("fllow")) {
			viewHoldTiezi.focus.setVisibility(View.VISIBLE);
			viewHoldTiezi.focus
					.setBackgroundResource(R.mipmap.btn_home_unfocus);
			viewHoldTiezi.focus.setText("已关注");
			viewHoldTiezi.focus.setTextColor(context.getResources().getColor(
					R.color.color_hint));
		} else if (mlist.get(pos).folowId == 1) {
			viewHoldTiezi.focus.setVisibility(View.VISIBLE);
			viewHoldTiezi.focus
					.setBackgroundResource(R.mipmap.btn_home_unfocus);
			viewHoldTiezi.focus.setText("已关注");
			viewHoldTiezi.focus.setTextColor(context.getResources().getColor(
					R.color.color_hint));
		} else if (mlist.get(pos).folowId == 0) {
			viewHoldTiezi.focus.setVisibility(View.VISIBLE);
			viewHoldTiezi.focus.setBackgroundResource(R.mipmap.btn_home_focus);
			viewHoldTiezi.focus.setText("+关注");
			viewHoldTiezi.focus.setTextColor(context.getResources().getColor(
					R.color.button_color));
		} else {
			viewHoldTiezi.focus.setVisibility(View.GONE);
		}

		// The branches go by the comments returned, up to two of them. The "view all" text uses
		// commentCount, not comments.size().
		if (mlist.get(pos).commentCount == 0 || mlist.get(pos).comments.isEmpty()) {
			viewHoldTiezi.line_comment_list.setVisibility(View.GONE);
		} else if (mlist.get(pos).comments.size() == 1) {
			viewHoldTiezi.line_comment_list.setVisibility(View.VISIBLE);
			// With exactly one comment the second comment line is hidden; the first comment's
			// views are written in every visible case, so a recycled row's old text is replaced.
			viewHoldTiezi.line_comment2.setVisibility(View.GONE);
			viewHoldTiezi.tv_comment_name.setText(mlist.get(pos).comments.get(0).name);
			viewHoldTiezi.tv_comment_time.setText(mlist.get(pos).comments.get(0).time);
			viewHoldTiezi.tv_comment_content
					.setText(mlist.get(pos).comments.get(0).text);
			viewHoldTiezi.tv_lookall.setText("查看全部" + (mlist.get(pos).commentCount)
					+ "条评论");
		} else if (mlist.get(pos).comments.size() >= 2) {
			viewHoldTiezi.line_comment_list.setVisibility(View.VISIBLE);
			viewHoldTiezi.line_comment2.setVisibility(View.VISIBLE);
			viewHoldTiezi.tv_comment_name.setText(mlist.get(pos).comments.get(0).name);
			viewHoldTiezi.tv_comment_time.setText(mlist.get(pos).comments.get(0).time);
			viewHoldTiezi.tv_comment_content
					.setText(mlist.get(pos).comments.get(0).text);
			viewHoldTiezi.tv_comment2_name.setText(mlist.get(pos).comments
					.get(1).name);
			viewHoldTiezi.tv_comment2_time.setText(mlist.get(pos).comments
					.get(1).time);
			viewHoldTiezi.tv_comment2_content
					.setText(mlist.get(pos).comments.get(1).text);
			viewHoldTiezi.tv_lookall.setText("查看全部" + (mlist.get(pos).commentCount)
					+ "条评论");
		}

	}

	/**
	 * 收藏或者取消收藏
	 * 
	 * @param postesid
	 * @param newtype
	 */
	public void doCollectPost(int postesid, final int newtype,
			final ViewHoldTiezi viewHoldTiezi, final int position) {
		// Sends postesid and type (1 like, 0 unlike) as a POST map with the tag "collect". Only a
		// reply carrying msg changes the row: the icon on the captured holder, isCollect, and
		// collectCount by one, followed by notifyDataSetChanged.
		loadingdialog.show();
		String url = Url.CqpUrl + "collect-post";
		Map<String, String> map = new HashMap<>();
		map.put("postesid", "" + postesid);
		map.put("type", "" + newtype);

		RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map,
				"collect", new Response.Listener<Common_Data>() {

					@Override
					public void onResponse(Common_Data response) {
						if (loadingdialog.isShowing()) {
							loadingdialog.dismiss();
						}
						// Success is recognised by a non-null msg and failure by a non-null error;
						// a null reply, or one with neither field, only dismisses the dialog.
						if (response != null && response.msg != null) {
							if (newtype == 1) {
								CommonUtil.shortToast(context, "已喜欢");
								viewHoldTiezi.tv_like_num
										.setBackgroundResource(R.mipmap.icon_likeclick);
								mlist.get(position).isCollect = 1;
								mlist.get(position).collectCount = mlist.get(
										position).collectCount + 1;
								// notifyDataSetChanged rebinds all visible rows from mlist, so the
								// list entry, not the holder, is what lasts.
								notifyDataSetChanged();

							} else {
								CommonUtil.shortToast(context, "已取消");
								viewHoldTiezi.tv_like_num
										.setBackgroundResource(R.mipmap.icon_like);
								mlist.get(position).isCollect = 0;
								mlist.get(position).collectCount = mlist.get(
										position).collectCount - 1;
								notifyDataSetChanged();
							}

						} else if (response != null && response.error != null) {
							// Error codes other than these three fall through with no message.
							switch (response.error) {
							case "require_login":
								CommonUtil.shortToast(context, "请您登录");
								context.startActivity(new Intent(context,
										LoginActivity.class));
								break;
							case "has_collected":
								CommonUtil.shortToast(context, "喜欢重复错误");
								break;
							case "has_not_collected":
								CommonUtil.shortToast(context, "取消重复错误");
								break;
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// On a network failure nothing in mlist changes, so the row keeps its
						// previous like state.
						CommonUtil.shortToast(context, "网络错误");
						if (loadingdialog.isShowing()) {
							loadingdialog.dismiss();
						}
					}
				});
	}

	/**
	 * Caches the views of one inflated communicate_post_listviewitem row, so each lookup runs once
	 * per row view instead of once per bind.
	 */
	private class ViewHoldTiezi {
		private ImageView img;
		private CircleImageView headImg;
		private Button focus;
		private RelativeLayout rela_share;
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
		private RelativeLayout rela_collect;
		private RelativeLayout rela_lookall;
		private ImageView img_daren;
		private RelativeLayout rela_commlayout;
		private RelativeLayout rela_fmlayout;
		private RelativeLayout rela_otherfmlayout;
		private TextView tv_imgcount;
		private ImageView img_second;

		/**
		 * Each id must exist in the row layout with the cast type, or the lookup fails when the
		 * row is first inflated.
		 */
		public ViewHoldTiezi(View convertView) {
			img = (ImageView) convertView.findViewById(R.id.img_postdetail);
			headImg = (CircleImageView) convertView
					.findViewById(R.id.circle_head);
			focus = (Button) convertView.findViewById(R.id.btn_focus);
			rela_share = (RelativeLayout) convertView
					.findViewById(R.id.rela_share);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			tv_comment_num = (TextView) convertView
					.findViewById(R.id.tv_comment_count);
			tv_like_num = (TextView) convertView
					.findViewById(R.id.tv_collect_count);
			tv_share = (TextView) convertView.findViewById(R.id.tv_share_count);
			tiezi_content = (TextView) convertView
					.findViewById(R.id.tv_tieziContent);
			line_comment_list = (LinearLayout) convertView
					.findViewById(R.id.comment_content);
			line_comment1 = (LinearLayout) convertView
					.findViewById(R.id.line_comment1);
			line_comment2 = (LinearLayout) convertView
					.findViewById(R.id.line_comment2);
			tv_comment_name = (TextView) convertView
					.findViewById(R.id.tv_comment_name);
			tv_comment_time = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			tv_comment_content = (TextView) convertView
					.findViewById(R.id.tv_comment_content);

			tv_comment2_name = (TextView) convertView
					.findViewById(R.id.tv_comment2_name);
			tv_comment2_time = (TextView) convertView
					.findViewById(R.id.tv_comment2_time);
			tv_comment2_content = (TextView) convertView
					.findViewById(R.id.tv_comment2_content);
			tv_lookall = (TextView) convertView
					.findViewById(R.id.tv_lookall_comment);
			rela_collect = (RelativeLayout) convertView
					.findViewById(R.id.rela_collect);
			rela_lookall = (RelativeLayout) convertView
					.findViewById(R.id.rela_lookall);
			img_daren = (ImageView) convertView.findViewById(R.id.img_daren);
			rela_commlayout = (RelativeLayout) convertView
					.findViewById(R.id.rela_commlayout);

			rela_fmlayout = (RelativeLayout) convertView
					.findViewById(R.id.rela_fmlayout);
			rela_otherfmlayout = (RelativeLayout) convertView
					.findViewById(R.id.rela_ontherfm);

			tv_imgcount = (TextView) convertView.findViewById(R.id.tv_imgcount);
			img_second = (ImageView) convertView
					.findViewById(R.id.img_secondfm);

		}

	}

	public void doFocus(int floowedid, final int type,
			final ViewHoldTiezi viewHoldTiezi, final int pos) {
		// Sends floowedid and type (1 follow, any other value unfollow) as a POST map with the tag
		// "focus", using the same dialog handling as doCollectPost.
		loadingdialog.show();
		String url = Url.CqpUrl + "floowedornot";
		Map<String, String> map = new HashMap<>();
		map.put("floowedid", "" + floowedid);
		map.put("type", "" + type);
		RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map,
				"focus", new Response.Listener<Common_Data>() {

					@Override
					public void onResponse(Common_Data response) {
						if (loadingdialog.isShowing()) {
							loadingdialog.dismiss();
						}

						// Success is again recognised by a non-null msg; the button style, text
						// and colour on the holder are set to match the new folowId.
						if (response != null && response.msg != null) {

							if (type == 1) {
								CommonUtil.shortToast(context, "关注成功");
								viewHoldTiezi.focus
										.setBackgroundResource(R.mipmap.btn_home_unfocus);
								viewHoldTiezi.focus.setTextColor(context
										.getResources().getColor(
												R.color.color_hint));
								viewHoldTiezi.focus.setText("已关注");
								// folowId is set and notifyDataSetChanged rebinds the rows, which
								// also corrects a holder recycled for another post before the reply.
								mlist.get(pos).folowId = 1;

							} else {
								CommonUtil.shortToast(context, "取消关注成功");
								viewHoldTiezi.focus
										.setBackgroundResource(R.mipmap.btn_home_focus);
								viewHoldTiezi.focus.setTextColor(context
										.getResources().getColor(
												R.color.button_color));
								viewHoldTiezi.focus.setText("+关注");
								mlist.get(pos).folowId = 0;

							}
							notifyDataSetChanged();
						} else if (response != null && response.error != null) {
							// Error codes other than these five show no message.
							switch (response.error) {
							case "require_login":
								CommonUtil.shortToast(context, "请您登录");
								context.startActivity(new Intent(context,
										LoginActivity.class));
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
						// The toast here appends error.toString(), unlike the like request, which
						// shows only 网络错误.
						CommonUtil.shortToast(context, "网络错误" + error.toString());
						if (loadingdialog.isShowing()) {
							loadingdialog.dismiss();
						}
					}
				});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only arg1 2 (failure) and 3 (cancel) show a message, and any other value does nothing.
		// For a failure, the simple class name of msg.obj picks a resource name for a missing or
		// unsupported client app, and every other class gives the generic share-failed name. The
		// method always returns false.
		switch (msg.arg1) {
		case 2: { // 失败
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
			} else if ("FacebookMessengerClientNotExistException"
					.equals(expName)) {
				toast("ssdk_facebookmessenger_client_inavailable");
			} else {
				toast("ssdk_oks_share_failed");
			}
		}
			break;
		case 3: { // 取消
			toast("ssdk_oks_share_canceled");
		}
			break;
		}
		return false;
	}

	public void shareAddTime(final int currentpos) {
		// The post id goes in the query string, so no form map is passed.
		String url = Url.CqpUrl + "update-share-count?postId="
				+ mlist.get(currentpos).id;

		RequestManager.requestData(Request.Method.GET, url, Common_Data.class, null,
				"shareadd", new Response.Listener<Common_Data>() {

					@Override
					public void onResponse(Common_Data response) {
						if (response != null && response.msg != null) {
							mlist.get(currentpos).shareCount = mlist.get(
									currentpos).shareCount + 1;
							notifyDataSetChanged();

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	// 处理分享结果
	public void toast(final String resOrName) {
		// The Toast is created inside the callback run through UIHandler, so it is shown by that
		// handler rather than by the caller's thread.
		UIHandler.sendEmptyMessage(0, new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				int resId = com.mob.tools.utils.R.getStringRes(context, resOrName);
				// getStringRes looks up a string resource by name, and only a positive id is used;
				// otherwise the name itself is shown as the toast text.
				if (resId > 0) {
					Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, resOrName, Toast.LENGTH_SHORT)
							.show();
				}
				return false;
			}
		});
	}
}
