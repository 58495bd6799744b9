package com.zxinsight;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zxinsight.mlink.annotation.MLinkDefaultRouter;

/**
 * Stand-in for MagicWindow's deep-link router (com.zxinsight.MLink). router(uri) opens the app's
 * activity named by the last segment of the link's path (simple or full class name), with the
 * link's query parameters as extras (numbers as int, true/false as boolean, the rest as String);
 * a link that names no activity opens the one marked @MLinkDefaultRouter. There are no deferred
 * links (they come from MagicWindow's servers), so deferredRouter and checkYYB find none.
 */
public class MLink {
    private static MLink instance;
    private final Context context;

    private MLink(Context context) {
        this.context = context;
    }

    public static synchronized MLink getInstance(Context context) {
        if (instance == null) {
            instance = new MLink(context.getApplicationContext());
        }
        return instance;
    }

    public void router(Uri uri) {
        Class<?> target = findActivity(uri.getLastPathSegment());
        if (target == null) {
            return;
        }
        Intent intent = new Intent(context, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(key);
                if (value.matches("-?\\d{1,9}")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        context.startActivity(intent);
    }

    public void deferredRouter() {
    }

    public void checkYYB() {
    }

    private Class<?> findActivity(String name) {
        ActivityInfo[] activities;
        try {
            activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (activities == null) {
            return null;
        }
        Class<?> fallback = null;
        for (ActivityInfo info : activities) {
            Class<?> cls;
            try {
                cls = Class.forName(info.name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (name != null && (info.name.equals(name) || info.name.endsWith("." + name))) {
                return cls;
            }
            if (fallback == null && cls.isAnnotationPresent(MLinkDefaultRouter.class)) {
                fallback = cls;
            }
        }
        return fallback;
    }
}
