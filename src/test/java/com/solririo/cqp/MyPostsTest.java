/*
 * Drives the member screens behind the my tab end to end in Robolectric against the in-process
 * backend store. The screens covered are own posts with the new-comment badge and deletion, likes,
 * own comments, follows and fans, and a follow answered after its row was recycled. openMyTab logs
 * in before the app starts, opens the fourth tab and waits for the post count. row and
 * deleteAndAnswer find a list row by its bound text and answer the delete dialog. Each test edits
 * backend.store first, then checks both the widgets and the store, so the store is the state that
 * the UI and the assertions share.
 */
package com.solririo.cqp;

import static com.solririo.cqp.PostDetailTest.text;
import static com.solririo.cqp.PostDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solririo.cqp.activity.MyAttentionOrfans;
import com.solririo.cqp.activity.MyCommentsActivity;
import com.solririo.cqp.activity.MyLikesActivity;
import com.solririo.cqp.activity.MyPostsActivity;
import com.solririo.cqp.activity.NewcommentActivity;
import com.solririo.cqp.pojo.HomeData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

public class MyPostsTest extends AppTest {

    /**
     * Logs in before the app starts, unlike MyTabTest.myTab, which logs in from the screen that
     * the tab opens; the returned MainActivity stays usable for clicking the other my-tab entries.
     */
    static MainActivity openMyTab(String mobile) throws Exception {
        login(mobile);
        MainActivity main = startApp();
        click(main, R.id.f4);
        // The null check comes first so the poll does not throw while the posts count view is not
        // yet present; the text must also be non-empty before the tab counts as loaded.
        waitFor("my tab", () -> main.findViewById(R.id.tv_myposts_num) != null && text(main, R.id.tv_myposts_num).length() > 0);
        settle();
        return main;
    }

