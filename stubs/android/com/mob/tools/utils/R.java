package com.mob.tools.utils;

import android.content.Context;

/**
 * Stand-in for MobTools' resource helper (com.mob.tools.utils.R): finds the app's resources by
 * name.
 */
public class R {

    /** The id of the app's string resource of that name, 0 when there is none. */
    public static int getStringRes(Context context, String name) {
        if (name == null || name.length() == 0) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
