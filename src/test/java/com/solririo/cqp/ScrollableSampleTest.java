/*
 * Drives the scrollable library's sample screen through Robolectric and checks its layout, tab
 * selection and nested scrolling. The test checks that header, tab strip and content stack with no
 * gaps. It then feeds synthetic drags through the root view: the first upward drag may scroll the
 * outer layout only by the header height, the next drag scrolls only the list, and a drag that
 * starts on the tabs pulls the header back open. drag shapes each gesture so that no fling adds
 * extra scrolling, and the closing recreate checks that the content page is added only once.
 */
package com.solririo.cqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The scrollable library's sample screen: declared in the manifest, started by no app screen, so built directly. */
public class ScrollableSampleTest extends AppTest {

    @Test
    public void sampleShowsHeaderTabsAndList() throws Exception {
        // setup() runs create, start, resume and visible, so the views are attached and measured
        // before any lookup.
        ActivityController<cc.quaberio.scrollablelayout.MainActivity> controller =
                Robolectric.buildActivity(cc.quaberio.scrollablelayout.MainActivity.class).setup();
        cc.quaberio.scrollablelayout.MainActivity sample = controller.get();
        settle();
        View header = sample.findViewById(cc.quaberio.scrollablelayout.R.id.header);
        assertTrue(header.isShown() && header.getHeight() > 0);
        // The tabs view wraps its tab views in one inner group, so its first child is the strip
        // whose children are the six tabs.
        ViewGroup strip = (ViewGroup) ((ViewGroup) sample.findViewById(cc.quaberio.scrollablelayout.R.id.tabs)).getChildAt(0);
        assertEquals(6, strip.getChildCount());
        assertEquals("周一", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("周六", ((TextView) strip.getChildAt(5)).getText().toString());
        // The first tab starts selected; clicking the third must move the selection, not add a
        // second one.
        assertTrue(strip.getChildAt(0).isSelected());
        strip.getChildAt(2).performClick();
        assertTrue(strip.getChildAt(2).isSelected() && !strip.getChildAt(0).isSelected());
        View tabs = (View) strip.getParent(), content = sample.findViewById(cc.quaberio.scrollablelayout.R.id.content);
        // Matching edges mean header, tabs and content follow each other with no gap or overlap.
        assertEquals(header.getBottom(), tabs.getTop());
        assertEquals(tabs.getBottom(), content.getTop());
        ListView list = (ListView) ((ViewGroup) content).getChildAt(0);
        assertTrue(list.isShown() && list.getHeight() > 0);
        assertEquals("第 1 行", ((TextView) list.getChildAt(0)).getText().toString());

        // Up on the page: the header closes first, the next drag scrolls the list under the tabs.
        View layout = sample.findViewById(cc.quaberio.scrollablelayout.R.id.scrollable_layout), window = layout.getRootView();
        // Moving from y 400 to 100 is a 300-pixel upward drag, yet the layout may take only the
        // header height and stop there, while the list keeps row 0 on top.
        drag(window, 400, 100);
        assertEquals(header.getHeight(), layout.getScrollY());
        assertEquals(0, list.getFirstVisiblePosition());
        // With the header already closed, the same drag goes to the list, so its first visible row
        // moves past 0 while the layout's scroll stays pinned.
        drag(window, 400, 100);
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertEquals(header.getHeight(), layout.getScrollY());
        // Down: the list goes back to its top with the header still closed; the tabs open it.
        drag(window, 150, 450);
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(0, list.getChildAt(0).getTop());
        assertEquals(header.getHeight(), layout.getScrollY());
        // The tabs' top in window coordinates gives the drag start: 10 pixels below it lands on
        // the tabs, and the 290-pixel pull down from there must reopen the header fully.
        int[] at = new int[2];
        tabs.getLocationInWindow(at);
        drag(window, at[1] + 10, at[1] + 300);
        assertEquals(0, layout.getScrollY());

        // Turned: the list page comes back once, not twice.
        sample = controller.recreate().get();
        assertEquals(1, ((ViewGroup) sample.findViewById(cc.quaberio.scrollablelayout.R.id.content)).getChildCount());
    }

    /** A slow finger that stops before it lifts, so nothing flings. */
    private static void drag(View window, int fromY, int toY) throws Exception {
        // Event times only matter relative to each other, for the speed the views compute.
        long t = 0;
        window.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // The finger moves 10 pixels every 20 ms, so fromY and toY must differ by a multiple of 10
        // or y never equals toY; for example, 400 to 100 gives 30 moves.
        for (int y = fromY, step = toY > fromY ? 10 : -10; y != toY; ) {
            y += step;
            window.dispatchTouchEvent(MotionEvent.obtain(0, t += 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // A last move at the same spot 300 ms later makes the finger look stopped, so the speed
        // measured at the up is near zero.
        window.dispatchTouchEvent(MotionEvent.obtain(0, t += 300, MotionEvent.ACTION_MOVE, 100, toY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_UP, 100, toY, 0));
        settle();
    }
}