    /** the row (bound afresh) whose view id shows text */
    static View row(ListView list, int id, String text) {
        // Each position is bound with a null convertView, so the match reflects only that row's
        // own data; the first match wins, and if nothing matches the test fails with the text in
        // the message.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View v = row.findViewById(id);
            // The view under id is cast to TextView, so id must name a text view in the row
            // layout.
            if (v != null && text.equals(((TextView) v).getText().toString())) return row;
        }
        throw new AssertionError(text + " not listed");
    }

    /**
     * The latest AlertDialog is read right after the click, so the delete icon must show exactly
     * one new dialog; button is one of the DialogInterface.BUTTON_* constants.
     */
    static void deleteAndAnswer(ListView list, String text, int button) {
        row(list, R.id.tv_tieziContent, text).findViewById(R.id.img_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除该帖子吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
    }

    @Test
    public void myPostsWithNewCommentsAndDeletion() throws Exception {
        // Without pictures on post 17, its comment row must show no image; the recycled-view check
        // further down depends on this.
        backend.store.post(17).pictures.clear(); // the soup post has no picture
        MainActivity main = openMyTab("13800000001");
        // Before the list opens, the badge on the my tab already counts the two unread comments.
        assertEquals("2", text(main, R.id.tv_numberpoint_post));
        click(main, R.id.rela_myposts);
        MyPostsActivity posts = next(MyPostsActivity.class);
        ListView list = posts.findViewById(R.id.id_listview);
        settle();
        assertEquals(List.of("你有2条新评论"), texts(list, R.id.tv_have_newcomment));
        String soup = "春天的养生汤，分享给大家。";
        assertEquals(List.of(soup, "一枚盘扣，一段手艺。今天和大家聊聊盘扣的做法。"), texts(list, R.id.tv_tieziContent));

        // Opening the new comments from the badge row marks them read, so afterwards the badge row
        // is gone from the posts list.
        row(list, R.id.tv_have_newcomment, "你有2条新评论").performClick();
        NewcommentActivity newComments = next(NewcommentActivity.class);
        settle();
        ListView newList = newComments.findViewById(R.id.id_listview);
        assertEquals(List.of("收藏了。", "学到了，谢谢分享。"), texts(newList, R.id.tv_comment_content));
        // the row with the picture, recycled for the comment on the soup post, shows none
        View recycled = newList.getAdapter().getView(0, newList.getAdapter().getView(1, null, newList), newList);
        assertNull(((ImageView) recycled.findViewById(R.id.img_comment)).getDrawable());
        assertEquals(0, texts(list, R.id.tv_have_newcomment).size());

        // A negative answer must leave post 17 in the store; only the positive answer deletes it,
        // and the row removal is polled because it waits for the backend reply.
        deleteAndAnswer(list, soup, DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertNotNull(backend.store.post(17));
        deleteAndAnswer(list, soup, DialogInterface.BUTTON_POSITIVE);
        waitFor("deleted", () -> !texts(list, R.id.tv_tieziContent).contains(soup));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(backend.store.post(17));
    }

    @Test
    public void myLikesCommentsFollowsAndFans() throws Exception {
        // Post 12 is re-added after post 14, so the expected list, with post 12's text before post
        // 14's, is in order of liking, latest first.
        backend.store.user(1).likes.remove(12);
        backend.store.user(1).likes.add(14);
        backend.store.user(1).likes.add(12);
        MainActivity main = openMyTab("13800000001");
        click(main, R.id.rela_mylike);
        MyLikesActivity likes = next(MyLikesActivity.class);
        ListView likeList = likes.findViewById(R.id.id_listview);
        settle();
        String own = "一枚盘扣，一段手艺。今天和大家聊聊盘扣的做法。", lake = "西湖边的清晨，一袭旗袍。";
        assertEquals(List.of(own, lake), texts(likeList, R.id.tv_tieziContent));
        // my own post's row has no follow button; its view, recycled for another's post, shows it again
        View recycled = likeList.getAdapter().getView(1, likeList.getAdapter().getView(0, null, likeList), likeList);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.btn_focus).getVisibility());

        // Unliking from the likes screen drops the row and must also clear isCollect on post 12's
        // item in the home feed.
        row(likeList, R.id.tv_tieziContent, own).findViewById(R.id.rela_collect).performClick();
        waitFor("unliked", () -> !backend.store.user(1).likes.contains(12));
        settle();
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(lake), texts(likeList, R.id.tv_tieziContent));
        // The loop scans the whole feed; if post 12 were absent, inFeed would stay null and the
        // isCollect check would throw.
        HomeData.Data.poste inFeed = null;
        ListView feed = main.findViewById(R.id.home_comments_listview);
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            if (((HomeData.Data.poste) feed.getAdapter().getItem(i)).id == 12) inFeed = (HomeData.Data.poste) feed.getAdapter().getItem(i);
        }
        assertEquals(0, inFeed.isCollect);

        click(main, R.id.rela_mycomment);
        MyCommentsActivity comments = next(MyCommentsActivity.class);
        settle();
        assertEquals(List.of("西湖真美。", "太美了！"), texts(comments.findViewById(R.id.id_listview), R.id.tv_comment_content));

        click(main, R.id.rela_myattention);
        MyAttentionOrfans follows = next(MyAttentionOrfans.class);
        ListView followList = follows.findViewById(R.id.id_listview);
        settle();
        assertEquals(List.of("张敏"), texts(followList, R.id.tv_name));
        // Unfollowing the only followee must empty both the list and user 1's follows in the
        // store.
        followList.getAdapter().getView(0, null, followList).findViewById(R.id.tv_focus).performClick();
        waitFor("unfollowed", () -> texts(followList, R.id.tv_name).isEmpty());
        assertTrue(backend.store.user(1).follows.isEmpty());

        click(main, R.id.rela_myfans);
        MyAttentionOrfans fans = next(MyAttentionOrfans.class);
        ListView fanList = fans.findViewById(R.id.id_listview);
        settle();
        assertEquals(List.of("李芳", "张敏", "赵雪"), texts(fanList, R.id.tv_name));
        // No fan is followed back at first; tapping the second row follows user 3, and the button
        // text of that row changes.
        assertEquals(List.of("+关注", "+关注", "+关注"), texts(fanList, R.id.tv_focus));
        fanList.getAdapter().getView(1, null, fanList).findViewById(R.id.tv_focus).performClick();
        waitFor("followed", () -> backend.store.user(1).follows.contains(3));
        settle();
        assertEquals("取消关注", texts(fanList, R.id.tv_focus).get(1));
    }

    @Test
    public void followingFromMyCommentsRedrawsARecycledRow() throws Exception {
        // A new comment by user 1 on post 13, with a fresh id from nextId and the newest time,
        // puts that post at the head of the my-comments list.
        Store.Comment mine = new Store.Comment(); // my newest comment, on 陈静's post 13
        mine.id = backend.store.nextId();
        mine.postId = 13;
        mine.commenterId = 1;
        mine.text = "恭喜入围！";
        mine.time = "2024-03-21 10:00:00";
        backend.store.comments.add(mine);
        click(openMyTab("13800000001"), R.id.rela_mycomment);
        ListView list = next(MyCommentsActivity.class).findViewById(R.id.id_listview);
        settle();
        // Selecting 0 and settling lays out real children, so getChildAt(0) is the on-screen view
        // bound to post 13.
        list.setSelection(0);
        settle();
        // the row of post 13 is recycled for 赵雪's post 14 before the follow of 陈静 is answered
        View recycled = list.getChildAt(0);
        // The follow request starts from post 13's row, and the same view is rebound to position 1
        // before the reply arrives; the follow must still reach user 4, and the rebound row must
        // not show as followed.
        recycled.findViewById(R.id.btn_focus).performClick();
        list.getAdapter().getView(1, recycled, list);
        waitFor("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertTrue(backend.store.user(1).follows.contains(4));
        FeedActionsTest.notShownFollowed(list, "西湖边的清晨，一袭旗袍。");
    }
}
