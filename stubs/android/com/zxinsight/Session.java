package com.zxinsight;

import android.content.Context;

/**
 * Stand-in for MagicWindow's Session (com.zxinsight.Session). Session statistics go to
 * MagicWindow's servers, which cannot be reached; the setting is only kept.
 */
public class Session {
    private static boolean autoSession;

    public static void setAutoSession(Context context) {
        autoSession = true;
    }
}
