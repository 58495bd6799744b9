// Stands in for the app's in-house library "vandalibnetwork" (view.utils.AutoScrollViewPager), which no registry serves.
package com.vanda.vandalibnetwork.view.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that turns its pages by itself every interval (paused while touched or off screen).
 * Round trip: at the last page it turns back towards the first and so on; otherwise it jumps to the first.
 */
public class AutoScrollViewPager extends ViewPager {
    /** slide border mode: a swipe past the first or last page goes to the parent view */
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mInterval;
    private boolean mAutoScroll;
    private boolean mRoundTrip;
    private int mDirection = 1;
    private int mSlideBorderMode;
    private float mDownX;
    private double mDurationFactor = 1;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = getCurrentItem() + mDirection;
                if (next < 0 || next >= count) {
                    if (mRoundTrip) {
                        mDirection = -mDirection;
                        next = getCurrentItem() + mDirection;
                    } else {
                        next = mDirection > 0 ? 0 : count - 1;
                    }
                }
                setCurrentItem(next, true);
            }
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideBorderMode(int slideBorderMode) {
        mSlideBorderMode = slideBorderMode;
    }

    public void setRoundTrip(boolean roundTrip) {
        mRoundTrip = roundTrip;
    }

    public void startAutoScroll(int delayTimeInMills) {
        mInterval = delayTimeInMills;
        mAutoScroll = true;
        schedule();
    }

    private void schedule() {
        mHandler.removeCallbacks(mTurn);
        if (mAutoScroll) {
            mHandler.postDelayed(mTurn, mInterval);
        }
    }

    /** Makes the page-turn animation this many times as long. */
    public void setScrollDurationFactor(double scrollFactor) {
        mDurationFactor = scrollFactor;
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            }) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, (int) (duration * mDurationFactor));
                }
            });
        } catch (Exception e) {
            // without access to the scroller the pages turn at the normal speed
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mHandler.removeCallbacks(mTurn);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSlideBorderMode == SLIDE_BORDER_MODE_TO_PARENT && getAdapter() != null && getParent() != null) {
                    float dx = ev.getX() - mDownX;
                    boolean pastBorder = (getCurrentItem() == 0 && dx > 0)
                            || (getCurrentItem() == getAdapter().getCount() - 1 && dx < 0);
                    getParent().requestDisallowInterceptTouchEvent(!pastBorder);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                schedule();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
