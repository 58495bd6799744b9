// Stands in for the app's in-house library "vandalibnetwork" (application.AppData), which no registry serves.
package com.vanda.vandalibnetwork.application;

import android.app.Application;
import android.content.Context;

import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.staticdata.StaticData;

/** Base Application: sets up StaticData and the Volley queue. */
public class AppData extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        StaticData.sp = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        StaticData.ScreenWidth = getResources().getDisplayMetrics().widthPixels;
        RequestManager.init(this);
    }

    public static Context getContext() {
        return sContext;
    }
}
