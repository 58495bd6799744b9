/*
 * Logs in by mobile through MyTabTest's helpers and opens the member screen that the my tab gives
 * each account, then walks the province, branch and member lists, follows from rows and from
 * search, and checks the refusals for a lost role, a replaced token and an empty keyword. Rows are
 * built straight from each adapter with getView, so rows that are not laid out can be read as
 * well. Follows are checked in the backend store by user id, since they are sent from request
 * threads.
 */
package com.solririo.cqp;

import static com.solririo.cqp.MyTabTest.clickMenuText;
import static com.solririo.cqp.MyTabTest.myTab;
import static com.solririo.cqp.MyTabTest.rows;
import static com.solririo.cqp.MyTabTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solririo.cqp.activity.LoginActivity;
import com.solririo.cqp.activity.MyCitiyBranchActivity;
import com.solririo.cqp.activity.MyVipActivity;
import com.solririo.cqp.activity.MyVipAllActivity;
import com.solririo.cqp.activity.MyVipBranceActivity;
import com.solririo.cqp.activity.SearchActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import backend.User;

/** Member screens by role (the my tab's member entry), member search and follows from the lists. */
public class MembersTest extends AppTest {

    static View row(ListView list, int i) {
        // Builds a new row for position i with no recycled view, whatever the list has laid out;
        // clicks on it reach the adapter's own listeners.
        return list.getAdapter().getView(i, null, list);
    }

