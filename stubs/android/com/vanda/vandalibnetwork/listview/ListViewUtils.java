// Stands in for the app's in-house library "vandalibnetwork" (listview.ListViewUtils), which no registry serves.
package com.vanda.vandalibnetwork.listview;

import android.widget.AbsListView;

public class ListViewUtils {

    public static void smoothScrollListViewToTop(AbsListView listView) {
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }
}
