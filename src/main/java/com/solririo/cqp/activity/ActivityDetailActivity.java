/*
 * Shows one event's detail page. The base class fetches the detail by GET using getRequestUrl and
 * getResponseDataClass. processData then fills the views, copies counters and flags into fields,
 * and installs the click handlers. Commenting, collecting and signing up first call checkLogin,
 * whose callback opens the comment popup, sends the collect toggle, or opens or skips the sign-up
 * form; each path ends in a RequestManager POST. Successful responses update on-screen counts
 * locally, except sign-up, which fetches the detail again. Share outcomes from the listener
 * methods are posted through UIHandler to handleMessage and turned into toasts.
 */
package com.solririo.cqp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.solririo.cqp.MainActivity;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.ActivityDetailBannerAdapter;
import com.solririo.cqp.adapter.SignInnerAdapter;
import com.solririo.cqp.pojo.ActivityDetailData;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.useful.MyImageGetter;
import com.solririo.cqp.useful.MyTagHandler;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragmentactivity.BaseFragmentActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.vanda.vandalibnetwork.view.CircularImage;
import com.vanda.vandalibnetwork.view.utils.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.wzl.vandan.dialog.VandaAlert;
import com.zxinsight.MLink;
import com.zxinsight.MagicWindowSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements PlatformActionListener so it can serve as a share callback, and Handler.Callback so
 * the results of those callbacks are handled by handleMessage when UIHandler delivers them.
 */
