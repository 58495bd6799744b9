package cc.quaberio.scrollablelayout.scrollable;

/**
 * Direction follows View.canScrollVertically: negative checks upward, positive downward.
 */
public interface CanScrollVerticallyDelegate {

	/**
	 * Tells whether the scrollable content can scroll vertically in the given direction.
	 */
	public boolean canScrollVertically(int direction);
}
