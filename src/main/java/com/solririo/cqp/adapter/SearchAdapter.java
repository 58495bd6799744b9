/*
 * Shows search results as list rows with an avatar, name, phone, an optional structure line and a
 * follow button, and sends follow requests from that button. getView binds each row from lists and
 * asks haveOrNo whether the member is already followed. haveOrNo reads the list given to setids,
 * so setids must run before the first row is drawn. A tap on the button calls doFocus, and a
 * successful reply adds the id to that list and redraws, which turns the row to its followed look.
 * Tapping a row opens that member's page, or the main screen when the row is the signed-in member.
 */
package com.solririo.cqp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solririo.cqp.MainActivity;
import com.solririo.cqp.R;
import com.solririo.cqp.activity.LoginActivity;
import com.solririo.cqp.activity.PersonalActivity;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.pojo.SearchData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAdapter extends BaseAdapter{
	/**
	 * Ids of members already followed. haveOrNo reads this list and doFocus adds to it after a
	 * successful follow; it is the list object passed to setids, so the caller sees those
	 * additions.
	 */
	private ArrayList<Integer> ids;
	private Context context;

	private int id;
	private List<SearchData.Data> lists;
	/**
	 * One loading dialog made with the adapter, shown for each follow request and dismissed on
	 * either a reply or an error.
	 */
	private Dialog loadingdialog;

	/**
	 * The list is kept by reference, so the caller's later changes appear after
	 * notifyDataSetChanged.
	 */
	public SearchAdapter(Context ctx, ArrayList<SearchData.Data> lists) {
		this.context = ctx;
		this.lists = lists;
		loadingdialog = VandaAlert.createLoadingDialog(ctx, "");

	}

	@Override
	public int getCount() {
		return this.lists.size();
	}

	@Override
	public Object getItem(int position) {
		return this.lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SearchViewHold vipViewhold;
		// A row is inflated only when no reused view is given; the holder kept in the tag saves
		// repeating the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_viplistview_item, null);
			vipViewhold = new SearchViewHold(convertView);
			convertView.setTag(vipViewhold);
		} else {
			vipViewhold = (SearchViewHold) convertView.getTag();
		}

		// Each field here is set on both branches, because a reused row may still show the
		// previous item's state.
		if (lists.get(position).structure != null) {
			vipViewhold.tv_club.setVisibility(View.VISIBLE);
			vipViewhold.tv_club.setText(this.lists.get(position).structure);
		} else {
			vipViewhold.tv_club.setVisibility(View.GONE);
		}

		// 判断是否有头像如果有头像则应为链接，如果没有则显示默认头像
		if (lists.get(position).image != null) {
			// The same bare image path is set as the tag and passed to the listener, so the two
			// must stay in step. A null image falls back to R.mipmap.head and clears the tag, so
			// a reused row drops the old avatar and any load of it still on its way.
			vipViewhold.img_head.setTag(lists.get(position).image);
			RequestManager.loadImage(
					Url.CqpImgUrl + this.lists.get(position).image,
					RequestManager.getImageListenerAddTag(vipViewhold.img_head,
							0, this.lists.get(position).image,
							RequestManager.mDefaultImageDrawable,
							RequestManager.mDefaultImageDrawable));
		} else {
			vipViewhold.img_head.setTag(null);
			vipViewhold.img_head.setImageResource(R.mipmap.head);
		}
		vipViewhold.tv_name.setText(lists.get(position).first_name);
		vipViewhold.tv_tel.setText(lists.get(position).mobile);

		// The follow button is hidden on the signed-in member's own row; with no custId stored,
		// the default 0 matches only a row whose id is 0.
		if (StaticData.sp.getInt("custId", 0)== this.lists.get(position).id) {
			vipViewhold.tv_focus.setVisibility(View.GONE);
		} else {
			vipViewhold.tv_focus.setVisibility(View.VISIBLE);
			// A followed row gets the gray look and a null listener, so a reused row cannot keep
			// the click listener of an earlier unfollowed item.
			if (haveOrNo(this.lists.get(position).id)) {
				vipViewhold.tv_focus
						.setBackgroundResource(R.mipmap.btn_focus_gray);
				vipViewhold.tv_focus.setTextColor(context.getResources()
						.getColor(R.color.default_font_color));
				vipViewhold.tv_focus.setText("已关注");
				vipViewhold.tv_focus.setOnClickListener(null);
			} else {
				vipViewhold.tv_focus
						.setBackgroundResource(R.mipmap.btn_focus_attention);
				vipViewhold.tv_focus.setTextColor(context.getResources()
						.getColor(R.color.button_color));
				vipViewhold.tv_focus.setText("+关注");
				vipViewhold.tv_focus.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Checked again at tap time, because ids may have gained this id
								// after the row was bound.
								if (!haveOrNo(lists.get(position).id)) { // 没有关注
									doFocus(lists.get(position).id, 1, vipViewhold,
											position);
								}
							}
						});
			}
		}

		convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = null;

						// Own row opens MainActivity with flag 4; any other row opens
						// PersonalActivity with the member id.
						if (StaticData.sp.getInt("custId", 0) == lists
								.get(position).id) {
							it = new Intent(context, MainActivity.class);
							it.putExtra("flag", 4);
						} else {
							it = new Intent(
									context,
									PersonalActivity.class);
							it.putExtra("id", lists.get(position).id);
						}
						context.startActivity(it);
					}
				});

		return convertView;
	}

	/** 设置被关注的id */
	public void setids(ArrayList<Integer> ids) {
		this.ids = ids;
	}

	/**
	 * 是否含有该元素
	 * 
	 * @param customerId
	 * @return 是否已关注
	 */
	public boolean haveOrNo(int customerId) {
		boolean haveornot = false;
		CommonUtil.errorLog("ids.size=", ids.size() + "");
		// Linear scan that returns on the first match; an empty list gives false. The Integer
		// elements are unboxed for ==, so values compare by number.
		for (int i = 0; i < ids.size(); i++) {
			if (customerId == ids.get(i)) {
				haveornot = true;
				return haveornot;
			}
		}
		return haveornot;
	}


	/**
	 * Posts floowedid and type to the floowedornot endpoint. A reply with msg set counts as
	 * success: type 1 adds the id of the row at pos to ids and redraws, and any other type
	 * restyles the given holder's button only. A reply with a known error code shows a toast, and
	 * require_login also opens LoginActivity; other codes and a null reply show nothing.
	 */
	public void doFocus(int floowedid, final int type, final SearchViewHold viewHoldTiezi, final int pos) {
		loadingdialog.show();

		String url = Url.CqpUrl + "floowedornot";
		Map<String, String> map = new HashMap<String, String>();
		map.put("floowedid", floowedid + "");
		map.put("type", type + "");
		RequestManager.requestData(Request.Method.POST, url,
				Common_Data.class, map, "focus",
				new Response.Listener<Common_Data>() {
					@Override
					public void onResponse(final Common_Data response) {
						if (loadingdialog.isShowing()) {
							loadingdialog.dismiss();
						}

						if (response != null && response.msg != null) {
							if (type == 1){
								CommonUtil.shortToast(context, "关注成功");
								// The id must be in ids before notifyDataSetChanged, since that is
								// what makes getView draw the row as followed.
								ids.add(lists
										.get(pos).id);
								notifyDataSetChanged();
							}
							else{
								CommonUtil.shortToast(context,"取消关注成功");
								// This branch changes only the passed holder and leaves ids as it
								// is.
								viewHoldTiezi.tv_focus
										.setBackgroundResource(R.mipmap.btn_focus_attention);
								viewHoldTiezi.tv_focus.setText("+关注");
								// 颜色改变
								viewHoldTiezi.tv_focus
										.setTextColor(context.getResources().getColor(R.color.button_color));
							}
						}else if (response != null && response.error != null) {
							switch (response.error) {
								case "require_login":
									CommonUtil.shortToast(context,
											"请您登录");
									context.startActivity(new Intent(context, LoginActivity.class));
									break;
								case "has_floowing":
									CommonUtil.shortToast(context, "关注重复");
									break;
								case "has_not_floowing":
									CommonUtil.shortToast(context, "取消关注重复");
									break;
								case "insert_fail":
									CommonUtil.shortToast(context,"关注失败");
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
						CommonUtil.shortToast(context, "网络错误" + error.toString());
						// The dialog is dismissed on failure too, and only if it is still showing,
						// as on the success path.
						if (loadingdialog.isShowing()) {
							loadingdialog.dismiss();
						}
					}
				});
	}

	private class SearchViewHold {
		private ImageView img_head;
		private TextView tv_name, tv_tel, tv_club, tv_focus;

		public SearchViewHold(View view) {
			this.img_head = (ImageView) view.findViewById(R.id.head_image);
			this.tv_name = (TextView) view.findViewById(R.id.tv_name);
			this.tv_tel = (TextView) view.findViewById(R.id.tv_tel);
			this.tv_club = (TextView) view.findViewById(R.id.tv_club);
			this.tv_focus = (TextView) view.findViewById(R.id.tv_focus);
		}
	}
}
