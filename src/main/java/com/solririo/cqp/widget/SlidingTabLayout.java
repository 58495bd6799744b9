package com.solririo.cqp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solririo.cqp.R;

import java.util.ArrayList;

/**
 * A row of text tabs that scrolls sideways when the tabs do not fit. The selected tab is drawn in
 * the accent colour with a line under it. A tap selects the tab and reports it through
 * Clickthing; changeTable selects a tab from code without reporting it.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface Clickthing {
        void clickForNetData(int position);
    }

    private final LinearLayout mTabStrip;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private Clickthing mClickthing;
    private int mSelected = 0;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // With few tabs the strip fills the width and the tabs share it.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorHeight = dp(2);
        mIndicatorPaint.setColor(getResources().getColor(R.color.button_color));
    }

    public void setClickThingListener(Clickthing clickthing) {
        mClickthing = clickthing;
    }

    /**
     * Replaces the tabs with one tab per title, in list order. The selected index is kept if it
     * still exists.
     */
    public void setListItems(ArrayList<String> titles) {
        mTabStrip.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(dp(12), 0, dp(12), 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (mClickthing != null) {
                        mClickthing.clickForNetData(position);
                    }
                }
            });
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        select(mSelected < titles.size() ? mSelected : 0);
    }

    /**
     * Selects a tab from code. The Clickthing listener is not called, and an index with no tab is
     * ignored.
     */
    public void changeTable(int index) {
        if (index >= 0 && index < mTabStrip.getChildCount()) {
            select(index);
        }
    }

    private void select(int position) {
        mSelected = position;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TextView) mTabStrip.getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.button_color : R.color.default_font_color));
        }
        invalidate();
        // Runs after the pending layout, so the tab positions are known.
        post(new Runnable() {
            @Override
            public void run() {
                View tab = mTabStrip.getChildAt(mSelected);
                if (tab != null) {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = mTabStrip.getChildAt(mSelected);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(),
                    mIndicatorPaint);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
