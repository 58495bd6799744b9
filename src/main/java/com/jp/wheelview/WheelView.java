/*
 * Draws a list of strings as a vertical wheel whose position is one number, mOffset, in pixels
 * from row 0; row i sits i unit heights further on, and the row nearest the middle is mSelected.
 * While dragging, touch moves the offset directly. On release, a fling, a slow drag or a tap each
 * pick a target row, and turnTo animates the offset there. During a drag or a turn, each offset
 * change goes through setOffset, which clamps it, updates mSelected and fires selecting when the
 * row changes. endSelect fires from selectionEnded only when a turn ends without being
 * interrupted; setData and setDefault stop any turn and snap the offset onto a row.
 */
package com.jp.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A vertical wheel of strings. The row between the two lines in the middle is the selection.
 * Dragging or flinging turns the wheel; it then settles on the nearest row and reports it through
 * OnSelectListener.endSelect. A tap on another row turns the wheel to that row. Size, colours and
 * behaviour come from the WheelView XML attributes (R.styleable.WheelView).
 */
public class WheelView extends View {

    public interface OnSelectListener {
        /** The wheel has come to rest on row id. */
        void endSelect(int id, String text);

        /** Row id has reached the middle while the wheel is turning. */
        void selecting(int id, String text);
    }

    private static final long SETTLE_DURATION = 200;

    private final ArrayList<String> mData = new ArrayList<String>();
    private OnSelectListener mOnSelectListener;

    /**
     * Height of one row in pixels; kept at 1 or more so the divisions by it below never divide by
     * zero.
     */
    private final int mUnitHeight;
    /**
     * Number of rows tall the view asks to be in onMeasure.
     */
    private final int mItemNumber;
    private final int mNormalTextColor;
    private final float mNormalTextSize;
    private final int mSelectedTextColor;
    private final float mSelectedTextSize;
    private final int mLineColor;
    private final float mLineHeight;
    /**
     * Height of the white fades at the top and bottom; 0 or less draws none.
     */
    private final float mMaskHeight;
    // An empty entry is never reported as the selection.
    private final boolean mNoEmpty;
    // Whether the wheel answers touches at all.
    private final boolean mIsEnable;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint();
    private LinearGradient mTopMask;
    private LinearGradient mBottomMask;

    // Distance in pixels between the centre of row 0 and the middle of the view.
    private float mOffset;
    /**
     * Index of the row nearest the middle, kept in step with mOffset by setOffset.
     */
    private int mSelected;

    private final Scroller mFlingComputer;
    private ValueAnimator mAnimator;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mDownY;
    private float mLastY;
    /**
     * Set once a move passes the touch slop; until then the gesture still counts as a tap.
     */
    private boolean mDragging;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        mUnitHeight = Math.max(1, a.getDimensionPixelSize(R.styleable.WheelView_unitHeight, (int) (40 * density)));
        mItemNumber = a.getInt(R.styleable.WheelView_itemNumber, 5);
        mNormalTextColor = a.getColor(R.styleable.WheelView_normalTextColor, 0xff999999);
        mNormalTextSize = a.getDimension(R.styleable.WheelView_normalTextSize, 14 * scaledDensity);
        mSelectedTextColor = a.getColor(R.styleable.WheelView_selectedTextColor, 0xff333333);
        mSelectedTextSize = a.getDimension(R.styleable.WheelView_selectedTextSize, 18 * scaledDensity);
        mLineColor = a.getColor(R.styleable.WheelView_lineColor, 0xffdddddd);
        mLineHeight = a.getDimension(R.styleable.WheelView_lineHeight, density);
        mMaskHeight = a.getDimension(R.styleable.WheelView_maskHeight, mUnitHeight);
        mNoEmpty = a.getBoolean(R.styleable.WheelView_noEmpty, true);
        mIsEnable = a.getBoolean(R.styleable.WheelView_isEnable, true);
        a.recycle();

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mFlingComputer = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /**
     * Replaces the rows (the list is copied). The selected index is kept when it still exists.
     */
    public void setData(ArrayList<String> data) {
        // Cancels a running turn first, so its animator cannot write an offset for the old rows
        // after the data changes.
        stopTurning();
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // With an empty list, min(row, -1) is -1 and is raised to 0, so mSelected and mOffset both
        // become 0.
        mSelected = clampRow(mSelected);
        mOffset = mSelected * mUnitHeight;
        // The measured width depends on the widest text, so a new list needs a new layout.
        requestLayout();
        invalidate();
    }

