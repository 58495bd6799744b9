package com.solririo.cqp.adapter;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.vanda.vandalibnetwork.arrayadapter.PullLoadArrayAdaper;

import java.util.HashMap;
import java.util.List;

/**
 * A paging array adapter that receives share results, the same way as ShareBaseAdapter. The row
 * list is kept by reference (as ArrayAdapter does), so removing from it and calling
 * notifyDataSetChanged updates the list.
 */
public abstract class MyPullLoadArrayAdapter<T> extends PullLoadArrayAdaper<T> implements PlatformActionListener, Handler.Callback {

    public MyPullLoadArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        ShareBaseAdapter.sendResult(this, 1, action, platform);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        throwable.printStackTrace();
        ShareBaseAdapter.sendResult(this, 2, action, throwable);
        ShareSDK.logDemoEvent(4, platform);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        ShareBaseAdapter.sendResult(this, 3, action, platform);
        ShareSDK.logDemoEvent(5, platform);
    }
}
