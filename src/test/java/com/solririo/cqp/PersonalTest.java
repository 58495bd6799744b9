/*
 * Tests another member's personal page and the paged member lists reached from it. The page opens
 * from a post author's avatar in the home feed. It shows the profile, posts and likes, handles
 * following and unfollowing, and keeps like counts in step with the post detail screen. openAuthor
 * finds the feed row, taps the avatar and waits for the name; scrollToEnd imitates a user's scroll
 * so the list's paging triggers. The second test checks that a failed page load is retried on the
 * next scroll and that pages never repeat, for fans and for the beauty list.
 */
package com.solririo.cqp;

import static com.solririo.cqp.PostDetailTest.text;
import static com.solririo.cqp.PostDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solririo.cqp.activity.AttentionAndFansActivity;
import com.solririo.cqp.activity.BeautyListActivity;
import com.solririo.cqp.activity.PersonalActivity;
import com.solririo.cqp.activity.PostDetailActivity;
import com.solririo.cqp.util.Url;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;

import backend.User;

public class PersonalTest extends AppTest {

    /**
     * The post must be in the home feed, or feedRow fails the test before the avatar is tapped.
     */
    static PersonalActivity openAuthor(MainActivity main, int postId) throws Exception {
        PostDetailTest.feedRow(main, postId).findViewById(R.id.circle_head).performClick();
        PersonalActivity p = next(PersonalActivity.class);
        waitFor("profile", () -> text(p, R.id.tv_personal_name).length() > 0);
        settle();
        return p;
    }