    /**
     * Puts row index in the middle at once. No listener is called: the callers read the text
     * themselves with getItemText.
     */
    public void setDefault(int index) {
        stopTurning();
        // A setDefault of 7 on five rows selects row 4, at offset 4 * mUnitHeight.
        mSelected = clampRow(index);
        mOffset = mSelected * mUnitHeight;
        invalidate();
    }

    /** The text of row index, or "" when there is no such row. */
    public String getItemText(int index) {
        return index >= 0 && index < mData.size() ? mData.get(index) : "";
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is measured with the selected text size, the size the middle row is drawn at.
        mTextPaint.setTextSize(mSelectedTextSize);
        float textWidth = 0;
        for (String s : mData) {
            textWidth = Math.max(textWidth, mTextPaint.measureText(s));
        }
        int width = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
        // Five rows of 40 px with no padding ask for 200 px; resolveSize then fits this to the
        // parent's limits.
        int height = mUnitHeight * mItemNumber + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradients are built here because the bottom one depends on the view's height; each
        // runs from opaque white at the edge to transparent towards the middle.
        if (mMaskHeight > 0) {
            mTopMask = new LinearGradient(0, 0, 0, mMaskHeight, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
            mBottomMask = new LinearGradient(0, h - mMaskHeight, 0, h, 0x00ffffff, 0xffffffff, Shader.TileMode.CLAMP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float centerX = (getPaddingLeft() + w - getPaddingRight()) / 2f;
        float centerY = (getPaddingTop() + h - getPaddingBottom()) / 2f;
        // Only rows within half a view of the offset are drawn. With offset 80, centerY 100 and
        // rows of 40, first is floor(-0.5) = -1, raised to 0, and last is ceil(4.5) = 5, lowered
        // to the last row if the list is shorter.
        int first = Math.max(0, (int) Math.floor((mOffset - centerY) / mUnitHeight));
        int last = Math.min(mData.size() - 1, (int) Math.ceil((mOffset + centerY) / mUnitHeight));
        for (int i = first; i <= last; i++) {
            // Pixels from the middle to row i's centre, negative above: row 3 at offset 80 with
            // rows of 40 is 40 px below.
            float distance = i * mUnitHeight - mOffset;
            // 0 for the row in the middle, 1 from one row away on.
            float fraction = Math.min(1f, Math.abs(distance) / mUnitHeight);
            // Text shrinks linearly from the selected to the normal size: halfway between two
            // rows, sizes of 18 and 14 give 16.
            mTextPaint.setTextSize(mSelectedTextSize + (mNormalTextSize - mSelectedTextSize) * fraction);
            // The colour changes at half a row, so exactly one row shows the selected colour once
            // the wheel rests on a row.
            mTextPaint.setColor(fraction < 0.5f ? mSelectedTextColor : mNormalTextColor);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs
            // vertically on the row's centre.
            float baseline = centerY + distance - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mData.get(i), centerX, baseline, mTextPaint);
        }

        // Clears the shader left by the masks of the last frame, so the lines use the plain line
        // colour.
        mPaint.setShader(null);
        mPaint.setColor(mLineColor);
        // The two lines bound the middle row, each drawn inside that band.
        float top = centerY - mUnitHeight / 2f;
        float bottom = centerY + mUnitHeight / 2f;
        canvas.drawRect(0, top, w, top + mLineHeight, mPaint);
        canvas.drawRect(0, bottom - mLineHeight, w, bottom, mPaint);

        // Drawn last, so the fades cover the text near the top and bottom edges.
        if (mTopMask != null) {
            mPaint.setShader(mTopMask);
            canvas.drawRect(0, 0, w, mMaskHeight, mPaint);
            mPaint.setShader(mBottomMask);
            canvas.drawRect(0, h - mMaskHeight, w, h, mPaint);
            mPaint.setShader(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means no further events of that gesture arrive here.
        if (!mIsEnable || mData.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Every event, including the up event, is fed to the tracker before it is handled, so the
        // release velocity includes the last movement.
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running turn; the turn's cancel flag keeps it from reporting
                // endSelect.
                stopTurning();
                mDownY = mLastY = event.getY();
                mDragging = false;
                if (getParent() != null) {
                    // Keeps parents such as scrolling containers from taking the vertical drag
                    // away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Moving the finger up lowers y and raises the offset, so later rows come into
                    // the middle.
                    setOffset(mOffset + mLastY - y);
                }
                // Updated even before the drag starts, so the first dragged move applies only the
                // step since the last event, not the whole slop distance.
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float velocityY = mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinFlingVelocity) {
                        // The fling decides how far the wheel runs; it stops on the row nearest to
                        // where the fling would end.
                        mFlingComputer.fling(0, (int) mOffset, 0, (int) -velocityY, 0, 0, 0, maxOffset());
                        // Scroller bounds the fling to 0 through maxOffset before the row is
                        // rounded: an end of 130 with rows of 40 gives 3.25, so row 3.
                        int row = Math.round(mFlingComputer.getFinalY() / (float) mUnitHeight);
                        long duration = mFlingComputer.getDuration();
                        mFlingComputer.forceFinished(true);
                        turnTo(row, duration);
                    } else {
                        // mSelected already holds the row nearest the offset, so a slow release
                        // only snaps onto it.
                        turnTo(mSelected, SETTLE_DURATION);
                    }
                } else {
                    // A tap picks the row under the finger: with rows of 40 in a 200 px view, a
                    // tap at y 185 gives (185 - 100) / 40 = 2.125, rounded to 2 rows past the
                    // selection; turnTo clamps it to the list.
                    int row = mSelected + Math.round((event.getY() - getHeight() / 2f) / mUnitHeight);
                    turnTo(row, SETTLE_DURATION);
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles on the nearest row and reports it like any finished
                // turn.
                turnTo(mSelected, SETTLE_DURATION);
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private int clampRow(int row) {
        return Math.max(0, Math.min(row, mData.size() - 1));
    }

    private int maxOffset() {
        // Offset of the last row; 0 for an empty or one-row list.
        return Math.max(0, mData.size() - 1) * mUnitHeight;
    }

    private void setOffset(float offset) {
        mOffset = Math.max(0, Math.min(offset, maxOffset()));
        // Rounds half up: with rows of 40, offset 59 selects row 1 and offset 60 selects row 2.
        int row = clampRow(Math.round(mOffset / mUnitHeight));
        if (row != mSelected) {
            mSelected = row;
            if (mOnSelectListener != null) {
                mOnSelectListener.selecting(row, getItemText(row));
            }
        }
        invalidate();
    }

    /** Turns the wheel to row over duration, then reports the row with endSelect. */
    private void turnTo(int row, long duration) {
        // Stops the previous turn first, so only the newest turn can end with endSelect.
        stopTurning();
        float target = clampRow(row) * mUnitHeight;
        // With no time to animate, or with the wheel already on the row, the offset is set and
        // endSelect is reported at once.
        if (duration <= 0 || target == mOffset) {
            setOffset(target);
            selectionEnded();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Per-animator flag: a cancelled animator still reaches onAnimationEnd, and this flag
            // keeps an interrupted turn from reporting a row.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    selectionEnded();
                }
            }
        });
        mAnimator.start();
    }

    private void stopTurning() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void selectionEnded() {
        // With no rows, mSelected would be 0 with an empty text, so nothing is reported.
        if (mOnSelectListener == null || mData.isEmpty()) {
            return;
        }
        String text = getItemText(mSelected);
        // With noEmpty set, a row whose text is empty is not reported as the final selection.
        if (mNoEmpty && text.length() == 0) {
            return;
        }
        mOnSelectListener.endSelect(mSelected, text);
    }
}
