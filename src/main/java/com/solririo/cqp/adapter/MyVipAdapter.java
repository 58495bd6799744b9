/*
 * Shows a pull-to-load list of members, with each row's avatar, name, phone, optional club name
 * and a follow button. The follow state of each row comes from the ids list, which haveOrNo scans
 * and which a successful follow request in doFocus appends to before the list is redrawn. Tapping
 * the avatar opens either the user's own page or that member's personal page, depending on whether
 * the row's id equals the stored custId. The list passed to the constructor is read by index in
 * getView and its click handlers, so it must still hold the row when a click fires.
 */
package com.solririo.cqp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.solririo.cqp.pojo.MyVipData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.arrayadapter.PullLoadArrayAdaper;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//我的会员适配器
public class MyVipAdapter extends PullLoadArrayAdaper<MyVipData.Data> {

	private Context context;
	private List<MyVipData.Data> lists;
	private int id;//这是listview的布局文件
	/**
	 * Ids of the people the current user already follows; haveOrNo reads it, setids replaces it
	 * and a successful follow in doFocus appends to it.
	 */
	private ArrayList<Integer> ids;
	private boolean isvip;//代表是不是我的会员（true代表是，false代表不是）
	/**
	 * Created once per adapter and shared by every follow request; shown when a request starts and
	 * dismissed in both the success and the error callback.
	 */
	private Dialog loadingdialog;
	
