/*
 * Hosts three list pages in R.id.hui_content and switches between them with tab buttons; the third
 * tab opens only when a logined key exists in preferences. getSelected hides every page already
 * created, then adds the chosen one on first use or shows it, so each page is created once and
 * kept. A province change arrives as an EventBus "province" message that sets seld_city; the next
 * onResume updates the province label and flags every created page to reload. The post button
 * first checks login over the network and opens the activity editor only for the four role types
 * saved under type.
 */
package com.solririo.cqp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solririo.cqp.R;
import com.solririo.cqp.activity.LoginActivity;
import com.solririo.cqp.activity.ProvincesSelectedActivity;
import com.solririo.cqp.activity.WriteActiActivity;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.pojo.HuiacitivityData;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.fragment.BaseFragment;
import com.vanda.vandalibnetwork.staticdata.StaticData;
import com.wzl.vandan.dialog.VandaAlert;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 活动
 */

public class HuiactivityFragment extends BaseFragment<HuiacitivityData> {

    /**
     * Set only by newstance; the loading dialog built in onCreate and every startActivity here use
     * it, so the fragment has to be created through that factory.
     */
    private Context mContext;
    private RelativeLayout rela_sort_layout, rela_all_layout, rela_my_layout, rela_province_layout, rela_post;
    private TextView tv_sort, tv_all, tv_my, tv_province;
    /**
     * Also set only by newstance; getSelected and hideFragment run their transactions on it.
     */
    private FragmentManager manager;
    private HuiFragmentpage1 huiFragmentpage1;
    private HuiFragmentpage2 huiFragmentpage2;
    private HuiFragmentpage3 huiFragmentpage3;
    private Dialog loadingdialog;
    private ImageView img_line1, img_line2, img_line3;
    /**
     * True from a "province" event until the next onResume that uses it.
     */
    private boolean seld_city = false;
    private int provinceid;
    /**
     * Holds 1 to 3 for the selected tab; only the log line in onResume reads it.
     */
    private int currentPage = 1;

