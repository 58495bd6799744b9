/*
 * Binds each post from a list of MyCommentsData.Data items into a ListView row: cover images,
 * author, counters, follow button and the first comment. Clicks on a row start network requests
 * through RequestManager, to collect or uncollect a post, follow an author or bump the share
 * count. On success these edit the item in mlist in place and call notifyDataSetChanged, so the
 * next bind draws the new state. Collect and follow changes are also posted on the default
 * EventBus as PostCollect and PostAttaion events. The adapter is its own share listener: share
 * failures and cancels reach handleMessage, which shows a toast through toast().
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
import com.solririo.cqp.pojo.MyCommentsData;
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
 * The row data is read only from mlist, never from copies, so edits made by the request callbacks
 * show up on the next bind.
 */
public class MyCommentsAdapter extends MyPullLoadArrayAdapter<MyCommentsData.Data> {

    private Context context;
    private int res;
    private UpdateData updateData;
    /**
     * Built once in the constructor and shared by doCollectPost and doFocus; each request shows it
     * and both its success and error callbacks dismiss it only if it is still showing.
     */
    private Dialog loadingdialog;
    private RelativeLayout rela_comment;
    private EditText edt_comment;
    /**
     * The same list object the constructor receives; items are edited in place by the callbacks
     * below.
     */
    private List<MyCommentsData.Data> mlist;
    /**
     * Holds this adapter itself and is handed to CommonUtil.showShare, so share results come back
     * to this adapter.
     */
    private PlatformActionListener platformActionListener;
    private int currentid;
    /**
     * Written by the share click just before shareAddTime runs; shareAddTime reads its own
     * parameter, which has the same name, not this field.
     */
    private int currentpos;

    public MyCommentsAdapter(Context context, int textViewResourceId, List<MyCommentsData.Data> objects, RelativeLayout rela_comment, EditText edt_comment, UpdateData updateData) {
        super(context, textViewResourceId, objects);
        this.context = context;
        mlist = objects;
        res = textViewResourceId;
        this.rela_comment = rela_comment;
        this.edt_comment = edt_comment;
        this.updateData = updateData;
        // Created with an empty message, once per adapter rather than once per request.
        loadingdialog = VandaAlert.createLoadingDialog(context, "");

        // This assignment compiles only because the adapter is a PlatformActionListener through
        // its superclass.
        platformActionListener = this;
    }

