/*
 * Checks the my tab of a member who logs in through the login screen. It covers header texts,
 * counts and badges, the new-fan mark, the paged points history, invitations, and the invitation
 * QR code. The QR code is decoded with ZXing and compared pixel by pixel with the saved PNG. myTab
 * is the entry point of every test: it opens the tab, submits the login form and hands the login
 * result back to MainActivity by hand, as Robolectric does not deliver results on its own. Tests
 * seed backend.store before calling myTab so that the first load already sees the data.
 */
package com.solririo.cqp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solririo.cqp.activity.LoginActivity;
import com.solririo.cqp.activity.MyAttentionOrfans;
import com.solririo.cqp.activity.MyQrcodeActivity;
import com.solririo.cqp.activity.MyintegralActivity;
import com.solririo.cqp.activity.MyinvitationActivity;
import com.solririo.cqp.pojo.MyintegralData;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import backend.User;

/** The my tab: header, points, invitations and the invitation QR code. */
public class MyTabTest extends AppTest {

    /** Starts the app, taps the my tab and logs in from the login screen it opens. */
    static MainActivity myTab(String mobile) throws Exception {
        MainActivity main = startApp();
        click(main, R.id.f4);
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_password)).setText("abc123");
        click(login, R.id.btn_login);
        // A successful login finishes the login screen, so isFinishing signals that the result is
        // set.
        waitFor("login", login::isFinishing);
        // The intent that MainActivity started for result is paired with the login screen's result
        // code and data, so MainActivity's onActivityResult runs as it would on a device.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitFor("profile", () -> text(main, R.id.tv_myname).length() > 0);
        return main;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the list to hold rows (the footer aside). */
    static ListView rows(Activity a, int id) throws Exception {
        ListView list = a.findViewById(id);
        // The adapter stays null until the screen sets it, and with footers the ListView's count
        // includes them; with one footer, a count of 1 still means no rows.
        waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
        return list;
    }

    /** The menu's text entry of the member screens. */
    static void clickMenuText(Activity a) {
        // The menu text is part of the window's decor view rather than the content view, so the
        // lookup starts from the decor view.
        a.getWindow().getDecorView().findViewById(R.id.right_title_text).performClick();
    }

    @Test
    public void headerShowsNameAvatarAndCounts() throws Exception {
        MainActivity main = myTab("13800000001");
        assertEquals("王丽", text(main, R.id.tv_myname));
        assertEquals("旗袍爱好者", text(main, R.id.tv_mytitle));
        assertEquals("2", text(main, R.id.tv_myposts_num));
        assertEquals("1", text(main, R.id.tv_myfocus_num));
        assertEquals("3", text(main, R.id.tv_myfans_num));
        waitFor("new comments badge", () -> main.findViewById(R.id.tv_numberpoint_post).getVisibility() == View.VISIBLE);
        assertEquals("2", text(main, R.id.tv_numberpoint_post));
        // User 1 has no new fans, so the fan badge stays gone while the posts badge shows 2.
        assertEquals(View.GONE, main.findViewById(R.id.tv_numberpoint_fans).getVisibility());
        ImageView head = main.findViewById(R.id.my_headimg);
        // The avatar and the header background load asynchronously; both end up as BitmapDrawable
        // once decoded.
        waitFor("avatar", () -> head.getDrawable() instanceof BitmapDrawable);
        assertTrue(main.findViewById(R.id.rela_my_relayout).getBackground() instanceof BitmapDrawable);
        // layout_vip is expected to stay hidden for this member.
        assertEquals(View.GONE, main.findViewById(R.id.layout_vip).getVisibility());
    }

    @Test
    public void aNewFanIsMarkedUntilTheMyTabIsBack() throws Exception {
        // Both edits are made under the store's lock, so a request served at the same time never
        // sees the follow without the matching new-fan entry.
        synchronized (backend.store) { // 赵雪 follows 张敏 from her own phone
            backend.store.user(6).follows.add(3);
            backend.store.user(3).newFans.add(6);
        }
        MainActivity main = myTab("13800000003");
        waitFor("new fan badge", () -> main.findViewById(R.id.tv_numberpoint_fans).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.tv_numberpoint_fans));
        click(main, R.id.rela_myfans);
        ListView fans = rows(next(MyAttentionOrfans.class), R.id.id_listview);
        settle();
        List<String> names = PostDetailTest.texts(fans, R.id.tv_name), marks = PostDetailTest.texts(fans, R.id.tv_isnew);
        assertEquals(List.of("王丽", "李芳", "赵雪"), names);
        // Only user 6, the new fan, is marked; "-" is what texts returns for a hidden mark view.
        assertEquals(List.of("-", "-", "新"), marks);

        // Coming back to the my tab clears the badge, and a fresh fans list then marks no one, so
        // viewing the fans clears newFans.
        CommunityTest.comeBack(main);
        assertEquals(View.GONE, main.findViewById(R.id.tv_numberpoint_fans).getVisibility());
        click(main, R.id.rela_myfans);
        ListView again = rows(next(MyAttentionOrfans.class), R.id.id_listview);
        settle();
        assertEquals(List.of("-", "-", "-"), PostDetailTest.texts(again, R.id.tv_isnew));
    }

    @Test
    public void pointsLoadTheNextPageNotTheFirstAgain() throws Exception {
        User me = backend.store.user(1);
        // Each added entry is worth 1 point and has its own note; the total of 70 therefore means
        // the seed data already holds 15 points.
        for (int i = 0; i < 55; i++) backend.store.addScore(me, 1, "签到" + i);
        MainActivity main = myTab("13800000001");
        click(main, R.id.rela_integral);
        MyintegralActivity points = next(MyintegralActivity.class);
        ListView list = rows(points, R.id.id_listview);
        assertEquals("我的积分：70", text(points, R.id.tv_club));
        list.setSelection(list.getAdapter().getCount() - 1);
        // The count minus the footer must pass 50, so the first page holds at most 50 rows and the
        // scroll to the last row fetched more.
        waitFor("page 2", () -> list.getAdapter().getCount() - 1 > 50);
        settle();
        Set<String> notes = new HashSet<>();
        // All 57 notes being distinct shows that page 2 appended new entries instead of loading
        // page 1 again; each added note has a unique index.
        for (int i = 0; i < 57; i++) notes.add(((MyintegralData.Data) list.getAdapter().getItem(i)).note);
        assertEquals(57, notes.size());
        // The list has 57 rows, the 55 added entries plus 2 from the seed data, and one footer.
        assertEquals(57, list.getAdapter().getCount() - 1);
    }

    @Test
    public void invitationsListTheInviteesAndOpenTheQrCode() throws Exception {
        // An invitee of user 2 with no club raises the invitation count to 2 and gives the
        // recycled-row check a row with no club.
        User noClub = new User();
        noClub.id = 300;
        noClub.mobile = "13900000300";
        noClub.name = "周琳";
        noClub.invitedBy = 2;
        backend.store.users.add(noClub);
        MainActivity main = myTab("13800000002");
        click(main, R.id.rela_myinvition);
        MyinvitationActivity inv = next(MyinvitationActivity.class);
        ListView list = rows(inv, R.id.id_listview);
        assertEquals("我的邀请码：QP0002", text(inv, R.id.tv_club));
        assertEquals("截止目前已邀请：2人", text(inv, R.id.tv_amount));
        assertEquals("赵雪", MembersTest.rowText(list, 0, R.id.tv_name));
        assertEquals("杭州分会", MembersTest.rowText(list, 0, R.id.tv_club));
        // 赵雪's row recycled for an invitee of no club shows no club
        View recycled = list.getAdapter().getView(1, MembersTest.row(list, 0), list);
        assertEquals("周琳", ((TextView) recycled.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, recycled.findViewById(R.id.tv_club).getVisibility());
        // The follow button on the first invitee's row follows user 6 for user 2.
        MembersTest.row(list, 0).findViewById(R.id.tv_focus).performClick();
        waitFor("follow", () -> backend.store.user(2).follows.contains(6));
        clickMenuText(inv);
        next(MyQrcodeActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeIsShownAndSaved() throws Exception {
        MainActivity main = myTab("13800000002");
        click(main, R.id.rela_ohter);
        MyQrcodeActivity qr = next(MyQrcodeActivity.class);
        waitFor("texts", () -> text(qr, R.id.tv_title3).length() > 0);
        assertEquals("北京分会", text(qr, R.id.tv_title2));
        assertEquals("邀请码：QP0002", text(qr, R.id.tv_title3));
        // The QR code must encode the backend's base URL followed by the register path for user 2.
        String url = backend.base() + "share/customers/qrCode/register/2";
        assertEquals(url, decode(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap()));
        click(qr, R.id.btn_down);
        // The saved file is named after user 2's token, with .png, under BaseApplication.Cqppath.
        File saved = new File(BaseApplication.Cqppath, backend.store.user(2).token + ".png");
        try {
            // The saved picture is the card as captured, QR code and texts.
            BufferedImage png = ImageIO.read(saved);
            // The card layout's drawing cache is taken as the picture that the save button wrote.
            Bitmap card = qr.findViewById(R.id.code_layout).getDrawingCache();
            int w = card.getWidth(), h = card.getHeight();
            int[] px = new int[w * h];
            card.getPixels(px, 0, w, 0, 0, w, h);
            // The sizes must match before comparing, or the row-major indexes of the two pixel
            // arrays would not line up.
            assertEquals(w + "x" + h, png.getWidth() + "x" + png.getHeight());
            // getRGB returns packed ARGB ints with scan width w, the same layout that
            // Bitmap.getPixels fills.
            int[] savedPx = png.getRGB(0, 0, w, h, null, 0, w);
            for (int i = 0; i < px.length; i++) {
                // Each 32-bit pixel is split into its four 8-bit channels (shift 0 is blue, 8
                // green, 16 red, 24 alpha), and each channel may differ by at most 2; for example,
                // channel values 200 and 202 pass, while 200 and 203 fail.
                for (int shift = 0; shift < 32; shift += 8) {
                    assertTrue("pixel " + i, Math.abs((px[i] >>> shift & 255) - (savedPx[i] >>> shift & 255)) <= 2);
                }
            }
        } finally {
            // The file is deleted even when an assertion fails, so no stale PNG is left for later
            // runs.
            saved.delete();
        }
    }

    /**
     * The pixels are read row-major with a stride equal to the width, as the int-array overload
     * expects.
     */
    static String decode(Bitmap image) throws Exception {
        int w = image.getWidth(), h = image.getHeight();
        int[] px = new int[w * h];
        image.getPixels(px, 0, w, 0, 0, w, h);
        return decode(w, h, px);
    }

    static String decode(int w, int h, int[] px) throws Exception {
        // RGBLuminanceSource turns ARGB into luminance, HybridBinarizer thresholds it, and
        // QRCodeReader throws a NotFoundException when no code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }
}
