/*
 * Builds the personal profile page. It inflates a menu of rows, wires most rows to open other
 * activities, and fills the name, title, counts and avatar from the person-info response. That
 * response is fetched by the vandalib BaseFragment from getRequestUrl and getResponseDataClass,
 * then passed to processData or errorData. A second request, getNewNumbers, uses the stored app
 * token to get new-comment and new-follower badge counts and saves the comment count to shared
 * preferences. Both requests run when the view is built, on every onResume and whenever the
 * fragment is shown again. All navigation uses the Context passed to newstance.
 */
package com.solririo.cqp.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solririo.cqp.R;
import com.solririo.cqp.activity.LoginActivity;
import com.solririo.cqp.activity.MyAttentionOrfans;
import com.solririo.cqp.activity.MyCitiyBranchActivity;
import com.solririo.cqp.activity.MyCommentsActivity;
import com.solririo.cqp.activity.MyLikesActivity;
import com.solririo.cqp.activity.MyPostsActivity;
import com.solririo.cqp.activity.MyQrcodeActivity;
import com.solririo.cqp.activity.MySettingActivity;
import com.solririo.cqp.activity.MyVipActivity;
import com.solririo.cqp.activity.MyVipAllActivity;
import com.solririo.cqp.activity.MyVipBranceActivity;
import com.solririo.cqp.activity.MyintegralActivity;
import com.solririo.cqp.activity.MyinvitationActivity;
import com.solririo.cqp.activity.SetingActivity;
import com.solririo.cqp.pojo.MyData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.solririo.cqp.widget.BlurImageview;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragment.BaseFragment;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

public class MyFragment extends BaseFragment<MyData>{
	private RelativeLayout rela_myposts;
	private RelativeLayout rela_myattention;
	private  RelativeLayout rela_myfans;
	private RelativeLayout rela_mycomments;
	private RelativeLayout rela_mylikes;
	private RelativeLayout rela_setting;
	private RelativeLayout rela_ohter;
	private RelativeLayout rela_myinvition;
	private RelativeLayout rela_integral;
	private RelativeLayout rela_myvip;
	private RelativeLayout rela_my_layout;
	private LinearLayout top_layout_bg;
	private Context mContext;
	private Dialog loadingDialog;
	private TextView tv_myposts_num;
	private TextView tv_myfcous_num;
	private TextView tv_myfans_num;
	private TextView tv_postNumber;
	private TextView tv_fansNumber;
	private TextView tv_name;
	private TextView tv_title;
	private CircleImageView headImg;

