// Stands in for the app's in-house library "vandalibnetwork" (utils.CacheUtils), which no registry serves.
package com.vanda.vandalibnetwork.utils;

import android.content.Context;

import java.io.File;

public class CacheUtils {

    /** The app's external cache folder (its internal cache when there is no external storage), ending with a separator. */
    public static String getExternalCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
