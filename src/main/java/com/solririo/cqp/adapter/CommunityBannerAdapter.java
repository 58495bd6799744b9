package com.solririo.cqp.adapter;

import android.content.Context;

import com.solririo.cqp.pojo.CommunityData;

import java.util.ArrayList;

/**
 * Community banners: one page per banner; with mode 1 a tap opens the banner's post or web page.
 */
public class CommunityBannerAdapter extends BannerPagerAdapter {

    private ArrayList<CommunityData.Data.banner> banners;

    public CommunityBannerAdapter(ArrayList<CommunityData.Data.banner> banners, Context context, int mode) {
        super(context, mode);
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // CommunityData leaves a list null when the server sends none.
        return banners == null ? 0 : banners.size();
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
