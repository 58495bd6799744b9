/*
 * Shows the current user's posts as list rows and turns taps on a row into server requests.
 * getView reuses row views through ViewHoldTiezi and fills each row from the shared mlist. It also
 * attaches click handlers that capture the row's position; these call deletePost, doCollectPost
 * and shareAddTime, whose Volley callbacks edit that same list entry and call notifyDataSetChanged
 * so rows re-render. Collect and follow results are also posted on the default EventBus for
 * subscribers to pick up. doCollectPost and doFocus share one loading dialog, and handleMessage
 * reports share failures and cancels through toast.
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
import com.solririo.cqp.pojo.GetPostData;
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
 * 我的帖子的adapter
 */
public class MyPostsAdapter extends MyPullLoadArrayAdapter<GetPostData.Data> {
    /**
     * Used to inflate rows, start activities, show toasts and look up string resources by name.
     */
    private Context context;
    /**
     * The same list object passed to the superclass constructor; every read and edit in this class
     * goes through it by position index.
     */
    private List<GetPostData.Data> mlist;
    /**
     * Built once in the constructor and shown by doCollectPost and doFocus; each of their success
     * and error callbacks dismisses it only while it is still showing.
     */
    private Dialog loadingdialog;
    /**
     * Holds this adapter itself and is handed to CommonUtil.showShare as the share callback.
     */
    private PlatformActionListener platformActionListener;
    private RelativeLayout rela_comment;
    private EditText edt_comment;
    private int currentid;
    private UpdateData updateData;
    /**
     * Position of the row whose share button was tapped last; each tap overwrites it.
     */
    private int currentpos;