	public MyVipAdapter(Context context, int textViewResourceId,List<MyVipData.Data> objects, boolean isvip,ArrayList<Integer> ids) {
		super(context, textViewResourceId, objects);
		this.context=context;
		this.lists=objects;
		this.id=textViewResourceId;
		this.isvip=isvip;
		this.ids=ids;
		loadingdialog=VandaAlert.createLoadingDialog(context, "");
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VipViewhold vipViewhold;
		// Standard holder reuse: a fresh row is inflated and tagged with its holder, and a
		// recycled row takes the holder back from its tag instead of searching the views again.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_viplistview_item, null);
			vipViewhold=new VipViewhold(convertView);
			convertView.setTag(vipViewhold);
		}else{
			vipViewhold=(VipViewhold) convertView.getTag();
		}
		// The club name is only shown when this list is not the user's own members, and is hidden
		// for a member without one, since rows are recycled.
		if(!isvip){
			vipViewhold.tv_club.setVisibility(View.VISIBLE);
			if(lists.get(position).structure!=null){
				vipViewhold.tv_club.setText(lists.get(position).structure.name);
			}else{
				vipViewhold.tv_club.setVisibility(View.GONE);
			}
		}
		if(lists.get(position).image!=null){
			// The avatar view is tagged with the image url, and the same url goes to the listener,
			// so a recycled row can be matched to the image it asked for; with no image, the tag
			// is cleared and the default head image is set.
			vipViewhold.img_head.setTag(lists.get(position).image.url);
			RequestManager.loadImage(Url.CqpImgUrl+lists.get(position).image.url, RequestManager.getImageListenerAddTag(vipViewhold.img_head, 0, lists.get(position).image.url, RequestManager.mDefaultImageDrawable,RequestManager.mDefaultImageDrawable));
		}else{
			vipViewhold.img_head.setTag(null);
			vipViewhold.img_head.setImageResource(R.mipmap.head);
		}
		vipViewhold.tv_name.setText(lists.get(position).first_name);
		vipViewhold.tv_tel.setText(lists.get(position).mobile);
		// custId falls back to 0 when nothing is stored, so the row counts as the user's own only
		// when its id equals the stored value; that row gets no follow button.
		if(StaticData.sp.getInt("custId", 0) == lists.get(position).id){
			//相等的时候(代表自己的id)
			vipViewhold.tv_focus.setVisibility(View.GONE);
		}else{
			vipViewhold.tv_focus.setVisibility(View.VISIBLE);
			if(haveOrNo(lists.get(position).id)){
				//已经关注过这个人
				vipViewhold.tv_focus.setBackgroundResource(R.mipmap.btn_focus_gray);
				vipViewhold.tv_focus.setTextColor(context.getResources().getColor(R.color.default_font_color));
				vipViewhold.tv_focus.setText("已关注");
				// A recycled row may still carry the click listener of an earlier row that was not
				// followed, so it is removed here.
				vipViewhold.tv_focus.setOnClickListener(null);
			}else{
				//没有关注过这个人
				vipViewhold.tv_focus.setBackgroundResource(R.mipmap.btn_focus_attention);
				vipViewhold.tv_focus.setTextColor(context.getResources().getColor(R.color.button_color));
				vipViewhold.tv_focus.setText("+关注");
				// The anonymous listener can only capture a final local, so the holder is copied
				// into one.
				final VipViewhold fianvip=vipViewhold;
				vipViewhold.tv_focus.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The follow state is checked again at click time, because ids may have
						// grown since this row was bound, for example when the same person appears
						// in another row.
						if(!haveOrNo(lists.get(position).id)){
							//没有关注过这个人
							doFocus(lists.get(position).id, 1,fianvip,position);
						}
					}
				});
			}
		}
		vipViewhold.img_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it;
				// The same custId test as for the follow button: the user's own avatar opens
				// MainActivity with flag 4, and any other avatar opens PersonalActivity with that
				// member's id.
				if(StaticData.sp.getInt("custId", 0) == lists.get(position).id){
					//代表自己的id
					it=new Intent(context,MainActivity.class);
					it.putExtra("flag", 4);
				}else{
					//别人的id
					it=new Intent(context,PersonalActivity.class);
					it.putExtra("id", lists.get(position).id);
				}
				context.startActivity(it);
			}
		});
		return convertView;
	}
	
	//用来改变已关注人群数据集合
	public void setids(ArrayList<Integer> ids){
		this.ids=ids;
	}
	
	//判断是否在关注人群中
	public boolean haveOrNo(int customerId){
		// A linear scan over ids, so each call costs one pass over the followed list, and getView
		// can call it up to twice per row.
		CommonUtil.errorLog("ids.size=", ids.size()+"");
		boolean is = false;
		for (int i = 0; i < ids.size(); i++) {
			// ids.get(i) is an Integer that is unboxed before the comparison with the int, so
			// values are compared, not references; for example, 1234 matches a stored 1234 even
			// outside the Integer cache range.
			if(customerId == ids.get(i)){
				is=true;
				break;
			}
		}
		return is;
	}
	
	//关注与取消关注
	public void doFocus(int floowedid,final int type,final VipViewhold viewHoldTiezi,final int pos){
		// type 1 asks the server to follow floowedid, and any other value takes the unfollow
		// branch of the response; the request is posted with the tag "focus".
		loadingdialog.show();
		String url=Url.CqpUrl+"floowedornot";
		Map<String, String> map=new HashMap<String, String>();
		map.put("floowedid", floowedid+"");
		map.put("type", type+"");
		RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map, "focus", new Response.Listener<Common_Data>() {

			@Override
			public void onResponse(Common_Data response) {
				if(loadingdialog.isShowing()){
					loadingdialog.dismiss();
				}
				// Success is shown by a non-null msg; otherwise a non-null error code picks a
				// toast, and an error code not listed below shows nothing.
				if(response!=null&&response.msg!=null){
					if(type==1){
						//该用户处于非关注状态，点击后加关注 
						CommonUtil.shortToast(context, "关注成功");
						//修改该用户数据集
						ids.add(lists.get(pos).id);
						notifyDataSetChanged();
						
					}else{
						//该用户处于关注状态，点击取消关注
						CommonUtil.shortToast(context, "取消关注成功");
						//更改tv的背景颜色/背景和字
						viewHoldTiezi.tv_focus.setBackgroundResource(R.mipmap.btn_focus_attention);
						viewHoldTiezi.tv_focus.setText("+关注");
						viewHoldTiezi.tv_focus.setTextColor(context.getResources().getColor(R.color.button_color));
					}
				}else if(response!=null&&response.error!=null){
					switch (response.error) {
					case "require_login":
						CommonUtil.shortToast(context, "请您登录");
						context.startActivity(new Intent(context,LoginActivity.class));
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
				CommonUtil.shortToast(context, "网络错误"+error.toString());
				// On a network failure, the toast shows the error text and the shared loading
				// dialog is closed.
				if(loadingdialog.isShowing()){
					loadingdialog.dismiss();
				}
			}
		});
	}
	
	 private class VipViewhold{
       private ImageView img_head;
       private TextView tv_name,tv_tel,tv_club,tv_focus;
       
       public VipViewhold(View convertView) {
			img_head=(ImageView) convertView.findViewById(R.id.head_image);
			tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			tv_tel=(TextView) convertView.findViewById(R.id.tv_tel);
			tv_club=(TextView) convertView.findViewById(R.id.tv_club);
			tv_focus=(TextView) convertView.findViewById(R.id.tv_focus);
	   }
	 }
}
