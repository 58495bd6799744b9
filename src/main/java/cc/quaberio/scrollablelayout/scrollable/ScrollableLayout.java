package cc.quaberio.scrollablelayout.scrollable;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import cc.quaberio.scrollablelayout.R;

/**
 * A header that collapses before the content scrolls.
 * <p>
 * The children are laid out one below the other (with their margins), usually a header, a strip
 * of tabs and the content. The layout itself scrolls by up to maxY: the value of
 * {@code app:scrollable_maxScroll}, or else the height of the first child (the header). A child
 * whose height is match_parent is made as tall as the room left below it once the layout has
 * scrolled by maxY, so with the header collapsed the content fills the view under the tabs.
 * <p>
 * Dragging up collapses the header first; the content scrolls only after that. Dragging down
 * scrolls the content back to its top first (asked through the CanScrollVerticallyDelegate) and
 * then brings the header back. A drag that starts on the draggable view always moves the layout.
 * Every change of position goes to the OnScrollChangedListener.
 * <p>
 * With {@code app:scrollable_defaultCloseUp} the layout never rests half-collapsed: a fling and an
 * idle pause settle it where the DefaultCloseUpAlgorithm says, animated over up to
 * {@code app:scrollable_closeUpAnimationMillis} with {@code app:scrollable_closeUpAnimatorInterpolator}.
 */
public class ScrollableLayout extends FrameLayout {

    private static final int MIN_FLING_DISTANCE_DIP = 12;
    private static final long IDLE_DELAY = 200L;
    private static final int DEFAULT_CLOSE_UP_MILLIS = 200;

    private final int mMaxScrollAttr;
    private int mMaxScrollY;

    private View mDraggableView;
    private CanScrollVerticallyDelegate mCanScrollVerticallyDelegate;
    private OnScrollChangedListener mOnScrollChangedListener;

    CloseUpAlgorithm mCloseUpAlgorithm;
    CloseUpIdleAnimationTime mCloseUpIdleAnimationTime;
    private CloseUpAnimatorConfigurator mCloseUpAnimatorConfigurator;
    private ObjectAnimator mScrollAnimator;

    private final Scroller mFlingComputer;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final int mMinFlingDistance;

    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mIsDragging;
    private boolean mDownOnDraggableView;

