// Stands in for the app's in-house library "vandalibnetwork" (staticdata.StaticData), which no registry serves.
package com.vanda.vandalibnetwork.staticdata;

import android.content.SharedPreferences;

/** Values that AppData.onCreate sets up for the whole app. */
public class StaticData {
    /** the app's SharedPreferences */
    public static SharedPreferences sp;
    /** screen width in pixels */
    public static int ScreenWidth;
}
