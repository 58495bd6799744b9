/*
 * Exercises the activity publish screen from start to finish. Fields are filled in through the
 * date dialogs, the wheel popups and the check boxes, and the rich body gets an inline picture.
 * The draft is kept on leaving, theme pictures come from the chooser, and the upload and submit go
 * to the in-process backend. The shared helpers work as follows: picture writes images into the
 * public pictures folder that the chooser and gallery read, find searches a view tree, pickTime
 * drives the date dialog, and openPublish logs in and reaches the screen. php reads the result
 * back through the server's JSON interface. The second test checks the order rules between start,
 * end and sign-up deadline, and the refusal of an empty body.
 */
package com.solririo.cqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solririo.cqp.activity.WriteActiActivity;
import com.solririo.cqp.util.PictureUtil;
import com.stone.richeditor.RichTextEditor;
import com.zhy.imageloader.ChoosePicturesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;

import javax.imageio.ImageIO;

public class WriteActivityTest extends AppTest {

    /**
     * Writes a 64x48 PNG under the public pictures folder, creating the folder first; an existing
     * file is overwritten, which lets the submit test bring back a deleted picture.
     */
    static File picture(String name) throws Exception {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /**
     * Depth first in child order: returns the view itself if it has the type, otherwise the first
     * match among its descendants, otherwise null; a view that is not a group has no children to
     * search.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the time field and picks, in the time selector, the day that is `days` from today. */
    static void pickTime(WriteActiActivity w, int id, int days) {
        click(w, id);
        // The latest alert dialog is the date dialog this click just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Calendar c = Calendar.getInstance();
        // Calendar.add carries into the next month or year, so 3 days after the 30th of a 30-day
        // month gives the 3rd of the next month.
        c.add(Calendar.DAY_OF_MONTH, days);
        // The DatePicker is found by type anywhere in the dialog's window; Calendar.MONTH is zero
        // based, which is what updateDate expects.
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the posted work behind the confirm button, so the field and
        // any toast are in place when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }


    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static WriteActiActivity openPublish(String mobile) throws Exception {
        login(mobile);
        MainActivity main = startApp();
        click(main, R.id.f5);
        settle();
        click(main, R.id.rela_post);
        // The publish screen is opened only after the app has heard back, so the test waits until
        // some activity start has been recorded.
        waitFor("publish screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(WriteActiActivity.class);
    }

    /**
     * Joins the backend base, php/ and the path and query, reads the whole reply as UTF-8, and
     * parses it as one JSON object; a reply that is not an object throws.
     */
    JsonObject php(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(backend.base() + "php/" + pathAndQuery).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void publishWithDraftPicturesAndUpload() throws Exception {
        File e = picture("act-text.png");
        picture("act-theme1.png");
        picture("act-theme2.png");
        WriteActiActivity w = openPublish("13800000002");
        ((EditText) w.findViewById(R.id.edt_theme)).setText("夏日茶会");
        // Start in 2 days, end in 3, sign-up deadline in 1 day: an order that passes the checks
        // the second test shows.
        pickTime(w, R.id.tv_startime, 2);
        pickTime(w, R.id.tv_endtime, 3);
        pickTime(w, R.id.tv_attendtime, 1);
        click(w, R.id.tv_provinceandcity);
        View wheel = popup(R.id.pick_province), region = wheel.getRootView();
        float y = wheel.getHeight() * 0.7f; // a tap on the row below the middle one: 上海市
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, y, 0));
        // A second of looper time lets the wheel finish settling on the tapped row before the
        // choice is confirmed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        region.findViewById(R.id.tv_sure).performClick();
        settle();
        // The region field shows the chosen province followed by its first district.
        assertEquals("上海市 黄浦区", text(w, R.id.tv_provinceandcity));
        click(w, R.id.tv_sort);
        // The category wheel is confirmed without moving, so its default entry is taken.
        popup(R.id.pick_city).getRootView().findViewById(R.id.tv_sure).performClick();
        assertEquals("旗袍走秀", text(w, R.id.tv_sort));
        click(w, R.id.tv_attendneed);
        View needs = popup(R.id.check_name).getRootView();
        ((CheckBox) needs.findViewById(R.id.check_name)).setChecked(true);
        ((CheckBox) needs.findViewById(R.id.checkphone)).setChecked(true);
        // Ticking name and phone and confirming writes both needs, in that order, into the field;
        // the draft check below reads them back.
        needs.findViewById(R.id.tv_attendsure).performClick();
        RichTextEditor editor = w.findViewById(R.id.richEditor);
        // currentEdt is the editor's text field being edited; the body text goes into it.
        editor.currentEdt.setText("一起喝茶");
        // button1 asks for a picture for the body; replying with the file address of act-text.png
        // puts that picture into the editor.
        click(w, R.id.button1);
        shadowOf(w).receiveResult(shadowOf(w).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(e)));

        // the draft is kept on leaving and restored on coming back
        w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back brings up a confirm dialog; its positive button keeps the draft and closes the
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(w.isFinishing());
        // A new screen built directly, not by navigation, must restore the draft: the title, the
        // needs label and the three children of the rich editor.
        WriteActiActivity again = Robolectric.buildActivity(WriteActiActivity.class).setup().get();
        assertEquals("夏日茶会", text(again, R.id.edt_theme));
        assertEquals("姓名、手机", text(again, R.id.tv_attendneed));
        assertEquals(3, ((RichTextEditor) again.findViewById(R.id.richEditor)).getChildCount());

        // theme pictures from the chooser, then the upload and the submit
        ((EditText) again.findViewById(R.id.edt_address)).setText("西湖边");
        GridView grid = again.findViewById(R.id.writeact_grid);
        // Tapping the first tile opens the photo dialog, and item 1 starts the picture chooser for
        // a result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent choose = shadowOf(again).getNextStartedActivityForResult().intent;
        ChoosePicturesActivity chooser = Robolectric.buildActivity(ChoosePicturesActivity.class, choose).setup().get();
        GridView pictures = find(chooser.findViewById(android.R.id.content), GridView.class);
        for (String name : new String[]{"act-theme1.png", "act-theme2.png"}) {
            for (int i = 0; i < pictures.getAdapter().getCount(); i++) {
                // Chooser items are full paths; matching the "/" plus file name ticks exactly the
                // two theme pictures, in whatever order they are listed.
                if (((String) pictures.getAdapter().getItem(i)).endsWith("/" + name)) pictures.performItemClick(null, i, i);
            }
        }
        // The first Button in depth-first order is the chooser's confirm; its result is then
        // handed back by hand.
        find(chooser.findViewById(android.R.id.content), Button.class).performClick();
        shadowOf(again).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(3, grid.getAdapter().getCount());
        // a refused submit (a title of spaces) and a picture gone since the draft give the send button back
        ((EditText) again.findViewById(R.id.edt_theme)).setText(" ");
        // A title of only spaces gets through to the server and is refused; the screen shows the
        // server's error in a toast and makes the send button clickable again.
        click(again, R.id.btn_send);
        waitFor("refused", () -> "错误illegal_value".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.findViewById(R.id.btn_send).isClickable());
        ((EditText) again.findViewById(R.id.edt_theme)).setText("夏日茶会");
        assertTrue(e.delete());
        // With invalid data refused, decoding the deleted body picture yields nothing, so the
        // upload stops with a toast and the button comes back again.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, a missing file decodes to nothing
        click(again, R.id.btn_send);
        waitFor("unreadable", () -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.findViewById(R.id.btn_send).isClickable());
        // Writing the file again lets the third send upload everything and finish the screen.
        picture("act-text.png");
        click(again, R.id.btn_send);
        waitFor("published", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isFinishing());

        // The first entry of the type-0 listing is taken as the activity just published; its id is
        // used to load the details.
        int id = php("activity/index?type=0").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
        JsonObject act = php("activity/detail?activityId=" + id).getAsJsonObject("data");
        assertEquals("夏日茶会", act.get("title").getAsString());
        assertEquals("黄浦区", act.get("city").getAsString());
        assertEquals(1, act.get("is_name").getAsInt());
        assertEquals(1, act.get("is_mobile").getAsInt());
        assertEquals(2, act.getAsJsonArray("themeImages").size());
        // The stored body is HTML: the text in one paragraph, then the uploaded picture as an img
        // tag whose address ends in /img/upload/ and a number.
        assertTrue(act.get("content").getAsString().matches("<html><body><p>一起喝茶</p><p><img src=\"http://[^\"]+/img/upload/\\d+\"/></p>.*"));
        // the reduced copies uploaded in both phases are gone
        for (String copy : new String[]{"small_0act-theme1.png", "small_1act-theme2.png", "small_0act-text.png"}) {
            // The reduced copies are named small_ plus the picture's index plus its file name: the
            // two theme pictures are 0 and 1, and the single body picture is 0.
            assertFalse(copy, new File(PictureUtil.getAlbumDir(), copy).exists());
        }
    }

    @Test
    public void timesAndEmptyDetailAreRefused() throws Exception {
        // A different user from the first test, so that test's draft and activities are not picked
        // up here.
        WriteActiActivity w = openPublish("13800000005");
        // Choosing an end time before any start time is refused with a toast.
        pickTime(w, R.id.tv_endtime, 3);
        assertEquals("您还没有选择开始时间", ShadowToast.getTextOfLatestToast());
        pickTime(w, R.id.tv_startime, 2);
        // An end 1 day out is earlier than the start 2 days out, so it is refused and the end
        // field is cleared.
        pickTime(w, R.id.tv_endtime, 1);
        assertEquals("结束时间必须晚于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(w, R.id.tv_endtime));
        pickTime(w, R.id.tv_endtime, 3);
        // A sign-up deadline 4 days out falls after the end 3 days out and is refused; 1 day out
        // is then accepted.
        pickTime(w, R.id.tv_attendtime, 4);
        assertEquals("报名截止时间必须早于结束时间", ShadowToast.getTextOfLatestToast());
        pickTime(w, R.id.tv_attendtime, 1);

        ((EditText) w.findViewById(R.id.edt_theme)).setText("空的活动");
        ((EditText) w.findViewById(R.id.edt_address)).setText("某处");
        click(w, R.id.tv_provinceandcity);
        // The province wheel is confirmed at its default entry.
        popup(R.id.pick_province).getRootView().findViewById(R.id.tv_sure).performClick();
        settle();
        click(w, R.id.tv_sort);
        popup(R.id.pick_city).getRootView().findViewById(R.id.tv_sure).performClick();
        // Every field is filled except the rich body, so the send is refused with the
        // empty-details toast.
        click(w, R.id.btn_send);
        assertEquals("活动详情没有内容", ShadowToast.getTextOfLatestToast());
    }
}
