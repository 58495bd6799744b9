package com.solririo.cqp.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height list used inside XScrollView; the same as MyListView.
 */
public class StretchedListView extends MyListView {

    public StretchedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
