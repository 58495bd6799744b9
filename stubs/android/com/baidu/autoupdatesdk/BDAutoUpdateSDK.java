package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Baidu's auto-update SDK (com.baidu.autoupdatesdk.BDAutoUpdateSDK). Its server
 * cannot be reached, so the check finds no update and completes on the main thread.
 */
public class BDAutoUpdateSDK {

    public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckComplete();
            }
        });
    }
}
