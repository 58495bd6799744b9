package com.solririo.cqp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solririo.cqp.activity.ADWebActivity;
import com.solririo.cqp.activity.PostDetailActivity;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;

/**
 * Common part of the banner pagers: one page per image, loaded from Url.CqpImgUrl + the image
 * path. With mode 1 a tap on a page calls onBannerClick; with any other mode pages are not
 * clickable.
 */
abstract class BannerPagerAdapter extends PagerAdapter {

    protected final Context mContext;
    private final int mode;

    BannerPagerAdapter(Context context, int mode) {
        this.mContext = context;
        this.mode = mode;
    }

    /**
     * The server-relative image path of a page.
     */
    protected abstract String getImagePath(int position);

    protected void onBannerClick(int position) {
    }

    /**
     * Opens what a banner names: the post postsId when it has one, otherwise the web page url.
     * A banner with neither opens nothing.
     */
    protected void openBanner(int postsId, String url) {
        Intent it;
        if (postsId > 0) {
            it = new Intent(mContext, PostDetailActivity.class);
            it.putExtra("id", postsId);
        } else if (url != null && !url.equals("")) {
            it = new Intent(mContext, ADWebActivity.class);
            it.putExtra("adurl", url);
        } else {
            return;
        }
        mContext.startActivity(it);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView img = new ImageView(mContext);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RequestManager.loadImage(Url.CqpImgUrl + getImagePath(position), RequestManager.getImageListener(img, 0,
                RequestManager.mDefaultImageDrawable, RequestManager.mDefaultImageDrawable));
        if (mode == 1) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBannerClick(position);
                }
            });
        }
        container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
