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

    protected PlatformActionListener platformActionListener = this;

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        throwable.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, platform);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(5, platform);
    }
}
