/*
 * Displays one post, fetched by the numeric id passed in the launching intent, and lets the user
 * comment on it, like it, follow its author, share it and open its images full screen. onCreate
 * reads the id, and initView binds the views, prepares the comment input box, shows a loading
 * dialog and starts a GET request; the overrides near the end supply that request's URL, response
 * class and layout. processData fills the views from the first element of postses and attaches
 * click listeners that read that same response. The like, follow and share-count calls each post
 * to their own endpoint and update the views and the cached mlist entry in place, without
 * reloading. Share outcomes arrive on the PlatformActionListener callbacks, are packed into
 * Messages and shown as toasts by handleMessage, while any dismissal of the comment popup reloads
 * the whole post.
 */
package com.solririo.cqp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mob.tools.utils.UIHandler;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.PostdetailCommentAdapter;
import com.solririo.cqp.eventdata.PostCollect;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.pojo.PostDetailData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.solririo.cqp.widget.MyListView;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragmentactivity.BaseFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;
import com.zxinsight.MLink;
import com.zxinsight.MagicWindowSDK;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 帖子详情
 */
public class PostDetailActivity extends BaseFragmentActivity<PostDetailData> implements PlatformActionListener, Handler.Callback {
    private ImageView img_daren;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_contentl;
    private TextView tv_commentcount;
    private TextView tv_collectcount;
    private TextView tv_sharecount;
    private Button btn_focus;
    private PopupWindow mPopupWindow;
    /**
     * Post id from the launching intent. It keys the detail URL, the share-count URL and every
     * posted comment, and it is 0 when the extra is missing.
     */
    private int id;
    private RelativeLayout rela_sharelayout;
    private RelativeLayout rela_commentlayout;
    private RelativeLayout rela_collentlayout;
    private LinearLayout lineImageContainer;
    private LinearLayout lineProductContainer;
    private CircleImageView headimage;
    private LinearLayout layout_detailbottom;
    /**
     * Holds postses from the most recent successful load. The comment, collect, follow and share
     * paths read and change index 0, so this list is the single local copy of the post's flags and
     * counts between reloads.
     */
    private ArrayList<PostDetailData.Data.postse> mlist;
    /**
     * Created when the activity is constructed, so it posts to the main thread; its only use is to
     * defer the keyboard toggle.
     */
    private Handler handler = new Handler();
    private InputMethodManager imm;
    private Dialog loadingDialog;
    /**
     * The inflated input box, used both as the popup's content and as the anchor view passed to
     * showAtLocation.
     */
    private ViewGroup viewGroup;
    private Button btn_send;
    private EditText edt_comment;
    private MyListView recommedListview;
    private PostdetailCommentAdapter postdetailCommentAdapter;
    private RelativeLayout rela_inputbox;
    private View status_bar;

