/*
 * Checks the home tab after a cold start: the banner pager, a product tile, a category shortcut
 * and the post feed. home() launches the app through the launcher intent and waits for the feed
 * adapter to fill. A tile or shortcut starts a new MainActivity whose intent picks the mall page
 * or a community category, and the test opens it with next. The banner test moves the looper clock
 * by hand to watch the pager turn by itself.
 */
package com.solririo.cqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solririo.cqp.activity.PostDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class HomeTest extends AppTest {

    /**
     * Waits on getCount, not on laid-out rows, so callers still settle before reading children.
     */
    private static MainActivity home() throws Exception {
        MainActivity main = startApp();
        ListView feed = main.findViewById(R.id.home_comments_listview);
        waitFor("home", () -> feed.getCount() > 0);
        return main;
    }

    private static TextView text(View root, int id) {
        return root.findViewById(id);
    }

    @Test
    public void bannersTurnBackAndForthAndOpenTheirPost() throws Exception {
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.home_fragment_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Lets the banner images load; a loaded image shows as a TransitionDrawable fading in over
        // the placeholder.
        MainScreenTest.runFor(600);
        assertTrue(((ImageView) pager.getChildAt(0)).getDrawable() instanceof TransitionDrawable);
        pager.getChildAt(0).performClick(); // the first banner names a post
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(11, open.getIntExtra("id", 0));
        // Each 3-second step of the looper clock turns the banner once; the recorded items 1, 2,
        // 1, 0 show the pager reaching the last of its 3 pages and turning back rather than
        // wrapping to the first.
        int[] seen = new int[4];
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            seen[i] = pager.getCurrentItem();
        }
        assertEquals("[1, 2, 1, 0]", java.util.Arrays.toString(seen));
    }

    @Test
    public void productTileOpensTheMallAtItsLink() throws Exception {
        MainActivity main = home();
        View home = main.findViewById(R.id.home_scrollView);
        assertEquals("刺绣手包", text(home, R.id.tv_title2).getText().toString());
        // The tile starts a new MainActivity whose mall tab loads the product's link in its shown
        // WebView.
        home.findViewById(R.id.img2).performClick();
        MainActivity mall = next(MainActivity.class);
        settle();
        WebView page = MainScreenTest.findWebView(mall.findViewById(R.id.content));
        assertEquals("http://www.mall.example/bag.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void shortcutOpensTheCommunityAtItsCategory() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.home_scrollView).findViewById(R.id.line_home5).performClick(); // 健康煮意
        MainActivity community = next(MainActivity.class);
        ListView posts = community.findViewById(R.id.test_list_view);
        waitFor("category posts", () -> posts.getAdapter() != null && posts.getAdapter().getCount() > 2);
        settle();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) community.findViewById(R.id.my_slidinglayout)).getChildAt(0);
        // Tab 7 of the sliding layout is that category, marked by the button colour once chosen.
        TextView tab = (TextView) tabs.getChildAt(7);
        assertEquals("健康煮意", tab.getText().toString());
        assertEquals(community.getResources().getColor(R.color.button_color), tab.getCurrentTextColor());
        // Subtracting header and footer rows leaves 1 post; its row is child 1, since child 0 is
        // the header.
        assertEquals(1, posts.getAdapter().getCount() - posts.getHeaderViewsCount() - posts.getFooterViewsCount());
        assertEquals("春天的养生汤，分享给大家。", text(posts.getChildAt(1), R.id.tv_tieziContent).getText().toString());
    }

    @Test
    public void feedListsThePostsNewestFirst() throws Exception {
        MainActivity main = home();
        ListView feed = main.findViewById(R.id.home_comments_listview);
        settle();
        // The feed holds 8 posts: child 0 is the newest, and child 7 the oldest, whose comment
        // link counts its 3 comments.
        assertEquals(8, feed.getCount());
        assertEquals("深圳分会与广州分会联谊活动现场。", text(feed.getChildAt(0), R.id.tv_tieziContent).getText().toString());
        assertEquals("广州分会春季雅集圆满结束，感谢各位姐妹的参与。", text(feed.getChildAt(7), R.id.tv_tieziContent).getText().toString());
        assertEquals("张敏", text(feed.getChildAt(7), R.id.tv_name).getText().toString());
        assertEquals("查看全部3条评论", text(feed.getChildAt(7), R.id.tv_lookall_comment).getText().toString());
    }
}
