package com.solririo.cqp.adapter;

import android.content.Context;

import com.solririo.cqp.pojo.HomeData;

import java.util.ArrayList;

/**
 * Home banners: one page per banner; with mode 1 a tap opens the banner's post or web page.
 */
public class HomeImagePagerAdapter extends BannerPagerAdapter {

    private ArrayList<HomeData.Data.banner> banners;

    public HomeImagePagerAdapter(ArrayList<HomeData.Data.banner> banners, Context context, int mode) {
        super(context, mode);
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    protected String getImagePath(int position) {
        return banners.get(position).imageUrls;
    }

    @Override
    protected void onBannerClick(int position) {
        openBanner(banners.get(position).postsId, banners.get(position).url);
    }
}