    private final Runnable mIdleCloseUp = new Runnable() {
        @Override
        public void run() {
            int nowY = getScrollY();
            int finalY = idleFinalY(nowY, mMaxScrollY);
            if (finalY != nowY) {
                animateScrollTo(finalY, idleAnimationTime(nowY, finalY, mMaxScrollY), true);
            }
        }
    };

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollableLayout);
        mMaxScrollAttr = a.getDimensionPixelSize(R.styleable.ScrollableLayout_scrollable_maxScroll, 0);
        if (a.getBoolean(R.styleable.ScrollableLayout_scrollable_defaultCloseUp, false)) {
            mCloseUpAlgorithm = new DefaultCloseUpAlgorithm();
        }
        mCloseUpIdleAnimationTime = new SimpleCloseUpIdleAnimationTime(
                a.getInt(R.styleable.ScrollableLayout_scrollable_closeUpAnimationMillis, DEFAULT_CLOSE_UP_MILLIS));
        int interpolator = a.getResourceId(R.styleable.ScrollableLayout_scrollable_closeUpAnimatorInterpolator, 0);
        if (interpolator != 0) {
            mCloseUpAnimatorConfigurator = new InterpolatorCloseUpAnimatorConfigurator(
                    AnimationUtils.loadInterpolator(context, interpolator));
        }
        a.recycle();

        mFlingComputer = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mMinFlingDistance = DipUtils.dipToPx(context, MIN_FLING_DISTANCE_DIP);
    }

    /** A drag that starts on this view (such as the tabs) always moves the layout. */
    public void setDraggableView(View view) {
        mDraggableView = view;
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        mCanScrollVerticallyDelegate = delegate;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    // The three hooks below hand the layout to the close-up helpers; MyScrollableLayout overrides
    // them so that the helpers' MyScrollableLayout overloads are the ones called.

    int flingFinalY(boolean isScrollingBottom, int nowY, int suggestedY, int maxY) {
        return mCloseUpAlgorithm.getFlingFinalY(this, isScrollingBottom, nowY, suggestedY, maxY);
    }

    int idleFinalY(int nowY, int maxY) {
        return mCloseUpAlgorithm.getIdleFinalY(this, nowY, maxY);
    }

    long idleAnimationTime(int nowY, int finalY, int maxY) {
        return mCloseUpIdleAnimationTime.compute(this, nowY, finalY, maxY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        View first = null;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (first == null) {
                first = child;
            }
            if (child.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        int maxScroll = mMaxScrollAttr;
        if (maxScroll <= 0 && first != null && first.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
            MarginLayoutParams lp = (MarginLayoutParams) first.getLayoutParams();
            maxScroll = lp.topMargin + first.getMeasuredHeight() + lp.bottomMargin;
        }
        int top = getPaddingTop();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                int childHeight = Math.max(0,
                        height - getPaddingBottom() - top - lp.topMargin - lp.bottomMargin + maxScroll);
                int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                        getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            }
            top += lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
        }
        // Never scroll past the end of the children.
        mMaxScrollY = Math.max(0, Math.min(maxScroll, top + getPaddingBottom() - height));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int x = getPaddingLeft() + lp.leftMargin;
            y += lp.topMargin;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight() + lp.bottomMargin;
        }
        if (getScrollY() > mMaxScrollY) {
            scrollTo(0, mMaxScrollY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, mMaxScrollY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(t, oldt, mMaxScrollY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (!mIsDragging) {
                    startDragIfWanted(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A child had the whole gesture (a tap or a scroll of the content).
                endGesture();
                scheduleIdleCloseUp();
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent has started the gesture; keep receiving it.
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (mIsDragging || startDragIfWanted(ev)) {
                    int dy = (int) (mLastY - ev.getY());
                    if (dy != 0) {
                        scrollBy(0, dy);
                        mLastY -= dy;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                trackVelocity(ev);
                if (!mIsDragging || !fling(ev)) {
                    scheduleIdleCloseUp();
                }
                endGesture();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                scheduleIdleCloseUp();
                return true;
        }
        return true;
    }

    private void startGesture(MotionEvent ev) {
        removeCallbacks(mIdleCloseUp);
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
        mDownX = ev.getX();
        mDownY = mLastY = ev.getY();
        mIsDragging = false;
        mDownOnDraggableView = isOnDraggableView(ev);
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = VelocityTracker.obtain();
        trackVelocity(ev);
    }

    private void endGesture() {
        mIsDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
    }

    /**
     * Decides, once the finger has moved past the touch slop vertically, whether this layout
     * takes the drag: from the draggable view always; upwards while the header is not yet
     * collapsed; downwards while the header is not fully shown and the content is at its top.
     */
    private boolean startDragIfWanted(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        boolean drag;
        if (mDownOnDraggableView) {
            drag = true;
        } else if (dy < 0) {
            drag = getScrollY() < mMaxScrollY;
        } else {
            drag = getScrollY() > 0 && !contentCanScrollVertically(-1);
        }
        if (drag) {
            mIsDragging = true;
            mLastY = ev.getY();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return drag;
    }

    private boolean contentCanScrollVertically(int direction) {
        return mCanScrollVerticallyDelegate != null && mCanScrollVerticallyDelegate.canScrollVertically(direction);
    }

    private boolean isOnDraggableView(MotionEvent ev) {
        if (mDraggableView == null || !mDraggableView.isShown()) {
            return false;
        }
        int[] location = new int[2];
        mDraggableView.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x >= location[0] && x < location[0] + mDraggableView.getWidth()
                && y >= location[1] && y < location[1] + mDraggableView.getHeight();
    }

    /** Returns false when the release was too slow or too short to be a fling. */
    private boolean fling(MotionEvent ev) {
        mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
        int velocityY = (int) mVelocityTracker.getYVelocity();
        if (Math.abs(velocityY) < mMinFlingVelocity || Math.abs(ev.getY() - mDownY) < mMinFlingDistance) {
            return false;
        }
        int nowY = getScrollY();
        mFlingComputer.fling(0, nowY, 0, -velocityY, 0, 0, 0, mMaxScrollY);
        int suggestedY = mFlingComputer.getFinalY();
        long duration = mFlingComputer.getDuration();
        mFlingComputer.forceFinished(true);
        if (mCloseUpAlgorithm != null) {
            // A finger moving down scrolls towards the top of the content, that is towards 0.
            animateScrollTo(flingFinalY(velocityY > 0, nowY, suggestedY, mMaxScrollY), duration, true);
        } else {
            animateScrollTo(suggestedY, duration, false);
        }
        return true;
    }

    private void scheduleIdleCloseUp() {
        if (mCloseUpAlgorithm != null) {
            removeCallbacks(mIdleCloseUp);
            postDelayed(mIdleCloseUp, IDLE_DELAY);
        }
    }

    private void animateScrollTo(int finalY, long duration, boolean closeUp) {
        if (finalY == getScrollY()) {
            return;
        }
        mScrollAnimator = ObjectAnimator.ofInt(this, "scrollY", finalY);
        mScrollAnimator.setDuration(Math.max(0, duration));
        mScrollAnimator.setInterpolator(new DecelerateInterpolator());
        if (closeUp && mCloseUpAnimatorConfigurator != null) {
            mCloseUpAnimatorConfigurator.configure(mScrollAnimator);
        }
        mScrollAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mIdleCloseUp);
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Takes the configured time for a close-up over the whole range, and its share for a shorter
     * one.
     */
    private static class SimpleCloseUpIdleAnimationTime implements CloseUpIdleAnimationTime {

        private final long mMillis;

        SimpleCloseUpIdleAnimationTime(long millis) {
            mMillis = millis;
        }

        @Override
        public long compute(MyScrollableLayout layout, int currentY, int finalY, int scrollRange) {
            return share(currentY, finalY, scrollRange);
        }

        @Override
        public long compute(ScrollableLayout layout, int currentY, int finalY, int scrollRange) {
            return share(currentY, finalY, scrollRange);
        }

        private long share(int currentY, int finalY, int scrollRange) {
            return scrollRange <= 0 ? 0 : mMillis * Math.abs(finalY - currentY) / scrollRange;
        }
    }
}
