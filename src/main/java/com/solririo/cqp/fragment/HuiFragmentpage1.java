/*
 * Shows a swipe-refresh list of activities fetched with type=0 and is_best=1, filtered by the
 * province id saved under actprovinceId and drawn through HuiActivitySortAdapter. onCreateView
 * reads the province id, sets up the list and adapter through the base class, then starts a GET
 * built by getRequestUrl, while getRefDataUrl builds the URL for any page and size the base class
 * asks for. After a province change the host fragment raises reloading, and onResume then re-reads
 * the id and reloads the first page.
 */
package com.solririo.cqp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.HuiActivitySortAdapter;
import com.solririo.cqp.pojo.Fragmentpage1Data;
import com.solririo.cqp.util.CommonUtil;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragment.BaseSwipeRefreshFragment;
import com.vanda.vandalibnetwork.staticdata.StaticData;

import java.util.ArrayList;
import java.util.Map;

/**
 * 活动-精华
 */

public class HuiFragmentpage1 extends BaseSwipeRefreshFragment<Fragmentpage1Data, Fragmentpage1Data.Data> {


    private Context mContext;
    private ListView listView;
    private HuiActivitySortAdapter huiActivitySortAdapter;
    private ArrayList<String> testdata = new ArrayList<>();
    /**
     * Raised from outside after a province change and cleared only when a response with data
     * arrives, so a failed reload is tried again on the next resume.
     */
    public boolean reloading = false;
    private int provinceId;


    public static HuiFragmentpage1 newfragment(Context context) {

        HuiFragmentpage1 hui_fragment1 = new HuiFragmentpage1();
        hui_fragment1.mContext = context;
        return hui_fragment1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces the context given to newfragment with the one the fragment is attached to; the
        // adapter built in onCreateView uses this value.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page1, null);
        initView(view);
        // Must run before startExecuteRequest because getRequestUrl embeds provinceId; with
        // nothing saved the query carries provinceId=0.
        provinceId = StaticData.sp.getInt("actprovinceId", 0);
        initArrayListData();
        initSwipeLayoutData(view, R.id.id_swipe_ly);
        initListViewData(view, R.id.id_listview);
        initPullLoadArrayAdaperData(new HuiActivitySortAdapter(mContext, 0, mList));
        initData();
        startExecuteRequest(Request.Method.GET);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        CommonUtil.errorLog("HuiFragmnetpage1 ", "onResume");
        if (reloading) {
            provinceId = StaticData.sp.getInt("actprovinceId", 0);
            CommonUtil.errorLog("reloading", "reloading...");
            loadFirstPage(false);
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        CommonUtil.errorLog("HuiFragmnetpage1 ", "onHiddenChanged");
    }

    public void initView(View v) {


    }


    @Override
    protected String getRequestUrl() {
        return Url.PhpUrl + "activity/index?type=0&is_best=1&provinceId=" + provinceId + "&page=1&size=20";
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
    protected void addArrayListData(Fragmentpage1Data response) {
        CommonUtil.errorLog("respon.size=", (response != null && response.data != null ? response.data.size() : 0) + "");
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

        // For pageIndex 2 and size 20 this ends in &page=2&size=20; provinceId is joined in before
        // formatting, so its current value is used.
        return String.format(Url.PhpUrl + "activity/index?type=0&is_best=1&provinceId=" + provinceId + "&page=%d&size=%d", pageIndex, size);
    }
}
