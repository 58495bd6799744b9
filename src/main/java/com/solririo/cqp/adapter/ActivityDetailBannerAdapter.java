package com.solririo.cqp.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The activity's theme images, one page per server-relative image path. The paths name no link,
 * so the pages open nothing.
 */
public class ActivityDetailBannerAdapter extends BannerPagerAdapter {

    private ArrayList<String> imagePaths;

    public ActivityDetailBannerAdapter(ArrayList<String> imagePaths, Context context, int mode) {
        super(context, mode);
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    protected String getImagePath(int position) {
        return imagePaths.get(position);
    }
}
