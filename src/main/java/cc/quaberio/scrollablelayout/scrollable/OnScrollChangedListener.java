package cc.quaberio.scrollablelayout.scrollable;

/**
 * Told about every change of a ScrollableLayout's (or MyScrollableLayout's) scroll position.
 */
public interface OnScrollChangedListener {

    /**
     * @param y    the new scroll position, from 0 (header fully shown) to maxY (header collapsed)
     * @param oldY the previous scroll position
     * @param maxY how far the layout can scroll
     */
    void onScrollChanged(int y, int oldY, int maxY);
}
