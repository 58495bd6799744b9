/*
 * Covers the post detail screen: content, pictures, recommended products, comments, likes, shares
 * and the author link, plus refused comments and the full-screen picture pager. It also holds list
 * helpers that the other tests import. feedRow finds a post in the home feed by id, and openPost
 * opens it and waits for the author name. texts binds each adapter row anew and collects one id's
 * texts, writing "-" for a hidden view. comment opens the comment popup, types into it and sends
 * it.
 */
package com.solririo.cqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solririo.cqp.activity.PersonalActivity;
import com.solririo.cqp.activity.PostDetailActivity;
import com.solririo.cqp.activity.PostImageViewActivity;
import com.solririo.cqp.pojo.HomeData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PostDetailTest extends AppTest {

    /** the home feed's row of the post */
    static View feedRow(MainActivity main, int postId) throws Exception {
        ListView feed = main.findViewById(R.id.home_comments_listview);
        // The feed fills asynchronously, so the lookup waits until the adapter is set and holds at
        // least one item.
        waitFor("home feed", () -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            // Each feed item is cast to HomeData.Data.poste, and the row is bound afresh with a
            // null convertView.
            if (((HomeData.Data.poste) feed.getAdapter().getItem(i)).id == postId) return feed.getAdapter().getView(i, null, feed);
        }
        throw new AssertionError("post " + postId + " not in the feed");
    }

    static PostDetailActivity openPost(MainActivity main, int postId) throws Exception {
        feedRow(main, postId).performClick();
        PostDetailActivity detail = next(PostDetailActivity.class);
        waitFor("post", () -> text(detail, R.id.tv_pst_name).length() > 0);
        return detail;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the texts of view id in the list's rows (bound afresh) */
    static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yields an empty list instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list).findViewById(id);
            // Rows without the id, such as a footer, are skipped, so the result can be shorter
            // than the adapter count.
            if (v != null) out.add(v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "-");
        }
        return out;
    }

    static void comment(PostDetailActivity detail, String text) throws Exception {
        click(detail, R.id.rela_commentlayout);
        ((EditText) popup(R.id.edit_comm)).setText(text);
        popup(R.id.btn_send).performClick();
    }

    @Test
    public void postDetailShowsThePostAndTakesCommentsLikesAndShares() throws Exception {
        login("13800000002");
        // 9998 plus the two shares below makes 10000, which the screen shows in units of ten
        // thousand as 1万.
        backend.store.post(12).shareCount = 9998;
        PostDetailActivity detail = openPost(startApp(), 12);
        assertEquals("一枚盘扣，一段手艺。今天和大家聊聊盘扣的做法。", text(detail, R.id.tv_pst_content));
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.line_imagecontainer)).getChildCount());
        LinearLayout products = detail.findViewById(R.id.layout_product_recommed);
        assertEquals("真丝旗袍", ((TextView) products.getChildAt(0).findViewById(R.id.tv_product_title)).getText().toString());
        ListView comments = detail.findViewById(R.id.comment_listview);
        assertEquals(List.of("学到了，谢谢分享。"), texts(comments, R.id.tv_comment_content));

        comment(detail, "好手艺");
        waitFor("comment shown", () -> texts(comments, R.id.tv_comment_content).contains("好手艺"));
        assertEquals("评论提交成功", ShadowToast.getTextOfLatestToast());
        // The post had one comment, so the new comment brings the count to 2.
        assertEquals("2", text(detail, R.id.tv_pst_commcount));

        click(detail, R.id.rela_collectlayout);
        waitFor("liked", () -> backend.store.user(2).likes.contains(12));
        settle();
        // The like count shown rises to 2.
        assertEquals("2", text(detail, R.id.tv_pst_collcount));

        click(detail, R.id.rela_sharelayout);
        settle();
        click(detail, R.id.rela_sharelayout);
        waitFor("two shares", () -> backend.store.post(12).shareCount == 10000);
        settle();
        assertEquals("1万", text(detail, R.id.tv_pst_sharecount));

        click(detail, R.id.circle_head);
        PersonalActivity author = next(PersonalActivity.class);
        waitFor("author", () -> text(author, R.id.tv_personal_name).equals("王丽"));
    }

    @Test
    public void commentsAreRefusedWhenEmptyOrForbiddenAndPicturesPage() throws Exception {
        login("13800000001");
        MainActivity main = startApp();
        PostDetailActivity detail = openPost(main, 11);
        int before = backend.store.comments.size();
        // A comment of spaces only is refused and stores nothing, so the text is checked after
        // trimming.
        comment(detail, "   ");
        settle();
        assertEquals("评论内容不能为空哦", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.store.comments.size());

        LinearLayout pictures = detail.findViewById(R.id.line_imagecontainer);
        // Tapping the second picture opens the viewer at page 2 of 2, and swiping to item 0
        // updates the page text.
        pictures.getChildAt(1).findViewById(R.id.detail_img).performClick();
        PostImageViewActivity viewer = next(PostImageViewActivity.class);
        assertEquals("2/2", text(viewer, R.id.page_textview));
        android.support.v4.view.ViewPager pager = viewer.findViewById(R.id.content_viewpager);
        pager.setCurrentItem(0);
        assertEquals("1/2", text(viewer, R.id.page_textview));
        // Tapping a page closes the viewer.
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());

        // Post 13 forbids comments, so tapping the comment bar only shows a toast.
        PostDetailActivity closed = openPost(main, 13);
        click(closed, R.id.rela_commentlayout);
        assertEquals("该帖子禁止评论", ShadowToast.getTextOfLatestToast());
    }
}
