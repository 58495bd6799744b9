// Stands in for the app's in-house library "vandalibnetwork" (arrayadapter.PullLoadArrayAdaper), which no registry serves.
package com.vanda.vandalibnetwork.arrayadapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Adapter of the paged lists; it shows the given list itself (not a copy), so changes to it show. */
public class PullLoadArrayAdaper<T> extends ArrayAdapter<T> {

    public PullLoadArrayAdaper(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }
}