    /**
     * Reads the post id before initView, because initView already starts the request whose URL is
     * built from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra("id", 0);
        CommonUtil.errorLog("id===", "" + id);
        initView();
    }

    /**
     * When the intent carries a data URI, that URI goes to the MLink router; otherwise checkYYB is
     * called instead.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Uri mLink = getIntent().getData();
        if (null != mLink) {
            MagicWindowSDK.getMLink().router(mLink);
        }else{
            MLink.getInstance(this).checkYYB();
        }
    }


    /**
     * Binds the screen, then shows the loading dialog and starts the first load. processData or
     * errorData dismisses that dialog later.
     */
    public void initView() {
        status_bar=findViewById(R.id.status_bar);
        // The status bar spacer appears only on API 19 and above; below that it is GONE and takes
        // no space.
        if(Build.VERSION.SDK_INT>=19){
            status_bar.setVisibility(View.VISIBLE);
        }else{
            status_bar.setVisibility(View.GONE);
        }
        setTitle("帖子详情");
        tv_name = (TextView) findViewById(R.id.tv_pst_name);
        tv_time = (TextView) findViewById(R.id.tv_pst_time);
        tv_contentl = (TextView) findViewById(R.id.tv_pst_content);
        tv_commentcount = (TextView) findViewById(R.id.tv_pst_commcount);
        tv_collectcount = (TextView) findViewById(R.id.tv_pst_collcount);
        tv_sharecount = (TextView) findViewById(R.id.tv_pst_sharecount);
        lineImageContainer = (LinearLayout) findViewById(R.id.line_imagecontainer);
        lineProductContainer = (LinearLayout) findViewById(R.id.layout_product_recommed);
        layout_detailbottom = (LinearLayout) findViewById(R.id.layout_detail_bottom);
        //显示输入框
        viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_inputbox, null);
        // The box is inflated once with no parent, so this wiring stays in place across every
        // opening of the popup.
        initPopuWndow(viewGroup);
        btn_focus = (Button) findViewById(R.id.btn_focus);
        // The follow button starts hidden; processData attaches its click listener but never
        // changes its visibility.
        btn_focus.setVisibility(View.GONE);
        rela_sharelayout = (RelativeLayout) findViewById(R.id.rela_sharelayout);
        rela_commentlayout = (RelativeLayout) findViewById(R.id.rela_commentlayout);
        rela_collentlayout = (RelativeLayout) findViewById(R.id.rela_collectlayout);
        img_daren = (ImageView) findViewById(R.id.img_daren);
        headimage = (CircleImageView) findViewById(R.id.circle_head);
        recommedListview = (MyListView) findViewById(R.id.comment_listview);
        //加载动画
        loadingDialog = VandaAlert.createLoadingDialog(this, "");
        loadingDialog.show();
        // Reloads reuse this same call from the popup's dismiss listener.
        startExecuteRequest(Request.Method.GET);
    }

    /**
     * Binds only the edit text and the send button inside the inflated box. The PopupWindow itself
     * is built later, on first use, by showPopupWindow.
     */
    public void initPopuWndow(ViewGroup viewGroup) {
        edt_comment = (EditText) viewGroup.findViewById(R.id.edit_comm);
        btn_send = (Button) viewGroup.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the check, so input made only of spaces gets the
                // toast and is never posted.
                if (!edt_comment.getText().toString().trim().equals("")) {
                    // On success the popup is dismissed, and its dismiss listener reloads the post.
                    CommonUtil.postsComment(PostDetailActivity.this, id, edt_comment.getText().toString().trim(), edt_comment, mPopupWindow);
                } else {
                    CommonUtil.shortToast(PostDetailActivity.this, "评论内容不能为空哦");
                }
            }
        });
    }

    /**
     * Called with the parsed detail response. The dialog is dismissed first, even for a null
     * response; when response or data is null, nothing else changes and the views keep the
     * previous load's content.
     */
    @Override
    protected void processData(final PostDetailData response) {
        super.processData(response);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Every line below reads postses.get(0), so this requires a non-empty postses list; only
        // the first post is shown.
        if (response != null && response.data != null) {
            //加载头像
            RequestManager.loadImage(Url.CqpImgUrl + response.data.postses.get(0).imageurl, RequestManager.getImageNotransitionListener(headimage,
                    0, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable), 100, 100);
            tv_name.setText(response.data.postses.get(0).name);
            tv_time.setText(response.data.postses.get(0).time);
            // Counts above 9999 are shown in units of 10000 using integer division. For example,
            // 25000 becomes "2万" and 9999 stays "9999". The collect and share counts use the same
            // rule, as do the update callbacks.
            if (response.data.postses.get(0).commentCount > 9999) {
                tv_commentcount.setText(response.data.postses.get(0).commentCount / 10000 + "万");
            } else {
                tv_commentcount.setText(response.data.postses.get(0).commentCount + "");
            }
            if (response.data.postses.get(0).collectCount > 9999) {
                tv_collectcount.setText(response.data.postses.get(0).collectCount / 10000 + "万");
            } else {
                tv_collectcount.setText(response.data.postses.get(0).collectCount + "");
            }
            if (response.data.postses.get(0).shareCount > 9999) {
                tv_sharecount.setText(response.data.postses.get(0).shareCount / 10000 + "万");
            } else {
                tv_sharecount.setText(response.data.postses.get(0).shareCount + "");
            }
            tv_contentl.setText(response.data.postses.get(0).text);
            tv_contentl.setAutoLinkMask(Linkify.ALL);
            // LinkMovementMethod makes the link spans in the content respond to taps, and
            // setTextIsSelectable keeps the text copyable.
            tv_contentl.setMovementMethod(LinkMovementMethod.getInstance());
            tv_contentl.setTextIsSelectable(true);
            //分享按钮触发
            rela_sharelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share UI receives the cover image URL, the post link, the title and the
                    // body. shareAddTime runs as soon as showShare returns, separately from the
                    // share outcome that later reaches onComplete, onError or onCancel.
                    CommonUtil.showShare(PostDetailActivity.this, PostDetailActivity.this, Url.CqpImgUrl + response.data.postses.get(0).fmUrl,
                            Url.postUrl + response.data.postses.get(0).id, response.data.postses.get(0).title, response.data.postses.get(0).text);
                    shareAddTime();
                }
            });
            //评论功能
            rela_commentlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts of type "hxjg" always refuse comments. Posts of type "hxhx" accept
                    // them only when the stored account type is one of the five QPH_ values
                    // listed. Any other post type opens the input popup for every user.
                    if (mlist.get(0).type.equals("hxjg")) {
                        CommonUtil.shortToast(PostDetailActivity.this, "该帖子禁止评论");
                    } else if (mlist.get(0).type.equals("hxhx") && !StaticData.sp.getString("type", "").equals("QPH_MEMBER") &&
                            !StaticData.sp.getString("type", "").equals("QPH_CHAIRMAN") && !StaticData.sp.getString("type", "").equals("QPH_PRESIDENT") &&
                            !StaticData.sp.getString("type", "").equals("QPH_DIRECTOR") && !StaticData.sp.getString("type", "").equals("QPH_CITY_CHAIRMAN")) {
                        CommonUtil.shortToast(PostDetailActivity.this, "您暂无评论权限");
                    } else {
                        // The popup is shown first so the edit text exists on screen when the
                        // deferred keyboard toggle runs.
                        showPopupWindow(viewGroup);
                        popupInputMethodWindow();
                    }
                }
            });
            //收藏功能
            rela_collentlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This condition has two OR'ed branches. Collecting is refused when the post
                    // type is "hxjg" or "hxhx" and the stored account type is none of the five
                    // QPH_ values. Any other post type, or any of those five account types, goes
                    // on to doCollectPost.
                    if (!StaticData.sp.getString("type", "").equals("QPH_MEMBER") && response.data.postses.get(0).type.equals("hxjg") &&
                            !StaticData.sp.getString("type", "").equals("QPH_CHAIRMAN") && !StaticData.sp.getString("type", "").equals("QPH_PRESIDENT") &&
                            !StaticData.sp.getString("type", "").equals("QPH_DIRECTOR") && !StaticData.sp.getString("type", "").equals("QPH_CITY_CHAIRMAN") ||
                            (!StaticData.sp.getString("type", "").equals("QPH_MEMBER") && response.data.postses.get(0).type.equals("hxhx") &&
                                    !StaticData.sp.getString("type", "").equals("QPH_CHAIRMAN") && !StaticData.sp.getString("type", "").equals("QPH_DIRECTOR") &&
                                    !StaticData.sp.getString("type", "").equals("QPH_PRESIDENT") && !StaticData.sp.getString("type", "").equals("QPH_CITY_CHAIRMAN"))) {
                        CommonUtil.shortToast(PostDetailActivity.this, "您暂无收藏权限");
                    } else {
                        // The requested state is the opposite of isCollect: 1 sends 0 (un-like)
                        // and anything else sends 1. Position 0 matches the single post cached in
                        // mlist.
                        doCollectPost(response.data.postses.get(0).id, response.data.postses.get(0).isCollect == 1 ? 0 : 1, 0);
                    }
                }
            });
            //我的关注
            btn_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A folowId of 0 sends type 1 (follow); any other value sends 0 (unfollow).
                    doFocus(response.data.postses.get(0).customerId, response.data.postses.get(0).folowId == 0 ? 1 : 0, 0);
                }
            });
            //他人主页
            headimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(PostDetailActivity.this, PersonalActivity.class);
                    it.putExtra("id", response.data.postses.get(0).customerId);
                    startActivity(it);
                }
            });
            // This is assigned after the listeners above are attached, but they read mlist only
            // when clicked, and by then it holds this response's list.
            mlist = response.data.postses;
            // The heart icon follows isCollect == 1, and img_daren is visible only when daren ==
            // 1.
            if (mlist.get(0).isCollect == 1) {
                tv_collectcount.setBackgroundResource(R.mipmap.icon_likeclick);
            } else {
                tv_collectcount.setBackgroundResource(R.mipmap.icon_like);
            }
            if (mlist.get(0).daren == 1) {
                img_daren.setVisibility(View.VISIBLE);
            } else {
                img_daren.setVisibility(View.GONE);
            }
            // Both containers are cleared first because processData runs again after every popup
            // dismissal; without this, images and products would be appended once per reload.
            lineImageContainer.removeAllViews();
            for (int i = 0; i < response.data.picture.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.postdetail_image_item, null);
                ImageView img = (ImageView) view.findViewById(R.id.detail_img);
                View viewwhite = view.findViewById(R.id.wihte_view);
                // The white spacer is hidden on the first image only, so spacers appear between
                // images and never above the first one.
                if (i == 0) {
                      viewwhite.setVisibility(View.GONE);
                } else {
                    viewwhite.setVisibility(View.VISIBLE);
                }
                // Each image is requested at screen width by half the screen width.
                RequestManager.loadImage(Url.CqpImgUrl + response.data.picture.get(i), RequestManager.getImageListener(img,
                        0, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable), StaticData.ScreenWidth, StaticData.ScreenWidth / 2);
                // finalI copies the loop index so each listener opens the viewer at its own image.
                // The full URL list and type 2 are passed with it.
                final int finalI = i;
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(PostDetailActivity.this, PostImageViewActivity.class);
                        it.putExtra("position", finalI);
                        it.putExtra("type", 2);
                        it.putStringArrayListExtra("urls", response.data.picture);
                        startActivity(it);
                    }
                });
                lineImageContainer.addView(view);
            }
            lineProductContainer.removeAllViews();
            // Each product row shows a title and a price prefixed with ￥; no click handling is
            // attached here.
            for (int i = 0; i < response.data.recommentMagentoProduct.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.postdetail_productrecommed_item, null);
                TextView tv_producttitle = (TextView) view.findViewById(R.id.tv_product_title);
                TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_producttitle.setText(response.data.recommentMagentoProduct.get(i).title);
                tv_price.setText("￥" + response.data.recommentMagentoProduct.get(i).salePrice);
                lineProductContainer.addView(view);
            }
            // A new adapter is built on each load from the first post's comments, so comments
            // added through the popup appear after the reload.
            postdetailCommentAdapter = new PostdetailCommentAdapter(this, R.layout.comment_listview_item, response.data.postses.get(0).comments);
            recommedListview.setAdapter(postdetailCommentAdapter);
        }
    }

    /**
     * Acts as a toggle. If the popup is already showing, it is dismissed and the method returns.
     * Otherwise the popup is created on first use, shown at the bottom of the screen, and the
     * activity window behind it is dimmed.
     */
    public void showPopupWindow(View view) {
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        } else {
            // The popup is created once and kept in mMopupWindow; the settings below are applied
            // only at that first creation.
            if (null == mPopupWindow) {
                // 创建PopupWindow对象，指定宽度和高度
                mPopupWindow = new PopupWindow(view);
                float xdpi = this.getResources()
                        .getDisplayMetrics().density;
                // 设置高度
                mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // 设置宽度
                mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                // Focusable lets the popup's EditText receive typing and lets a back press or an
                // outside touch close the popup.
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
                mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            // 设置显示位置
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            mPopupWindow.update();
            // lp is the window's attributes object. Setting alpha to 0.5 dims the activity, and
            // the dismiss listener restores 1 on this same object.
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            // The listener is set again on every show. Any dismissal, whether by back press,
            // outside touch, a second tap or a successful send, restores brightness and re-fetches
            // the post, so new comments and counts appear.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                    startExecuteRequest(Request.Method.GET);
                }
            });

        }
    }

    /**
     * The detail endpoint takes the post id as a query parameter. getParamMap returns null because
     * this GET sends no body parameters.
     */
    @Override
    protected String getRequestUrl() {
        return Url.CqpUrl + "postes-info?id=" + id;
    }

    @Override
    protected Class<PostDetailData> getResponseDataClass() {
        return PostDetailData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_postdetail;
    }

    /**
     * Dismisses the loading dialog and shows the Volley error text in a toast. The views keep
     * whatever the last successful load put there.
     */
    @Override
    protected void errorData(VolleyError volleyError) {
        super.errorData(volleyError);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        CommonUtil.shortToast(PostDetailActivity.this, "网络错误" + volleyError);
    }

    private void popupInputMethodWindow() {
        // A zero delay still defers the toggle to a later turn of the main loop, after
        // showAtLocation has returned. toggleSoftInput flips the keyboard's state, so it opens the
        // keyboard only if it is currently hidden.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm = (InputMethodManager) edt_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    /**
     * Posts postesid and type to collect-post; type 1 likes and 0 un-likes, as the toasts below
     * show. Local state changes only when the reply carries msg, and position indexes into mlist.
     */
    public void doCollectPost(int postid, final int type, final int position) {
        String url = Url.CqpUrl + "collect-post";
        Map<String, String> map = new HashMap<String, String>();
        map.put("postesid", "" + postid);
        map.put("type", "" + type);
        RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map, "collect", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                // On success, the icon, isCollect and collectCount change locally instead of
                // through a reload. For example, 9999 likes plus one becomes 10000 and displays
                // "1万".
                if (response != null && response.msg != null) {
                    if (type == 1) {
                        CommonUtil.shortToast(PostDetailActivity.this, "已喜欢");
                        tv_collectcount.setBackgroundResource(R.mipmap.icon_likeclick);
                        mlist.get(position).isCollect = 1;
                        mlist.get(position).collectCount++;
                    } else {
                        CommonUtil.shortToast(PostDetailActivity.this, "已取消");
                        tv_collectcount.setBackgroundResource(R.mipmap.icon_like);
                        mlist.get(position).isCollect = 0;
                        mlist.get(position).collectCount--;
                    }
                    int count = mlist.get(position).collectCount;
                    tv_collectcount.setText(count > 9999 ? count / 10000 + "万" : count + "");
                    // The PostCollect event carries the post id and its new isCollect value, and
                    // goes to the default EventBus for any subscriber.
                    PostCollect postCollect = new PostCollect();
                    postCollect.id = mlist.get(position).id;
                    postCollect.isconcert = mlist.get(position).isCollect;
                    EventBus.getDefault().post(postCollect);
                    CommonUtil.errorLog("send", "send");
                } else if (response != null && response.error != null) {
                    // Error strings not listed here pass through the switch with no feedback.
                    // "require_login" also opens LoginActivity.
                    switch (response.error) {
                        // 异常信息
                        case "require_login":
                            // 当请求未登录时
                            CommonUtil.shortToast(PostDetailActivity.this, "请您登录");
                            startActivity(new Intent(PostDetailActivity.this, LoginActivity.class));
                            break;
                        case "has_collected":
                            // 当收藏重复时
                            CommonUtil.shortToast(PostDetailActivity.this, "收藏重复");
                            break;
                        case "has_not_collected":
                            // 当取消收藏重复时
                            CommonUtil.shortToast(PostDetailActivity.this, "取消收藏重复");
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.shortToast(PostDetailActivity.this, "网络错误");
            }
        });
    }

    /**
     * Shows the loading dialog and posts floowedid and type to floowedornot; type 1 follows and 0
     * unfollows. The dialog is dismissed on both the reply path and the error path.
     */
    public void doFocus(int floowedid, final int type, final int pos) {
        loadingDialog.show();
        String url = Url.CqpUrl + "floowedornot";
        Map<String, String> map = new HashMap<String, String>();
        map.put("floowedid", "" + floowedid);
        map.put("type", "" + type);
        RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map, "focus", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response != null && response.msg != null) {
                    if (type == 1) {
                        CommonUtil.shortToast(PostDetailActivity.this, "关注成功");
                        btn_focus.setBackgroundResource(R.mipmap.btn_home_unfocus);
                        btn_focus.setTextColor(getResources().getColor(R.color.default_font_color));
                        btn_focus.setText("已关注");
                        // folowId is set to 1 rather than to any server value; the follow click
                        // tests only for 0, so any non-zero value counts as followed.
                        mlist.get(pos).folowId = 1;
                    } else {
                        CommonUtil.shortToast(PostDetailActivity.this, "取消关注成功");
                        btn_focus.setBackgroundResource(R.mipmap.btn_home_focus);
                        btn_focus.setTextColor(getResources().getColor(R.color.button_color));
                        btn_focus.setText("+关注");
                        mlist.get(pos).folowId = 0;
                    }
                } else if (response != null && response.error != null) {
                    switch (response.error) {
                        // 异常信息
                        case "require_login":
                            // 当请求未登录时
                            CommonUtil.shortToast(PostDetailActivity.this, "请您登录");
                            startActivity(new Intent(PostDetailActivity.this, LoginActivity.class));
                            break;
                        case "has_floowing":
                            // 当关注重复时
                            CommonUtil.shortToast(PostDetailActivity.this, "关注重复");
                            break;
                        case "has_not_floowing":
                            // 当取消关注重复时
                            CommonUtil.shortToast(PostDetailActivity.this, "取消关注重复");
                            break;
                        case "insert_fail":
                            //插入失败
                            CommonUtil.shortToast(PostDetailActivity.this, "关注失败");
                            break;
                        case "delete_fail":
                            //删除失败
                            CommonUtil.shortToast(PostDetailActivity.this, "取消关注失败");
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.shortToast(PostDetailActivity.this, "网络错误" + error.toString());
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 实现PlatformActionListener接口，有三个回调方法 ，判断当前分享是否成功的回调
     */
    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> hashMap) {

        // UI界面的更新操作，用Message传递
        Message msg = new Message();
        // arg1 selects the handleMessage branch: 1 for complete, 2 for error and 3 for cancel.
        // arg2 carries the action, and obj carries the platform.
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        // UIHandler.sendMessage hands the Message to this activity's handleMessage, which does the
        // toast work instead of this SDK callback.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        throwable.printStackTrace();

        // 错误就打印错误信息
        Message msg = new Message();
        // obj holds the Throwable rather than the platform, because the error branch of
        // handleMessage chooses its message by the exception's class name.
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, platform);
    }

    @Override
    public void onCancel(Platform platform, int i) {

        // 取消就发送取消的信息
        Message msg = new Message();
        // Same packing as onComplete, with code 3 and the cancelled action in arg2.
        msg.arg1 = 3;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(5, platform);
    }

    /**
     * The argument is first treated as a string resource name and looked up through the SDK's
     * getStringRes. A positive id shows that resource; otherwise the argument itself is shown as
     * the toast text.
     */
    private void toast(final String resOrName) {
        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                // The success branch passes already-resolved text, so here the text itself is
                // looked up as a resource name and, if none is found, shown as it is.
                int resId = com.mob.tools.utils.R.getStringRes(PostDetailActivity.this, resOrName);
                //存在对应字段的ID
                if (resId > 0) {
                    Toast.makeText(PostDetailActivity.this, resId, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PostDetailActivity.this, resOrName, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
    }

    /**
     * Dispatches on the arg1 codes set by the three share callbacks; any other code is ignored. It
     * returns false in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        //根据Message来Toast相关信息
        switch (msg.arg1) {
            case 1: {
                // The completion toast appears only when this resource exists; otherwise a
                // successful share shows nothing.
                int resId = com.mob.tools.utils.R.getStringRes(this, "ssdk_oks_share_completed");
                if (resId > 0) {
                    toast(getString(resId));
                }
            }
            break;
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
     * Sends a GET to update-share-count with the post id. The displayed count changes only when
     * the reply carries msg, and network errors are ignored with no feedback.
     */
    public void shareAddTime() {
        String url = Url.CqpUrl + "update-share-count?postId=" + id;
        RequestManager.requestData(Request.Method.GET, url, Common_Data.class, null, "shareadd", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                if (response != null && response.msg != null) {
                    // The new count is written back to mlist, so each successful call shows one
                    // more, with the 万 formatting used in processData.
                    int count = ++mlist.get(0).shareCount;
                    tv_sharecount.setText(count > 9999 ? count / 10000 + "万" : "" + count);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
}
