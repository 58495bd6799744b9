/*
 * Computes a close-up duration from the current and final positions and the range, for either
 * layout type.
 */
package cc.quaberio.scrollablelayout.scrollable;

public interface CloseUpIdleAnimationTime {

	long compute(MyScrollableLayout layout, int currentY, int finalY, int scrollRange);

	long compute(ScrollableLayout layout, int currentY, int finalY, int scrollRange);

}
