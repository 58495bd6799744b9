/*
 * Shows the banner images from the home index response in an auto-scrolling pager with a circle
 * indicator. onCreateView inflates the layout and calls initView, which sets up the pager and
 * indicator and then starts a GET request. The override hooks give that request its address,
 * response class and parameters. processData receives the parsed HomeData and hands its banner
 * list to banners, which builds the adapter and binds the indicator. The pager and indicator
 * fields must be set before the response is handled, so initView starts the request only after
 * assigning them.
 */
package com.solririo.cqp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.solririo.cqp.R;
import com.solririo.cqp.adapter.HomeImagePagerAdapter;
import com.solririo.cqp.pojo.HomeData;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragment.BaseFragment;
import com.vanda.vandalibnetwork.view.utils.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Map;

public class NewMallFragment extends BaseFragment<HomeData> {
    private AutoScrollViewPager viewPager;
    private CirclePageIndicator indicator;
    private Context mContext;
    private HomeImagePagerAdapter advAdapter;

    /**
     * mContext is set here and again from the activity in onAttach, so an instance the system
     * recreates through the no-argument constructor has it too.
     */
    public static NewMallFragment newstance(Context context) {
        NewMallFragment fragment = new NewMallFragment();
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root gives the layout no parent, so layout parameters on the
        // layout's root element are not resolved against the container.
        View view = inflater.inflate(R.layout.fragment_newmall, null);
        initView(view);
        return view;
    }

    public void initView(View view) {
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.home_fragment_viewpager);
        indicator = (CirclePageIndicator) view.findViewById(R.id.home_fragment_circlepageindicator);
        indicator.setFillColor(getResources().getColor(R.color.burlywood));
        viewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
        viewPager.setRoundTrip(true);
        viewPager.startAutoScroll(3000);
        viewPager.setScrollDurationFactor(4);
        startExecuteRequest(Request.Method.GET);
    }

    private void banners(ArrayList<HomeData.Data.banner> bannerResults) {
        // An empty list leaves the pager with whatever adapter it already had, or with none.
        if (bannerResults.size() != 0) {
            advAdapter = new HomeImagePagerAdapter(bannerResults, mContext, 1);
            viewPager.setAdapter(advAdapter);
            // Bound after setAdapter because the indicator reads the pager's adapter when it is
            // attached.
            indicator.setViewPager(viewPager);
            advAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void processData(HomeData response) {
        super.processData(response);
        if (response != null && response.data != null) {
            banners(response.data.banners);
        }
    }

    @Override
    protected String getRequestUrl() {
        return Url.CqpUrl + "index";
    }

    @Override
    protected Class<HomeData> getResponseDataClass() {
        return HomeData.class;
    }

    @Override
    protected Map<String, String> getParamMap() {
        // No query parameters are supplied for this GET.
        return null;
    }
}
