/*
 * Shows a sideways-scrolling row of text tabs built from a list of strings, and marks one as
 * selected with a coloured bar drawn beneath it. setListItems rebuilds every tab inside a single
 * LinearLayout strip and reselects the previous index, clamped to the new list. A tap calls
 * select, which recolours all tabs, smoothly scrolls the chosen one towards the centre and asks
 * for a redraw. dispatchDraw then paints the bar under whichever tab mSelected names. The
 * selection stays inside this view; no listener is told about it.
 */
package cc.quaberio.scrollablelayout.scrollable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A sideways-scrolling strip of text tabs, one per string, with a bar under the selected one.
 * Tapping a tab selects it and brings it into view.
 */
public class TabsLayout extends HorizontalScrollView {

    private static final int NORMAL_COLOR = 0xff666666;
    private static final int SELECTED_COLOR = 0xffff4081;

    private final LinearLayout mStrip;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private final int mTabPadding;
    /**
     * Index of the selected tab; it also decides where dispatchDraw puts the bar.
     */
    private int mSelected;

    public TabsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: at density 2, 3 * 2 + 0.5 = 6.5 gives a 6 px bar,
        // and 16 dp of padding becomes 32 px.
        mIndicatorHeight = (int) (3 * density + 0.5f);
        mTabPadding = (int) (16 * density + 0.5f);
        mIndicatorPaint.setColor(SELECTED_COLOR);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the view's width, so when the tabs fit, their weight of
        // 1 shares out the spare width instead of leaving a gap on the right.
        setFillViewport(true);
        mStrip = new LinearLayout(context);
        addView(mStrip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the tabs with one tab per item, in list order.
     */
    public void setListItems(ArrayList<String> items) {
        mStrip.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(items.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            mStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the old selection when the new list still has it: a selection of 4 with 3 new
        // items becomes 2, and with no items min(4, -1) = -1 is raised to 0, so select(0) finds no
        // tab and only redraws.
        select(Math.max(0, Math.min(mSelected, items.size() - 1)));
    }

    private void select(int position) {
        mSelected = position;
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            TextView tab = (TextView) mStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        View tab = mStrip.getChildAt(position);
        if (tab != null) {
            // Centres the tab: a tab at left 300 and 100 wide in a 400 px view gives 300 - 150 =
            // 150, putting the tab at 150 to 250 on screen; the scroll view keeps the value within
            // its own scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getChildAt gives null for an index past the last tab, so an empty strip draws no bar.
        View tab = mStrip.getChildAt(mSelected);
        if (tab != null) {
            // The tab's left is relative to the strip, so the strip's own left is added; the bar
            // is drawn after the children, at the bottom edge of the view.
            int left = mStrip.getLeft() + tab.getLeft();
            canvas.drawRect(left, getHeight() - mIndicatorHeight, left + tab.getWidth(), getHeight(), mIndicatorPaint);
        }
    }
}
