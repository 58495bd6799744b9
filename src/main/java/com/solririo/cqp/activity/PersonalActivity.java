/*
 * Shows another user's profile page. onCreate registers with EventBus, reads the user id from the
 * intent and calls initView. initView starts the base-class GET for the profile and a separate
 * request for that user's posts. processData fills the header and wires the follow, following and
 * followers controls; getPosts switches the list between the user's posts and liked posts; doFocus
 * sends a follow or unfollow. The data and lists fields are shared state: doFocus flips the follow
 * flag inside data, the EventBus handlers edit entries in lists, and onResume redraws the list.
 */
package com.solririo.cqp.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.quaberio.scrollablelayout.scrollable.CanScrollVerticallyDelegate;
import cc.quaberio.scrollablelayout.scrollable.MyScrollableLayout;
import cc.quaberio.scrollablelayout.scrollable.OnScrollChangedListener;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.CommentListAdapter;
import com.solririo.cqp.adapter.CommunityPostAdapter;
import com.solririo.cqp.eventdata.PostAttaion;
import com.solririo.cqp.eventdata.PostCollect;
import com.solririo.cqp.eventdata.PostComment;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.pojo.GetPostData;
import com.solririo.cqp.pojo.PersonalData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.solririo.cqp.widget.BlurImageview;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragmentactivity.BaseFragmentActivity;
import com.wzl.vandan.dialog.VandaAlert;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonalActivity extends BaseFragmentActivity<PersonalData>{
    private FragmentManager manager;
    private ListView comm_listview;
    private TextView tv_name,tv_title,tv_focusnum,tv_fansnum,tv_focus,tv_hispost,tv_hislike;
    private CommentListAdapter commentListAdapter;
    private CommunityPostAdapter communityPostAdapter;
    private EditText edt_comment;
    private LinearLayout layout_bg,slidingTabLayout;
    private Dialog loadingdialog;
    private CircleImageView imghead;
    private RelativeLayout rela_hispost,rela_hislike,inner_hispost,inner_hislike,relat_comment_bottom,relat_attention,relat_fans;
    private MyScrollableLayout mScrollableLayout;
    private RelativeLayout headerView;
    /**
     * The id of the profile being shown. It comes from the intent extra "id", defaulting to 0, and
     * feeds the profile URL, both post URLs and the PostAttaion event.
     */
    private int userid;
    /**
     * Holds the last profile response. doFocus writes isFlowing into it, and this is the same
     * object the follow button's listener reads, so each tap sends the opposite request type.
     */
    private  PersonalData data;
    private View status_bar;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Registered here and unregistered in onDestroy, so the three onEvent handlers receive
        // events only between those calls.
        EventBus.getDefault().register(this);
        // userid must be set before initView, because initView starts the request whose URL
        // getRequestUrl builds from it.
        userid = getIntent().getIntExtra("id", 0);
        initView();
    }
    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_personal;
    }
    @Override
    protected Class<PersonalData> getResponseDataClass() {
        return PersonalData.class;
    }
    @Override
    protected String getRequestUrl()
    {
        // For example, userid 42 yields Url.CqpUrl followed by "person-info?id=42&type=other".
        return Url.CqpUrl+"person-info"+"?id="+userid+"&type=other";
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Both adapters stay null until the first posts response arrives. While another screen is
        // on top, the event handlers change entries in lists, and these calls ask whichever
        // adapter exists to redraw.
        if(commentListAdapter!=null){
            commentListAdapter.notifyDataSetChanged();
        }
        if(communityPostAdapter!=null){
            communityPostAdapter.notifyDataSetChanged();
        }

    }
    public void initView(){
        status_bar=findViewById(R.id.status_bar);
        // As on other screens, the status-bar spacer is visible only on API 19 and above.
        if(Build.VERSION.SDK_INT >= 19){
            status_bar.setVisibility(View.VISIBLE);
        }else{
            status_bar.setVisibility(View.GONE);
        }
        setTitle("TA的主页");
        slidingTabLayout=(LinearLayout)findViewById(R.id.my_tab);
        mScrollableLayout=(MyScrollableLayout)findViewById(R.id.myscrollable_layout);
        headerView = (RelativeLayout) findViewById(R.id.headview);
        titles.add("TA的帖子");
        titles.add("TA喜欢的");
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int vertical) {
                // The delegate is installed before comm_listview is looked up further down, so
                // until then this answers false. Afterwards it reports whether the list itself can
                // still scroll in the given direction.
                return comm_listview != null && comm_listview.canScrollVertically(vertical);
            }
        });
        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {

            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                float tabsTranslationY;
                // The tab offset is max(0, y - maxY). With maxY 300, y 200 gives 0 and y 350 gives
                // 50, so the tabs hold still until the scroll passes maxY and then move by the
                // excess.
                if (0 > (y - (float) maxY)) {
                    tabsTranslationY = 0;
                } else {
                    tabsTranslationY = y - (float) maxY;
                }
                slidingTabLayout.setTranslationY(tabsTranslationY);
                // y / 2 is integer division before the value becomes a float (y 101 gives 50), so
                // the header moves at half the scroll distance.
                headerView.setTranslationY(y / 2);
            }
        });
        //获取布局
        layout_bg=(LinearLayout)findViewById(R.id.layout_bg);
        comm_listview=(ListView)findViewById(R.id.test_list_view);
        relat_comment_bottom=(RelativeLayout)findViewById(R.id.relat_comment_bottom);
        edt_comment=(EditText)findViewById(R.id.edit_comm);
        tv_name=(TextView)findViewById(R.id.tv_personal_name);
        tv_title=(TextView)findViewById(R.id.tv_personal_title);
        tv_focusnum=(TextView)findViewById(R.id.tv_focusnum);
        tv_fansnum=(TextView)findViewById(R.id.tv_fansnum);
        tv_focus=(TextView)findViewById(R.id.tv_focus);
        rela_hispost=(RelativeLayout)findViewById(R.id.his_post);
        rela_hislike=(RelativeLayout)findViewById(R.id.his_like);
        inner_hispost=(RelativeLayout)findViewById(R.id.layout_hisps);
        inner_hislike=(RelativeLayout)findViewById(R.id.layout_hislk);
        tv_hislike=(TextView)findViewById(R.id.tv_hislike);
        tv_hispost=(TextView)findViewById(R.id.tv_hispost);
        // The starting style highlights the posts tab, matching the flag 0 that getPosts receives
        // at the end of initView.
        tv_hispost.setTextColor(getResources().getColor(R.color.button_color));
        inner_hispost.setBackgroundResource(R.mipmap.botttom_triangle);
        inner_hislike.setBackgroundResource(R.mipmap.botoom_line);
        rela_hislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inner_hislike.setBackgroundResource(R.mipmap.botttom_triangle);
                inner_hispost.setBackgroundResource(R.mipmap.botoom_line);
                // The liked tab loads with flag 1. getPosts stores that flag, so a later doFocus
                // reloads this same tab.
                getPosts(userid,1);
                tv_hislike.setTextColor(getResources().getColor(R.color.button_color));
                tv_hispost.setTextColor(getResources().getColor(R.color.default_font_color));

            }
        });
        rela_hispost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inner_hispost.setBackgroundResource(R.mipmap.botttom_triangle);
                inner_hislike.setBackgroundResource(R.mipmap.botoom_line);
                // The posts tab loads with flag 0, the postes-list request.
                getPosts(userid,0);
                tv_hispost.setTextColor(getResources().getColor(R.color.button_color));
                tv_hislike.setTextColor(getResources().getColor(R.color.default_font_color));
            }
        });
        //转入关注和粉丝列表，需要传入ta的id和type
        relat_attention = (RelativeLayout) findViewById(R.id.relat_attention);
        relat_fans = (RelativeLayout) findViewById(R.id.relat_fans);
        imghead = (CircleImageView) findViewById(R.id.img_head);
        // loadingdialog is shared by the profile request, errorData and doFocus. getPosts makes
        // its own dialog per call, so the two loads started here each close their own.
        loadingdialog = VandaAlert.createLoadingDialog(this, "");
        loadingdialog.show();
        startExecuteRequest(Request.Method.GET);
        // flag still holds its field initializer 0 here, so the posts tab is loaded first.
        getPosts(userid,flag);
    }
    /**
     * The tab currently requested: 0 for the user's posts, 1 for liked posts. getPosts sets it and
     * doFocus reuses it.
     */
    private int flag=0;
    @Override
    protected void processData(PersonalData response){
        super.processData(response);
        if(loadingdialog.isShowing()){
            loadingdialog.dismiss();
        }
        if(response!=null){
            if(response.data!=null){
                if(response.data.imageUrl!=null) {
                    // The image is requested at 100 by 100 with an imageViewWidth of 0.
                    // MyImageListener therefore keeps imghead's layout size and also blurs the
                    // bitmap into the header background.
                    RequestManager.loadImage(Url.CqpImgUrl + response.data.imageUrl, MyImageListener(imghead, 0, RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable), 100, 100);
                }
                tv_name.setText(response.data.firstName);
                tv_title.setText(response.data.personTitle);
                tv_fansnum.setText(response.data.floowedCount + "");
                tv_focusnum.setText(response.data.floowingCount + "");
                // isFlowing 1 means the current user already follows this profile, so the button
                // offers to unfollow.
                if (response.data.isFlowing == 1) {
                    tv_focus.setText("取消关注");
                    tv_focus.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv_focus.setText("+关注");
                    tv_focus.setTextColor(getResources().getColor(R.color.button_color));
                }
                data=response;
                tv_focus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isFlowing is read at tap time rather than captured. doFocus updates the
                        // same object through data, so consecutive taps alternate between type 1
                        // and type 0.
                        if (response.data.isFlowing == 0) {
                            doFocus(response.data.id, 1);
                        } else {
                            doFocus(response.data.id, 0);
                        }

                    }
                });
                relat_attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(PersonalActivity.this, AttentionAndFansActivity.class);
                        it.putExtra("id", response.data.id);
                        // Both list screens receive the profile id; "concern" selects the
                        // following list and "fllow" the followers list.
                        it.putExtra("type", "concern");
                        startActivity(it);
                    }
                });
                relat_fans.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(PersonalActivity.this, AttentionAndFansActivity.class);
                        it.putExtra("id", response.data.id);
                        it.putExtra("type", "fllow");
                        startActivity(it);
                    }
                });

            }
        }
    }

    //获取ta的帖子和ta喜欢的帖子
    public void getPosts(int id, final int flag) {
        Dialog dialog = VandaAlert.createLoadingDialog(PersonalActivity.this, "加载中...");
        dialog.show();
        // The tab is stored before the request is sent, so doFocus reloads the tab asked for last
        // even if this response has not arrived yet.
        this.flag=flag;
        String url;
        // With id 42, flag 0 requests "postes-list?id=42&type=other" and any other flag requests
        // "person-collect?id=42", both after Url.CqpUrl.
        if (flag == 0)
            url = Url.CqpUrl + "postes-list" + "?id=" + id + "&type=other";
        else
            url = Url.CqpUrl + "person-collect" + "?id=" + id;
        CommonUtil.errorLog("currnet-url=", url);
        // A GET with no parameter map, sent under the tag "getnet"; the listeners below close this
        // call's own dialog.
        RequestManager.requestData(Request.Method.GET, url, GetPostData.class, null, "getnet", new Response.Listener<GetPostData>() {
            @Override
            public void onResponse(GetPostData response) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (null != response) {
                    if (response.data != null) {
                        // lists is replaced rather than filled. From here on, the event handlers
                        // and the new adapter work on the newly loaded entries. The flag captured
                        // for this call picks CommentListAdapter for posts and
                        // CommunityPostAdapter for liked posts.
                        lists = response.data;
                        if (flag == 0) {
                            commentListAdapter = new CommentListAdapter(PersonalActivity.this, lists);
                            comm_listview.setAdapter(commentListAdapter);
                        } else {
                            communityPostAdapter = new CommunityPostAdapter(PersonalActivity.this, lists, null);
                            comm_listview.setAdapter(communityPostAdapter);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                CommonUtil.shortToast(PersonalActivity.this, "网络错误" + error);
            }
        });
    }
    /**
     * On success this listener blurs the bitmap into headerView's background and then shows the
     * bitmap in view. A nonzero imageViewWidth also resizes the view. A null bitmap falls back to
     * the default drawable, and a failed load sets the error drawable as the background.
     */
    private ImageLoader.ImageListener MyImageListener(final ImageView view, final int imageViewWidth, final Drawable defaultImageDrawable, final Drawable errorImageDrawable) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageDrawable != null) {
                    view.setVisibility(View.VISIBLE);
                    view.setBackgroundDrawable(errorImageDrawable);
                }
            }
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) { // 如果图片不为空则进行变形显示
                    // The blur routine depends on the SDK: BlurImages up to JELLY_BEAN, blurBitmap
                    // above it.
                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        headerView.setBackground(BlurImageview.BlurImages(response.getBitmap(), PersonalActivity.this));
                    }else{
                        headerView.setBackground(BlurImageview.blurBitmap(response.getBitmap(), PersonalActivity.this));
                    }
                    int width= response.getBitmap().getWidth();
                    int height= response.getBitmap().getHeight();
                    ViewGroup.LayoutParams params=view.getLayoutParams();
                    if (imageViewWidth != 0 && params != null) {
                        params.width = imageViewWidth;
                        // The height follows the bitmap's aspect ratio in integer math. A width of
                        // 200 with a 400x300 bitmap gives 200*300/400 = 150. processData passes 0,
                        // so its call skips this sizing.
                        params.height = params.width * height / width;
                    }
                    if (imageViewWidth != 0 && params != null) {
                        view.setLayoutParams(params);
                    }
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImageDrawable != null) {// 设置默认的图片
                    view.setImageDrawable(defaultImageDrawable);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void errorData(VolleyError volleyError) {
        // A failed profile load only closes the dialog and shows no message.
        super.errorData(volleyError);
        if(loadingdialog.isShowing()){
            loadingdialog.dismiss();
        }
    }
    /**
     * 关注(取消关注)接口
     */
    public void doFocus(final int floowedid, final int type) {
        loadingdialog.show();
        String url = Url.CqpUrl + "floowedornot";
        Map<String, String> map = new HashMap<>();
        map.put("floowedid", floowedid + "");
        map.put("type", type + "");
        RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map, "focus", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                if (null != response) {
                    // A non-null msg counts as success. Otherwise the error code is mapped to a
                    // toast, and a null or unlisted code shows nothing.
                    if (response.msg != null) {
                        if (type == 1) {
                            CommonUtil.shortToast(PersonalActivity.this, "关注成功");
                            tv_focus.setText("取消关注");
                            tv_focus.setTextColor(getResources().getColor(R.color.color_hint));
                            data.data.isFlowing = 1;
                        } else {
                            CommonUtil.shortToast(PersonalActivity.this, "取消关注成功");
                            tv_focus.setText("+关注");
                            tv_focus.setTextColor(getResources().getColor(R.color.button_color));
                            data.data.isFlowing = 0;
                        }
                        // Broadcasts the new follow state for userid. This activity's own
                        // PostAttaion handler also receives it and updates folowId on posts by
                        // that author.
                        PostAttaion postAttaion = new PostAttaion();
                        postAttaion.id = userid;
                        postAttaion.isfollow = data.data.isFlowing;
                        EventBus.getDefault().post(postAttaion);
                        CommonUtil.errorLog("send", "send");
                        // The shown tab is reloaded once the server has stored the change.
                        getPosts(userid,flag);
                    } else {
                        if (null != response.error) {
                            switch (response.error) {
                                case "require_login":
                                    CommonUtil.shortToast(PersonalActivity.this, "请您登录");
                                    // A login-required error sends the user to LoginActivity; no
                                    // retry follows after login.
                                    startActivity(new Intent(PersonalActivity.this,LoginActivity.class));
                                    break;
                                case "insert_fail":
                                    CommonUtil.shortToast(PersonalActivity.this, "关注失败");
                                    break;
                                case "has_floowing":
                                    CommonUtil.shortToast(PersonalActivity.this, "关注重复");
                                    break;
                                case "has_not_floowing":
                                    CommonUtil.shortToast(PersonalActivity.this, "取消关注重复");
                                    break;
                                case "delete_fail":
                                    CommonUtil.shortToast(PersonalActivity.this, "取消关注失败");
                                    break;
                            }
                        }
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network failure the toast shows the error text and the follow state is left
                // unchanged.
                CommonUtil.shortToast(PersonalActivity.this, "网络错误" + error.toString());
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
            }
        });
    }
    @Subscribe
    public void onEvent(PostComment postComment) {
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).id == postComment.postid) {
                GetPostData.Data.comment newcomment = new GetPostData().new Data().new comment();
                newcomment.time = postComment.time;
                newcomment.text = postComment.text;
                newcomment.name = postComment.name;
                // For example, [a, b] becomes [a, new] after the remove and add, then [new, a]
                // after the reverse. [a] becomes [new, a], and an empty list becomes [new].
                if (lists.get(i).comments.size() == 2) {
                    lists.get(i).comments.remove(1);
                    lists.get(i).comments.add(newcomment);
                } else {
                    lists.get(i).comments.add(newcomment);
                }
                Collections.reverse(lists.get(i).comments);
                lists.get(i).commentCount += 1;
            }
        }
        CommonUtil.errorLog("onEvent", "PostComment recived message");
    }

    @Subscribe
    public void onEvent(PostCollect postCollect) {
        for (int i = 0; i < lists.size(); i++) {
            // The posts tab's own rows have applied the change already before telling it.
            if (lists.get(i).id == postCollect.id && lists.get(i).isCollect != postCollect.isconcert) {
                lists.get(i).isCollect = postCollect.isconcert;
                // For example, isCollect 0 with count 5 and isconcert 1 becomes isCollect 1 with
                // count 6. The same event arriving again is skipped by the check above.
                lists.get(i).collectCount += postCollect.isconcert == 1 ? 1 : -1;
            }
        }
        CommonUtil.errorLog("onEvent", "PostCollect recived message");
    }

    @Subscribe
    public void onEvent(PostAttaion postAttaion) {
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).customerId == postAttaion.id) {
                lists.get(i).folowId = postAttaion.isfollow;
            }
        }
        CommonUtil.errorLog("onEvent", "recived message");
    }
    private ArrayList<String> titles = new ArrayList<>();

    //数据
    private ArrayList<GetPostData.Data> lists = new ArrayList<>();

}
