package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Mob's ShareSDK entry class (cn.sharesdk.framework.ShareSDK). The share servers
 * cannot be reached: initSDK keeps the application context and logDemoEvent only logs the event.
 */
public class ShareSDK {
    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Statistics event (4 = share failed, 5 = share cancelled in the callers). */
    public static void logDemoEvent(int event, Platform platform) {
        Log.i("ShareSDK", "event " + event + " on " + platform);
    }
}