    /**
     * The comment bar, input field and update callback are only stored here; the loading dialog is
     * created with an empty message, so it already exists when a request method shows it.
     */
    public MyPostsAdapter(Context mContext, int textViewResourceId, List<GetPostData.Data> list,
                          RelativeLayout rela_comment, EditText edt_comment,
                          UpdateData updateData) {
        super(mContext, textViewResourceId, list);
        this.context = mContext;
        this.mlist = list;
        this.rela_comment = rela_comment;
        this.edt_comment = edt_comment;
        this.updateData = updateData;
        loadingdialog = VandaAlert.createLoadingDialog(context, "");
        // Assigning this to a PlatformActionListener field compiles only because the adapter's
        // type hierarchy implements that interface.
        platformActionListener = this;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final copy of the holder so the anonymous click listeners below can capture it.
        final ViewHoldTiezi finalViewHoldTiezi;
        ViewHoldTiezi viewHoldTiezi;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_comment_listview_item, null);
            viewHoldTiezi = new ViewHoldTiezi(convertView);
            convertView.setTag(viewHoldTiezi);
        } else {
            viewHoldTiezi = (ViewHoldTiezi) convertView.getTag();
        }
        // With more than one image, a second cover is loaded from secondFmUrl at 100 by 100 with
        // the remaining count over it; imageCount 4 shows "+3".
        if (mlist.get(position).imageCount > 1) {
            viewHoldTiezi.rela_otherfmlayout.setVisibility(View.VISIBLE);
            viewHoldTiezi.tv_imgcount.setText("+" + (mlist.get(position).imageCount - 1));
            RequestManager.loadImage(Url.CqpImgUrl + mlist.get(position).secondFmUrl, RequestManager.getImageListener(viewHoldTiezi.img_second,
                    0, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable), 100, 100);
        } else {
            viewHoldTiezi.rela_otherfmlayout.setVisibility(View.GONE);
        }

        // Cover and avatar paths are relative and get Url.CqpImgUrl in front; the avatar goes
        // through a separate listener variant from the cover images.
        RequestManager.loadImage(Url.CqpImgUrl + mlist.get(position).fmUrl, RequestManager.getImageListener(viewHoldTiezi.img, 0,
                RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable));
        RequestManager.loadImage(Url.CqpImgUrl + mlist.get(position).imageurl,
                RequestManager.getImageNotransitionListener(viewHoldTiezi.headImg, 0, RequestManager.mDefaultImageDrawable,
                        RequestManager.mDefaultImageDrawable));
        viewHoldTiezi.tv_name.setText(mlist.get(position).name);
        viewHoldTiezi.tv_date.setText(mlist.get(position).time);
        // Counts above 9999 are shown in units of ten thousand followed by 万, using integer
        // division that drops the remainder: 25300 shows as 2万, while 9999 stays 9999. The collect
        // and share counts below follow the same rule.
        if (mlist.get(position).commentCount > 9999) {
            viewHoldTiezi.tv_comment_num.setText((mlist.get(position).commentCount / 10000) + "万");
        } else {
            viewHoldTiezi.tv_comment_num.setText("" + mlist.get(position).commentCount);
        }
        if (mlist.get(position).collectCount > 9999) {
            viewHoldTiezi.tv_like_num.setText((mlist.get(position).collectCount / 10000) + "万");
        } else {
            viewHoldTiezi.tv_like_num.setText(mlist.get(position).collectCount + "");
        }

        if (mlist.get(position).shareCount > 9999) {
            viewHoldTiezi.tv_share.setText((mlist.get(position).shareCount / 10000) + "万");
        } else {
            viewHoldTiezi.tv_share.setText(mlist.get(position).shareCount + "");
        }

        viewHoldTiezi.tiezi_content.setText(mlist.get(position).text);
        // isCollect 1 marks a post the user has already liked; the collect count view doubles as
        // the like icon through its background.
        if (mlist.get(position).isCollect == 1) {
            viewHoldTiezi.tv_like_num.setBackgroundResource(R.mipmap.icon_likeclick);
        } else {
            viewHoldTiezi.tv_like_num.setBackgroundResource(R.mipmap.icon_like);
        }

        if (mlist.get(position).daren == 1) {
            viewHoldTiezi.img_daren.setVisibility(View.VISIBLE);
        } else {
            viewHoldTiezi.img_daren.setVisibility(View.GONE);
        }
        // For every row in this adapter the follow button is hidden and the delete icon shown,
        // regardless of the post.
        viewHoldTiezi.focus.setVisibility(View.GONE);
        viewHoldTiezi.img_delete.setVisibility(View.VISIBLE);
        // Two fields decide the comment preview: commentCount 0 hides the block, exactly one
        // loaded comment shows one preview, and otherwise a commentCount of 2 or more shows the
        // first two entries of comments, which must then hold at least two items. For example,
        // commentCount 5 with two loaded comments shows both plus "查看全部5条评论".
        if (mlist.get(position).commentCount == 0) {
            viewHoldTiezi.line_comment_list.setVisibility(View.GONE);
        } else if (mlist.get(position).comments.size() == 1) {
            viewHoldTiezi.line_comment_list.setVisibility(View.VISIBLE);
            viewHoldTiezi.line_comment2.setVisibility(View.GONE);
            viewHoldTiezi.tv_comment_name.setText(mlist.get(position).comments.get(0).name);
            viewHoldTiezi.tv_comment_time.setText(mlist.get(position).comments.get(0).time);
            viewHoldTiezi.tv_comment_content.setText(mlist.get(position).comments.get(0).text);
            viewHoldTiezi.tv_lookall.setText("查看全部" + mlist.get(position).commentCount + "条评论");
        } else if (mlist.get(position).commentCount >= 2) {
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

        finalViewHoldTiezi = viewHoldTiezi;

        //收藏
        viewHoldTiezi.rela_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission gate read from the stored "type" preference. For posts of type hxjg
                // or hxhx, only QPH_MEMBER, QPH_CHAIRMAN, QPH_PRESIDENT, QPH_DIRECTOR and
                // QPH_CITY_CHAIRMAN may collect; a missing preference reads as an empty string and
                // is refused. Posts of any other type skip the check.
                if (!StaticData.sp.getString("type", "").equals("QPH_MEMBER")
                        && mlist.get(position).type.equals("hxjg")
                        && !StaticData.sp.getString("type", "").equals("QPH_CHAIRMAN") && !StaticData.sp
                        .getString("type", "").equals("QPH_PRESIDENT")
                        && !StaticData.sp.getString("type", "").equals("QPH_DIRECTOR") && !StaticData.sp
                        .getString("type", "").equals("QPH_CITY_CHAIRMAN")) {
                    CommonUtil.shortToast(context, "您暂无收藏权限");
                } else if (!StaticData.sp.getString("type", "").equals("QPH_MEMBER")
                        && mlist.get(position).type.equals("hxhx") &&
                        !StaticData.sp.getString("type", "").equals("QPH_CHAIRMAN") &&
                        !StaticData.sp.getString("type", "").equals("QPH_DIRECTOR") &&
                        !StaticData.sp.getString("type", "").equals("QPH_PRESIDENT")
                        && !StaticData.sp
                        .getString("type", "").equals("QPH_CITY_CHAIRMAN")) {
                    CommonUtil.shortToast(context, "您暂无收藏权限");
                } else {
                    // The request type is the inverse of the current state: isCollect 1 sends 0 to
                    // remove the like, and any other value sends 1.
                    doCollectPost(mlist.get(position).id, mlist.get(position).isCollect == 1 ? 0 : 1, finalViewHoldTiezi, position);
                }
            }
        });

        //进入详情页面
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen keyed by post id, taken from the position captured when
                // this row was bound.
                Intent it = new Intent(context, PostDetailActivity.class);
                it.putExtra("id", mlist.get(position).id);
                context.startActivity(it);
            }
        });
        //点击进入个人详情或者加V界面
        viewHoldTiezi.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it;
                // A folowId of -1 opens MainActivity with flag 4 instead of a profile; any other
                // value opens the author's profile by customerId.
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

        //点击删除帖子
        viewHoldTiezi.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion starts only from the confirm callback, and both buttons dismiss the
                // dialog first.
                VandaAlert.CreateOKorNODialog(context, "确定要删除该帖子吗？", new VandaAlert.OnOk() {
                    @Override
                    public void setOk(Dialog dialog) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Passes the bound position so the response handler can remove that index
                        // from mlist.
                        deletePost(mlist.get(position).id, position);
                    }

                    @Override
                    public void setCancel(Dialog dialog) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }).show();
            }
        });

        //点击分享
        finalViewHoldTiezi.rela_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before the share sheet opens; the share count request below reads this
                // value.
                currentpos = position;
                // The share carries the cover image, a link made from Url.postUrl plus the post
                // id, the title and the text, with this adapter receiving the callbacks.
                CommonUtil.showShare(context, platformActionListener, Url.CqpImgUrl + mlist.get(position).fmUrl,
                        Url.postUrl + mlist.get(position).id, mlist.get(position).title, mlist.get(position).text);
                // The share count is requested at once, without waiting for the share to finish,
                // fail or be cancelled.
                shareAddTime(currentpos);
            }
        });

        return convertView;
    }


    /**
     * 删除帖子
     *
     * @param posterid
     */
    public void deletePost(int posterid, final int currentpos) {
        // The post id travels as a query parameter on a GET request.
        String url = Url.CqpUrl + "delete-post?id=" + posterid;
        RequestManager.requestData(Request.Method.GET, url, Common_Data.class, null, "delete", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                // A non-null msg marks success. The entry at the index captured when the delete
                // icon was bound is removed and the list is redrawn, so for index 3 every later
                // entry moves up one place.
                if (response != null && response.msg != null) {
                    CommonUtil.shortToast(context, "删除成功");
                    mlist.remove(currentpos);
                    notifyDataSetChanged();
                } else if (response != null && response.error != null && response.error.equals("require_login")) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.shortToast(context, "网络错误" + error);
            }
        });
    }

    /**
     * 收藏文章
     *
     * @param postid
     * @param type
     */
    public void doCollectPost(final int postid, final int type, final ViewHoldTiezi viewHoldTiezi, final int position) {
        // The loading dialog stays up until one of the two callbacks below dismisses it.
        loadingdialog.show();
        String url = Url.CqpUrl + "collect-post";
        Map<String, String> map = new HashMap<>();
        // The server takes postesid and type, where type 1 collects and 0 removes, as chosen by
        // the collect click handler.
        map.put("postesid", postid + "");
        map.put("type", type + "");
        RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map, "collect", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                // On success the icon on the passed holder is switched at once, the model's
                // isCollect and collectCount change, and notifyDataSetChanged rebinds rows from
                // the model; liking a post with 12 collects shows 13.
                if (response != null && response.msg != null) {
                    if (type == 1) {
                        CommonUtil.shortToast(context, "已喜欢");
                        viewHoldTiezi.tv_like_num.setBackgroundResource(R.mipmap.icon_likeclick);
                        mlist.get(position).isCollect = 1;
                        mlist.get(position).collectCount++;
                        notifyDataSetChanged();
                    } else {
                        CommonUtil.shortToast(context, "已取消");
                        viewHoldTiezi.tv_like_num.setBackgroundResource(R.mipmap.icon_like);
                        mlist.get(position).isCollect = 0;
                        mlist.get(position).collectCount--;
                        notifyDataSetChanged();
                    }
                    // Posts the post id together with its updated isCollect as isconcert, so
                    // subscribers can match their copy of the same post.
                    PostCollect postCollect = new PostCollect();
                    postCollect.id = mlist.get(position).id;
                    postCollect.isconcert = mlist.get(position).isCollect;
                    EventBus.getDefault().post(postCollect);
                } else if (response != null && response.error != null) {
                    // Known error codes map to messages, and require_login also opens the login
                    // screen; an unlisted code is ignored without a message.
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
                CommonUtil.shortToast(context, "网络错误");
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
            }
        });
    }

    /**
     * 关注
     *
     * @param floowedid
     * @param type
     */
    public void doFocus(final int floowedid, final int type, final ViewHoldTiezi viewHoldTiezi, final int pos) {
        // Follows the user floowedid when type is 1 and unfollows otherwise, reusing the loading
        // dialog shared with doCollectPost.
        loadingdialog.show();
        String url = Url.CqpUrl + "floowedornot";
        Map<String, String> map = new HashMap<>();
        map.put("floowedid", "" + floowedid);
        map.put("type", "" + type);
        RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map, "focus", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                // On success the button is restyled directly and folowId becomes 1 or 0. No
                // notifyDataSetChanged follows, so only the passed holder changes until the next
                // bind. Because folowId is no longer -1 afterwards, the avatar click opens the
                // author's profile.
                if (response != null && response.msg != null) {
                    if (type == 1) {
                        CommonUtil.shortToast(context, "关注成功");
                        viewHoldTiezi.focus.setBackgroundResource(R.mipmap.btn_home_unfocus);
                        viewHoldTiezi.focus.setTextColor(context.getResources().getColor(R.color.default_font_color));
                        viewHoldTiezi.focus.setText("已关注");
                        mlist.get(pos).folowId = 1;
                    } else {
                        CommonUtil.shortToast(context, "取消关注成功");
                        viewHoldTiezi.focus.setBackgroundResource(R.mipmap.btn_home_focus);
                        viewHoldTiezi.focus.setTextColor(context.getResources().getColor(R.color.button_color));
                        viewHoldTiezi.focus.setText("+关注");
                        mlist.get(pos).folowId = 0;
                    }
                    // The event carries the author's customerId and the new follow flag.
                    PostAttaion postAttaion = new PostAttaion();
                    postAttaion.id = mlist.get(pos).customerId;
                    postAttaion.isfollow = mlist.get(pos).folowId;
                    EventBus.getDefault().post(postAttaion);
                } else if (response != null && response.error != null) {
                    // Each known code gets its own message; codes not listed are ignored.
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
                CommonUtil.shortToast(context, "网络错误" + error.toString());
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
            }
        });
    }

    /**
     * Reports share outcomes keyed by arg1. A value of 2 is a failure, and the simple class name
     * of msg.obj picks a message name; for example, QQClientNotExistException gives
     * ssdk_qq_client_inavailable. A value of 3 is a cancel, and any other arg1 shows nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {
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
     * 加分享数
     */
    public void shareAddTime(final int currentpos) {
        // The post id is read from mlist when the call runs, using the given position.
        String url = Url.CqpUrl + "update-share-count?postId=" + mlist.get(currentpos).id;
        RequestManager.requestData(Request.Method.GET, url, Common_Data.class, null, "shareadd", new Response
                .Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                // Success adds one to shareCount locally instead of reloading the post; failures
                // are ignored, so the shown count stays as it was.
                if (response != null && response.msg != null) {
                    mlist.get(currentpos).shareCount++;
                    notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 显示提示
     */
    public void toast(final String resOrName) {
        // The resource lookup and the Toast both run inside a callback sent through UIHandler, not
        // directly on the caller's thread.
        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // resOrName is tried first as a string resource name. A positive id shows that
                // resource; otherwise the text itself is shown, so a plain message works as well.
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

    /**
     * Caches a row's child views once per inflated view so rebinding skips repeated findViewById
     * lookups; getView keeps it in the row's tag.
     */
    private class ViewHoldTiezi {
        private ImageView img;
        private CircleImageView headImg;
        private ImageView img_delete;
        private Button focus;
        private RelativeLayout rela_share;
        private TextView tv_name, tv_date, tv_comment_num, tv_like_num, tv_share, tiezi_content,
                tv_comment_name, tv_comment_time, tv_comment_content,
                tv_comment2_name, tv_comment2_time, tv_comment2_content, tv_lookall;
        private LinearLayout line_comment_list, line_comment1, line_comment2;
        private RelativeLayout rela_collect, rela_lookall;
        private ImageView img_daren;
        private RelativeLayout rela_commlayout, rela_fmlayout;
        private RelativeLayout rela_otherfmlayout;
        private TextView tv_imgcount;
        private ImageView img_second;

        /**
         * Field names do not always match the layout ids: tv_like_num holds the collect count
         * view, and rela_otherfmlayout is found under rela_ontherfm.
         */
        public ViewHoldTiezi(View convertView) {
            img = (ImageView) convertView.findViewById(R.id.img_postdetail);
            headImg = (CircleImageView) convertView.findViewById(R.id.circle_head);
            img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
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
}
