package com.solririo.cqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The scrollable library's sample screen: declared in the manifest, started by no app screen, so built directly. */
public class ScrollableSampleTest extends AppTest {

    @Test
    public void sampleShowsHeaderTabsAndList() throws Exception {
        cc.quaberio.scrollablelayout.MainActivity sample =
                Robolectric.buildActivity(cc.quaberio.scrollablelayout.MainActivity.class).setup().get();
        settle();
        View header = sample.findViewById(cc.quaberio.scrollablelayout.R.id.header);
        assertTrue(header.isShown() && header.getHeight() > 0);
        ViewGroup strip = (ViewGroup) ((ViewGroup) sample.findViewById(cc.quaberio.scrollablelayout.R.id.tabs)).getChildAt(0);
        assertEquals(6, strip.getChildCount());
        assertEquals("周一", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("周六", ((TextView) strip.getChildAt(5)).getText().toString());
        assertTrue(strip.getChildAt(0).isSelected());
        strip.getChildAt(2).performClick();
        assertTrue(strip.getChildAt(2).isSelected() && !strip.getChildAt(0).isSelected());
        View tabs = (View) strip.getParent(), content = sample.findViewById(cc.quaberio.scrollablelayout.R.id.content);
        assertEquals(header.getBottom(), tabs.getTop());
        assertEquals(tabs.getBottom(), content.getTop());
        View list = ((ViewGroup) content).getChildAt(0);
        assertTrue(list instanceof ListView && list.isShown() && list.getHeight() > 0);
    }
}
