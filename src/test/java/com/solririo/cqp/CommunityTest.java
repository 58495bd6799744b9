/*
 * Drives the community tab (the square fragment) of the main screen: a test logs in or not, starts
 * the app, taps the tab bar, then reads the list, the category tabs, the member strip and the
 * province label, waiting with settle after each step. The static helpers find the square
 * fragment's view, read post texts from a list adapter, reach a category tab through the sliding
 * layout, make a screen pause and resume, and fling a list to its end; FeedActionsTest reuses
 * square, tab and comeBack. Every check rests on the posts, members and provinces seeded in the
 * backend store.
 */
package com.solririo.cqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.solririo.cqp.activity.LoginActivity;
import com.solririo.cqp.activity.PersonalActivity;
import com.solririo.cqp.activity.ProvincesSelectedActivity;
import com.solririo.cqp.activity.WritePostActivity;
import com.solririo.cqp.fragment.SquareFragment;
import com.solririo.cqp.pojo.GetPostData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

public class CommunityTest extends AppTest {

    /**
     * Returns the square fragment's root view from the activity's support fragments, or null when
     * none has been added, so callers first open the community tab with f2 and settle.
     */
    static View square(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof SquareFragment) return f.getView();
        return null;
    }

    /** The posts that the list shows, by text. */
    static List<String> posts(ListView list) {
        // Keeps only items that are GetPostData.Data, so header and footer items, which getCount
        // also counts, are skipped; the texts come out in adapter order.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof GetPostData.Data) out.add(((GetPostData.Data) list.getItemAtPosition(i)).text);
        return out;
    }

    static TextView tab(View square, int i) {
        // Tab i is the i-th child of the sliding layout's first child, the container that holds
        // the tab texts; tab 3 is 细味文化 in these tests.
        return (TextView) ((ViewGroup) ((ViewGroup) square.findViewById(R.id.my_slidinglayout)).getChildAt(0)).getChildAt(i);
    }

    /** The user leaves the screen and comes back to it. */
    static void comeBack(Activity a) throws Exception {
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        // Pausing then resuming runs the activity's resume path, where changes made while it was
        // covered, such as a new province or a like from another screen, show; settle then waits
        // for any request that resume sends.
        ins.callActivityOnPause(a);
        ins.callActivityOnResume(a);
        settle();
    }

    /** The user flings the list to its end and it comes to rest there. */
    static void scrollToEnd(ListView list) throws Exception {
        // Selecting the last position moves the list to its end but reports no scroll state
        // change, so the idle state is delivered by hand below.
        list.setSelection(list.getCount() - 1);
        settle();
        // AbsListView keeps its scroll listener in a private field; reading it by reflection lets
        // the test call the app's own listener with SCROLL_STATE_IDLE, as a real fling coming to
        // rest would.
        java.lang.reflect.Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    @Test
    public void communityTabWithProvinceChoiceTabsBannersMembersAndWriteEntry() throws Exception {
        MainActivity.Home_jump_tag = 0; // as in a new process (the field is static)
        login("13800000005"); // home province 广东省 (3)
        MainActivity main = startApp();
        // f2 is the community tab of the bottom bar; the fragment starts its requests only after
        // this click, so the list adapter is awaited before anything is read.
        click(main, R.id.f2);
        settle();
        View sq = square(main);
        ListView list = sq.findViewById(R.id.test_list_view);
        waitFor("first tab", () -> list.getAdapter() != null);
        settle();
        assertEquals("广东省", ((TextView) sq.findViewById(R.id.tv_province)).getText().toString());
        // The banner pager holds 3 pages for this province.
        assertEquals(3, ((ViewPager) sq.findViewById(R.id.home_fragment_viewpager)).getAdapter().getCount());
        assertEquals("细味文化", tab(sq, 3).getText().toString());
        assertEquals(Arrays.asList("深圳分会与广州分会联谊活动现场。", "广州分会春季雅集圆满结束，感谢各位姐妹的参与。"), posts(list));
        ViewGroup members = sq.findViewById(R.id.Line_horizontal_contain);
        assertEquals("张敏", ((TextView) members.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        tab(sq, 3).performClick(); // 细味文化: its one post is in 北京市
        settle();
        // No post of that category is in 广东省, so the list empties while the member strip switches
        // to that category's members.
        assertEquals(0, posts(list).size());
        assertEquals("王丽", ((TextView) members.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        members.getChildAt(0).findViewById(R.id.user_layout).performClick();
        // The member row passes the member's id as the "id" extra, 1 here.
        assertEquals(1, next(PersonalActivity.class).getIntent().getIntExtra("id", 0));

        sq.findViewById(R.id.rela_province_layout).performClick();
        ProvincesSelectedActivity provinces = next(ProvincesSelectedActivity.class);
        settle();
        assertEquals("广东省", provinces.getTitle().toString());
        GridView grid = provinces.findViewById(R.id.province_girdview);
        // Robolectric's GridView does not lay out its children by itself; populateItems builds
        // them so getChildAt(0) exists.
        shadowOf(grid).populateItems();
        grid.getChildAt(0).performClick(); // 北京市
        // Picking a province finishes the chooser at once; the square shows the new province and
        // its posts only after the main screen resumes.
        assertTrue(provinces.isFinishing());
        comeBack(main);
        assertEquals("北京市", ((TextView) sq.findViewById(R.id.tv_province)).getText().toString());
        assertEquals(Arrays.asList("一枚盘扣，一段手艺。今天和大家聊聊盘扣的做法。"), posts(list));

        // layout_right is the write entry: with a login it opens WritePostActivity, and the second
        // test shows it asks for the login without one.
        sq.findViewById(R.id.layout_right).performClick();
        settle();
        next(WritePostActivity.class);
    }

    @Test
    public void afterAHomeJumpMorePostsComeFromTheShownTab() throws Exception {
        // The store is also read by the backend's request threads, so posts are added under its
        // lock.
        synchronized (backend.store) {
            // 25 extra 细味文化 (xwwh) posts in province 1; with the one seeded post of that type the
            // tab holds 26, more than a first page of 20.
            for (int i = 1; i <= 25; i++) {
                Store.Post p = new Store.Post();
                p.id = backend.store.nextId();
                p.customerId = 1;
                p.provinceId = 1;
                p.type = "xwwh";
                p.title = "";
                p.text = "xwwh " + i;
                p.time = Store.now();
                backend.store.posts.add(p);
            }
        }
        MainActivity home = startApp();
        settle();
        // The home shortcut starts a new MainActivity at the community tab with this category
        // chosen, rather than switching tabs in place.
        click(home, R.id.line_home1); // 细味文化, tab 3
        MainActivity main = next(MainActivity.class);
        View sq = square(main);
        ListView list = sq.findViewById(R.id.test_list_view);
        waitFor("first page", () -> list.getAdapter() != null);
        settle();
        // The chosen tab is marked by the button colour.
        assertEquals(main.getResources().getColor(R.color.button_color), tab(sq, 3).getCurrentTextColor());
        assertEquals(20, posts(list).size());
        // Page 1 held xwwh 25 down to xwwh 6; resting at the end loads page 2, which appends xwwh
        // 5 to xwwh 1 at indexes 20 to 24 and the older seeded post at 25.
        scrollToEnd(list);
        List<String> shown = posts(list);
        assertEquals(26, shown.size()); // its 25 and the seeded 细味文化 post, page 2 after page 1
        assertEquals("xwwh 5", shown.get(20));
        assertEquals("xwwh 1", shown.get(24));
        scrollToEnd(list); // nothing more: the list stays as it is
        assertEquals(26, posts(list).size());

        sq.findViewById(R.id.layout_right).performClick(); // not logged in: writing asks for the login
        settle();
        next(LoginActivity.class);
    }
}
