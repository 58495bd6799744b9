package com.solririo.cqp;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startShowsTheHomeFeed() throws Exception {
        MainActivity main = startApp();
        ListView feed = main.findViewById(R.id.home_comments_listview);
        waitFor("home feed", () -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);
        assertTrue(feed.getAdapter().getCount() > 0);
    }
}
