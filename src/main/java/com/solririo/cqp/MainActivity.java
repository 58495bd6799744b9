/*
 * Runs the main screen: a five-tab bottom bar whose tabs each host one fragment in R.id.content,
 * plus a pop-up ad, deep-link routing, an update check and a press-back-twice exit. onCreate reads
 * the starting tab and mall address from the intent. initView then binds the views, selects that
 * tab and, unless the static adFetched is set, fetches the ad. The ad goes from getAdData to an
 * image load, whose listener posts a delayed message to handler, which opens the pop-up. Tab
 * fragments are created on first selection and afterwards only hidden and shown, so each keeps its
 * state while the activity lives.
 */
package com.solririo.cqp;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.solririo.cqp.activity.ADWebActivity;
import com.solririo.cqp.activity.LoginActivity;
import com.solririo.cqp.fragment.HomeFragment;
import com.solririo.cqp.fragment.HuiactivityFragment;
import com.solririo.cqp.fragment.MallFragment;
import com.solririo.cqp.fragment.MyFragment;
import com.solririo.cqp.fragment.NewMallFragment;
import com.solririo.cqp.fragment.SquareFragment;
import com.solririo.cqp.pojo.AdData;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.pojo.MainData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.solririo.cqp.widget.SlidingTabLayout;
import com.vanda.vandalibnetwork.application.AppData;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragmentactivity.BaseActivityNoActionBarActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.zxinsight.MLink;
import com.zxinsight.MagicWindowSDK;
import com.zxinsight.mlink.annotation.MLinkDefaultRouter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页主activity
 */
@MLinkDefaultRouter
public class MainActivity extends BaseActivityNoActionBarActivity<MainData> implements View.OnClickListener {
    private FragmentManager manager;
    private ArrayList<String> lists = new ArrayList<>();
    private HomeFragment homeFragment;
    private SquareFragment squareFragment;
    private MallFragment mallFragment;
    private NewMallFragment newMallFragment;
    private MyFragment myFragment;
    private HuiactivityFragment huiactivityFragment;
    private ImageView Imghome;
    private ImageView ImgCommnuity;
    private ImageView Imgmall;
    private ImageView Imgmy;
    private ImageView ImghuiActivity;
    private TextView Tvhome;
    private TextView TvCommnuity;
    private TextView Tvmall;
    private TextView Tvmy;
    private TextView TvhuiActivity;
    private LinearLayout LinCommnuity;
    private LinearLayout LinHuiActivity;
    private LinearLayout Linhome;
    private LinearLayout Linmall;
    private LinearLayout Linmy;
    /**
     * Tab number to select at start, 1 to 5, taken from the "flag" extra and defaulting to 1, the
     * home tab.
     */
    private int flag = 1;
    private String defaultUrl = "http://www.mall.example";
    /**
     * Address handed to the mall tab's fragment: the "url" extra, or defaultUrl when the extra is
     * absent.
     */
    private String mallUrl;
    //修改底部栏相关
    private RelativeLayout rela_commentlayout;//评论根布局
    private EditText edt_comment;//编辑框，能否评论
    private LinearLayout rela_bottomlayout;//底部栏
    private View status_bar;
    private ViewGroup viewGroup;//首页广告弹窗
    /**
     * Created on the first showPopupWindow and reused afterwards; onDestroy dismisses it if it is
     * still showing.
     */
    private PopupWindow mPopupWindow;//首页广告弹窗
    private ImageView img_ad, img_close;//首页广告图
    private String adUrl;//广告链接
    /**
     * Kept so that onDestroy can cancel an ad image load that is still in flight.
     */
    private ImageLoader.ImageContainer adImage;//广告图加载
    private FrameLayout layout_frame;//浮层layout
    private ImageView img;// 浮层ImageView
    private TextView text;//浮层textView
    /**
     * Public and static, so it outlives this instance; only the home item's click resets it to 0.
     */
    public static int Home_jump_tag=0;

