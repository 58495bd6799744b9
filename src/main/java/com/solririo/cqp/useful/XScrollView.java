/*
 * Builds a vertical scroll view whose one child, made in the constructor, stacks a sideways strip,
 * a content column and a loading footer. Touch handling adds up how far the finger drags upward
 * while the bottom is showing, and a release after 50dp or more starts a load. With auto-load on,
 * scrolling down to the bottom also starts one. startLoadMore does nothing while a load runs,
 * while pull-load is off or while no listener is set, so the caller must call stopLoadMore when
 * its load ends, or no further load can start.
 */
package com.solririo.cqp.useful;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solririo.cqp.R;

/**
 * A ScrollView with pull-up-to-load. Its single child is built here: a sideways strip
 * (R.id.Line_horizontal_contain), the content that setView appends to, and a footer
 * (R.id.footer_layout). Pulling up past the end, or reaching the end with auto-load on, calls
 * IXScrollViewListener.onLoadMore while pull-load is enabled; stopLoadMore ends the loading state.
 */
public class XScrollView extends ScrollView {

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final LinearLayout mContentLayout;
    private final ProgressBar mFooterProgress;
    private final TextView mFooterHint;
    /**
     * Pull needed to start a load, in pixels: 50dp, for example 100 px at density 2. It also sizes
     * the footer padding and the spinner.
     */
    private final int mPullDistance;
    private IXScrollViewListener mListener;
    private boolean mPullLoadEnable = true;
    private boolean mAutoLoadEnable = false;
    private boolean mLoading = false;
    /**
     * -1 means no drag is in progress; the first move then takes its own position as the start.
     */
    private float mLastY = -1;
    /**
     * Upward drag in pixels, counted only while the bottom is showing during the current touch.
     */
    private float mPulled = 0;

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = (int) (50 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        HorizontalScrollView strip = new HorizontalScrollView(context);
        strip.setHorizontalScrollBarEnabled(false);
        LinearLayout horizontal = new LinearLayout(context);
        horizontal.setId(R.id.Line_horizontal_contain);
        horizontal.setOrientation(LinearLayout.HORIZONTAL);
        strip.addView(horizontal);
        layout.addView(strip);

        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout footer = new LinearLayout(context);
        footer.setId(R.id.footer_layout);
        footer.setGravity(Gravity.CENTER);
        int pad = mPullDistance / 4;
        footer.setPadding(pad, pad, pad, pad);
        mFooterProgress = new ProgressBar(context);
        mFooterProgress.setVisibility(View.GONE);
        footer.addView(mFooterProgress, new LinearLayout.LayoutParams(mPullDistance / 2, mPullDistance / 2));
        mFooterHint = new TextView(context);
        mFooterHint.setText("上拉加载更多");
        footer.addView(mFooterHint);
        layout.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // A ScrollView takes a single child, so everything goes into this column; setView appends
        // to the content column inside it.
        addView(layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Appends a content view below the ones already added.
     */
    public void setView(View content) {
        mContentLayout.addView(content);
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void setAutoLoadEnable(boolean enable) {
        mAutoLoadEnable = enable;
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterProgress.setVisibility(View.GONE);
        mFooterHint.setText("上拉加载更多");
    }

    private boolean isAtBottom() {
        // True once the visible bottom edge reaches the child's end. A child shorter than this
        // view counts as being at the bottom at any scroll.
        return getScrollY() + getHeight() >= getChildAt(0).getHeight();
    }

    private void startLoadMore() {
        // Ignoring calls while mLoading is true keeps repeated pulls and scroll events from asking
        // for the same page twice.
        if (mLoading || !mPullLoadEnable || mListener == null) {
            return;
        }
        mLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterHint.setText("正在加载...");
        mListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Only an upward drag made while the end is showing counts as a pull.
                if (isAtBottom() && deltaY < 0) {
                    // deltaY is negative for an upward drag, so subtracting it adds the distance:
                    // a move from 900 to 860 adds 40.
                    mPulled -= deltaY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With 100 px needed, drags of 40 and 70 made at the bottom (110 in all) start a
                // load on release; the counters reset either way.
                if (mPulled >= mPullDistance) {
                    startLoadMore();
                }
                mLastY = -1;
                mPulled = 0;
                break;
        }
        // The event still goes to ScrollView, so normal scrolling keeps working.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only a scroll that moves further down (t greater than oldt) and reaches the end starts a
        // load.
        if (mAutoLoadEnable && t > oldt && isAtBottom()) {
            startLoadMore();
        }
    }
}