    public static HuiactivityFragment newstance(Context context, FragmentManager manager) {
        HuiactivityFragment huiactivityFragment = new HuiactivityFragment();
        huiactivityFragment.mContext = context;
        huiactivityFragment.manager = manager;
        return huiactivityFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent receives messages for the
        // fragment's whole lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
        loadingdialog = VandaAlert.createLoadingDialog(mContext, "");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_huiactivity, null);
        initView(view);
        // Shows page 1 each time the view is created, matching the highlight that initView puts on
        // the first tab.
        getSelected(1);
        return view;
    }

    public void initView(View v) {


        tv_sort = (TextView) v.findViewById(R.id.tv_sort);

        tv_all = (TextView) v.findViewById(R.id.tv_all);

        tv_my = (TextView) v.findViewById(R.id.tv_my);

        tv_province = (TextView) v.findViewById(R.id.tv_province);
        rela_province_layout = (RelativeLayout) v.findViewById(R.id.rela_province_layout);
        rela_post = (RelativeLayout) v.findViewById(R.id.rela_post);
        rela_sort_layout = (RelativeLayout) v.findViewById(R.id.rela_sort_layout);
        rela_all_layout = (RelativeLayout) v.findViewById(R.id.rela_all_layout);
        rela_my_layout = (RelativeLayout) v.findViewById(R.id.rela_my_layout);

        img_line1 = (ImageView) v.findViewById(R.id.bottom_line1);
        img_line2 = (ImageView) v.findViewById(R.id.bottom_line2);
        img_line3 = (ImageView) v.findViewById(R.id.bottom_line3);
        // Keeps the layout's default label when no province name has been saved.
        if (!StaticData.sp.getString("actprovinceName", "").equals("")) {
            tv_province.setText(StaticData.sp.getString("actprovinceName", ""));
        }


        tv_sort.setTextColor(getResources().getColor(R.color.huiactivity_textcolor));
        img_line1.setVisibility(View.VISIBLE);

        rela_sort_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changtoOld();
                tv_sort.setTextColor(getResources().getColor(R.color.huiactivity_textcolor));
                img_line1.setVisibility(View.VISIBLE);
                getSelected(1);
                currentPage = 1;

            }
        });
        rela_all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changtoOld();
                tv_all.setTextColor(getResources().getColor(R.color.huiactivity_textcolor));
                img_line2.setVisibility(View.VISIBLE);
                getSelected(2);
                currentPage = 2;
            }
        });
        rela_my_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the logined key the current tab stays highlighted and the login screen
                // opens instead.
                if (StaticData.sp.contains("logined")) {
                    changtoOld();
                    tv_my.setTextColor(getResources().getColor(R.color.huiactivity_textcolor));
                    img_line3.setVisibility(View.VISIBLE);
                    getSelected(3);
                    currentPage = 3;
                } else {

                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
        rela_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLogin();


            }
        });
        rela_province_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The province chosen there reaches this fragment only indirectly: onResume
                // applies the saved values after a "province" event has set seld_city.
                Intent it = new Intent(mContext, ProvincesSelectedActivity.class);
                it.putExtra("title", tv_province.getText().toString());
                it.putExtra("flag", 1);
                mContext.startActivity(it);

            }
        });

    }

    public void checkLogin() {
        // Shown before the request and dismissed at the start of both listeners.
        loadingdialog.show();
        String url = Url.CqpUrl + "check-login";
        RequestManager.requestData(Request.Method.GET, url,
                Common_Data.class,
                null,
                "",
                new Response.Listener<Common_Data>() {
                    @Override
                    public void onResponse(Common_Data response) {
                        if (loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }

                        // A non-null msg counts as logged in; the role saved under type must then
                        // be one of four values, and any other role gets a toast instead of the
                        // editor.
                        if (response != null && response.msg != null) {

                            if (StaticData.sp.getString("type", "").equals("QPH_CITY_CHAIRMAN") || StaticData.sp.getString("type", "").equals("QPH_CHAIRMAN") || StaticData.sp.getString("type", "").equals("QPH_DIRECTOR") || StaticData.sp.getString("type", "").equals("QPH_PRESIDENT")) {

                                mContext.startActivity(new Intent(mContext, WriteActiActivity.class));

                            } else {
                                CommonUtil.shortToast(mContext, "您没有发活动权限，请联系会长发布");
                            }


                        } else {
                            // Without msg, only the require_login error opens the login screen;
                            // any other reply just closes the dialog.
                            if (response != null && response.error != null && response.error.equals("require_login")) {
                                mContext.startActivity(new Intent(mContext, LoginActivity.class));

                            }
                        }


                    }
                }
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }
                        // A network failure shows a toast and leaves the screen as it was.
                        CommonUtil.shortToast(mContext, "校验登录时发生网络错误，请稍后重试");

                    }
                });


    }

    @Override
    public void onResume() {
        super.onResume();

        // Needs both a saved province name and a pending event; a resume without an event changes
        // nothing.
        if (!StaticData.sp.getString("actprovinceName", "").equals("")) {

            if (seld_city) {
                CommonUtil.errorLog("HuiactivityFragment resume", "called,currentpage=" + currentPage);
                tv_province.setText(StaticData.sp.getString("actprovinceName", ""));
                provinceid = StaticData.sp.getInt("actprovinceId", 0);
                // Cleared so the pages are flagged once per event, not on every later resume.
                seld_city = false;
                // Every page already created gets flagged; a page created later reads the id itself.
                if (huiFragmentpage1 != null) {
                    huiFragmentpage1.reloading = true;
                }
                if (huiFragmentpage2 != null) {
                    huiFragmentpage2.reloading = true;
                }
                if (huiFragmentpage3 != null) {
                    huiFragmentpage3.reloading = true;
                }

            }
        }


    }

    public void getSelected(int selected) {
        // One transaction hides all created pages, adds or shows the selected one, then commits; a
        // value outside 1 to 3 leaves it uncommitted, so nothing changes.
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragment(transaction);
        switch (selected) {

            case 1:
                if (huiFragmentpage1 == null) {
                    // The field is set before the add, so later calls take the show branch and the
                    // page is never added twice.
                    huiFragmentpage1 = HuiFragmentpage1.newfragment(mContext);
                    transaction.add(R.id.hui_content, huiFragmentpage1);

                } else {
                    transaction.show(huiFragmentpage1);
                }
                transaction.commit();
                break;
            case 2:
                if (huiFragmentpage2 == null) {
                    huiFragmentpage2 = HuiFragmentpage2.newfragment(mContext);
                    transaction.add(R.id.hui_content, huiFragmentpage2);

                } else {
                    transaction.show(huiFragmentpage2);
                }
                transaction.commit();

                break;
            case 3:
                if (huiFragmentpage3 == null) {
                    huiFragmentpage3 = HuiFragmentpage3.newfragment(mContext);
                    transaction.add(R.id.hui_content, huiFragmentpage3);

                } else {
                    transaction.show(huiFragmentpage3);
                }
                transaction.commit();
                break;


        }

    }

    public void hideFragment(FragmentTransaction transaction) {

        // The null checks skip pages never opened; hiding rather than removing keeps each page's
        // fragment instance and its list.
        if (huiFragmentpage1 != null) {
            transaction.hide(huiFragmentpage1);
        }
        if (huiFragmentpage2 != null) {
            transaction.hide(huiFragmentpage2);
        }
        if (huiFragmentpage3 != null) {
            transaction.hide(huiFragmentpage3);
        }


    }

    /**
     * Resets all three tab labels and underlines; each tab listener calls it before highlighting
     * its own tab.
     */
    public void changtoOld() {
        tv_sort.setTextColor(getResources().getColor(R.color.default_font_color));
        tv_my.setTextColor(getResources().getColor(R.color.default_font_color));
        tv_all.setTextColor(getResources().getColor(R.color.default_font_color));
        img_line1.setVisibility(View.GONE);
        img_line2.setVisibility(View.GONE);
        img_line3.setVisibility(View.GONE);

    }

    @Override
    protected String getRequestUrl() {
        // Returns null for the URL, the response class and the parameters; the lists themselves
        // come from the page fragments.
        return null;
    }

    @Override
    protected Class<HuiacitivityData> getResponseDataClass() {
        return null;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }

    @Subscribe
    public void onEvent(String city) {
        // Every String posted on the bus arrives here; only "province" marks a pending province
        // change, while every message is logged.
        if (city.equals("province")) {

            seld_city = true;
        }

        CommonUtil.errorLog("HuiactivityFragment onEvent", "province recived message");

    }


}
