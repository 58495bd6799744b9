/*
 * Covers the logged-in "my" tab: the settings screen with its about page, feedback, update check
 * and logout, and profile editing with a new avatar from camera and gallery. Both tests begin with
 * myTab, which starts the app, opens the tab, fills in and submits the login screen, and then
 * hands the login result back to the main screen by hand, because Robolectric does not pass
 * results between activities. Each step is checked twice: once in what the screens show or toast,
 * and once in the in-process backend's store. MediaScanner is registered only for the camera step,
 * so the capture request can carry a content address that the test can map back to a file path.
 */
package com.solririo.cqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solririo.cqp.activity.AboutusActivity;
import com.solririo.cqp.activity.LoginActivity;
import com.solririo.cqp.activity.MySettingActivity;
import com.solririo.cqp.activity.ResponseActivity;
import com.solririo.cqp.activity.SetingActivity;
import com.vanda.vandalibnetwork.staticdata.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import javax.imageio.ImageIO;

import backend.User;

public class SettingsTest extends AppTest {

    /**
     * The device's media scanner, which the host lacks: for a target SDK below 30 Android has it turn the camera's
     * file:// output into a content:// address (content://media/file/<path>) before the camera starts.
     */
    public static class MediaScanner extends ContentProvider {
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/file" + path));
            return out;
        }
        /**
         * The remaining overrides only fill out the abstract class, returning true, null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Start, my tab, log in: the my tab shows. */
    private MainActivity myTab(String mobile) throws Exception {
        MainActivity main = startApp();
        click(main, R.id.f4);
        // The login screen is started for a result; the request intent is kept so the result can
        // be matched to it when it is handed back.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_password)).setText("abc123");
        click(login, R.id.btn_login);
        // The login ends only after the server replies; the result code and intent are read once
        // the screen is finishing, when they are final.
        waitFor("login", login::isFinishing);
        // Robolectric does not route the login's result, so it is handed to the main screen here
        // with the original request.
        shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle();
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsAboutFeedbackUpdateLogOut() throws Exception {
        MainActivity main = myTab("13800000001");
        click(main, R.id.layout_set);
        SetingActivity set = next(SetingActivity.class);
        // The settings title carries the current version after this prefix.
        assertTrue(text(set, R.id.tv_settitle).startsWith("当前版本"));

        click(set, R.id.rela_aboutus);
        AboutusActivity about = next(AboutusActivity.class);
        // The shadow WebView only records the address it was given, so the test fetches that page
        // itself and looks for the heading text.
        String page = shadowOf((WebView) about.findViewById(R.id.about_us)).getLastLoadedUrl();
        try (InputStream in = new URL(page).openStream()) {
            // The \A delimiter matches only at input start, so the Scanner returns the whole page
            // as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("关于我们"));
        }

        click(set, R.id.rela_respnse);
        ResponseActivity response = next(ResponseActivity.class);
        ((EditText) response.findViewById(R.id.edt_response)).setText("  希望多办活动 ");
        // The submit posts to the server and finishes the screen only when the reply arrives,
        // hence the wait.
        click(response, R.id.btn_bootom_submit);
        waitFor("feedback sent", response::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The text was entered with spaces on both sides; the store must hold it trimmed, next to
        // the sender's user id 1.
        assertEquals("1", backend.store.feedback.get(0)[0]);
        assertEquals("希望多办活动", backend.store.feedback.get(0)[1]);

        click(set, R.id.rela_checknew);
        settle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // Logging out must clear every server session and restart the main screen; after that the
        // my tab refuses with a toast and opens the login screen again.
        click(set, R.id.rela_exitlogin);
        waitFor("logged out", set::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store.sessions.isEmpty());
        MainActivity again = next(MainActivity.class);
        click(again, R.id.f4);
        assertEquals("请您登陆", ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);
    }

    @Test
    public void profileEditAndAvatar() throws Exception {
        MainActivity main = myTab("13800000001");
        click(main, R.id.top_layout_bg);
        MySettingActivity me = next(MySettingActivity.class);
        // The profile loads from the server after the screen opens, so the test waits until the
        // invite code shows before reading the other fields.
        waitFor("profile", () -> text(me, R.id.tv_invitecode).equals("QP0001"));
        assertEquals("王丽", text(me, R.id.tv_setname));
        assertEquals("旗袍爱好者", text(me, R.id.tv_settitle));
        // The test reads this same record after each edit, so it relies on the store updating the
        // user in place.
        User u = backend.store.user(1);

        click(me, R.id.rela_nicknamelayout);
        // The name dialog's content view is the EditText itself, so the new name is typed straight
        // into it.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(d).getView()).setText("王丽丽");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("name shown", () -> text(me, R.id.tv_setname).equals("王丽丽"));
        assertEquals("王丽丽", u.name);
        // Saving a new name must leave the seeded face path untouched.
        assertEquals("/seed/face-1.png", u.face);

        click(me, R.id.rela_personaltitlelayout);
        d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(d).getView()).setText("会员");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("title shown", () -> text(me, R.id.tv_settitle).equals("会员"));
        assertEquals("会员", u.title);
        // Saving the title must not undo the earlier name change.
        assertEquals("王丽丽", u.name);

        // camera
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // The avatar row opens a choice dialog; item 0 starts the camera for a result with an
        // output address in EXTRA_OUTPUT.
        click(me, R.id.rela_headlayout);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Intent camera = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Cutting the leading /file from the content address's path gives the file the camera
        // should write, and a 64x48 JPEG is written there as the shot.
        File shot = new File(out.getPath().substring("/file".length()));
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        // The camera reply has no data intent; the screen has to read the photo from the output
        // file it asked for.
        shadowOf(me).receiveResult(camera, Activity.RESULT_OK, null);
        // Uploads are stored under a path beginning /upload/, and the image bytes must be kept in
        // the store under that same key.
        waitFor("avatar saved", () -> u.face.startsWith("/upload/"));
        String first = u.face;
        assertTrue(backend.store.images.containsKey(first));

        // gallery
        click(me, R.id.rela_headlayout);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(me.getCacheDir(), "album.jpg");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload is done once the face path differs from the camera upload's path.
        waitFor("avatar saved", () -> !u.face.equals(first));
        assertTrue(backend.store.images.containsKey(u.face));
        assertEquals("王丽丽", u.name);
    }
}