    /**
     * listview的视图方法
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHoldTiezi viewHolder;
        // Standard holder reuse: a new row is inflated and its child views looked up once; a
        // recycled row gets its holder back from the tag. Every field below is therefore set on
        // every bind, in both branches, so that no value left from an earlier post remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.home_comment_listview_item, null);
            viewHolder = new ViewHoldTiezi(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHoldTiezi) convertView.getTag();
        }


        // The second cover and the "+N" badge show only for posts with more than one image.
        if (mlist.get(position).imageCount > 1) {
            viewHolder.rela_otherfmlayout.setVisibility(View.VISIBLE);
            // Shows the images beyond the first: for example, imageCount 3 gives "+2".
            viewHolder.tv_imgcount.setText("+" + (mlist.get(position).imageCount - 1));
            // The tag holds the same URL string that is passed to the listener, one per bound
            // post; the second cover is loaded with a requested size of 100 by 100.
            viewHolder.img_second.setTag(Url.CqpImgUrl + mlist.get(position).secondFmUrl);
            RequestManager.loadImage(Url.CqpImgUrl + mlist.get(position).secondFmUrl,
                    RequestManager.getImageListenerAddTag(viewHolder.img_second,
                            0, Url.CqpImgUrl + mlist.get(position).secondFmUrl, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable), 100, 100);
        } else {
            viewHolder.rela_otherfmlayout.setVisibility(View.GONE);
        }


        viewHolder.img.setTag(Url.CqpImgUrl + mlist.get(position).fmUrl);
        RequestManager.loadImage(Url.CqpImgUrl + mlist.get(position).fmUrl,
                RequestManager.getImageListenerAddTag(viewHolder.img,
                        0, Url.CqpImgUrl + mlist.get(position).fmUrl, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable));
        // The avatar uses the no-transition listener and sets no tag, unlike the two cover images.
        RequestManager.loadImage(Url.CqpImgUrl + mlist.get(position).imageurl,
                RequestManager.getImageNotransitionListener(viewHolder.headImg,
                        0, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable));
        viewHolder.tv_name.setText(mlist.get(position).name);
        viewHolder.tv_date.setText(mlist.get(position).time);
        // Counts above 9999 are shown in units of 万 with integer division: 25300 becomes "2万" and
        // 9999 stays "9999". The same rule is used for the like and share counts below.
        if (mlist.get(position).commentCount > 9999) {
            viewHolder.tv_comment_num.setText(mlist.get(position).commentCount / 10000 + "万");
        } else {
            viewHolder.tv_comment_num.setText(mlist.get(position).commentCount + "");
        }
        if (mlist.get(position).collectCount > 9999) {
            viewHolder.tv_like_num.setText(mlist.get(position).collectCount / 10000 + "万");
        } else {
            viewHolder.tv_like_num.setText(mlist.get(position).collectCount + "");
        }
        if (mlist.get(position).shareCount > 9999) {
            viewHolder.tv_share.setText((mlist.get(position).shareCount / 10000) + "万");
        } else {
            viewHolder.tv_share.setText(mlist.get(position).shareCount + "");
        }
        viewHolder.tiezi_content.setText(mlist.get(position).text);
        // The like counter's background icon doubles as the collected marker: isCollect 1 shows
        // the clicked icon, any other value shows the plain one.
        if (mlist.get(position).isCollect == 1) {
            viewHolder.tv_like_num.setBackgroundResource(R.mipmap.icon_likeclick);
        } else {
            viewHolder.tv_like_num.setBackgroundResource(R.mipmap.icon_like);
        }
        if (mlist.get(position).daren == 1) {
            viewHolder.img_daren.setVisibility(View.VISIBLE);
        } else {
            viewHolder.img_daren.setVisibility(View.GONE);
        }
        // folowId has three display cases: 1 shows "已关注" (followed), 0 shows "+关注" (follow), and
        // any other value hides the button.
        if (mlist.get(position).folowId == 1) {
            //已关注
            viewHolder.focus.setVisibility(View.VISIBLE);
            viewHolder.focus.setBackgroundResource(R.mipmap.btn_home_unfocus);
            viewHolder.focus.setText("已关注");
            viewHolder.focus.setTextColor(context.getResources().getColor(R.color.default_font_color));
        } else if (mlist.get(position).folowId == 0) {
            //未关注
            viewHolder.focus.setVisibility(View.VISIBLE);
            viewHolder.focus.setBackgroundResource(R.mipmap.btn_home_focus);
            viewHolder.focus.setText("+关注");
            viewHolder.focus.setTextColor(context.getResources().getColor(R.color.button_color));
        } else {
            viewHolder.focus.setVisibility(View.GONE);
        }

        // Only the first comment slot is shown; the second is hidden on every bind because rows
        // are recycled.
        viewHolder.line_comment_list.setVisibility(View.VISIBLE);
        viewHolder.line_comment2.setVisibility(View.GONE);

        viewHolder.tv_comment_name.setText(mlist.get(position).commentName);
        viewHolder.tv_comment_time.setText(mlist.get(position).commentTime);
        viewHolder.tv_comment_content.setText(mlist.get(position).comment);
        // Uses the raw commentCount, not the 万 form, so 25300 prints in full here.
        viewHolder.tv_lookall.setText("查看全部" + mlist.get(position).commentCount + "条评论");

        //收藏
        viewHolder.rela_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.errorLog("isCollect==", "" + mlist.get(position).isCollect);

                // Allowed when both groups hold: a post whose type is "hxjg" or "hxhx" can be
                // collected only by a user whose stored type is QPH_MEMBER, QPH_CHAIRMAN,
                // QPH_PRESIDENT, QPH_DIRECTOR or QPH_CITY_CHAIRMAN. Posts of any other type can be
                // collected by anyone, including when the stored type is missing and defaults to
                // "".
                if ((StaticData.sp.getString("type", "").equals("QPH_MEMBER") || !mlist.get(position).type.equals("hxjg") || StaticData.sp.getString("type", "").equals("QPH_CHAIRMAN")
                        || StaticData.sp.getString("type", "").equals("QPH_PRESIDENT") || StaticData.sp.getString("type", "").equals("QPH_DIRECTOR") || StaticData.sp.getString("type", "").equals("QPH_CITY_CHAIRMAN"))
                        && (StaticData.sp.getString("type", "").equals("QPH_MEMBER") || !mlist.get(position).type.equals("hxhx") || StaticData.sp.getString("type", "").equals("QPH_CHAIRMAN")
                        || StaticData.sp.getString("type", "").equals("QPH_DIRECTOR") || StaticData.sp.getString("type", "").equals("QPH_PRESIDENT") || StaticData.sp.getString("type", "").equals("QPH_CITY_CHAIRMAN"))){
                    // Sends the opposite of the current state: isCollect 1 requests 0 (uncollect),
                    // and any other value requests 1 (collect).
                    doCollectPost(mlist.get(position).id, mlist.get(position).isCollect == 1 ? 0 : 1, viewHolder, position);

                }else {
                    CommonUtil.shortToast(context, "您暂无收藏权限");
                }

            }
        });


        //item点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row opens the post detail screen, keyed only by the post id.
                Intent it = new Intent(context, PostDetailActivity.class);
                it.putExtra("id", mlist.get(position).id);
                context.startActivity(it);
            }
        });
        //用户个人主页

        viewHolder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it;
                // A folowId of -1 sends the avatar click to MainActivity with flag 4 instead of
                // the author's personal page.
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
        //关注
        viewHolder.focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the not-followed state sends a request, always with type 1. A click while
                // the button reads "已关注" does nothing here, even though doFocus also handles type
                // 0.
                if (mlist.get(position).folowId == 0) {
                    doFocus(mlist.get(position).customerId, 1, viewHolder, position);
                }
            }
        });

        viewHolder.rela_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the position from this bind, so currentpos is the row that
                // was tapped.
                currentpos = position;
                CommonUtil.errorLog("mlist.get(position).titile", mlist == null ? "null" : mlist.get(position).title + "");

                CommonUtil.showShare(context, platformActionListener, Url.CqpImgUrl + mlist.get(position).fmUrl, Url.postUrl + mlist.get(position).id, mlist.get(position).title, mlist.get(position).text);
                // The share-count request is sent right after the share dialog is opened, without
                // waiting for the share result.
                shareAddTime(currentpos);
            }
        });


        return convertView;
    }

    /**
     * desp:收藏
     */
    public void doCollectPost(int postid, final int type, ViewHoldTiezi viewHoldTiezi, final int position) {
        // The caller passes the holder and position from the bind that was clicked; both are
        // captured for the response callback.
        loadingdialog.show();
        final ViewHoldTiezi viewHolder = viewHoldTiezi;
        String url = Url.CqpUrl + "collect-post";
        Map<String, String> map = new HashMap<>();
        // The server receives the post id as "postesid" and the wanted state as "type", 1 to
        // collect and 0 to uncollect.
        map.put("postesid", "" + postid);
        map.put("type", "" + type);
        RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map, "collect", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                // A non-null msg is the only sign of success; the type that was requested, not the
                // response, decides which way the local state flips.
                if (response != null && response.msg != null) {
                    if (type == 1) {
                        //收藏
                        CommonUtil.shortToast(context, "已喜欢");
                        viewHolder.tv_like_num.setBackgroundResource(R.mipmap.icon_likeclick);
                        // The flag and the count are changed together, so a collect followed by an
                        // uncollect returns collectCount to where it started.
                        mlist.get(position).isCollect = 1;
                        mlist.get(position).collectCount += 1;
                        notifyDataSetChanged();
                    } else {
                        //取消收藏
                        CommonUtil.shortToast(context, "已取消");
                        viewHolder.tv_like_num.setBackgroundResource(R.mipmap.icon_like);
                        mlist.get(position).isCollect = 0;
                        mlist.get(position).collectCount -= 1;
                        notifyDataSetChanged();

                    }
                    /** 发布收藏状态变化*/
                    PostCollect postCollect = new PostCollect();
                    // The event carries the post id and the new isCollect value, read back from
                    // the item after the update.
                    postCollect.id = mlist.get(position).id;
                    postCollect.isconcert = mlist.get(position).isCollect;
                    EventBus.getDefault().post(postCollect);
                } else if (response != null && response.error != null) {
                    // Error codes not listed here, and a response with neither msg nor error, show
                    // nothing; the loading dialog has already been dismissed above.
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
                // Any Volley failure shows a generic network error toast and leaves the item and
                // the row as they were.
                CommonUtil.shortToast(context, "网络错误");
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
            }
        });

    }

    /**
     * desp:取消关注或关注
     */
    public void doFocus(int floowedid, final int type, ViewHoldTiezi viewHoldTiezi, final int position) {
        // Follows or unfollows the user floowedid; type 1 follows and 0 unfollows, and the same
        // dialog, response and error handling as doCollectPost applies.
        loadingdialog.show();
        final ViewHoldTiezi viewHolder = viewHoldTiezi;
        String url = Url.CqpUrl + "floowedornot";
        Map<String, String> map = new HashMap<>();
        map.put("floowedid", "" + floowedid);
        map.put("type", "" + type);
        // Request tag "focus", so it can be told apart from the collect and share requests sent
        // through the same RequestManager.
        RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map, "focus", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                if (response != null && response.msg != null) {
                    if (type == 1) {
                        //关注
                        CommonUtil.shortToast(context, "关注成功");
                        viewHolder.focus.setBackgroundResource(R.mipmap.btn_home_unfocus);
                        viewHolder.focus.setText("已关注");
                        viewHolder.focus.setTextColor(context.getResources().getColor(R.color.default_font_color));
                        // The flag in mlist is the lasting state. notifyDataSetChanged below rebinds
                        // the rows from it, which also corrects a holder recycled for another post.
                        mlist.get(position).folowId = 1;

                    } else {
                        //取消关注
                        CommonUtil.shortToast(context, "取消关注成功");
                        viewHolder.focus.setBackgroundResource(R.mipmap.btn_home_focus);
                        viewHolder.focus.setText("+关注");
                        viewHolder.focus.setTextColor(context.getResources().getColor(R.color.button_color));
                        mlist.get(position).folowId = 0;

                    }
                    notifyDataSetChanged();
                    /** 发布关注状态变化*/

                    PostAttaion postAttaion = new PostAttaion();
                    // The event is keyed by the author's customerId, not the post id, and carries
                    // the new folowId.
                    postAttaion.id = mlist.get(position).customerId;
                    postAttaion.isfollow = mlist.get(position).folowId;
                    EventBus.getDefault().post(postAttaion);
                } else if (response != null && response.error != null) {
                    // As with collecting, an error code not listed here gets no toast.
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
                // Unlike the collect request, this error toast adds the text of the VolleyError.
                CommonUtil.shortToast(context, "网络错误" + error.toString());
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
            }
        });

    }

    /**
     * Holds the child views of one inflated row, stored as the row's tag so findViewById runs only
     * once per inflated row.
     */
    private class ViewHoldTiezi {
        private ImageView img;
        private CircleImageView headImg;
        private Button focus;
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
        private RelativeLayout rela_share;
        private ImageView img_daren;
        private RelativeLayout rela_commlayout;
        private RelativeLayout rela_fmlayout;
        private RelativeLayout rela_otherfmlayout;
        private TextView tv_imgcount;
        private ImageView img_second;

        /**
         * The layout ids do not always match the field names (for example, tv_like_num reads
         * tv_collect_count), so edits must follow the ids.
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

    @Override
    public boolean handleMessage(Message msg) {
        // Only arg1 values 2 (share failed) and 3 (share canceled) give feedback; any other value
        // is ignored.
        switch (msg.arg1) {
            case 2: {
                // 失败
                String expName = msg.obj.getClass().getSimpleName();
                // The failure is matched by the simple class name of the exception in msg.obj, so
                // a missing client app gives a toast for that platform and every other failure
                // falls back to the generic share-failed message.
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
        // Returns false for every message, including ones that were handled.
        return false;
    }

    /**
     * Asks the server to add one share to the post at currentpos and, only on a response with a
     * non-null msg, adds one to the local shareCount.
     */
    public void shareAddTime(int currentpos) {
        // The post id goes into the query string, and the request body map is null.
        String url = Url.CqpUrl + "update-share-count?postId=" + mlist.get(currentpos).id;
        RequestManager.requestData(Request.Method.GET, url, Common_Data.class, null, "shareadd", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                if (response != null && response.msg != null) {
                    // Uses the position captured when the request was sent; if the list changed in
                    // the meantime, a different item would be incremented.
                    mlist.get(currentpos).shareCount += 1;
                    notifyDataSetChanged();
                }

            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so a failed request leaves the shown count as it was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 显示提示
     */
    public void toast(final String resOrName) {
        // The Toast is built inside the callback that UIHandler runs for this empty message, not
        // directly in the caller.
        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // resOrName is looked up as a string resource name; for example,
                // "ssdk_oks_share_canceled" shows that resource's text when its id is greater than
                // 0, and otherwise the name itself is shown as the toast text.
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