	/**
	 * Only stores the context. There is no arguments bundle, so this is the one place mContext is
	 * set.
	 */
	public static MyFragment newstance (Context mContext){
		MyFragment myFragment = new MyFragment();
		myFragment.mContext = mContext ;
		return myFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated without a parent, so the root layout params come from the XML alone.
		View v =inflater.inflate(R.layout.fragment_my, null);
		CommonUtil.errorLog("MyFragment:", "onCreateView is be called");
		initView(v);
		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
		CommonUtil.errorLog("MyFragment:", "onResume is be called");
		// Refreshes the profile and the badges each time the page returns to the foreground, so
		// counts changed in other activities show up. No loading dialog is shown for this refresh.
		startExecuteRequest(Request.Method.GET);
		getNewNumbers();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Applies the same refresh when the fragment is shown again through show and hide
		// transactions.
		if (!hidden){
			startExecuteRequest(Request.Method.GET);
			CommonUtil.errorLog("MyFragment:", "onHiddenChanged !hidden is be called");
			getNewNumbers();
		}
	}
	public void initView(View v){
		top_layout_bg = (LinearLayout) v.findViewById(R.id.top_layout_bg);
		top_layout_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,MySettingActivity.class));
			}
		});
		rela_myposts = (RelativeLayout) v.findViewById(R.id.rela_myposts);
		rela_myattention = (RelativeLayout) v.findViewById(R.id.rela_myattention);
		rela_myfans = (RelativeLayout) v.findViewById(R.id.rela_myfans);
		rela_mycomments = (RelativeLayout) v.findViewById(R.id.rela_mycomment);
		rela_mylikes = (RelativeLayout) v.findViewById(R.id.rela_mylike);
		rela_setting = (RelativeLayout) v.findViewById(R.id.layout_set);
		rela_myvip =(RelativeLayout) v.findViewById(R.id.layout_vip);
		rela_myinvition = (RelativeLayout) v.findViewById(R.id.rela_myinvition);
		rela_integral = (RelativeLayout) v.findViewById(R.id.rela_integral);
		rela_ohter = (RelativeLayout) v.findViewById(R.id.rela_ohter);
		tv_name = (TextView) v.findViewById(R.id.tv_myname);
		tv_title =(TextView) v.findViewById(R.id.tv_mytitle);
		tv_myposts_num = (TextView) v.findViewById(R.id.tv_myposts_num);
		tv_myfcous_num = (TextView) v.findViewById(R.id.tv_myfocus_num);
		tv_myfans_num = (TextView) v.findViewById(R.id.tv_myfans_num);
		tv_postNumber = (TextView)v.findViewById(R.id.tv_numberpoint_post);
		tv_fansNumber = (TextView)v.findViewById(R.id.tv_numberpoint_fans);
		// the VIP entry is only shown to member types that manage branches
		if (!(StaticData.sp.getString("type", "").equals("QPH_CHAIRMAN") ||
				StaticData.sp.getString("type", "").equals("QPH_DIRECTOR") ||
				StaticData.sp.getString("type", "").equals("QPH_PRESIDENT")||
				StaticData.sp.getString("type", "").equals("QPH_CITY_CHAIRMAN"))){
			// The type is read from StaticData.sp with a default of "", so a missing type also
			// hides the row.
			rela_myvip.setVisibility(View.GONE);
		}
		rela_mycomments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,MyCommentsActivity.class);
				mContext.startActivity(it);
			}
		});
		rela_mylikes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,MyLikesActivity.class);
				mContext.startActivity(it);
			}
		});
		rela_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,SetingActivity.class));
			}
		});
		rela_myvip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is hidden for other types when the view is built, so the final branch
				// serves QPH_CITY_CHAIRMAN.
				if (StaticData.sp.getString("type", "").equals("QPH_CHAIRMAN")){
					mContext.startActivity(new Intent(mContext, MyVipActivity.class));
				}else if(StaticData.sp.getString("type","").equals("QPH_DIRECTOR")){
					mContext.startActivity(new Intent(mContext, MyVipAllActivity.class));
				}else if (StaticData.sp.getString("type","").equals("QPH_PRESIDENT")){
					mContext.startActivity(new Intent(mContext,MyVipBranceActivity.class));
				}else {
					mContext.startActivity(new Intent(mContext,MyCitiyBranchActivity.class));
				}
			}
		});
		rela_myinvition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,MyinvitationActivity.class));
			}
		});
		rela_integral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,MyintegralActivity.class));
			}
		});
		rela_ohter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,MyQrcodeActivity.class));
			}
		});
		rela_my_layout =(RelativeLayout) v.findViewById(R.id.rela_my_relayout);
		headImg = (CircleImageView) v.findViewById(R.id.my_headimg);
		// The dialog has an empty message and is dismissed by processData or errorData, whichever
		// the base class calls for this request.
		loadingDialog = VandaAlert.createLoadingDialog(mContext, "");
		startExecuteRequest(Request.Method.GET);
		loadingDialog.show();
		getNewNumbers();

	}

	@Override
	protected void processData(MyData data) {
		// The base class handling runs before the views are updated.
		super.processData(data);
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		// A null body or null data leaves the earlier texts and click listeners unchanged, and
		// only closes the dialog.
		if (data!=null&&data.data!=null){
			tv_name.setText(data.data.firstName);
			tv_title.setText(data.data.personTitle);
			tv_myposts_num.setText(""+data.data.postCount);
			tv_myfcous_num.setText(""+data.data.floowingCount);
			tv_myfans_num.setText(""+data.data.floowedCount);
			if(data.data.imageUrl!=null){
				// Loads the avatar at most 100 by 100. The width argument of 0 keeps the avatar at
				// its layout size, and the same default drawable serves as both the placeholder
				// and the error image.
				RequestManager.loadImage(Url.CqpImgUrl+data.data.imageUrl,MyImageListener(headImg,0,RequestManager.mDefaultImageDrawable,RequestManager.mDefaultImageDrawable),100,100);
			}
			// The counts are copied into finals so each listener checks the values from this
			// response. This class sets no other listener on these three rows, so they do nothing
			// until a response with data arrives.
			final int myposts_num = data.data.postCount;
			final int myfans_num = data.data.floowedCount;
			final int myfcous_num = data.data.floowingCount;
			rela_myattention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (myfcous_num !=0){
						Intent it = new Intent(mContext, MyAttentionOrfans.class);
						// Both the follow row and the fans row open the same activity and are told
						// apart by the "type" extra: "concern" here and "fllow" for fans.
						it.putExtra("type","concern");
						mContext.startActivity(it);
					}else {
						CommonUtil.shortToast(mContext,"您还没有关注的帖子哦");
					}
				}
			});

			rela_myfans.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (myfans_num!=0){
						Intent it = new Intent(mContext, MyAttentionOrfans.class);
						it.putExtra("type","fllow");
						mContext.startActivity(it);
					}else{
						CommonUtil.shortToast(mContext,"您还没有粉丝哦");
					}
				}
			});
			rela_myposts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (myposts_num!=0){
						mContext.startActivity(new Intent(mContext, MyPostsActivity.class));
					}else {
						CommonUtil.shortToast(mContext,"您还没有发布任何的帖子哦");
					}
				}
			});
		}
	}
	// fetches the counts of new comments and new followers shown as badges
	public void getNewNumbers() {
		// The token comes from shared preferences with a default of "".
		String url = Url.PhpUrl + "get-new-count?app_token=" + StaticData.sp.getString("apptoken", "");
		RequestManager.requestData(Request.Method.GET, url, MyData.class, null, "getpoint", new Response.Listener<MyData>() {
			@Override
			public void onResponse(MyData response) {
				// A null response, or one with a non-null error, is treated as not logged in. It
				// shows a toast and opens LoginActivity, and this happens on every refresh that
				// gets such a response.
				if (response != null && response.error == null) {
					CommonUtil.errorLog("fansnew=", response.newConcernedCount + "");
					CommonUtil.errorLog("commentsnew=", response.newCommentCount + "");
					// A badge is hidden at zero. For example, newCommentCount 3 makes
					// tv_postNumber visible with the text "3".
					if (response.newCommentCount != 0) {
						tv_postNumber.setVisibility(View.VISIBLE);
						tv_postNumber.setText(response.newCommentCount + "");
					} else {
						tv_postNumber.setVisibility(View.GONE);
					}
					if (response.newConcernedCount != 0) {
						tv_fansNumber.setVisibility(View.VISIBLE);
						tv_fansNumber.setText(response.newConcernedCount + "");
					} else {
						tv_fansNumber.setVisibility(View.GONE);
					}
					// Only the new-comment count is saved, under the key "newCommentCount". commit
					// writes it synchronously.
					SharedPreferences.Editor et = StaticData.sp.edit();
					et.putInt("newCommentCount", response.newCommentCount);
					et.commit();
				} else {
					CommonUtil.shortToast(mContext, "未登陆");
					CommonUtil.errorLog("getNumbers.response", (response != null ? response.error : null) + "");
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request only shows a toast. The badges keep their previous visibility
				// and text.
				CommonUtil.shortToast(mContext, "拉取最新数据失败" + error);
			}
		});
	}
	@Override
	protected void errorData(VolleyError error) {
		// Closes the dialog opened in initView before showing the error.
		super.errorData(error);
		if (loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		CommonUtil.shortToast(mContext,"网络错误"+error);
	}
	// sets the avatar and uses a blurred copy of it as the header background
	private ImageLoader.ImageListener MyImageListener(final ImageView view, final int imageViewWidth, final Drawable defaultImageDrawable,
													final Drawable errorImageDrawable) {
		return new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Without an error drawable, a failed load leaves the view as it was.
				if (errorImageDrawable != null) {
					view.setVisibility(View.VISIBLE);
					view.setBackgroundDrawable(errorImageDrawable);
				}
			}
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

				if (response.getBitmap() != null) {
					// The blur helper depends on SDK level: BlurImages up to API 17 and blurBitmap
					// above it. Either result becomes the header background behind the avatar.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						rela_my_layout.setBackground(BlurImageview.BlurImages(response.getBitmap(), mContext));
					} else {
						CommonUtil.errorLog("new method", "llll");
						rela_my_layout.setBackground(BlurImageview.blurBitmap(response.getBitmap(), mContext));
					}

					int viewWidth = response.getBitmap().getWidth();
					int viewHeight = response.getBitmap().getHeight();
					ViewGroup.LayoutParams params = view.getLayoutParams();

					// With a nonzero width, the height keeps the bitmap's aspect ratio. For
					// example, width 200 with a 400 by 300 bitmap gives 200*300/400 = 150. The
					// only caller here passes 0, so this is skipped.
					if (imageViewWidth != 0 && params != null) {
						params.width = imageViewWidth;
						params.height = params.width * viewHeight / viewWidth;
					}
					if (imageViewWidth != 0 && params != null) {
						view.setLayoutParams(params);
					}
					view.setImageBitmap(response.getBitmap());
				} else if (defaultImageDrawable != null) {
					view.setImageDrawable(defaultImageDrawable);
				}
			}
		};
	}

	@Override
	protected String getRequestUrl() {
		// Asks for the logged-in user's own profile: id 0 with type self. The base class uses this
		// URL for each startExecuteRequest.
		return Url.CqpUrl+"person-info?id=0&type=self" ;
	}

	@Override
	protected Class<MyData> getResponseDataClass() {
		return MyData.class;
	}

	@Override
	protected Map<String, String> getParamMap() {
		// Returns no parameters, since the profile request is a GET whose query is already in the
		// URL.
		return null;
	}
}
