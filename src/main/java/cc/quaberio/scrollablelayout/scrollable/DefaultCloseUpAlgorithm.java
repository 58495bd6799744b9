/*
 * Snaps the close-up to one end of the range. After a fling, the direction alone decides the
 * result and both nowY and suggestedY are ignored. When idle, the nearer half of the range
 * decides. Both layout overloads share identical logic.
 */
package cc.quaberio.scrollablelayout.scrollable;

public class DefaultCloseUpAlgorithm implements CloseUpAlgorithm {

	@Override
	public int getFlingFinalY(ScrollableLayout layout, boolean isScrollingBottom, int nowY, int suggestedY, int maxY) {
		// Scrolling toward the bottom settles at 0; any other fling settles at maxY.
		return isScrollingBottom ? 0 : maxY;
	}

	@Override
	public int getFlingFinalY(MyScrollableLayout layout, boolean isScrollingBottom, int nowY, int suggestedY, int maxY) {
		return isScrollingBottom ? 0 : maxY;
	}

	@Override
	public int getIdleFinalY(ScrollableLayout layout, int currentY, int scrollRange) {
		// The midpoint uses integer division. With a range of 300, currentY 149 gives 0 and 150
		// gives 300; a range of 301 still splits at 150.
		return currentY < scrollRange / 2 ? 0 : scrollRange;
	}

	@Override
	public int getIdleFinalY(MyScrollableLayout layout, int currentY, int scrollRange) {
		return currentY < scrollRange / 2 ? 0 : scrollRange;
	}

}