    static String rowText(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /** Logs in afresh as mobile and taps the my tab's member entry. */
    private <T extends Activity> T memberScreen(String mobile, Class<T> screen) throws Exception {
        // Clearing the shared preferences drops the previous account, so myTab logs in afresh as
        // the given mobile.
        StaticData.sp.edit().clear().commit();
        click(myTab(mobile), R.id.layout_vip);
        return next(screen);
    }

    @Test
    public void directorGoesFromProvincesToABranchFollowsAndSearches() throws Exception {
        MyVipAllActivity all = memberScreen("13800000003", MyVipAllActivity.class);
        ListView provinces = rows(all, R.id.all_listview);
        // The 13800000003 account sees all 6 members grouped by province, first 北京市 with 2.
        assertEquals("目前总共：6会员", text(all, R.id.tv_amount));
        assertEquals("北京市", rowText(provinces, 0, R.id.tv_content));
        assertEquals("2人", rowText(provinces, 0, R.id.tv_peoplenum));
        row(provinces, 0).performClick();
        MyVipBranceActivity branches = next(MyVipBranceActivity.class);
        ListView bl = rows(branches, R.id.id_listview);
        assertEquals("北京市", text(branches, R.id.tv_club));
        assertEquals("北京分会", rowText(bl, 0, R.id.tv_content));
        row(bl, 0).performClick();
        MyVipActivity members = next(MyVipActivity.class);
        ListView ml = rows(members, R.id.id_listview);
        assertEquals("截至目前已有会员：2人", text(members, R.id.tv_amount));
        assertEquals("已关注", rowText(ml, 0, R.id.tv_focus));
        assertEquals("李芳", rowText(ml, 1, R.id.tv_name));
        row(ml, 1).findViewById(R.id.tv_focus).performClick();
        // The store is awaited first, then a row rebuilt from the adapter, which shows the follow
        // once the list has taken the reply.
        waitFor("follow", () -> backend.store.user(3).follows.contains(2));
        waitFor("shown followed", () -> rowText(ml, 1, R.id.tv_focus).equals("已关注"));

        clickMenuText(members);
        SearchActivity search = next(SearchActivity.class);
        ((EditText) search.findViewById(R.id.edt_search)).setText("陈");
        click(search, R.id.rela_searchstart);
        ListView found = rows(search, R.id.search_result_item);
        // The keyword 陈 matches one member, in 上海分会; following from that result adds user 4.
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("上海分会", rowText(found, 0, R.id.tv_club));
        row(found, 0).findViewById(R.id.tv_focus).performClick();
        waitFor("follow from search", () -> backend.store.user(3).follows.contains(4));
    }

    @Test
    public void eachRoleOpensItsOwnScreen() throws Exception {
        // Each account lands on a different screen: 13800000002 on its branch's member list,
        // 13800000004 on the branches of 上海市, 13800000005 on the city list of 深圳市, whose first row
        // opens that branch's members.
        MyVipActivity branch = memberScreen("13800000002", MyVipActivity.class);
        rows(branch, R.id.id_listview);
        assertEquals("北京分会", text(branch, R.id.tv_club));
        MyVipBranceActivity province = memberScreen("13800000004", MyVipBranceActivity.class);
        rows(province, R.id.id_listview);
        assertEquals("上海市", text(province, R.id.tv_club));
        MyCitiyBranchActivity city = memberScreen("13800000005", MyCitiyBranchActivity.class);
        ListView cl = rows(city, R.id.id_listview);
        assertEquals("深圳市", text(city, R.id.tv_club));
        row(cl, 0).performClick();
        MyVipActivity members = next(MyVipActivity.class);
        rows(members, R.id.id_listview);
        assertEquals("深圳分会", text(members, R.id.tv_club));
        StaticData.sp.edit().clear().commit();
        // For 13800000001 the member entry is hidden.
        assertEquals(View.GONE, myTab("13800000001").findViewById(R.id.layout_vip).getVisibility());
    }

    @Test
    public void lostRoleGetsTheMessageUnknownTokenGoesToLoginAndSearchRefuses() throws Exception {
        MainActivity main = myTab("13800000002");
        // Changing the stored role after login makes the backend refuse the member request; the
        // screen still opens and shows the refusal toast.
        backend.store.user(2).type = User.MEMBER;
        click(main, R.id.layout_vip);
        MyVipActivity refused = next(MyVipActivity.class);
        waitFor("role message", () -> "您不是会长，没有该权限".equals(ShadowToast.getTextOfLatestToast()));

        // With the role back, the search screen opens from the menu; an empty keyword is refused
        // with a toast, and a keyword with no match shows the no-data view.
        backend.store.user(2).type = User.CHAIRMAN;
        clickMenuText(refused);
        SearchActivity search = next(SearchActivity.class);
        click(search, R.id.rela_searchstart);
        assertEquals("请输入有效关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.edt_search)).setText("无此人");
        click(search, R.id.rela_searchstart);
        waitFor("no result", () -> search.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);

        // A replaced token no longer matches the saved login, so the member screen finishes itself
        // and sends the user to login with a toast.
        backend.store.user(2).token = "replaced";
        click(main, R.id.layout_vip);
        MyVipActivity vip = next(MyVipActivity.class);
        waitFor("sent to login", vip::isFinishing);
        assertEquals("登陆状态失效，请重新登陆", ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);
    }

    @Test
    public void tappingAFollowedRowAfterScrollingFollowsNobody() throws Exception {
        User chair = backend.store.user(2);
        // Twenty members, ids 200 to 219, join branch 21, and user 2 follows the last ten, so the
        // list must scroll and its row views get reused.
        for (int i = 0; i < 20; i++) {
            User u = new User();
            u.id = 200 + i;
            u.mobile = "1390000" + (1000 + i);
            u.name = "会员" + i;
            u.branchId = 21;
            backend.store.users.add(u);
            if (i >= 10) chair.follows.add(u.id);
        }
        MyVipActivity vip = memberScreen("13800000002", MyVipActivity.class);
        ListView list = rows(vip, R.id.id_listview);
        Set<Integer> before = new HashSet<>(chair.follows);
        // Each step scrolls one position and taps every laid-out row reading 已关注; tapping a
        // followed member is expected to change nothing, so the follows must end exactly as they
        // began.
        for (int p = 1; p < list.getAdapter().getCount(); p++) {
            list.setSelection(p);
            settle();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView focus = list.getChildAt(c).findViewById(R.id.tv_focus);
                if (focus != null && "已关注".contentEquals(focus.getText())) focus.performClick();
            }
        }
        settle();
        assertEquals(before, chair.follows);
    }
}
