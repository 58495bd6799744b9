/*
 * Robolectric tests of the detail screen of the featured activity with id 81: sign-up, the concern
 * and share counters, comments, the sign-up and comment lists with their paging, and avatars in
 * recycled rows. openFeatured() reaches the detail through the activities tab. php() reads the
 * backend's activity routes over HTTP, so the tests can check what state the app's requests left
 * behind, and it can seed data too, as the paging test does before the screen opens.
 */
package com.solririo.cqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solririo.cqp.activity.ActivityDetailActivity;
import com.solririo.cqp.activity.ActivityListActivity;
import com.solririo.cqp.activity.ActivitySignListActivity;
import com.solririo.cqp.activity.PostImageViewActivity;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.staticdata.StaticData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class ActivityDetailTest extends AppTest {

    /** What the backend's activity route answers (the state it holds). */
    String php(String pathAndQuery) throws Exception {
        // Opened with the JDK's own URL client, not the app's request stack, and decoded as UTF-8.
        try (InputStream in = new URL(backend.base() + "php/" + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int rows(ListView list) {
        // Footer rows are left out, so only data rows are counted.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The detail of 春日旗袍走秀会 (id 81), opened from the featured list of the activities tab. */
    static ActivityDetailActivity openFeatured() throws Exception {
        MainActivity main = startApp();
        click(main, R.id.f5);
        settle();
        ListView list = main.findViewById(R.id.id_listview);
        waitFor("featured", () -> list.getAdapter() != null && rows(list) == 3);
        // Clicking a built row view runs that row's own click listener, which starts the detail
        // screen.
        list.getAdapter().getView(2, null, list).performClick(); // the newest first
        ActivityDetailActivity detail = next(ActivityDetailActivity.class);
        waitFor("detail", () -> text(detail, R.id.tv_title).contains("春日旗袍走秀会"));
        return detail;
    }


    @Test
    public void detailSignUpConcernShareAndComments() throws Exception {
        login("13800000006");
        ActivityDetailActivity d = openFeatured();
        assertEquals(2, ((ViewPager) d.findViewById(R.id.home_fragment_viewpager)).getAdapter().getCount());
        assertEquals("地点：北京市东城区王府井大街1号", text(d, R.id.tv_address));
        assertEquals("免费", text(d, R.id.tv_price));
        assertEquals("限50人报名", text(d, R.id.tv_allcanattend_count));
        assertEquals("可以带朋友吗？", text(d, R.id.tv_comment_content));
        // the rich text's picture arrives and opens the viewer
        Spanned content = (Spanned) ((TextView) d.findViewById(R.id.tv_detail_content)).getText();
        assertTrue(content.toString().contains("北京分会春日走秀"));
        ImageSpan picture = content.getSpans(0, content.length(), ImageSpan.class)[0];
        // Once loaded, the picture is sized to the screen width less 80 px; waitFor holds until
        // the drawable has that width.
        waitFor("picture", () -> picture.getDrawable().getBounds().width() == StaticData.ScreenWidth - 80);
        // Clicking the span opens PostImageViewActivity with the picture's address first in its
        // urls extra.
        content.getSpans(0, content.length(), ClickableSpan.class)[0].onClick(d.findViewById(R.id.tv_detail_content));
        assertTrue(next(PostImageViewActivity.class).getIntent().getStringArrayListExtra("urls").get(0).endsWith("/img/seed/act-81c.png"));

        click(d, R.id.btn_attend);
        // The form's fields are found from the root of the pop-up that holds the complete button.
        View form = popup(R.id.btn_complete).getRootView();
        ((EditText) form.findViewById(R.id.edt_name)).setText("赵雪");
        ((EditText) form.findViewById(R.id.edt_phone)).setText("13800000006");
        form.findViewById(R.id.btn_complete).performClick();
        // The sign-up count goes from 1 to 2 and the button changes to the signed-up text.
        waitFor("signed up", () -> text(d, R.id.tv_alreadyattend_count).equals("已报名:2人"));
        assertEquals("已报名", text(d, R.id.btn_attend));
        // The backend's sign-up list holds the name and mobile that were sent.
        assertTrue(php("activity/signUp/list?activityId=81").contains("\"name\":\"赵雪\",\"mobile\":\"13800000006\""));

        // Concern toggles per tap, 1 to 2 and back to 1, while share only counts up, 3 to 4 to 5;
        // the backend keeps collect_count at 1.
        click(d, R.id.rela_collect);
        waitFor("concerned", () -> text(d, R.id.tv_docollect).equals("2"));
        click(d, R.id.rela_collect);
        waitFor("unconcerned", () -> text(d, R.id.tv_docollect).equals("1"));
        click(d, R.id.rela_share);
        waitFor("shared", () -> text(d, R.id.tv_doshare).equals("4"));
        click(d, R.id.rela_share);
        waitFor("shared again", () -> text(d, R.id.tv_doshare).equals("5"));
        assertTrue(php("activity/detail?activityId=81").contains("\"collect_count\":1"));

        click(d, R.id.rela_writeact);
        View box = popup(R.id.btn_send).getRootView();
        ((EditText) box.findViewById(R.id.edit_comm)).setText("我报名了");
        box.findViewById(R.id.btn_send).performClick();
        waitFor("comment", () -> text(d, R.id.tv_comment_content).equals("我报名了"));
        // The new comment becomes the one shown and the total reaches 3.
        assertEquals("查看全部3条评论", text(d, R.id.tv_lookadd_comment));

        click(d, R.id.tv_lookadd_comment);
        ListView comments = next(ActivityListActivity.class).findViewById(R.id.id_listview);
        waitFor("comments", () -> rows(comments) == 3);
        // Comments are listed newest first, so the new one is row 0.
        assertEquals("我报名了", ((TextView) comments.getAdapter().getView(0, null, comments)
                .findViewById(R.id.tv_comment_content)).getText().toString());
        click(d, R.id.tv_lookall);
        ListView signUps = next(ActivitySignListActivity.class).findViewById(R.id.id_listview);
        waitFor("sign-ups", () -> rows(signUps) == 2);
        // a row recycled for the other sign-up while its own avatar is still on its way keeps the new one
        settle();
        RequestManager.newImageLoader(); // no avatar loaded yet
        // Row 1 is built first so its avatar request is in flight, then row 0's view is reused for
        // row 1 while that request is still pending.
        ListAdapter a = signUps.getAdapter();
        a.getView(1, null, signUps);
        settle();
        ImageView avatar = a.getView(1, a.getView(0, null, signUps), signUps).findViewById(R.id.headimg_sign);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the image loader hands on its results in batches
        Bitmap own = ((BitmapDrawable) ((ImageView) a.getView(1, null, signUps).findViewById(R.id.headimg_sign)).getDrawable()).getBitmap();
        // The reused view must show the same bitmap as a freshly built row 1; null here means it
        // got none.
        assertSame(own, avatar.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) avatar.getDrawable()).getBitmap() : null);
    }

    @Test
    public void emptySignUpFieldsAreRefusedAndFollowFollowsEachTap() throws Exception {
        login("13800000006");
        ActivityDetailActivity d = openFeatured();
        click(d, R.id.btn_attend);
        View form = popup(R.id.btn_complete).getRootView();
        ((EditText) form.findViewById(R.id.edt_name)).setText("赵雪");
        form.findViewById(R.id.btn_complete).performClick();
        // With the phone empty the form is refused before any request, and the backend still
        // counts one sign-up.
        assertEquals("报名姓名和手机没有填", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(php("activity/signUp/list?activityId=81").contains("\"total\":1"));

        click(d, R.id.btn_focus);
        // Each tap flips the follow button between followed and follow.
        waitFor("followed", () -> text(d, R.id.btn_focus).equals("已关注"));
        click(d, R.id.btn_focus);
        waitFor("unfollowed", () -> text(d, R.id.btn_focus).equals("+关注"));
    }

    @Test
    public void allCommentsLoadTheNextPage() throws Exception {
        login("13800000006");
        // Twenty-three comments are added with the session token on top of the two already there,
        // for 25 in all.
        for (int i = 1; i <= 23; i++) {
            php("activity/comment?activityId=81&info=c" + i + "&app_token=" + StaticData.sp.getString("apptoken", ""));
        }
        ActivityDetailActivity d = openFeatured();
        click(d, R.id.tv_lookadd_comment);
        ListView list = next(ActivityListActivity.class).findViewById(R.id.id_listview);
        waitFor("page 1", () -> rows(list) >= 20);
        // Selecting row 19 reaches the end of the first page and asks for the next; then all 25
        // rows show, the last being the oldest comment.
        list.setSelection(19);
        waitFor("page 2", () -> rows(list) == 25);
        assertEquals("期待！", ((TextView) list.getAdapter().getView(24, null, list)
                .findViewById(R.id.tv_comment_content)).getText().toString());
    }
}
