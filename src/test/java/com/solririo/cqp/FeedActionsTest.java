/*
 * Checks like, follow, share and open on post rows in the home feed, in a person's posts and in
 * the community list, comparing each row's texts and like icon with the backend store's records.
 * Rows are found by post id among the list's visible children, so a post must be laid out when it
 * is tapped, and tap waits with settle for the request a click sends. One test rebinds a row to
 * another post while its follow is pending, to check the reply marks the right row; another checks
 * that likes are refused without a login.
 */
package com.solririo.cqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solririo.cqp.activity.LoginActivity;
import com.solririo.cqp.activity.PersonalActivity;
import com.solririo.cqp.activity.PostDetailActivity;
import com.solririo.cqp.pojo.GetPostData;
import com.solririo.cqp.pojo.HomeData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class FeedActionsTest extends AppTest {

    /** The row that shows post id. */
    static View row(ListView list, int id) {
        // Only laid-out children are searched; the child index plus getFirstVisiblePosition gives
        // the adapter position, headers included, so the item read belongs to the child returned.
        // The home feed's item type and the community list's item type are both accepted.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object o = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (o instanceof HomeData.Data.poste && ((HomeData.Data.poste) o).id == id
                    || o instanceof GetPostData.Data && ((GetPostData.Data) o).id == id) return list.getChildAt(i);
        }
        // A post that exists but is scrolled out of view fails here the same as a missing one.
        throw new AssertionError("post " + id + " not shown");
    }

    static String text(ListView list, int id, int view) {
        return ((TextView) row(list, id).findViewById(view)).getText().toString();
    }

    static int likeIcon(ListView list, int id) {
        // Returns the resource id the like counter's background was built from, which tells the
        // liked icon from the plain one.
        return shadowOf(row(list, id).findViewById(R.id.tv_collect_count).getBackground()).getCreatedFromResId();
    }

    /** No row of the list shows the post of this text as followed. */
    static void notShownFollowed(ListView list, String post) {
        // Checks every laid-out row showing that text, and passes when no row shows it.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shows = list.getChildAt(i).findViewById(R.id.tv_tieziContent);
            if (shows != null && post.contentEquals(shows.getText()))
                assertEquals("+关注", ((TextView) list.getChildAt(i).findViewById(R.id.btn_focus)).getText().toString());
        }
    }

    static void tap(ListView list, int id, int view) throws Exception {
        row(list, id).findViewById(view).performClick();
        settle();
    }

    @Test
    public void likeFollowShareAndOpenInTheHomeFeedAndAPersonsPosts() throws Exception {
        // This mobile is user 2 in the store, whose likes and follows are checked below.
        login("13800000002");
        MainActivity main = startApp();
        ListView feed = main.findViewById(R.id.home_comments_listview);
        waitFor("home feed", () -> feed.getChildCount() > 0);
        settle();

        // Liking post 17 raises its count from 0 to 1 and swaps the icon; the second tap undoes
        // both in the row and in the store.
        tap(feed, 17, R.id.rela_collect);
        assertEquals("1", text(feed, 17, R.id.tv_collect_count));
        assertEquals(R.mipmap.icon_likeclick, likeIcon(feed, 17));
        assertTrue(backend.store.user(2).likes.contains(17));
        tap(feed, 17, R.id.rela_collect);
        assertEquals("0", text(feed, 17, R.id.tv_collect_count));
        assertEquals(R.mipmap.icon_like, likeIcon(feed, 17));
        assertFalse(backend.store.user(2).likes.contains(17));

        assertEquals("+关注", text(feed, 16, R.id.btn_focus));
        // Following from post 16's row adds user 5 to user 2's follows; sharing then raises the
        // share count in the row and in the store.
        tap(feed, 16, R.id.btn_focus);
        assertEquals("已关注", text(feed, 16, R.id.btn_focus));
        assertTrue(backend.store.user(2).follows.contains(5));
        tap(feed, 16, R.id.rela_share);
        assertEquals("1", text(feed, 16, R.id.tv_share_count));
        assertEquals(1, backend.store.post(16).shareCount);

        // Tapping the row opens the post detail with the post id; tapping the avatar opens the
        // person's screen.
        row(feed, 16).performClick();
        assertEquals(16, next(PostDetailActivity.class).getIntent().getIntExtra("id", 0));
        row(feed, 16).findViewById(R.id.circle_head).performClick();
        PersonalActivity person = next(PersonalActivity.class);
        ListView posts = person.findViewById(R.id.test_list_view);
        waitFor("his posts", () -> posts.getChildCount() > 0);
        // a like and an un-like in his posts reach the home feed through EventBus
        tap(posts, 16, R.id.rela_collect);
        assertTrue(backend.store.user(2).likes.contains(16));
        // The home feed is read after the main screen resumes, where the like made in the person's
        // posts has arrived.
        CommunityTest.comeBack(main);
        assertEquals("1", text(feed, 16, R.id.tv_collect_count));
        assertEquals(R.mipmap.icon_likeclick, likeIcon(feed, 16));
        tap(posts, 16, R.id.rela_collect);
        // The second tap removes the like, confirmed by the toast, and the feed shows it after the
        // next resume.
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        CommunityTest.comeBack(main);
        assertEquals("0", text(feed, 16, R.id.tv_collect_count));
        assertEquals(R.mipmap.icon_like, likeIcon(feed, 16));
    }

    @Test
    public void likeFollowShareAndOpenInTheCommunityFeed() throws Exception {
        MainActivity.Home_jump_tag = 0; // as in a new process (the field is static)
        Store.Post other = new Store.Post(); // 陈静's, the oldest of the tab
        other.id = backend.store.nextId();
        other.customerId = 4;
        other.provinceId = 3;
        other.type = "hxhx";
        other.title = "";
        other.text = "旗袍新作。";
        other.time = "2024-03-01 09:00:00";
        // Added before login and app start so the first community page already holds it.
        backend.store.posts.add(0, other);
        login("13800000005");
        MainActivity main = startApp();
        click(main, R.id.f2);
        settle();
        ListView list = CommunityTest.square(main).findViewById(R.id.test_list_view);
        // Child 0 is a header, so more than one child means a post row is laid out.
        waitFor("posts", () -> list.getChildCount() > 1);
        settle();

        tap(list, 18, R.id.rela_collect);
        assertEquals("1", text(list, 18, R.id.tv_collect_count));
        assertEquals(R.mipmap.icon_likeclick, likeIcon(list, 18));
        tap(list, 18, R.id.rela_collect);
        assertEquals("0", text(list, 18, R.id.tv_collect_count));
        assertFalse(backend.store.user(5).likes.contains(18));
        // the row is recycled for 陈静's post before the follow of post 18's author is answered
        View recycled = row(list, 18);
        recycled.findViewById(R.id.btn_focus).performClick();
        // The follow request is sent, then the same view is rebound to the item two rows past the
        // headers before the reply comes, as ListView does when a row scrolls off; the reply must
        // mark post 18's row and not the 旗袍新作。 row now in that view.
        list.getAdapter().getView(list.getHeaderViewsCount() + 2, recycled, list);
        waitFor("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // The rebound view shows the other post, which must still read +关注.
        notShownFollowed(list, "旗袍新作。");
        assertEquals("已关注", text(list, 18, R.id.btn_focus));
        // User 5 now follows user 3, post 18's poster.
        assertTrue(backend.store.user(5).follows.contains(3));
        tap(list, 18, R.id.rela_share);
        assertEquals("1", text(list, 18, R.id.tv_share_count));
        assertEquals(1, backend.store.post(18).shareCount);

        row(list, 18).performClick();
        assertEquals(18, next(PostDetailActivity.class).getIntent().getIntExtra("id", 0));
        row(list, 18).findViewById(R.id.circle_head).performClick();
        // The avatar passes the poster's user id, 3 here, not the post id.
        assertEquals(3, next(PersonalActivity.class).getIntent().getIntExtra("id", 0));
    }

    @Test
    public void likesRefusedWhenLoggedOut() throws Exception {
        // Reset as in a new process, and no login here, so both likes below are refused.
        MainActivity.Home_jump_tag = 0;
        MainActivity main = startApp();
        click(main, R.id.f2);
        settle();
        View sq = CommunityTest.square(main);
        ListView list = sq.findViewById(R.id.test_list_view);
        waitFor("posts", () -> list.getChildCount() > 1);
        settle();
        tap(list, 18, R.id.rela_collect); // 活动花絮 (hxhx): for members only
        assertEquals("您暂无收藏权限", ShadowToast.getTextOfLatestToast());
        CommunityTest.tab(sq, 3).performClick(); // 细味文化: open to all, but needs the login
        settle();
        tap(list, 12, R.id.rela_collect);
        // The toast asks for a login, the login screen is started, and the like count in the store
        // stays as it was.
        assertEquals("请您登录", ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);
        assertEquals(1, backend.store.likeCount(12)); // unchanged
    }
}
