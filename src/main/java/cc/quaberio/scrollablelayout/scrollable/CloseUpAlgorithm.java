/*
 * Chooses the scroll position that a close-up settles on, after a fling or when scrolling goes
 * idle. Each method has one overload for MyScrollableLayout and one for ScrollableLayout, so an
 * implementation must provide all four.
 */
package cc.quaberio.scrollablelayout.scrollable;

public interface CloseUpAlgorithm {

	int getFlingFinalY(MyScrollableLayout layout, boolean isScrollingBottom, int nowY, int suggestedY, int maxY);

	int getFlingFinalY(ScrollableLayout layout, boolean isScrollingBottom, int nowY, int suggestedY, int maxY);

	int getIdleFinalY(MyScrollableLayout layout, int currentY, int scrollRange);

	int getIdleFinalY(ScrollableLayout layout, int currentY, int scrollRange);

}
