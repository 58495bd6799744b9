/*
 * Robolectric tests for the activities tab (f5) of MainActivity: the featured list, the month and
 * day views, the province filter, the logged-in lists of one's own sign-ups, comments and
 * activities, and who may publish. rows() reads the titles on whichever page of hui_content is
 * visible, building each row through the adapter so the checks do not depend on what is laid out
 * on screen. One test drives the activity lifecycle to check that the tab's fragment leaves
 * EventBus when the activity is destroyed.
 */
package com.solririo.cqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solririo.cqp.activity.LoginActivity;
import com.solririo.cqp.activity.ProvincesSelectedActivity;
import com.solririo.cqp.activity.WriteActiActivity;
import com.solririo.cqp.fragment.HuiactivityFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesTabTest extends AppTest {

    /** The titles of the rows that the visible page of the tab shows. */
    static List<String> rows(MainActivity main) {
        // Every page stays a child of hui_content, so only the visible one is read.
        ViewGroup pages = main.findViewById(R.id.hui_content);
        List<String> out = new ArrayList<>();
        for (int p = 0; p < pages.getChildCount(); p++) {
            if (pages.getChildAt(p).getVisibility() != View.VISIBLE) continue;
            ListView list = pages.getChildAt(p).findViewById(R.id.id_listview);
            // Footer rows are left out, so only data rows are counted.
            for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                // Building each row through getView reads its title even for rows not on screen.
                out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
            }
        }
        return out;
    }

    @Test
    public void featuredAllByMonthOrDayAndProvince() throws Exception {
        MainActivity main = startApp();
        click(main, R.id.f5);
        // The featured page lists three activities, the walk show among them.
        waitFor("featured", () -> rows(main).size() == 3);
        assertTrue(rows(main).contains("【走秀】春日旗袍走秀会"));

        click(main, R.id.rela_all_layout);
        waitFor("this month", () -> !rows(main).isEmpty());
        List<String> month = rows(main);
        TextView shown = main.findViewById(R.id.tv_currentmonth);
        // Plus, minus, plus ends one month ahead of the start; the day view must keep that month
        // in the header.
        click(main, R.id.rela_plus);
        click(main, R.id.rela_minus);
        click(main, R.id.rela_plus);
        String next = shown.getText().toString();
        click(main, R.id.tv_antian);
        settle();
        assertEquals(next, shown.getText().toString()); // the day view stays on the month stepped to
        click(main, R.id.rela_todaylayout);
        settle();
        assertTrue(rows(main).isEmpty()); // no activity runs today
        // Back in the sorted view, the list read before stepping months comes back unchanged.
        click(main, R.id.tv_selesort);
        settle();
        assertEquals(month, rows(main));

        // the province chosen while page 2 shows reaches page 1 too
        click(main, R.id.rela_province_layout);
        ProvincesSelectedActivity provinces = next(ProvincesSelectedActivity.class);
        settle();
        GridView grid = provinces.findViewById(R.id.province_girdview);
        // Each grid item is built from the adapter and the one labelled Guangdong is clicked.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (((TextView) item.findViewById(R.id.tv_item_province)).getText().toString().equals("广东省")) item.performClick();
        }
        CommunityTest.comeBack(main);
        assertEquals("广东省", ((TextView) main.findViewById(R.id.tv_province)).getText().toString());
        click(main, R.id.rela_sort_layout);
        settle();
        // With the province applied, page 1 shows two rows and drops the walk show.
        assertEquals(2, rows(main).size());
        assertFalse(rows(main).contains("【走秀】春日旗袍走秀会"));
    }

    @Test
    public void closedTabHearsNoMoreProvinceNews() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        click(app.get(), R.id.f5);
        settle();
        HuiactivityFragment tab = (HuiactivityFragment) app.get().getSupportFragmentManager().findFragmentById(R.id.content);
        // Pausing, stopping and destroying the activity must leave the fragment unregistered from
        // EventBus.
        app.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(tab));
    }

    @Test
    public void mineByCategoryAfterLogin() throws Exception {
        MainActivity main = startApp();
        click(main, R.id.f5);
        settle();
        click(main, R.id.rela_my_layout);
        // Logged out, the my-activities entry starts LoginActivity instead of loading a list.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        login("13800000006");
        click(main, R.id.rela_my_layout);
        // This account has one sign-up, one commented activity and no activities of its own.
        waitFor("my sign-ups", () -> rows(main).equals(List.of("【义卖】旗袍公益义卖")));
        click(main, R.id.my_comment);
        waitFor("my comments", () -> rows(main).equals(List.of("【走秀】春日旗袍走秀会")));
        click(main, R.id.tv_mysend);
        waitFor("my activities", () -> rows(main).isEmpty());
    }

    @Test
    public void publishEntryOnlyForOfficials() throws Exception {
        MainActivity main = startApp();
        click(main, R.id.f5);
        settle();
        click(main, R.id.rela_post);
        waitFor("login asked", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(LoginActivity.class);

        // This account gets the no-permission toast; the next one is let through to
        // WriteActiActivity.
        login("13800000001");
        click(main, R.id.rela_post);
        waitFor("refusal", () -> "您没有发活动权限，请联系会长发布".equals(ShadowToast.getTextOfLatestToast()));

        login("13800000005");
        click(main, R.id.rela_post);
        waitFor("publish screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(WriteActiActivity.class);
    }
}
