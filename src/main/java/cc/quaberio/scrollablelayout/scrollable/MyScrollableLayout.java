package cc.quaberio.scrollablelayout.scrollable;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ScrollableLayout used on the personal page (no draggable view there). It behaves the same,
 * and hands itself to the close-up helpers through their MyScrollableLayout overloads.
 */
public class MyScrollableLayout extends ScrollableLayout {

    public MyScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int flingFinalY(boolean isScrollingBottom, int nowY, int suggestedY, int maxY) {
        return mCloseUpAlgorithm.getFlingFinalY(this, isScrollingBottom, nowY, suggestedY, maxY);
    }

    @Override
    int idleFinalY(int nowY, int maxY) {
        return mCloseUpAlgorithm.getIdleFinalY(this, nowY, maxY);
    }

    @Override
    long idleAnimationTime(int nowY, int finalY, int maxY) {
        return mCloseUpIdleAnimationTime.compute(this, nowY, finalY, maxY);
    }
}
