/*
 * Renders a list of posts as rows with cover images, an author avatar, counters, a follow button
 * and up to two preview comments, and wires each row's clicks to server actions. getView fills a
 * recycled ViewHoldTiezi from the row's MyLikeData.Data entry. The collect, follow and share
 * clicks call doCollectPost, doFocus and shareAddTime. On a reply carrying msg, these change the
 * shared list mlist and call notifyDataSetChanged so getView redraws, and collect and follow also
 * post a PostCollect or PostAttaion event on EventBus. Share failures and cancellations reach
 * handleMessage, which reports them through toast.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mob.tools.utils.UIHandler;
import com.solririo.cqp.Interface.UpdateData;
import com.solririo.cqp.MainActivity;
import com.solririo.cqp.R;
import com.solririo.cqp.activity.LoginActivity;
import com.solririo.cqp.activity.PersonalActivity;
import com.solririo.cqp.activity.PostDetailActivity;
import com.solririo.cqp.eventdata.PostAttaion;
import com.solririo.cqp.eventdata.PostCollect;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.pojo.MyLikeData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The assignment of this to platformActionListener in the constructor compiles only because the
 * adapter is a PlatformActionListener through MyPullLoadArrayAdapter. The overridden handleMessage
 * also comes from there.
 */
public class MyLikeAdapter extends MyPullLoadArrayAdapter<MyLikeData.Data> {
    private Context context;
    /**
     * Holds the same list reference that is handed to super. Every click handler and response
     * listener reads and changes rows through it by position, and doCollectPost removes entries
     * from it.
     */
    private List<MyLikeData.Data> mlist;
    private int res;
    private RelativeLayout rela_comment;
    private EditText edt_comment;
    /**
     * Created once per adapter and shared by doCollectPost and doFocus. Each shows it before its
     * request, and both the success and error listeners dismiss it if it is still showing.
     */
    private Dialog loadingdialog;
    private UpdateData updateData;
    private PlatformActionListener platformActionListener;
    private int currentid;
    /**
     * Written by the share click just before showShare and shareAddTime, so it holds the position
     * of the most recent share attempt.
     */
    private int currentpos;
    public MyLikeAdapter(Context context, int textViewResourceId, List<MyLikeData.Data> objects,RelativeLayout rela_comment,EditText edt_comment,UpdateData updateData) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.mlist = objects;
        this.res = textViewResourceId;
        this.rela_comment = rela_comment;
        this.edt_comment = edt_comment;
        this.updateData = updateData;
        this.loadingdialog = VandaAlert.createLoadingDialog(context, "");
        platformActionListener = this;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Standard holder reuse: a new row inflates the layout and stores its holder as the view
        // tag, and a recycled row gets its holder back from the tag. Every branch below must set
        // visibility both ways, or a recycled row would keep the previous post's state.
        final ViewHoldTiezi viewHoldTiezi;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_comment_listview_item, null);
            viewHoldTiezi = new ViewHoldTiezi(convertView);
            convertView.setTag(viewHoldTiezi);
        } else {
            viewHoldTiezi = (ViewHoldTiezi) convertView.getTag();
        }
        // The second cover and its overlay appear only for two or more images, and the badge
        // counts the images beyond the first. For example, imageCount 4 shows "+3".
        if (mlist.get(position).imageCount > 1){
            viewHoldTiezi.rela_otherfmlayout.setVisibility(View.VISIBLE);
            viewHoldTiezi.tv_imgcount.setText("+"+(mlist.get(position).imageCount-1));
            // The view's tag and the listener get the same URL string. This ties the recycled
            // ImageView to the image this row currently expects.
            viewHoldTiezi.img_second.setTag(Url.CqpImgUrl + mlist.get(position).secondFmUrl);
            RequestManager.loadImage(Url.CqpImgUrl + mlist.get(position).secondFmUrl,
                    RequestManager.getImageListenerAddTag(viewHoldTiezi.img_second, 0, Url.CqpImgUrl + mlist.get(position).secondFmUrl,
                            RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable),100,100);
        }else {
            viewHoldTiezi.rela_otherfmlayout.setVisibility(View.GONE);
        }
        viewHoldTiezi.img.setTag(Url.CqpImgUrl + mlist.get(position).fmUrl);
        RequestManager.loadImage(Url.CqpImgUrl + mlist.get(position).fmUrl,
                RequestManager.getImageListenerAddTag(viewHoldTiezi.img, 0, Url.CqpImgUrl + mlist.get(position).fmUrl,
                        RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable));
        // The avatar uses the no-transition listener and sets no tag, unlike the two cover images.
        RequestManager.loadImage(Url.CqpImgUrl + mlist.get(position).imageurl,
                RequestManager.getImageNotransitionListener(viewHoldTiezi.headImg, 0,
                        RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable));
        viewHoldTiezi.tv_name.setText(mlist.get(position).name);
        viewHoldTiezi.tv_date.setText(mlist.get(position).time);
        // Counters above 9999 are shown in units of 万 using integer division, which truncates. For
        // example, 12345 gives "1万" and 19999 also gives "1万", while 9999 is shown in full.
        if (mlist.get(position).commentCount > 9999){
            viewHoldTiezi.tv_comment_num.setText(mlist.get(position).commentCount/10000+"万");
        }else {
            viewHoldTiezi.tv_comment_num.setText(""+mlist.get(position).commentCount);
        }
        if (mlist.get(position).collectCount > 9999){
            viewHoldTiezi.tv_like_num.setText(mlist.get(position).collectCount/10000+"万");
        }else {
            viewHoldTiezi.tv_like_num.setText(""+mlist.get(position).collectCount);
        }
        if (mlist.get(position).shareCount > 9999){
            viewHoldTiezi.tv_share.setText(mlist.get(position).shareCount/10000 + "万");
        }else {
            viewHoldTiezi.tv_share.setText(""+mlist.get(position).shareCount);
        }
        viewHoldTiezi.tiezi_content.setText(mlist.get(position).text);
        // Every row gets the icon_likeclick background regardless of isCollect. The collect click
        // always sends type 0, and a successful reply removes the row instead of redrawing it.
        viewHoldTiezi.tv_like_num.setBackgroundResource(R.mipmap.icon_likeclick);
        if (mlist.get(position).daren == 1){
            viewHoldTiezi.img_daren.setVisibility(View.VISIBLE);
        }else {
            viewHoldTiezi.img_daren.setVisibility(View.GONE);
        }
        viewHoldTiezi.focus.setVisibility(View.VISIBLE);
        // folowId 1 draws the followed state and 0 the follow button. Any other value, such as the
        // -1 the avatar click tests for, hides the button.
        if (mlist.get(position).folowId == 1) {
            viewHoldTiezi.focus.setBackgroundResource(R.mipmap.btn_home_unfocus);
            viewHoldTiezi.focus.setText("已关注");
            viewHoldTiezi.focus.setTextColor(context.getResources().getColor(R.color.default_font_color));
        } else if (mlist.get(position).folowId == 0){
            viewHoldTiezi.focus.setBackgroundResource(R.mipmap.btn_home_focus);
            viewHoldTiezi.focus.setText("+关注");
            viewHoldTiezi.focus.setTextColor(context.getResources().getColor(R.color.button_color));
        }else {
            viewHoldTiezi.focus.setVisibility(View.GONE);
        }
        // The preview shows up to two comments, as many as comments holds; the "view all" text
        // uses commentCount.
        if (mlist.get(position)
                .commentCount == 0 || mlist.get(position).comments.isEmpty()) {
            // The block is hidden when either commentCount is 0 or the comments list is empty, so
            // a nonzero count with no preview comments shows nothing. The two branches below cover
            // sizes 1 and 2 or more, so every non-empty list is handled.
            viewHoldTiezi.line_comment_list.setVisibility(View.GONE);
        } else if (mlist.get(position).comments.size() == 1) {
            viewHoldTiezi.line_comment_list.setVisibility(View.VISIBLE);
            viewHoldTiezi.line_comment2.setVisibility(View.GONE);
            viewHoldTiezi.tv_comment_name.setText(mlist.get(position).comments.get(0).name);
            viewHoldTiezi.tv_comment_time.setText(mlist.get(position).comments.get(0).time);
            viewHoldTiezi.tv_comment_content.setText(mlist.get(position).comments.get(0).text);
            // The link text uses commentCount, not comments.size(). With two preview comments and
            // commentCount 15, it reads "查看全部15条评论".
            viewHoldTiezi.tv_lookall.setText("查看全部" + mlist.get(position).commentCount + "条评论");
        } else if (mlist.get(position).comments.size() >= 2) {
            viewHoldTiezi.line_comment_list.setVisibility(View.VISIBLE);
            viewHoldTiezi.line_comment2.setVisibility(View.VISIBLE);
            viewHoldTiezi.tv_comment_name.setText(mlist.get(position).comments.get(0).name);
            viewHoldTiezi.tv_comment_time.setText(mlist.get(position).comments.get(0).time);
            viewHoldTiezi.tv_comment_content.setText(mlist.get(position).comments.get(0).text);
            viewHoldTiezi.tv_comment2_name.setText(mlist.get(position).comments.get(1).name);
            viewHoldTiezi.tv_comment2_time.setText(mlist.get(position).comments.get(1).time);
            viewHoldTiezi.tv_comment2_content.setText(mlist.get(position).comments.get(1).text);
            viewHoldTiezi.tv_lookall.setText("查看全部" + mlist.get(position).commentCount + "条评论");
        }
        // The listener captures this call's position and holder, so a click acts on the row as
        // bound at that moment.
        viewHoldTiezi.rela_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because && binds tighter than ||, this reads as two clauses, one for post type
                // "hxjg" and one for "hxhx". Both require that the saved user type is none of
                // QPH_MEMBER, QPH_CHAIRMAN, QPH_PRESIDENT, QPH_DIRECTOR or QPH_CITY_CHAIRMAN. A
                // missing type defaults to the empty string and so is denied on those posts. Posts
                // of any other type always pass.
                if (!StaticData.sp.getString("type", "").equals("QPH_MEMBER")&&(mlist.get(position).type.equals("hxjg")) &&(!StaticData.sp.getString("type", "").equals("QPH_CHAIRMAN"))&&(!StaticData.sp.getString("type", "").equals("QPH_PRESIDENT"))
                        &&(!StaticData.sp.getString("type", "").equals("QPH_DIRECTOR"))&& (!StaticData.sp.getString("type", "").equals("QPH_CITY_CHAIRMAN"))
                        ||(!StaticData.sp.getString("type", "").equals("QPH_MEMBER"))&&(mlist.get(position).type.equals("hxhx")) &&(!StaticData.sp.getString("type", "").equals("QPH_CHAIRMAN"))&&(!StaticData.sp.getString("type", "").equals("QPH_DIRECTOR"))
                        &&(!StaticData.sp.getString("type", "").equals("QPH_PRESIDENT"))&& (!StaticData.sp.getString("type", "").equals("QPH_CITY_CHAIRMAN")))
                    CommonUtil.shortToast(context,"您暂无收藏权限");
                else {
                    CommonUtil.errorLog("iscollect", "" + mlist.get(position).isCollect);
                    // Always sends type 0. In doCollectPost this takes the branch that removes the
                    // row after a successful reply.
                    doCollectPost(mlist.get(position).id, 0, viewHoldTiezi, position);
                }
            }
        });
        // A tap anywhere else on the row opens the post detail screen with the post id under "id".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, PostDetailActivity.class);
                it.putExtra("id", mlist.get(position).id);
                context.startActivity(it);
            }
        });
        viewHoldTiezi.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it;
                // folowId -1 sends the avatar tap to MainActivity with flag 4. Other values open
                // PersonalActivity for the post's customerId.
                if (mlist.get(position).folowId == -1){
                    it = new Intent(context, MainActivity.class);
                    it.putExtra("flag",4);
                }else {
                    it = new Intent(context, PersonalActivity.class);
                    it.putExtra("id", mlist.get(position).customerId);
                }
                context.startActivity(it);
            }
        });
        viewHoldTiezi.focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //未关注时才关注
                if (mlist.get(position).folowId == 0) {
                    // Only type 1 is passed from here, so doFocus's type 0 branch is not reached
                    // through these clicks.
                    doFocus(mlist.get(position).customerId, 1, viewHoldTiezi, position);
                }
            }
        });
        viewHoldTiezi.rela_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentpos = position;
                // shareAddTime runs right after showShare returns, so the server count is bumped
                // on the click, before the share outcome is known. Failures and cancels only
                // produce toasts through handleMessage.
                CommonUtil.showShare(context,platformActionListener, Url.CqpImgUrl+mlist.get(position).fmUrl,Url.postUrl+mlist.get(position).id,mlist.get(position).title,mlist.get(position).text);
                shareAddTime(currentpos);
            }
        });
        return convertView;
    }
    /**
     * Caches the row's child views once per inflated row so getView can rebind them without
     * repeated findViewById calls. Several cached views are found here but never set in getView.
     */
    private class ViewHoldTiezi {
        CircleImageView headImg;
        TextView tv_name, tv_date, tv_comment_num, tv_like_num, tv_share, tv_lookall, tv_comment_name, tv_comment_time, tv_comment_content,
                tv_comment2_name, tv_comment2_time, tv_comment2_content;
        TextView tiezi_content;
        RelativeLayout rela_collect, rela_share, rela_lookall,rela_commlayout,rela_fmlayout,rela_otherfmlayout;
        LinearLayout line_comment_list, line_comment1, line_comment2;
        Button focus;
        ImageView img_daren, img,img_second;
        TextView tv_imgcount;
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

    //点击收藏
    public void doCollectPost(final int postid, final int type, final ViewHoldTiezi viewHoldTiezi, final int position) {
        // The dialog appears before the request is queued. The success listener dismisses it
        // before checking the reply, and the error listener dismisses it too, so a null reply
        // still closes it.
        loadingdialog.show();
        String url = Url.CqpUrl + "collect-post";
        Map<String, String> map = new HashMap<String, String>();
        // Sent as POST form fields "postesid" and "type", with "collect" as the request tag.
        map.put("postesid", "" + postid);
        map.put("type", "" + type);
        RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map,
                "collect", new Response.Listener<Common_Data>() {
                    @Override
                    public void onResponse(Common_Data response) {
                        if (loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }
                        // A non-null msg means success. Otherwise a known error string maps to a
                        // toast, and the login error also opens LoginActivity. An unrecognised
                        // error or a null reply changes nothing.
                        if (response != null) {
                            if (response.msg != null) {
                                // 取消收藏会移除该项，先保存
                                MyLikeData.Data item = mlist.get(position);
                                if (type == 1) {
                                    CommonUtil.shortToast(context, "已喜欢");
                                    viewHoldTiezi.tv_like_num.setBackgroundResource(R.mipmap.icon_likeclick);
                                    // The type 1 path updates the flag and bumps collectCount by
                                    // one, then redraws. The row stays in the list.
                                    mlist.get(position).isCollect = 1;
                                    mlist.get(position).collectCount = mlist.get(position).collectCount + 1;
                                    notifyDataSetChanged();
                                } else {
                                    CommonUtil.shortToast(context, "已取消");
                                    viewHoldTiezi.tv_like_num.setBackgroundResource(R.mipmap.icon_like);
                                    item.isCollect = 0;
                                    // Removing shifts every later row up by one.
                                    // notifyDataSetChanged makes the list redraw from the
                                    // shortened mlist, and the direct change to the holder's icon
                                    // is then overwritten on rebind.
                                    mlist.remove(position);
                                    notifyDataSetChanged();
                                }
                                // The event carries the saved item's id and its isCollect after
                                // the change: 1 after collecting, 0 after cancelling.
                                PostCollect postCollect = new PostCollect();
                                postCollect.id = item.id;
                                postCollect.isconcert = item.isCollect;
                                EventBus.getDefault().post(postCollect);
                            } else if (response.error != null) {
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

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.shortToast(context, "网络错误");
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
            }
        });
    }

    // 关注
    public void doFocus(final int floowedid, final int type, final ViewHoldTiezi viewHoldTiezi, final int pos) {
        // Same pattern as doCollectPost: the shared dialog is shown, form fields "floowedid" and
        // "type" are POSTed with tag "focus", and both listeners dismiss the dialog.
        loadingdialog.show();
        String url = Url.CqpUrl + "floowedornot";
        Map<String, String> map = new HashMap<String, String>();
        map.put("floowedid", "" + floowedid);
        map.put("type", "" + type);
        RequestManager.requestData(Request.Method.POST, url, Common_Data.class,
                map, "focus", new Response.Listener<Common_Data>() {
                    @Override
                    public void onResponse(Common_Data response) {
                        if (loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }
                        if (response != null) {
                            if (response.msg != null) {
                                if (type == 1) {
                                    CommonUtil.shortToast(context, "关注成功");
                                    // The button is updated directly on the holder, and folowId is
                                    // also set; notifyDataSetChanged below rebinds the rows from it,
                                    // which also corrects a holder recycled for another post.
                                    viewHoldTiezi.focus.setBackgroundResource(R.mipmap.btn_home_unfocus);
                                    viewHoldTiezi.focus.setText("已关注");
                                    viewHoldTiezi.focus.setTextColor(context.getResources().getColor(R.color.default_font_color));
                                    mlist.get(pos).folowId = 1;
                                } else {
                                    CommonUtil.shortToast(context, "取消关注成功");
                                    viewHoldTiezi.focus.setBackgroundResource(R.mipmap.btn_home_focus);
                                    viewHoldTiezi.focus.setText("+关注");
                                    viewHoldTiezi.focus.setTextColor(context.getResources().getColor(R.color.button_color));
                                    mlist.get(pos).folowId = 0;
                                }
                                // The event is built after the update, so isfollow carries the new
                                // folowId, 1 or 0, for the post author's customerId.
                                notifyDataSetChanged();
                                PostAttaion postAttaion = new PostAttaion();
                                postAttaion.id = mlist.get(pos).customerId;
                                postAttaion.isfollow = mlist.get(pos).folowId;
                                EventBus.getDefault().post(postAttaion);
                            } else if (response.error != null) {
                                // Each known error code gets its own toast, and "require_login"
                                // also opens LoginActivity. Any other code is ignored.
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
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the collect error toast, this one appends the Volley error's text.
                CommonUtil.shortToast(context, "网络错误" + error.toString());
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
            }
        });
    }
    @Override
    public boolean handleMessage(Message msg) {
        // arg1 2 is handled as a failed share and 3 as a cancelled one. Any other value does
        // nothing, and false is always returned.
        switch (msg.arg1) {
            case 2: {
                // 失败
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
            }
            break;
            case 3: {
                // 取消
                toast("ssdk_oks_share_canceled");
            }
            break;
        }
        return false;
    }

    /**
     * Sends a GET with the post id in the query string and no body. A reply with msg bumps the
     * local shareCount by one and redraws. The error listener does nothing, so a failed request
     * leaves the counter unchanged without any message.
     */
    public void shareAddTime(final int currentpos){
        String url = Url.CqpUrl + "update-share-count?postId="+mlist.get(currentpos)
                .id;
        RequestManager.requestData(Request.Method.GET, url, Common_Data.class,
        null, "shareadd", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                if (response != null){
                    if (response.msg != null){
                        mlist.get(currentpos).shareCount = mlist.get(currentpos).shareCount + 1;
                        notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }

    /**
     * Posts the work through UIHandler so the Toast is built on the UI thread even when called
     * from a share callback. resOrName is looked up as a string resource name: a positive id shows
     * that resource, and otherwise the raw text itself is shown.
     */
    public void toast(final String resOrName) {
        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int resId = com.mob.tools.utils.R.getStringRes(context, resOrName);
                if(resId > 0) {
                    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, resOrName, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
    }
}