    public static boolean adFetched = false;
    private SlidingTabLayout mLayout;
    /**
     * Because super is not called, nothing goes into the bundle, including the fragment manager's
     * state, so a recreated activity restores no tabs and builds them again through getSelected.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存界面状态
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getIntent().getIntExtra("flag", 1);
        setContentView(R.layout.activity_main);
        manager = getSupportFragmentManager();
        mallUrl = getIntent().getStringExtra("url");
        if (mallUrl == null) {
            mallUrl = defaultUrl;
        }
        // initView must run before anything touches the tab views; it also selects the starting
        // tab and may start the ad request.
        initView();
        //check是否首次安装
        MLink.getInstance(this).deferredRouter();
        // The update check runs only for a plain launch; a launch carrying a data Uri, which
        // onStart routes as a deep link, skips it.
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri == null) {
                BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
            }

        }

    }

    /**
     * Any message, whatever it contains, opens the ad pop-up. The image listener posts one 200 ms
     * after the ad image is set, so the pop-up appears only once an image has loaded.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            showPopupWindow(viewGroup);
        }
    };
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a data Uri on the launching intent is routed again each time the
        // screen comes back; without one, MLink's checkYYB is called instead.
        Uri mLink = getIntent().getData();
        if (mLink != null ) {
            MagicWindowSDK.getMLink().router(mLink);
        }else {
            MLink.getInstance(this).checkYYB();
        }
    }

    @Override
    protected String getRequestUrl() {
        return null;
    }

    @Override
    protected Class<MainData> getResponseDataClass() {
        return null;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // The ad's requests, its delayed show and its window go with the screen.
        RequestManager.cancelAll("ad");
        if (adImage != null) {
            adImage.cancelRequest();
        }
        handler.removeCallbacksAndMessages(null);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        status_bar = findViewById(R.id.status_bar);
        // The status bar spacer shows only on API 19 and later. The same check is repeated per tab
        // because tab 4 hides the spacer.
        if (Build.VERSION.SDK_INT >= 19) {
            status_bar.setVisibility(View.VISIBLE);
        } else {
            status_bar.setVisibility(View.GONE);
        }
        Imghome = (ImageView) findViewById(R.id.img1);//首页
        ImgCommnuity = (ImageView) findViewById(R.id.img2);//社区
        Imgmall = (ImageView) findViewById(R.id.img3);//商城
        Imgmy = (ImageView) findViewById(R.id.img4);//个人中心
        ImghuiActivity = (ImageView) findViewById(R.id.img5);//惠活动
        Tvhome = (TextView) findViewById(R.id.t1);
        TvCommnuity = (TextView) findViewById(R.id.t2);
        Tvmall = (TextView) findViewById(R.id.t3);
        Tvmy = (TextView) findViewById(R.id.t4);
        TvhuiActivity = (TextView) findViewById(R.id.t5);
        Linhome = (LinearLayout) findViewById(R.id.f1);
        LinCommnuity = (LinearLayout) findViewById(R.id.f2);
        Linmall = (LinearLayout) findViewById(R.id.f3);
        Linmy = (LinearLayout) findViewById(R.id.f4);
        LinHuiActivity = (LinearLayout) findViewById(R.id.f5);
        //修改底部栏
        rela_commentlayout = (RelativeLayout) findViewById(R.id.relat_comment_bottom);//评论根布局
        rela_bottomlayout = (LinearLayout) findViewById(R.id.bottom);//底部栏
        edt_comment = (EditText) findViewById(R.id.edit_comm);//编辑框，能否评论
        //首页广告弹窗初始化
        viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_popu_ad, null);
        // viewGroup was inflated without a parent, so it is the pop-up's content rather than part
        // of the activity layout; its ad and close images are looked up here.
        img_ad = (ImageView) viewGroup.findViewById(R.id.img_ad);
        img_close = (ImageView) viewGroup.findViewById(R.id.img_close);
        Linhome.setOnClickListener(this);
        LinCommnuity.setOnClickListener(this);
        Linmall.setOnClickListener(this);
        Linmy.setOnClickListener(this);
        LinHuiActivity.setOnClickListener(this);
        // Selects the tab given by flag, which is the first tab only when the intent carried no
        // "flag" extra.
        getSelected(flag);//首页默认选中第一个
        // adFetched is static and is set only once an ad image URL arrives. After that, a recreated
        // activity in the same process does not fetch the ad again.
        if (!adFetched) {
            getAdData();
        }
    }

    /**
     * 底部栏选中状态
     *
     * @param number 底部栏编号
     */
    public void getSelected(final int number) {
        // Each call uses one transaction: every created fragment is hidden, then the chosen one is
        // added on first use or shown, so only one tab fragment is visible. Example: home then
        // mall creates two fragments; returning to home hides mall and shows the existing home
        // fragment.
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragment(transaction);
        switch (number) {
            case 1:
                // changeOld resets all five labels and icons to the unselected look before the
                // chosen tab is highlighted.
                changeOld();// 选中
                Tvhome.setTextColor(getResources().getColor(R.color.button_color));//更换焦点颜色
                Imghome.setImageResource(R.mipmap.home_bottom_click);

                if (Build.VERSION.SDK_INT >= 19) {
                    status_bar.setVisibility(View.VISIBLE);
                } else {
                    status_bar.setVisibility(View.GONE);
                }
                if (homeFragment == null) {
                    // The home fragment receives this activity's bottom bar, comment layout and
                    // comment box, the same views handed to the community tab.
                    homeFragment = HomeFragment.newstance(this, rela_bottomlayout, rela_commentlayout, edt_comment);
                    transaction.add(R.id.content, homeFragment);

                } else {
                    transaction.show(homeFragment);
                }
                transaction.commit();
                break;
            case 2:
                changeOld();// 选中
                TvCommnuity.setTextColor(getResources().getColor(R.color.button_color));//更换焦点颜色
                ImgCommnuity.setImageResource(R.mipmap.community_bottom_click);
                if (Build.VERSION.SDK_INT >= 19) {
                    status_bar.setVisibility(View.VISIBLE);
                } else {
                    status_bar.setVisibility(View.GONE);
                }
                if (squareFragment == null) {//社区
                    squareFragment = SquareFragment.newstance(this, rela_bottomlayout, rela_commentlayout, edt_comment);
                    transaction.add(R.id.content, squareFragment);

                } else {
                    transaction.show(squareFragment);
                }
                transaction.commit();
                break;
            case 3:
                changeOld();// 选中
                Tvmall.setTextColor(getResources().getColor(R.color.button_color));//更换焦点颜色
                Imgmall.setImageResource(R.mipmap.mall_bottom_click);
                if (Build.VERSION.SDK_INT >= 19) {
                    status_bar.setVisibility(View.VISIBLE);
                } else {
                    status_bar.setVisibility(View.GONE);
                }
                if (mallFragment == null) {
                    // Built with mallUrl, so the intent's "url" extra matters only the first time
                    // this tab is created.
                    mallFragment = MallFragment.newstance(this, mallUrl);
                    transaction.add(R.id.content, mallFragment);

                } else {
                    transaction.show(mallFragment);
                }
                transaction.commit();
                break;
            case 4:
                // The tab opens only when the shared preferences hold a "logined" key, whatever
                // its value. Otherwise the login screen starts with request code 1001 and the
                // transaction is never committed, so its hides do nothing and the current tab
                // stays on screen with its highlight unchanged.
                if (StaticData.sp.contains("logined")) {
                    changeOld();// 选中
                    Tvmy.setTextColor(getResources().getColor(R.color.button_color));//更换焦点颜色
                    Imgmy.setImageResource(R.mipmap.my_bottom_click);
                    // Unlike the other tabs, this one hides the status bar spacer at every API
                    // level.
                    status_bar.setVisibility(View.GONE);
                    if (myFragment == null) {
                        myFragment = MyFragment.newstance(this);
                        transaction.add(R.id.content, myFragment);

                    } else {
                        transaction.show(myFragment);
                    }
                    transaction.commit();
                    break;
                } else {//用户未登录 跳转登录页面
                    Intent it = new Intent(this, LoginActivity.class);
                    startActivityForResult(it,1001);
                    CommonUtil.shortToast(this, "请您登陆");
                    break;
                }
            case 5:
                changeOld();// 选中
                TvhuiActivity.setTextColor(getResources().getColor(R.color.button_color));//更换焦点颜色
                ImghuiActivity.setImageResource(R.mipmap.huiactivity_bottom_click);
                if (Build.VERSION.SDK_INT >= 19) {
                    status_bar.setVisibility(View.VISIBLE);
                } else {
                    status_bar.setVisibility(View.GONE);
                }
                if (huiactivityFragment == null) {
                    // This fragment gets the fragment manager instead of the shared bottom and
                    // comment views.
                    huiactivityFragment = HuiactivityFragment.newstance(this,manager);
                    transaction.add(R.id.content, huiactivityFragment);

                } else {
                    transaction.show(huiactivityFragment);
                }
                transaction.commit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on the result code, not the request code. A child screen returning result
        // 1001 reruns tab 4, which succeeds if the "logined" key is now stored.
        switch (resultCode){
            case 1001:
                getSelected(4);
                break;
        }


    }

    /**
     * 首页弹窗广告
     */
    public void getAdData() {
        // The request is tagged "ad" so that onDestroy can cancel it. Example: an image_url of
        // "a.png" loads Url.CqpImgUrl + "a.png" into img_ad with width 0, so the image view's size
        // is left alone.
        final String url = Url.PhpUrl + "index-pop-ad";
        RequestManager.requestData(Request.Method.GET, url, AdData.class, null, "ad", new Response.Listener<AdData>() {
            @Override
            public void onResponse(final AdData response) {
                // A null response or null data leaves the pop-up unwired and never shown. A
                // missing or empty image_url skips the image load and leaves adFetched false, so a
                // recreated activity asks again.
                if (response != null && response.data != null) {
                    if (response.data.image_url != null && !response.data.image_url.equals("")) {

                        adImage = RequestManager.loadImage(Url.CqpImgUrl + response.data.image_url, getADImageListener(img_ad, 0,
                                RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable));
                        // Set as soon as the load starts, before the image arrives, so a later
                        // failed load still counts as fetched.
                        adFetched = true;
                    }
                    // adUrl is stored, but the ad click below reads response.data.url from the
                    // captured response.
                    adUrl = response.data.url;
                    // The listeners are attached here rather than in initView because the ad
                    // target is only known once the response arrives.
                    img_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();
                            }
                        }
                    });
                    img_ad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();
                            }
                            Intent it = new Intent(MainActivity.this, ADWebActivity.class);
                            it.putExtra("adurl", response.data.url);
                            startActivity(it);
                        }
                    });
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed ad request the user only sees a toast; no pop-up is shown and
                // adFetched stays false.
                CommonUtil.shortToast(MainActivity.this, "网络错误");
            }
        });
    }

    /**
     * 首页广告弹窗
     *
     * @param view view
     */
    public void showPopupWindow(View view) {
            // Works as a toggle: a showing pop-up is dismissed and nothing else happens; otherwise
            // the pop-up is built on first use and shown centred.
            if (null != mPopupWindow && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                return;
            } else {
                if (mPopupWindow == null) {

                    mPopupWindow = new PopupWindow(view);
                    float density = getResources().getDisplayMetrics().density;
                    mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    // A non-null background, together with focusable and outside-touchable, lets
                    // touches outside dismiss the pop-up on older platform versions.
                    mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    mPopupWindow.setFocusable(true);
                    mPopupWindow.setOutsideTouchable(true);
                }
                mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                mPopupWindow.update();
                // The activity window is dimmed to 0.6 alpha while the pop-up shows. The dismiss
                // listener, replaced on every show, sets alpha back to 1.0 on the same params
                // object.
                final WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.6f;
                getWindow().setAttributes(lp);
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                    }
                });
            }

        }

    /**
     * 恢复底部栏未选中状态
     */
    private void changeOld() {
        Tvhome.setTextColor(getResources().getColor(R.color.black));
        TvCommnuity.setTextColor(getResources().getColor(R.color.black));
        Tvmall.setTextColor(getResources().getColor(R.color.black));
        Tvmy.setTextColor(getResources().getColor(R.color.black));
        TvhuiActivity.setTextColor(getResources().getColor(R.color.black));

        Imghome.setImageResource(R.mipmap.home_bottom);
        ImgCommnuity.setImageResource(R.mipmap.community_bottom);
        Imgmall.setImageResource(R.mipmap.mall_bottom);
        Imgmy.setImageResource(R.mipmap.my_bottom);
        ImghuiActivity.setImageResource(R.mipmap.huiactivity_bottom);

    }

    /**
     * 隐藏Fragment
     *
     * @param fragmentTransaction
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        // Only fragments already created are hidden; a null field means that tab was never opened.
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (squareFragment != null) {
            fragmentTransaction.hide(squareFragment);
        }
        if (mallFragment != null) {
            fragmentTransaction.hide(mallFragment);
        }
        if (myFragment != null) {
            fragmentTransaction.hide(myFragment);
        }
        if (huiactivityFragment != null){
            fragmentTransaction.hide(huiactivityFragment);
        }


    }


    @Override
    public void onClick(View v) {
        // Each bottom item maps to its tab number; only the home item also resets Home_jump_tag
        // before selecting.
        switch (v.getId()) {
            case R.id.f1:
                Home_jump_tag=0;
                getSelected(1);
                break;
            case R.id.f2:
                getSelected(2);
                break;
            case R.id.f3:
                getSelected(3);
                break;
            case R.id.f5:
                getSelected(5);
                break;
            case R.id.f4:
                getSelected(4);
                break;
        }
    }

    /**
     * 防,双击退出程序
     */
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键响应
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        // Returns false for every key and never calls super.onKeyDown.
        return false;
    }

    /**
     * isExit is static, so its armed state is shared across instances. The first press arms it and
     * shows a hint, and a Timer thread clears it after 2000 ms. A second press while armed exits.
     * Example: a press at 0 s arms, a press at 1.5 s exits, and a press at 2.5 s only arms again.
     */
    private void exitBy2Click() {
        if (isExit == false) {
            isExit = true; // 准备退出
            CommonUtil.shortToast(this, " 再按一次退出程序 ");
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后取消退出状态
        } else {
            // EndAppRecord only queues the request and finish follows at once; onDestroy cancels
            // only "ad" requests, so the "end" request is left running.
            EndAppRecord();
            Intent it = new Intent();
            it.setAction("FINISH_ACTIVITY");
            sendBroadcast(it);
            finish();
        }

    }

    public void EndAppRecord() {
        final String url = Url.PhpUrl + "start-end-app";
        // Skipped when no apptoken is stored, since the call sends app_token. end_at is the
        // current local time in yyyy/MM/dd HH:mm:ss form.
        if (!StaticData.sp.getString("apptoken", "").equals("")) {
            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");//可以方便地修改日期格式
            String currentime = dateFormat.format(now);
            Map<String, String> map = new HashMap<>();
            map.put("app_token", StaticData.sp.getString("apptoken", ""));
            map.put("end_at", currentime);
            RequestManager.requestData(Request.Method.POST, url, Common_Data.class, map, "end", new Response.Listener<Common_Data>() {
                @Override
                public void onResponse(final Common_Data response) {

                    // Both outcomes only write a log line; nothing changes on screen.
                    if (response != null && response.msg != null) {
                        CommonUtil.errorLog("Mainactivity", "记录成功");
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonUtil.errorLog("Mainactivity", "有错误：" + error);
                }
            });
        }

    }

    /**
     * 广告图片加载监听事件
     *
     * @param view 广告图
     * @return 图片加载监听
     */
    public ImageLoader.ImageListener getADImageListener(final ImageView view, final int imageViewWidth,
                                                      final Drawable defaultImageDrawable, final Drawable errorImageDrawable) {
        // Volley may call onResponse twice. When the image is not cached, the first call comes
        // immediately with a null bitmap and shows the default drawable; a second call follows
        // with the loaded bitmap.
        return new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // With no error drawable, a failed load leaves the view as it was, and no pop-up
                // message is posted in either case.
                if (errorImageDrawable != null) {
                    view.setVisibility(View.VISIBLE);
                    view.setImageDrawable(errorImageDrawable);
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                view.setVisibility(View.VISIBLE);
                if (response.getBitmap() != null) {
                    int sourceWidth = response.getBitmap().getWidth();
                    int sourceHeight = response.getBitmap().getHeight();
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // Resizing happens only for a non-zero imageViewWidth, and the height keeps
                    // the bitmap's aspect ratio. Example: width 600 with a 400x300 bitmap gives
                    // 600*300/400 = 450. getAdData passes 0, so the ad keeps its layout size.
                    if (imageViewWidth != 0 && params != null) {
                        params.width = imageViewWidth;
                        params.height = (params.width * sourceHeight) / sourceWidth;// 计算好ImageView的高度
                    }
                    // A bitmap that arrives later cross-fades over the default drawable in 500 ms;
                    // a cached one (isImmediate) is set directly. Both paths post the pop-up
                    // message.
                    if (!isImmediate && defaultImageDrawable != null) {
                        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                                defaultImageDrawable,
                                new BitmapDrawable(AppData.getContext().getResources(), response.getBitmap())
                        });
                        transitionDrawable.setCrossFadeEnabled(true);
                        if (imageViewWidth != 0 && params != null) {
                            view.setLayoutParams(params);// 改变ImageView的高度，不要可能会导致后面的ImageView高度显示不好
                        }
                        view.setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(500);

                        // 延时弹出广告窗口
                        handler.sendMessageDelayed(new Message(),200);
                    } else {
                        if (imageViewWidth != 0 && params != null) {
                            view.setLayoutParams(params);// 改变ImageView的高度，不要可能会导致后面的ImageView高度显示不好
                        }
                        view.setImageBitmap(response.getBitmap());
                        // 延时弹出广告窗口
                        handler.sendMessageDelayed(new Message(),200);
                    }

                } else if (defaultImageDrawable != null){
                    // This is the immediate callback for an image not yet cached: it shows the
                    // placeholder and posts nothing, leaving the later call to post the message.
                    view.setImageDrawable(defaultImageDrawable);
                }
            }
        };
    }

    /**
     * 百度自动更新检查回调
     */
    public class MyUICheckUpdateCallback implements UICheckUpdateCallback {
        /**
         * Nothing happens here when the update check completes.
         */
        @Override
        public void onCheckComplete() {
        }
    }

}