    /** scrolls to the list's end as a user would, once the list has settled (the footer waits 3 s) */
    static void scrollToEnd(ListView list) {
        // The list is nudged up one pixel, then moved down half its height at a time until its
        // last position, the footer included, is visible; the cap of 20 steps keeps a list that
        // keeps growing from hanging the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        list.scrollListBy(-1);
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) list.scrollListBy(list.getHeight() / 2);
    }

    @Test
    public void personalPageWithPostsLikesFollowsAndFans() throws Exception {
        login("13800000006");
        // User 6 opens the author of post 15, who is user 2 and is not yet followed.
        PersonalActivity p = openAuthor(startApp(), 15);
        assertEquals("李芳", text(p, R.id.tv_personal_name));
        assertEquals("北京分会会长", text(p, R.id.tv_personal_title));
        assertEquals("2", text(p, R.id.tv_focusnum));
        assertEquals("0", text(p, R.id.tv_fansnum));
        ListView list = p.findViewById(R.id.test_list_view);
        assertEquals(List.of("北京分会的旗袍微电影下周上映。"), texts(list, R.id.tv_tieziContent));
        // Liking from the personal page raises the row's count from 0 to 1.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rela_collect).performClick();
        waitFor("liked", () -> backend.store.user(6).likes.contains(15));
        settle();
        assertEquals(List.of("1"), texts(list, R.id.tv_collect_count));
        // un-liked on the post's own screen, the row's count goes down again
        list.getAdapter().getView(0, null, list).performClick();
        PostDetailActivity detail = next(PostDetailActivity.class);
        waitFor("post", () -> text(detail, R.id.tv_pst_name).length() > 0);
        click(detail, R.id.rela_collectlayout);
        waitFor("un-liked", () -> !backend.store.user(6).likes.contains(15));
        settle();
        // The count goes back to 0 only if the detail screen's unlike reaches the personal page's
        // list.
        assertEquals(List.of("0"), texts(list, R.id.tv_collect_count));
        // The his_like tab switches the same list to the member's liked posts.
        click(p, R.id.his_like);
        settle();
        List<String> likes = List.of("第一届旗袍大赛海选结果公布，入围名单如下。", "广州分会春季雅集圆满结束，感谢各位姐妹的参与。");
        assertEquals(likes, texts(list, R.id.tv_tieziContent));

        click(p, R.id.tv_focus);
        settle();
        assertEquals("取消关注", text(p, R.id.tv_focus));
        assertTrue(backend.store.user(6).follows.contains(2));
        // Following from the header must not reload the list or switch it back to the posts.
        assertEquals(likes, texts(list, R.id.tv_tieziContent));

        click(p, R.id.relat_fans);
        AttentionAndFansActivity people = next(AttentionAndFansActivity.class);
        ListView rows = people.findViewById(R.id.id_listview);
        settle();
        assertEquals(List.of("赵雪"), texts(rows, R.id.tv_name));
        // The only fan is the viewer, user 6, and the viewer's own row shows no follow button.
        assertEquals(List.of("-"), texts(rows, R.id.tv_focus));
        click(people, R.id.rela_attention);
        settle();
        assertEquals(List.of("王丽", "张敏"), texts(rows, R.id.tv_name));
        // Of the member's two followees, the viewer already follows user 1 but not user 3.
        assertEquals(List.of("取消关注", "+关注"), texts(rows, R.id.tv_focus));
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_focus).performClick();
        settle();
        assertTrue(backend.store.user(6).follows.contains(3));
        assertEquals(List.of("取消关注", "取消关注"), texts(rows, R.id.tv_focus));
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_focus).performClick();
        settle();
        // Unfollowing user 1 from this list must change only that row's button, leaving user 3
        // followed.
        assertFalse(backend.store.user(6).follows.contains(1));
        assertEquals(List.of("+关注", "取消关注"), texts(rows, R.id.tv_focus));

        click(p, R.id.tv_focus);
        settle();
        assertEquals("+关注", text(p, R.id.tv_focus));
        // After the unfollow the button text colour goes back to button_color.
        assertEquals(p.getResources().getColor(R.color.button_color), ((TextView) p.findViewById(R.id.tv_focus)).getCurrentTextColor());
        assertFalse(backend.store.user(6).follows.contains(2));
    }

    @Test
    public void fansAndTheBeautyListArePaged() throws Exception {
        // Twelve extra users with daren set all follow user 1, giving that member enough fans for
        // a second page.
        for (int i = 0; i < 12; i++) {
            User u = new User();
            u.id = 100 + i;
            u.name = "成员" + i;
            u.face = "/seed/face-1.png";
            u.daren = true;
            u.follows.add(1);
            backend.store.users.add(u);
        }
        login("13800000002");
        // User 2 opens the author of post 12, who is user 1.
        PersonalActivity p = openAuthor(startApp(), 12);
        click(p, R.id.relat_attention);
        AttentionAndFansActivity people = next(AttentionAndFansActivity.class);
        ListView rows = people.findViewById(R.id.id_listview);
        settle();
        assertEquals(List.of("张敏"), texts(rows, R.id.tv_name));
        click(people, R.id.rela_fans);
        settle();
        // The first page shows 10 fans.
        assertEquals(10, texts(rows, R.id.tv_name).size());
        // page 2 fails to load (no network); the next scroll to the end asks for it again
        Url.CqpUrl = "http://127.0.0.1:1/cqp/";
        scrollToEnd(rows);
        settle();
        assertEquals(10, texts(rows, R.id.tv_name).size());
        backend.pointUrls();
        // Once backend.pointUrls has run, a second scroll to the end must request page 2 again; a
        // failed page is not counted as loaded.
        scrollToEnd(rows);
        waitFor("page 2", () -> texts(rows, R.id.tv_name).size() == 15);
        // 15 distinct names show that page 2 added only new members.
        assertEquals(15, new HashSet<>(texts(rows, R.id.tv_name)).size());
        // my own row has no button; its view, recycled for another member, shows the button again
        assertEquals("-", texts(rows, R.id.tv_focus).get(0));
        View recycled = rows.getAdapter().getView(3, rows.getAdapter().getView(0, null, rows), rows);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.tv_focus).getVisibility());

        // The beauty list is started on its own, with no navigation, while user 2 is still logged
        // in.
        BeautyListActivity beauty = Robolectric.buildActivity(BeautyListActivity.class).setup().get();
        ListView members = beauty.findViewById(R.id.id_listview);
        waitFor("members", () -> texts(members, R.id.tv_name).size() >= 10);
        scrollToEnd(members);
        waitFor("page 2", () -> texts(members, R.id.tv_name).size() == 15);
        assertEquals(15, new HashSet<>(texts(members, R.id.tv_name)).size());
        // Row 2 is user 6; following her from this list must reach user 2's follows and change
        // that row's button.
        assertEquals("赵雪", texts(members, R.id.tv_name).get(2));
        members.getAdapter().getView(2, null, members).findViewById(R.id.tv_focus).performClick();
        settle();
        assertTrue(backend.store.user(2).follows.contains(6));
        assertEquals("取消关注", texts(members, R.id.tv_focus).get(2));
    }
}
