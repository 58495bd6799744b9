package com.solririo.cqp.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * A list adapter that receives share results. As in PostDetailActivity, each result is turned
 * into a Message (arg1 1 = complete, 2 = error with the Throwable in obj, 3 = cancel; arg2 = the
 * action) and handed to the subclass's handleMessage on the main thread.
 */
public abstract class ShareBaseAdapter extends BaseAdapter implements PlatformActionListener, Handler.Callback {

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        sendResult(this, 1, action, platform);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        throwable.printStackTrace();
        sendResult(this, 2, action, throwable);
        ShareSDK.logDemoEvent(4, platform);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        sendResult(this, 3, action, platform);
        ShareSDK.logDemoEvent(5, platform);
    }

    /** Hands a share result to the callback's handleMessage on the main thread. */
    static void sendResult(Handler.Callback callback, int kind, int action, Object obj) {
        Message msg = new Message();
        msg.arg1 = kind;
        msg.arg2 = action;
        msg.obj = obj;
        UIHandler.sendMessage(msg, callback);
    }
}
