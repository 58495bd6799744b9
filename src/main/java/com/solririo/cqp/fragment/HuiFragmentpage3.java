/*
 * Lists the signed-in user's own activities in a swipe-refresh list, with four tab buttons at the
 * top that each select a category. Every request URL carries the apptoken from preferences, the
 * current cat and the saved province id, so onClick only has to change cat and call loadFirstPage
 * to refetch the list for that tab. The default cat, my_sign_up, matches the tab that initView
 * highlights. As on page 1, the host raises reloading after a province change, and onResume then
 * reloads with the re-read province id.
 */
package com.solririo.cqp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.HuiactivityAllAdapter;
import com.solririo.cqp.pojo.Fragmentpage1Data;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragment.BaseSwipeRefreshFragment;
import com.vanda.vandalibnetwork.staticdata.StaticData;

import java.util.ArrayList;
import java.util.Map;

/**
 * 活动-我的
 */

public class HuiFragmentpage3 extends BaseSwipeRefreshFragment<Fragmentpage1Data, Fragmentpage1Data.Data> implements View.OnClickListener {

    private Context mContext;
    private TextView tv_concert, tv_mysend, tv_hasattend, tv_mycommit;
    private HuiactivityAllAdapter huiactivityAllAdapter;
    private ListView listView;
    private ArrayList<String> testdata = new ArrayList<>();
    /**
     * Raised by the host after a province change; while it is true, every onResume re-reads the
     * province id and reloads from the first page.
     */
    public boolean reloading = false;
    /**
     * Sent as cat in every URL; onClick sets it to my_activities, my_sign_up, my_collect or
     * my_comment.
     */
    private String cat = "my_sign_up";
    private int provinceId;

    public static HuiFragmentpage3 newfragment(Context mContext) {
        HuiFragmentpage3 hui_fragment3 = new HuiFragmentpage3();
        hui_fragment3.mContext = mContext;
        return hui_fragment3;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_page3, null);
        initView(view);
        // Read before startExecuteRequest because getRequestUrl embeds provinceId.
        provinceId = StaticData.sp.getInt("actprovinceId", 0);
        initArrayListData();
        initSwipeLayoutData(view, R.id.id_swipe_ly);
        initListViewData(view, R.id.id_listview);
        initPullLoadArrayAdaperData(new HuiactivityAllAdapter(mContext, 0, mList));
        initData();
        startExecuteRequest(Request.Method.GET);
        return view;
    }

    public void initView(View vw) {


        tv_mysend = (TextView) vw.findViewById(R.id.tv_mysend);
        tv_hasattend = (TextView) vw.findViewById(R.id.tv_attened);
        tv_concert = (TextView) vw.findViewById(R.id.tv_concert);
        tv_mycommit = (TextView) vw.findViewById(R.id.my_comment);
        tv_mysend.setOnClickListener(this);
        tv_hasattend.setOnClickListener(this);
        tv_concert.setOnClickListener(this);
        tv_mycommit.setOnClickListener(this);
        // Highlights the tab that matches the default cat, my_sign_up, so the first list fetched
        // agrees with the highlighted tab.
        tv_hasattend.setTextColor(getResources().getColor(R.color.white));
        tv_hasattend.setBackgroundResource(R.mipmap.hui_my_btn_gray);

    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtil.errorLog("HuiFragmnetpage3 ", "onResume");
        if (reloading) {
            provinceId = StaticData.sp.getInt("actprovinceId", 0);
            CommonUtil.errorLog("reloading", "reloading...");
            loadFirstPage(false);
        }

    }

    /**
     * Resets all four tabs to the unselected colour and background; onClick calls it first, so
     * only the clicked tab ends up highlighted.
     */
    public void changeToOld() {
        tv_mysend.setTextColor(getResources().getColor(R.color.black));
        tv_mycommit.setTextColor(getResources().getColor(R.color.black));
        tv_concert.setTextColor(getResources().getColor(R.color.black));
        tv_hasattend.setTextColor(getResources().getColor(R.color.black));
        tv_mysend.setBackgroundResource(R.mipmap.hui_my_btn);
        tv_mycommit.setBackgroundResource(R.mipmap.hui_my_btn);
        tv_concert.setBackgroundResource(R.mipmap.hui_my_btn);
        tv_hasattend.setBackgroundResource(R.mipmap.hui_my_btn);

    }


    @Override
    protected String getRequestUrl() {
        // Token, cat and provinceId are read on each call, so a request always uses the latest tab
        // choice; with no saved token, app_token is sent empty.
        return Url.PhpUrl + "activity/index?type=1&app_token=" + StaticData.sp.getString("apptoken", "") + "&cat=" + cat + "&provinceId=" + provinceId + "&page=1&size=20";

    }

    @Override
    protected Class<Fragmentpage1Data> getResponseDataClass() {

        return Fragmentpage1Data.class;
    }


    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }

    @Override
    public void onClick(View v) {
        changeToOld();

        switch (v.getId()) {

            case R.id.tv_mysend:

                tv_mysend.setTextColor(getResources().getColor(R.color.white));
                tv_mysend.setBackgroundResource(R.mipmap.hui_my_btn_gray);
                cat = "my_activities";
                break;
            case R.id.tv_attened:
                tv_hasattend.setTextColor(getResources().getColor(R.color.white));
                tv_hasattend.setBackgroundResource(R.mipmap.hui_my_btn_gray);
                cat = "my_sign_up";
                break;
            case R.id.tv_concert:
                tv_concert.setTextColor(getResources().getColor(R.color.white));
                tv_concert.setBackgroundResource(R.mipmap.hui_my_btn_gray);
                cat = "my_collect";
                break;
            case R.id.my_comment:
                tv_mycommit.setTextColor(getResources().getColor(R.color.white));
                tv_mycommit.setBackgroundResource(R.mipmap.hui_my_btn_gray);
                cat = "my_comment";
                break;
        }
        // Reloads from the first page with the new cat; each of the four listeners set in initView
        // matches a case, so cat is set before this runs.
        loadFirstPage(false);

    }


    @Override
    protected void addArrayListData(Fragmentpage1Data response) {


        // As on page 1, reloading is cleared once data arrived.
        if (response != null && response.data != null) {
            setArrayListData(response.data);
            // 20 matches size=20 in getRequestUrl.
            setPageSize(20);
            reloading = false;

        }

    }

    @Override
    protected void errorData(VolleyError volleyError) {
        super.errorData(volleyError);


    }

    @Override
    protected String getRefDataUrl(int pageIndex, int size) {

        // Same query as getRequestUrl but with page and size from the caller; for example, page 3
        // with size 20 ends in &page=3&size=20.
        return String.format(Url.PhpUrl + "activity/index?type=1&app_token=" + StaticData.sp.getString("apptoken", "") + "&cat=" + cat + "&provinceId=" + provinceId + "&page=%d&size=%d", pageIndex, size);
    }


}