public class ActivityDetailActivity extends BaseFragmentActivity<ActivityDetailData> implements PlatformActionListener, Handler.Callback {
    /**
     * sub and text are read only by TestData, which searches text for occurrences of sub.
     */
    private String sub = "[/img]";
    private String text = "[/img]_tag_[/img]_tag_abcsels[_tag_[/img]_tag_[/img]_tag_sldkds_tag_[/img]_tag_";
    private Button btn_focus, btn_attend, btn_complete;
    private TextView tv_scan;
    private TextView tv_detail_content;
    private TextView tv_title;
    private TextView tv_startime;
    private TextView tv_endtime;
    private TextView tv_address;
    private TextView tv_alreadattendcount;
    private TextView tv_allcanattend_count;
    private TextView tv_price;
    private CircularImage headimg_send;
    private TextView tv_sendname;
    private TextView tv_acticount;
    private TextView tv_date;
    private TextView tv_lookall;
    private TextView tv_commentname;
    private TextView tv_commenttime;
    private TextView tv_commentcontent;
    private TextView tv_lookallcomment;
    private TextView tv_write;
    private TextView tv_collectcount;
    private TextView tv_sharecount;
    private RelativeLayout rela_writeact, rela_collectcount, rela_share, rela_viewpager_relayout;
    private RelativeLayout rela_commentlayout;
    private PopupWindow mPopupWindow, mAttePopupWindow;
    private ViewGroup viewGroup, viewAtten;
    private Button btn_send;
    private EditText edt_comment;
    private EditText edt_pop_name;
    private EditText edt_pop_phone;
    private RelativeLayout rela_pop_name, rela_pop_phone, rela_sign1, rela_sign2, rela_sign3;
    private CircularImage headimg_sign1, headimg_sign2, headimg_sign3;
    private TextView tv_signname1, tv_signtime1, tv_signname2, tv_signtime2, tv_signname3, tv_signtime3, tv_signphone1, tv_signphone2, tv_signphone3;
    private View view_Line;
    private Dialog loadingdialog;
    private int activityid;
    private AutoScrollViewPager viewPager;
    private CirclePageIndicator indicator;
    private ActivityDetailBannerAdapter advAdapter;
    private InputMethodManager imm;
    private Map<Integer, Integer> indexdouble_lists;
    private ArrayList<Integer> index_lists;
    /**
     * iscocert and iscollect hold 1 or 0 for following the publisher and collecting the event.
     * processData sets them, and successful doFocus and doLikeActivity calls flip them, so each
     * tap sends the opposite of the current state.
     */
    private int iscocert, iscollect;
    /**
     * These values are copied from the detail response in processData; actcount holds the share
     * count. ismobile and isname, each 1 or 0, decide which fields the sign-up form shows and
     * which ones the complete button requires.
     */
    private int actcount, collectcount, commentCount, ismobile, isname, signcount;
    private ArrayList<Integer> flaglist;
    private List<String> sub_strlists;
    /**
     * Handler on the thread that builds the activity, used by popupInputMethodWindow to post the
     * keyboard toggle.
     */
    private Handler handler = new Handler();
    private ListView myListView;
    private SignInnerAdapter signInnerAdapter;
    /**
     * processData replaces this with the response's list. The empty list created in initView only
     * matters before the first response, when showNewsign would fall into its branch that hides
     * all three rows.
     */
    private ArrayList<ActivityDetailData.Data.SignUp> signUps;
    /**
     * Read from the boolean intent extra flag in onCreate; it defaults to false when the extra is
     * absent.
     */
    private boolean outTimeflag = false;
    private View status_bar;
    /**
     * Id of the event's publisher from the last response. It is compared with the stored custId to
     * decide whether the names and phones entered at sign-up are shown.
     */
    private int customerid;
    private LinearLayout line_sign1, line_sign2, line_sign3,line_send;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves activityid at 0, and that value is still sent in every request
        // URL and share link this page builds.
        activityid = getIntent().getIntExtra("activityid", 0);
        outTimeflag = getIntent().getBooleanExtra("flag", false);
        CommonUtil.errorLog("activityid", activityid + "");
        // initView must run before the request is started, because processData runs when the
        // response arrives and writes to the views looked up there.
        initView();
        // The loading dialog is dismissed by processData and errorData for the detail request, and
        // by the callbacks of activitySignUp, doFocus and doLikeActivity, which show it again
        // themselves.
        loadingdialog = VandaAlert.createLoadingDialog(this,
                "");
        startExecuteRequest(Request.Method.GET);
        // Shown after the GET is queued; the response arrives through a later callback, so
        // processData still finds the dialog showing and closes it.
        loadingdialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the activity is opened with intent data, that Uri goes to the MLink router; without
        // data, checkYYB is called instead.
        Uri mLink = getIntent().getData();
        if (mLink != null) {
            MagicWindowSDK.getMLink().router(mLink);
        } else {
            MLink.getInstance(this).checkYYB();
        }

    }

    public void initView() {
        status_bar = findViewById(R.id.status_bar);
        // The status bar spacer view is visible only on API level 19 and above and removed from
        // the layout below that.
        if (Build.VERSION.SDK_INT >= 19) {
            status_bar.setVisibility(View.VISIBLE);
        } else {
            status_bar.setVisibility(View.GONE);
        }
        setTitle("活动详情");
        viewPager = (AutoScrollViewPager) findViewById(R.id.home_fragment_viewpager);
        indicator = (CirclePageIndicator) findViewById(R.id.home_fragment_circlepageindicator);
        indicator.setFillColor(getResources().getColor(R.color.burlywood));
        viewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
        viewPager.setRoundTrip(true);
        // Banners auto-scroll with a 3000 ms interval, set before any adapter exists; banners
        // attaches the adapter once the response arrives.
        viewPager.startAutoScroll(3000);
        viewPager.setScrollDurationFactor(4);
        tv_detail_content = (TextView) findViewById(R.id.tv_detail_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_scan = (TextView) findViewById(R.id.tv_scan);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_startime = (TextView) findViewById(R.id.tv_startime);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_alreadattendcount = (TextView) findViewById(R.id.tv_alreadyattend_count);
        tv_allcanattend_count = (TextView) findViewById(R.id.tv_allcanattend_count);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_sendname = (TextView) findViewById(R.id.tv_sendName);
        tv_acticount = (TextView) findViewById(R.id.tv_acticount);
        tv_lookall = (TextView) findViewById(R.id.tv_lookall);
        tv_commentname = (TextView) findViewById(R.id.tv_comment_name);
        tv_commenttime = (TextView) findViewById(R.id.tv_comment_time);
        tv_commentcontent = (TextView) findViewById(R.id.tv_comment_content);
        tv_lookallcomment = (TextView) findViewById(R.id.tv_lookadd_comment);
        tv_write = (TextView) findViewById(R.id.tv_writeact);
        tv_collectcount = (TextView) findViewById(R.id.tv_docollect);
        tv_sharecount = (TextView) findViewById(R.id.tv_doshare);
        rela_writeact = (RelativeLayout) findViewById(R.id.rela_writeact);
        rela_collectcount = (RelativeLayout) findViewById(R.id.rela_collect);
        rela_share = (RelativeLayout) findViewById(R.id.rela_share);
        rela_viewpager_relayout = (RelativeLayout) findViewById(R.id.viewpager_relayout);
        headimg_send = (CircularImage) findViewById(R.id.img_sender);
        line_send= (LinearLayout) findViewById(R.id.line_sender_layout);
        rela_commentlayout = (RelativeLayout) findViewById(R.id.rela_commentlayout);
        // Both popup layouts are inflated once, with no parent, and kept in fields. The comment
        // popup's send button is wired now, and the sign-up form's rows and fields are looked up
        // so checkLogin, showAttePopupWindow and activitySignUp can reuse them.
        viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_inputbox, null);
        initPopuWndow(viewGroup);
        viewAtten = (ViewGroup) getLayoutInflater().inflate(R.layout.popu_attend, null);
        rela_pop_name = (RelativeLayout) viewAtten.findViewById(R.id.rela_name);
        rela_pop_phone = (RelativeLayout) viewAtten.findViewById(R.id.rela_phone);
        edt_pop_name = (EditText) viewAtten.findViewById(R.id.edt_name);
        edt_pop_phone = (EditText) viewAtten.findViewById(R.id.edt_phone);
        view_Line = viewAtten.findViewById(R.id.line);
        btn_complete = (Button) viewAtten.findViewById(R.id.btn_complete);
        btn_attend = (Button) findViewById(R.id.btn_attend);
        btn_focus = (Button) findViewById(R.id.btn_focus);
        myListView = (ListView) findViewById(R.id.sign_listview);
        // The required fields follow isname and ismobile from the last detail response. Example:
        // with isname 1, ismobile 0 and an empty name, a toast appears and nothing is sent; with a
        // filled name the sign-up is sent even if the phone is empty. When neither flag is 1, no
        // branch matches and the tap does nothing; checkLogin signs up directly in that case
        // without showing this form.
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isname == 1 && ismobile == 1) {
                    // Emptiness is tested on the raw text without trimming, so a field holding
                    // only spaces counts as filled.
                    if (!edt_pop_name.getText().toString().equals("") && !edt_pop_phone.getText().toString().equals("")) {
                        activitySignUp();
                    } else {
                        CommonUtil.shortToast(ActivityDetailActivity.this, "报名姓名和手机没有填");
                    }
                } else if (isname == 1 && ismobile == 0) {
                    if (edt_pop_name.getText().toString().equals("")) {
                        CommonUtil.shortToast(ActivityDetailActivity.this, "报名姓名没有填");
                    } else {
                        activitySignUp();
                    }
                } else if (isname == 0 && ismobile == 1) {
                    if (edt_pop_phone.getText().toString().equals("")) {
                        CommonUtil.shortToast(ActivityDetailActivity.this, "报名电话没有填");
                    } else {
                        activitySignUp();
                    }
                }


            }
        });

        // Created here so later code has non-null collections; only signUps is replaced
        // afterwards, by processData.
        index_lists = new ArrayList<Integer>();
        indexdouble_lists = new HashMap<Integer, Integer>();
        sub_strlists = new ArrayList<String>();
        flaglist = new ArrayList<Integer>();
        signUps = new ArrayList<ActivityDetailData.Data.SignUp>();
    }

    /**
     * Posts the sign-up for activityid with the app token read from shared preferences, showing
     * the loading dialog until a callback closes it.
     */
    public void activitySignUp() {
        loadingdialog.show();
        String url = Url.PhpUrl + "activity/signUp";
        Map<String, String> map = new HashMap<>();
        map.put("app_token", StaticData.sp.getString("apptoken", ""));
        map.put("activityId", activityid + "");
        // Name and mobile are added only when non-empty, so a form that shows just one field sends
        // just that field.
        if (!edt_pop_name.getText().toString().equals("")) {
            map.put("name", edt_pop_name.getText().toString());
        }
        if (!edt_pop_phone.getText().toString().equals("")) {
            map.put("mobile", edt_pop_phone.getText().toString());
        }
        RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map, "sign", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                // A non-null msg means success. The button is disabled and marked as signed up,
                // and the detail is fetched again so processData refreshes counts and the sign-up
                // list from the server. When only error is set, the server text is shown as a
                // toast.
                if (response != null && response.msg != null) {
                    CommonUtil.shortToast(ActivityDetailActivity.this, "报名成功");
                    btn_attend.setBackgroundColor(getResources().getColor(R.color.darkgray));
                    btn_attend.setText("已报名");
                    btn_attend.setClickable(false);
                    startExecuteRequest(Request.Method.GET);
                    // The form popup is closed on success, on a server error and on a network
                    // failure; a response with neither msg nor error leaves it open.
                    if (mAttePopupWindow != null && mAttePopupWindow.isShowing()) {
                        mAttePopupWindow.dismiss();
                    }
                } else if (response != null && response.error != null) {
                    CommonUtil.shortToast(ActivityDetailActivity.this, response.error);
                    if (mAttePopupWindow != null && mAttePopupWindow.isShowing()) {
                        mAttePopupWindow.dismiss();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                if (mAttePopupWindow != null && mAttePopupWindow.isShowing()) {
                    mAttePopupWindow.dismiss();
                }
            }
        });


    }

    /**
     * Fills up to three sign-up rows from signUps and hides the rows that have no entry; an empty
     * list hides all three. With tag 1 and at least two entries, the current user is first put at
     * the top from the stored face URL and name, the form's name and phone, and the current time.
     * Example: rows A, B, C become user, A, B. Each row's tap listener is set again on every call.
     */
    public void showNewsign(int tag) {
        if (signUps.size() >= 3) {
            if (tag == 1) {
                // Values are copied from the bottom up, third from second and then second from
                // first, so each is read before it is overwritten; the old third entry's values
                // are lost.
                signUps.get(2).image_url = signUps.get(1).image_url;
                signUps.get(1).image_url = signUps.get(0).image_url;
                signUps.get(0).image_url = StaticData.sp.getString("faceUrl", "");
                //姓名
                signUps.get(2).customer_name = signUps.get(1).customer_name;
                signUps.get(1).customer_name = signUps.get(0).customer_name;
                signUps.get(0).customer_name = StaticData.sp.getString("myname", "");

                signUps.get(2).created_at = signUps.get(1).created_at;
                signUps.get(1).created_at = signUps.get(0).created_at;
                // The new entry's time is the device's current time in yyyy-MM-dd HH:mm:ss form.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                signUps.get(0).created_at = df.format(new Date());
                signUps.get(2).name = signUps.get(1).name;
                signUps.get(1).name = signUps.get(0).name;
                signUps.get(0).name = edt_pop_name.getText().toString();


                signUps.get(2).mobile = signUps.get(1).mobile;
                signUps.get(1).mobile = signUps.get(0).mobile;
                signUps.get(0).mobile = edt_pop_phone.getText().toString();


            }
            // Image paths are relative and are appended to the image base URL; the default
            // drawable is used both while loading and on failure.
            RequestManager.loadImage(Url.CqpImgUrl + signUps.get(0).image_url,
                    RequestManager.getImageListener(headimg_sign1, 0,
                            RequestManager.mDefaultImageDrawable,
                            RequestManager.mDefaultImageDrawable));
            RequestManager.loadImage(Url.CqpImgUrl + signUps.get(1).image_url,
                    RequestManager.getImageListener(headimg_sign2, 0,
                            RequestManager.mDefaultImageDrawable,
                            RequestManager.mDefaultImageDrawable));

            RequestManager.loadImage(Url.CqpImgUrl + signUps.get(2).image_url,
                    RequestManager.getImageListener(headimg_sign3, 0,
                            RequestManager.mDefaultImageDrawable,
                            RequestManager.mDefaultImageDrawable));

            rela_sign1.setVisibility(View.VISIBLE);
            rela_sign2.setVisibility(View.VISIBLE);
            rela_sign3.setVisibility(View.VISIBLE);



            tv_signname1.setText(signUps.get(0).customer_name);
            tv_signtime1.setText(signUps.get(0).created_at);

            tv_signname2.setText(signUps.get(1).customer_name);
            tv_signtime2.setText(signUps.get(1).created_at);
            tv_signname3.setText(signUps.get(2).customer_name);
            tv_signtime3.setText(signUps.get(2).created_at);

            // Sign-up names and phones are shown only when the logged-in user's stored custId
            // equals the event publisher's id; every other viewer gets these lines hidden.
            if (customerid == StaticData.sp.getInt("custId", 0)) {

                tv_signphone1.setVisibility(View.VISIBLE);
                tv_signphone2.setVisibility(View.VISIBLE);
                tv_signphone3.setVisibility(View.VISIBLE);

                // Null name or mobile becomes an empty string, so an entry without a phone shows
                // as the name followed by a single space.
                String name1 = signUps.get(0).name == null ? "" : signUps.get(0).name;
                String ph1 = signUps.get(0).mobile == null ? "" : signUps.get(0).mobile;
                tv_signphone1.setText(name1 + " " + ph1);


                String name2 = signUps.get(1).name == null ? "" : signUps.get(1).name;
                String ph2 = signUps.get(1).mobile == null ? "" : signUps.get(1).mobile;
                tv_signphone2.setText(name2 + " " + ph2);

                String name3 = signUps.get(2).name == null ? "" : signUps.get(2).name;
                String ph3 = signUps.get(2).mobile == null ? "" : signUps.get(2).mobile;
                tv_signphone3.setText(name3 + " " + ph3);

            } else {
                tv_signphone1.setVisibility(View.GONE);
                tv_signphone2.setVisibility(View.GONE);
                tv_signphone3.setVisibility(View.GONE);

            }
            // A tap opens MainActivity with flag 4 when the row belongs to the logged-in user, and
            // otherwise opens PersonalActivity with that person's id. The listener reads signUps
            // when tapped, so it follows later changes to the list.
            line_sign1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it;
                    if (signUps.get(0).customers_id == StaticData.sp.getInt("custId", 0)) {
                        it = new Intent(ActivityDetailActivity.this, MainActivity.class);
                        it.putExtra("flag", 4);

                    } else {
                        it = new Intent(ActivityDetailActivity.this,
                                PersonalActivity.class);
                        it.putExtra("id", signUps.get(0).customers_id);
                    }
                    startActivity(it);

                }
            });
            line_sign2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it;
                    if (signUps.get(1).customers_id == StaticData.sp.getInt("custId", 0)) {
                        it = new Intent(ActivityDetailActivity.this, MainActivity.class);
                        it.putExtra("flag", 4);

                    } else {
                        it = new Intent(ActivityDetailActivity.this,
                                PersonalActivity.class);
                        it.putExtra("id", signUps.get(1).customers_id);
                    }
                    startActivity(it);

                }
            });
            line_sign3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it;
                    if (signUps.get(2).customers_id == StaticData.sp.getInt("custId", 0)) {
                        it = new Intent(ActivityDetailActivity.this, MainActivity.class);
                        it.putExtra("flag", 4);

                    } else {
                        it = new Intent(ActivityDetailActivity.this,
                                PersonalActivity.class);
                        it.putExtra("id", signUps.get(2).customers_id);
                    }
                    startActivity(it);

                }
            });








        }else if (signUps.size() == 2) {
            if (tag == 1) {
                // The new sign-up goes first and the two shown move down a row.
                signUps.add(new ActivityDetailData().new Data().new SignUp());
                // The appended empty SignUp first takes the second entry's values and the second
                // then takes the first's, so no value is overwritten before it has been copied.
                signUps.get(2).image_url = signUps.get(1).image_url;
                signUps.get(1).image_url = signUps.get(0).image_url;
                signUps.get(0).image_url = StaticData.sp.getString("faceUrl", "");
                //姓名
                signUps.get(2).customer_name = signUps.get(1).customer_name;
                signUps.get(1).customer_name = signUps.get(0).customer_name;
                signUps.get(0).customer_name = StaticData.sp.getString("myname", "");

                signUps.get(2).created_at = signUps.get(1).created_at;
                signUps.get(1).created_at = signUps.get(0).created_at;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                signUps.get(0).created_at = df.format(new Date());
                signUps.get(2).name = signUps.get(1).name;
                signUps.get(1).name = signUps.get(0).name;
                signUps.get(0).name = edt_pop_name.getText().toString();


                signUps.get(2).mobile = signUps.get(1).mobile;
                signUps.get(1).mobile = signUps.get(0).mobile;
                signUps.get(0).mobile = edt_pop_phone.getText().toString();
                rela_sign3.setVisibility(View.VISIBLE);


            }
            RequestManager.loadImage(Url.CqpImgUrl + signUps.get(0).image_url,
                    RequestManager.getImageListener(headimg_sign1, 0,
                            RequestManager.mDefaultImageDrawable,
                            RequestManager.mDefaultImageDrawable));
            RequestManager.loadImage(Url.CqpImgUrl + signUps.get(1).image_url,
                    RequestManager.getImageListener(headimg_sign2, 0,
                            RequestManager.mDefaultImageDrawable,
                            RequestManager.mDefaultImageDrawable));


            rela_sign1.setVisibility(View.VISIBLE);
            rela_sign2.setVisibility(View.VISIBLE);
            rela_sign3.setVisibility(View.GONE);


            tv_signname1.setText(signUps.get(0).customer_name);
            tv_signtime1.setText(signUps.get(0).created_at);

            tv_signname2.setText(signUps.get(1).customer_name);
            tv_signtime2.setText(signUps.get(1).created_at);


            if (customerid == StaticData.sp.getInt("custId", 0)) {

                tv_signphone1.setVisibility(View.VISIBLE);
                tv_signphone2.setVisibility(View.VISIBLE);


                String name1 = signUps.get(0).name == null ? "" : signUps.get(0).name;
                String ph1 = signUps.get(0).mobile == null ? "" : signUps.get(0).mobile;
                tv_signphone1.setText(name1 + " " + ph1);


                String name2 = signUps.get(1).name == null ? "" : signUps.get(1).name;
                String ph2 = signUps.get(1).mobile == null ? "" : signUps.get(1).mobile;
                tv_signphone2.setText(name2 + " " + ph2);



            } else {
                tv_signphone1.setVisibility(View.GONE);
                tv_signphone2.setVisibility(View.GONE);


            }
            line_sign1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it;
                    if (signUps.get(0).customers_id == StaticData.sp.getInt("custId", 0)) {
                        it = new Intent(ActivityDetailActivity.this, MainActivity.class);
                        it.putExtra("flag", 4);

                    } else {
                        it = new Intent(ActivityDetailActivity.this,
                                PersonalActivity.class);
                        it.putExtra("id", signUps.get(0).customers_id);
                    }
                    startActivity(it);

                }
            });
            line_sign2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it;
                    if (signUps.get(1).customers_id == StaticData.sp.getInt("custId", 0)) {
                        it = new Intent(ActivityDetailActivity.this, MainActivity.class);
                        it.putExtra("flag", 4);

                    } else {
                        it = new Intent(ActivityDetailActivity.this,
                                PersonalActivity.class);
                        it.putExtra("id", signUps.get(1).customers_id);
                    }
                    startActivity(it);

                }
            });
        } else if (signUps.size() == 1) {
            // With a single entry only the first row is filled and shown; tag is not read here, so
            // no local insert of the current user happens.
            RequestManager.loadImage(Url.CqpImgUrl + signUps.get(0).image_url,
                    RequestManager.getImageListener(headimg_sign1, 0,
                            RequestManager.mDefaultImageDrawable,
                            RequestManager.mDefaultImageDrawable));


            rela_sign1.setVisibility(View.VISIBLE);
            rela_sign2.setVisibility(View.GONE);
            rela_sign3.setVisibility(View.GONE);


            tv_signname1.setText(signUps.get(0).customer_name);
            tv_signtime1.setText(signUps.get(0).created_at);


            if (customerid == StaticData.sp.getInt("custId", 0)) {

                tv_signphone1.setVisibility(View.VISIBLE);
                tv_signphone2.setVisibility(View.GONE);
                rela_sign3.setVisibility(View.GONE);
                String name1 = signUps.get(0).name == null ? "" : signUps.get(0).name;
                String ph1 = signUps.get(0).mobile == null ? "" : signUps.get(0).mobile;

                tv_signphone1.setText(name1 + " " + ph1);


            } else {
                tv_signphone1.setVisibility(View.GONE);
                tv_signphone2.setVisibility(View.GONE);
                rela_sign3.setVisibility(View.GONE);


            }
            line_sign1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it;
                    if (signUps.get(0).customers_id == StaticData.sp.getInt("custId", 0)) {
                        it = new Intent(ActivityDetailActivity.this, MainActivity.class);
                        it.putExtra("flag", 4);

                    } else {
                        it = new Intent(ActivityDetailActivity.this,
                                PersonalActivity.class);
                        it.putExtra("id", signUps.get(0).customers_id);
                    }
                    startActivity(it);

                }
            });



        } else {
            // No entries: all three rows are removed from the layout and no tap listeners are set.
            rela_sign1.setVisibility(View.GONE);
            rela_sign2.setVisibility(View.GONE);
            rela_sign3.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the send button of the comment popup. Input that is empty after trimming is rejected
     * with a toast and no request is made.
     */
    public void initPopuWndow(ViewGroup viewGroup) {
        edt_comment = (EditText) viewGroup.findViewById(R.id.edit_comm);
        btn_send = (Button) viewGroup.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!edt_comment.getText().toString().trim().equals("")) {
                    doComment();
                } else {
                    CommonUtil.shortToast(ActivityDetailActivity.this, "评论内容不能为空哦");
                }
            }
        });
    }

    /**
     * Posts the comment as typed, untrimmed, together with the app token and activityid.
     */
    public void doComment() {
        String url = Url.PhpUrl + "activity/comment";
        Map<String, String> commap = new HashMap<String, String>();
        commap.put("app_token", StaticData.sp.getString("apptoken", ""));
        commap.put("activityId", activityid + "");
        commap.put("info", edt_comment.getText().toString());
        RequestManager.requestData(Request.Method.POST, url, Common_Data.class, commap, "coom", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                if (response != null && response.msg != null) {
                    CommonUtil.shortToast(ActivityDetailActivity.this, "评论成功");
                    // The preview row is filled from local data instead of a refetch: the stored
                    // user name, the device time and the typed text. The text must be read before
                    // edt_comment is cleared below, or the preview would show an empty comment.
                    rela_commentlayout.setVisibility(View.VISIBLE);
                    tv_commentname.setText(StaticData.sp.getString("myname", ""));
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    tv_commenttime.setText(df.format(new Date()));
                    tv_commentcontent.setText(edt_comment.getText().toString());
                    // commentCount also gates the view-all link, so after a first comment that
                    // link starts opening the list. Example: 0 becomes 1, and the label then reads
                    // 查看全部1条评论.
                    commentCount++;
                    tv_lookallcomment.setText("查看全部" + commentCount + "条评论");
                    tv_write.setText(commentCount + "");
                    edt_comment.setText("");
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                } else {
                    // The popup also closes on failure, and the input is not cleared, so the typed
                    // text is still there when the popup is opened again.
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    if (response != null && response.error != null) {
                        CommonUtil.shortToast(ActivityDetailActivity.this, response.error);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * A non-empty list gets a new adapter on every processData call, so a refetch after sign-up
     * replaces the banners. An empty list leaves the pager as it was.
     */
    private void banners(ArrayList<String> bannerResults) {
        if (bannerResults.size() != 0) {
            advAdapter = new ActivityDetailBannerAdapter(bannerResults, this, 0);
            viewPager.setAdapter(advAdapter);
            indicator.setViewPager(viewPager);
            advAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the server whether the session is logged in before an action, and type picks the
     * follow-up: docomment, dolike or attend. The follow-up runs only inside the success callback,
     * so it always waits for the check. An unknown type does nothing.
     */
    public void checkLogin(final String type) {
        String url = Url.CqpUrl + "check-login";
        RequestManager.requestData(Request.Method.GET, url, Common_Data.class, null, "", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                if (response != null && response.msg != null) {
                    if (type.equals("docomment")) {
                        showPopupWindow(viewGroup);
                        popupInputMethodWindow();
                    }
                    if (type.equals("dolike")) {
                        // iscollect 0 sends type 1 to collect, and 1 sends type 0 to uncollect, so
                        // the request is always the opposite of the current state.
                        if (iscollect == 0) {
                            doLikeActivity(1);
                        } else {
                            doLikeActivity(0);
                        }
                    }
                    if (type.equals("attend")) {
                        // The form shows the name row, the phone row or both, as the flags
                        // require, with the divider only when both are visible. When neither is
                        // required, the sign-up is sent at once without a form.
                        if (ismobile == 1 && isname == 1) {
                            rela_pop_phone.setVisibility(View.VISIBLE);
                            rela_pop_name.setVisibility(View.VISIBLE);
                            view_Line.setVisibility(View.VISIBLE);
                            showAttePopupWindow(viewAtten);
                        } else if (ismobile == 0 && isname == 1) {
                            rela_pop_name.setVisibility(View.VISIBLE);
                            rela_pop_phone.setVisibility(View.GONE);
                            view_Line.setVisibility(View.GONE);
                            showAttePopupWindow(viewAtten);
                        } else if (ismobile == 1 && isname == 0) {
                            rela_pop_name.setVisibility(View.GONE);
                            rela_pop_phone.setVisibility(View.VISIBLE);
                            view_Line.setVisibility(View.GONE);
                            showAttePopupWindow(viewAtten);
                        } else {
                            activitySignUp();
                        }
                    }

                } else if (response != null && response.error != null && response.error.equals("require_login")) {
                    // Only the require_login error opens the login screen; other error texts are
                    // ignored without a toast, while a network failure shows a toast.
                    startActivity(new Intent(ActivityDetailActivity.this, LoginActivity.class));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.shortToast(ActivityDetailActivity.this, "校验登录时发生网络错误，请稍后重试");
            }
        });
    }

    /**
     * Receives the parsed detail. It closes the loading dialog, fills every view, and copies the
     * counters and flags that the click handlers and later requests read. The handlers are
     * installed again on each call, so a refetch after sign-up replaces them. A null response or
     * null data only shows a toast.
     */
    @Override
    protected void processData(final ActivityDetailData response) {
        super.processData(response);
        if (loadingdialog.isShowing()) {
            loadingdialog.dismiss();
        }
        if (response != null && response.data != null) {
            // Fields of data such as created_at, address, price, customer and content are
            // dereferenced without null checks, so the response must carry them.
            banners(response.data.themeImages);
            tv_title.setText("【" + response.data.category + "】" + response.data.title);
            tv_scan.setText(response.data.visit_count + "浏览");
            // Only the text before the first space is shown, for example the date part of a value
            // in the form date, space, time.
            String[] mydates = response.data.created_at.split(" ");
            tv_date.setText(mydates[0]);
            tv_startime.setText("时间：" + response.data.start_time + "-" + response.data.end_time);
            tv_endtime.setText("报名截止：" + response.data.deadline);
            // Newlines are stripped from the street address so the province, city and address fit
            // on one line of text.
            tv_address.setText("地点：" + response.data.province + response.data.city + response.data.address.replace("\n", ""));
            tv_alreadattendcount.setText("已报名:" + response.data.sign_count + "人");
            // persons is shown as a limit when it is all digits: 0, or any digit string starting
            // with 0, reads 不限, and 50 reads 限50人报名. The pattern also matches an empty string,
            // which then shows 限人报名. Any other text is shown unchanged.
            if (isNumeric(response.data.persons)) {

                if (response.data.persons.startsWith("0")) {
                    tv_allcanattend_count.setText("不限");
                } else {
                    tv_allcanattend_count.setText("限" + response.data.persons + "人报名");

                }

            } else {
                tv_allcanattend_count.setText(response.data.persons);
            }
            // A price starting with 0, such as 0 or 0.00, is replaced in the response object by
            // 免费, which is shown as is; any other value gets a ￥ prefix, so 30 shows ￥30.
            if (response.data.price.startsWith("0")) {
                response.data.price = "免费";
            }
            tv_price.setText(response.data.price.equals("免费") ? "免费" : "￥" + response.data.price);
            tv_sendname.setText(response.data.customer.name);
            tv_acticount.setText(response.data.customer.totalActivity + "场活动");
            if (response.data.comment != null) {
                tv_commentname.setText(response.data.comment.name);
                tv_commenttime.setText(response.data.comment.created_at);
                tv_commentcontent.setText(response.data.comment.info);
                if (response.data.comment_count != 0) {
                    rela_commentlayout.setVisibility(View.VISIBLE);
                    tv_lookallcomment.setText("查看全部" + response.data.comment_count + "条评论");
                } else {
                    tv_lookallcomment.setText("暂无评论");
                    rela_commentlayout.setVisibility(View.GONE);
                }
            } else {
                rela_commentlayout.setVisibility(View.GONE);
            }

            // These counts are shown now and copied into fields below, so later local increments
            // start from the server's values.
            tv_write.setText(response.data.comment_count + "");
            tv_collectcount.setText(response.data.collect_count + "");
            tv_sharecount.setText(response.data.share_count + "");
            // Today has minute precision and is compared with deadline and end_time through
            // CommonUtil.CompareTime.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String Today = df.format(new Date());

            // The checks run in order: already signed up, then deadline, then end time. Only when
            // none of them applies does the button get the listener that calls checkLogin with
            // attend. A false CompareTime result for the deadline marks the button as closed.
            if (response.data.is_sign == 1) {
                btn_attend.setBackgroundColor(getResources().getColor(R.color.darkgray));
                btn_attend.setText("已报名");
                btn_attend.setClickable(false);

            } else if (!CommonUtil.CompareTime(Today, response.data.deadline)) {
                btn_attend.setBackgroundColor(getResources().getColor(R.color.darkgray));
                btn_attend.setText("已截止");
                btn_attend.setClickable(false);
            } else if (!CommonUtil.CompareTime(Today, response.data.end_time)) {
                btn_attend.setText("活动已结束");
                btn_attend.setBackgroundColor(getResources().getColor(R.color.darkgray));
            } else {
                btn_attend.setBackgroundColor(getResources().getColor(R.color.huiactivity_textcolor));
                btn_attend.setText("我要报名");
                btn_attend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkLogin("attend");
                    }
                });
            }

            RequestManager.loadImage(Url.CqpImgUrl + response.data.customer.image_url,
                    RequestManager.getImageListener(headimg_send, 0,
                            RequestManager.mDefaultImageDrawable,
                            RequestManager.mDefaultImageDrawable));
            MyImageGetter imageGetter = new MyImageGetter(this,
                    tv_detail_content);
            MyTagHandler myTagHandler = new MyTagHandler(this);
            tv_detail_content.setMovementMethod(LinkMovementMethod.getInstance());
            // Empty paragraphs are removed before parsing; images go through MyImageGetter into
            // tv_detail_content, and LinkMovementMethod makes links in the parsed text clickable.
            String contentt = response.data.content.replace("<p></p>", "");
            tv_detail_content.setText(Html.fromHtml(contentt, imageGetter, myTagHandler));

            // From here on the click handlers and popups read these fields, not the response,
            // except where they capture response directly.
            iscocert = response.data.is_concerned;
            iscollect = response.data.is_collect;
            actcount = response.data.share_count;
            collectcount = response.data.collect_count;
            commentCount = response.data.comment_count;
            ismobile = response.data.is_mobile;
            isname = response.data.is_name;
            signcount = response.data.sign_count;
            customerid = response.data.customer.id;
            // signUps now refers to the response's list, so SignInnerAdapter and the sign-up row
            // listeners share that same list object.
            signUps = response.data.signUp;
            // The follow button is hidden when the publisher is the logged-in user; otherwise its
            // look follows iscocert.
            if (response.data.customer.id != StaticData.sp.getInt("custId", 0)) {
                if (iscocert == 1) {
                    btn_focus.setBackgroundResource(R.mipmap.btn_home_unfocus);
                    btn_focus.setText("已关注");
                    btn_focus.setTextColor(getResources().getColor(R.color.color_hint));
                } else {
                    btn_focus.setBackgroundResource(R.mipmap.btn_home_focus);
                    btn_focus.setText("+关注");
                    btn_focus.setTextColor(getResources().getColor(R.color.button_color));
                }
            } else {
                btn_focus.setVisibility(View.GONE);
            }
            // The listener reads iscocert when tapped, so after doFocus flips it the next tap
            // sends the reverse.
            btn_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iscocert == 1) {
                        doFocus(response.data.customer.id, 0);
                    } else {
                        doFocus(response.data.customer.id, 1);
                    }
                }
            });

            // tag 1 tells SignInnerAdapter that the viewer is the publisher. The lookup default
            // here is -1, so with no stored custId a publisher id of 0 still gives tag 0.
            int tag = 0;
            if (response.data.customer.id == StaticData.sp.getInt("custId", -1)) {

                tag = 1;


            } else {
                tag = 0;
            }
            signInnerAdapter = new SignInnerAdapter(this, signUps, tag);
            myListView.setAdapter(signInnerAdapter);
            CommonUtil.setListviewHeightWrap(myListView);


            // The collect icon follows iscollect. Bounds are set first because
            // setCompoundDrawables draws nothing for a drawable without bounds, unlike the
            // WithIntrinsicBounds variant.
            if (iscollect == 1) {
                Drawable drawable = getResources().getDrawable(R.mipmap.actidetail_collect_zi);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_collectcount.setCompoundDrawables(drawable, null, null, null); //设置左图标
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.actidetail_collect);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_collectcount.setCompoundDrawables(drawable, null, null, null); //设置左图标
            }
            // Opens the full comment list only while commentCount is non-zero; the field is read
            // when tapped, so a comment added on this page counts.
            tv_lookallcomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentCount != 0) {
                        Intent it = new Intent(ActivityDetailActivity.this, ActivityListActivity.class);
                        it.putExtra("activityId", activityid);
                        startActivity(it);
                    }
                }
            });
            // Uses signcount from the last response; a successful sign-up changes it only once the
            // refetch it triggers has been processed.
            tv_lookall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (signcount != 0) {
                        Intent it = new Intent(ActivityDetailActivity.this, ActivitySignListActivity.class);
                        it.putExtra("activityid", activityid);
                        it.putExtra("userid", response.data.customer.id);
                        startActivity(it);
                    } else {
                        CommonUtil.shortToast(ActivityDetailActivity.this, "还没有人报名哦");
                    }

                }
            });
            rela_writeact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkLogin("docomment");
                }
            });
            rela_collectcount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkLogin("dolike");
                }
            });
            rela_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first theme image is used as the share picture (with none, showShare's
                    // default icon), and the share link is built from activityid.
                    CommonUtil.showShare(ActivityDetailActivity.this, ActivityDetailActivity.this, response.data.themeImages.isEmpty() ? null : Url.CqpImgUrl + response.data.themeImages.get(0), Url.shareUrl + "activity_detail/" + activityid, response.data.title, "精彩活动，赶快报名参加吧！");
                    // The share-count request is sent as soon as the share sheet is opened,
                    // whether or not the share is later completed.
                    shareAddTime();
                }
            });
            // Same routing as the sign-up rows: the user's own tab in MainActivity with flag 4, or
            // the publisher's PersonalActivity.
            line_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it;
                    if (response.data.customer.id == StaticData.sp.getInt("custId", 0)) {
                        it = new Intent(ActivityDetailActivity.this, MainActivity.class);
                        it.putExtra("flag", 4);

                    } else {
                        it = new Intent(ActivityDetailActivity.this,
                                PersonalActivity.class);
                        it.putExtra("id", response.data.customer.id);
                    }
                    startActivity(it);

                }
            });

        } else {
            CommonUtil.shortToast(this, "数据是空的");
        }
    }

    /**
     * Returns true when the whole string is digits; the * quantifier also accepts an empty string.
     * Example: 12 gives true, 1a gives false, and an empty string gives true.
     */
    public boolean isNumeric(String value) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(value);
        return isNum.matches();
    }

    /**
     * Follows the user floowedid with type 1 or unfollows with type 0. Only on success is iscocert
     * set to type and the button restyled. Known error codes map to toasts, require_login also
     * opens LoginActivity, and any other code shows nothing.
     */
    public void doFocus(int floowedid, final int type) {
        loadingdialog.show();
        String url = Url.CqpUrl + "floowedornot";
        Map<String, String> map = new HashMap<String, String>();
        map.put("floowedid", floowedid + "");
        map.put("type", type + "");

        RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map, "focus",
                new Response.Listener<Common_Data>() {
                    @Override
                    public void onResponse(Common_Data response) {
                        if (loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }
                        if (response == null || response.msg == null) {
                            if (response != null && response.error != null) {
                                switch (response.error) {
                                    case "require_login":
                                        CommonUtil.shortToast(ActivityDetailActivity.this, "请您登录");
                                        startActivity(new Intent(ActivityDetailActivity.this, LoginActivity.class));
                                        break;
                                    case "has_floowing":
                                        CommonUtil.shortToast(ActivityDetailActivity.this, "关注重复");
                                        break;
                                    case "has_not_floowing":
                                        CommonUtil.shortToast(ActivityDetailActivity.this, "取消关注重复");
                                        break;
                                    case "insert_fail":
                                        CommonUtil.shortToast(ActivityDetailActivity.this, "关注失败");
                                        break;
                                    case "delete_fail":
                                        CommonUtil.shortToast(ActivityDetailActivity.this, "取消关注失败");
                                        break;

                                }
                            }
                        } else {
                            iscocert = type;
                            if (type == 1) {
                                CommonUtil.shortToast(ActivityDetailActivity.this, "关注成功");
                                btn_focus.setBackgroundResource(R.mipmap.btn_home_unfocus);
                                btn_focus.setTextColor(getResources().getColor(R.color.color_hint));
                                btn_focus.setText("已关注");
                            } else {
                                CommonUtil.shortToast(ActivityDetailActivity.this, "取消关注成功");
                                btn_focus.setBackgroundResource(R.mipmap.btn_home_focus);
                                btn_focus.setTextColor(getResources().getColor(R.color.button_color));
                                btn_focus.setText("+关注");
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors put the VolleyError text into the toast before the loading dialog
                // is closed.
                CommonUtil.shortToast(ActivityDetailActivity.this, "网络错误" + error.toString());
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
            }
        }
        );
    }

    /**
     * Collects the event with type 1 or uncollects it with type 0. The token, id and type all
     * travel in the query string and the body map is null. On success iscollect, collectcount and
     * the icon are updated locally.
     */
    public void doLikeActivity(final int type) {
        loadingdialog.show();
        String url = Url.PhpUrl + "activity/toggle/concern?" + "app_token=" + StaticData.sp.getString("apptoken", "")
                + "&" + "activityId=" + activityid + "&type=" + type;
        RequestManager.requestData(Request.Method.POST, url, Common_Data.class, null, "dolike", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                if (response != null && response.msg != null) {
                    if (type == 1) {
                        CommonUtil.shortToast(ActivityDetailActivity.this, "关注活动成功");
                        iscollect = 1;
                        // A successful collect adds one to the count taken from the response, so 4
                        // shows 5 without another request.
                        collectcount++;
                        tv_collectcount.setText(collectcount + "");
                        Drawable drawable = getResources().getDrawable(R.mipmap.actidetail_collect_zi);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_collectcount.setCompoundDrawables(drawable, null, null, null); //设置左图标
                    } else {
                        CommonUtil.shortToast(ActivityDetailActivity.this, "已取消关注");
                        iscollect = 0;
                        // The count is clamped at zero, so uncollecting when the local count is
                        // already 0 shows 0 rather than -1.
                        collectcount--;
                        if (collectcount < 0) {
                            collectcount = 0;
                        }
                        tv_collectcount.setText(collectcount + "");
                        Drawable drawable = getResources().getDrawable(R.mipmap.actidetail_collect);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_collectcount.setCompoundDrawables(drawable, null, null, null); //设置左图标
                    }
                } else if (response != null && response.error != null) {
                    CommonUtil.shortToast(ActivityDetailActivity.this, "错误:" + response.error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
            }
        });


    }

    /**
     * Called when the detail GET fails. The loading dialog is closed and the error text is toasted
     * and logged; the views keep whatever they showed before.
     */
    @Override
    protected void errorData(VolleyError volleyError) {
        super.errorData(volleyError);
        if (loadingdialog.isShowing()) {
            loadingdialog.dismiss();
        }
        CommonUtil.shortToast(this, "服务器错误:" + volleyError.toString());
        CommonUtil.errorLog("服务器错误:", volleyError.toString());
    }

    /**
     * Toggles the comment popup, so a call while it is showing only dismisses it. The PopupWindow
     * is built once and reused; it is focusable so edt_comment can take input.
     */
    public void showPopupWindow(View view) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            if (mPopupWindow == null) {
                mPopupWindow = new PopupWindow(view);
                float density = getResources().getDisplayMetrics().density;
                mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                // A background drawable is set so that touches outside and the back key can
                // dismiss the popup.
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
                // setSoftInputMode replaces the earlier value, so the mode in effect is
                // ADJUST_RESIZE.
                mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            }
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            mPopupWindow.update();
            // The activity window is dimmed to half opacity while the popup is up. The dismiss
            // listener restores alpha 1 through the same params object and is replaced each time
            // the popup is shown.
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }
    }

    /**
     * Same toggle, reuse and dimming as showPopupWindow, applied to the sign-up form; checkLogin
     * sets the form rows' visibility before calling it.
     */
    public void showAttePopupWindow(View view) {
        if (mAttePopupWindow != null && mAttePopupWindow.isShowing()) {
            mAttePopupWindow.dismiss();
        } else {
            if (mAttePopupWindow == null) {
                mAttePopupWindow = new PopupWindow(view);
                float density = getResources().getDisplayMetrics().density;
                mAttePopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                mAttePopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                mAttePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mAttePopupWindow.setFocusable(true);
                mAttePopupWindow.setOutsideTouchable(true);
                mAttePopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
                mAttePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            }
            // Anchored to the form view itself at the bottom of the screen, full width, with
            // height wrapping the rows left visible.
            mAttePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            mAttePopupWindow.update();
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            mAttePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }
    }

    /**
     * The posted task runs after the current message, so the keyboard toggle happens after
     * showPopupWindow has returned. With the keyboard hidden, toggleSoftInput shows it.
     */
    private void popupInputMethodWindow() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm = (InputMethodManager) edt_comment.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    /**
     * Returns the index of sub in text at or after start, or -1 if there is none. Example:
     * TestData(0) is 0 because text begins with sub, and TestData(1) is 11, the next [/img] after
     * the six-character sub and _tag_.
     */
    public int TestData(int start) {
        return text.indexOf(sub, start);
    }

    @Override
    protected String getRequestUrl() {
        // The token travels in the query string, which is why getParamMap returns null; onCreate
        // sets activityid before the request is started.
        return Url.PhpUrl + "activity/detail?" + "activityId=" + activityid + "&app_token=" + StaticData.sp.getString("apptoken", "");
    }

    @Override
    protected Class<ActivityDetailData> getResponseDataClass() {
        return ActivityDetailData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_actidetail;
    }

    /**
     * Runs on the UI thread through UIHandler. resOrName is first looked up as a string resource
     * name; a positive id shows that resource, otherwise the argument itself is shown as text.
     */
    private void toast(final String resOrName) {
        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int resId = com.mob.tools.utils.R.getStringRes(
                        ActivityDetailActivity.this, resOrName);
                // Zero or a negative id means no resource of that name was found, so the literal
                // string is shown instead.
                if (resId > 0) {
                    Toast.makeText(ActivityDetailActivity.this, resId, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(ActivityDetailActivity.this, resOrName,
                            Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
    }

    /**
     * Asks the server to count one more share. On success actcount goes up by one and is shown, so
     * 7 becomes 8; failures are ignored.
     */
    public void shareAddTime() {
        String url = Url.PhpUrl + "activity/share/count?activityId=" + activityid;
        RequestManager.requestData(Request.Method.GET, url, Common_Data.class, null, "shareadd", new Response.Listener<Common_Data>() {
            @Override
            public void onResponse(Common_Data response) {
                if (response != null && response.msg != null) {
                    actcount++;
                    tv_sharecount.setText(actcount + "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * arg1 carries the outcome set by the listener methods: 1 for complete, 2 for error, 3 for
     * cancel. Any other value does nothing, and false is always returned.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1: {
                // 成功
                int resId = com.mob.tools.utils.R.getStringRes(this,
                        "ssdk_oks_share_completed");
                // The completed text is resolved here and its text is passed to toast, which tries
                // it as a resource name first and otherwise shows it as text.
                if (resId > 0) {
                    toast(getString(resId));
                }
            }
            break;
            // For errors msg.obj is the Throwable, and its simple class name picks the message:
            // each client-not-installed or unsupported exception has its own resource name, and
            // anything else gets the generic failure text.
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

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // The result is packed into a Message and handed to UIHandler with this as the callback,
        // so handleMessage shows the toast rather than the listener method.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // The stack trace is printed before the throwable is passed on as msg.obj, where
        // handleMessage reads its class name.
        throwable.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
        //分享失败的统计
        ShareSDK.logDemoEvent(4, platform);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(5, platform);
    }
}
