package com.lantouzi.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's modified copy of the lantouzi WheelView (com.lantouzi.wheelview.MyWheelView):
 * a horizontal row of items, each with two labels (top: e.g. the weekday, bottom: e.g. the day),
 * the selected one drawn in the middle. Tapping an item within the selectable range selects it
 * and tells the listener. selectIndex only moves the selection (no listener call).
 */
public class MyWheelView extends View {

    public interface OnWheelItemSelectedListener {
        void onWheelItemChanged(MyWheelView wheelView, int position);

        void onWheelItemSelected(MyWheelView wheelView, int position);
    }

    private List<String> topItems = new ArrayList<String>();
    private List<String> items = new ArrayList<String>();
    private int selectedIndex;
    private int minSelectableIndex = 0;
    private int maxSelectableIndex = Integer.MAX_VALUE;
    private OnWheelItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemWidth;

    public MyWheelView(Context context) {
        this(context, null);
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemWidth = 52 * density;
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the two label rows; both lists have one entry per item. */
    public void setItems(List<String> topLabels, List<String> labels) {
        topItems = new ArrayList<String>(topLabels);
        items = new ArrayList<String>(labels);
        if (!items.isEmpty()) {
            maxSelectableIndex = Math.min(maxSelectableIndex, items.size() - 1);
            selectedIndex = Math.min(selectedIndex, items.size() - 1);
        }
        invalidate();
    }

    public List<String> getItems() {
        return items;
    }

    public void selectIndex(int index) {
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        invalidate();
    }

    public int getSelectedPosition() {
        return selectedIndex;
    }

    public void setMinSelectableIndex(int index) {
        minSelectableIndex = index;
        if (selectedIndex < index) {
            selectIndex(index);
        }
    }

    public void setMaxSelectableIndex(int index) {
        maxSelectableIndex = Math.max(index, minSelectableIndex);
        if (selectedIndex > maxSelectableIndex) {
            selectIndex(maxSelectableIndex);
        }
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (-paint.ascent() * 2 + paint.descent() * 2 + getPaddingTop() + getPaddingBottom()
                + 16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /** x of the centre of item i: the selected item sits in the middle of the view. */
    private float centerOf(int i) {
        return getWidth() / 2f + (i - selectedIndex) * itemWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lineHeight = paint.descent() - paint.ascent();
        float top = (getHeight() - lineHeight * 2) / 2f - paint.ascent();
        for (int i = 0; i < items.size(); i++) {
            float x = centerOf(i);
            if (x < -itemWidth || x > getWidth() + itemWidth) {
                continue;
            }
            boolean selectable = i >= minSelectableIndex && i <= maxSelectableIndex;
            paint.setColor(i == selectedIndex ? Color.rgb(0xE5, 0x3B, 0x3B)
                    : selectable ? Color.DKGRAY : Color.LTGRAY);
            paint.setFakeBoldText(i == selectedIndex);
            if (i < topItems.size()) {
                canvas.drawText(topItems.get(i), x, top, paint);
            }
            canvas.drawText(items.get(i), x, top + lineHeight, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = selectedIndex + Math.round((event.getX() - getWidth() / 2f) / itemWidth);
            if (index >= minSelectableIndex && index <= maxSelectableIndex && index < items.size()
                    && index >= 0) {
                boolean changed = index != selectedIndex;
                selectIndex(index);
                if (listener != null) {
                    if (changed) {
                        listener.onWheelItemChanged(this, index);
                    }
                    listener.onWheelItemSelected(this, index);
                }
            }
            performClick();
        }
        return true;
    }
}
