package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare.OnekeyShare), the share panel.
 * The share platforms cannot be reached: show() keeps what is shared and reports a completed
 * share to the callback on the main thread, as a real share comes back. The map handed to
 * onComplete holds the shared fields.
 */
public class OnekeyShare {
    /** ShareSDK's action code for a share. */
    private static final int ACTION_SHARE = 9;

    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final PlatformActionListener listener = callback;
        if (listener == null) {
            return;
        }
        final HashMap<String, Object> shared = new HashMap<String, Object>(params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new Platform("OnekeyShare"), ACTION_SHARE, shared);
            }
        });
    }
}
