// Stands in for the app's in-house library "vandalibnetwork" (view.AAGridView), which no registry serves.
package com.vanda.vandalibnetwork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** GridView that is as tall as all its rows (for use inside a scrolling parent). */
public class AAGridView extends GridView {

    public AAGridView(Context context) {
        super(context);
    }

    public AAGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AAGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
