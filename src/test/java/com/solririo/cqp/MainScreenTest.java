/*
 * Checks the main screen's bottom tabs, the my tab's login prompt, the pop-up advert and leaving
 * by the back key. runFor moves the main looper clock in 20 ms steps while real time passes, and
 * findWebView finds the shown WebView under a view; HomeTest uses both. The advert tests reset the
 * static MainActivity.adFetched before each start, since that field outlives a test. A login
 * result is handed back to the main screen with receiveResult, as Robolectric does not deliver it
 * itself.
 */
package com.solririo.cqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solririo.cqp.activity.ADWebActivity;
import com.solririo.cqp.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainScreenTest extends AppTest {

    /** Runs the main looper for ms with its clock going, as on a device (image replies and delays come on it). */
    static void runFor(int ms) throws Exception {
        // Both clocks move: idleFor runs the looper's delayed tasks up to 20 ms ahead, and the
        // sleep lets replies from other threads reach the looper; 600 ms takes 30 steps.
        for (int t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static boolean shown(MainActivity main, int id) {
        View v = main.findViewById(id);
        // isShown needs the view and all its ancestors visible, so a view in a hidden tab reads
        // false.
        return v != null && v.isShown();
    }

    @Test
    public void startShowsHomeAndTheTabsSwitch() throws Exception {
        MainActivity main = startApp();
        waitFor("home feed", () -> ((ListView) main.findViewById(R.id.home_comments_listview)).getCount() > 0);
        assertTrue(shown(main, R.id.home_scrollView));
        // f2 opens the community, f3 the mall page, f5 the tab with the tv_sort view and f1 home
        // again; each switch hides the previous tab's view.
        click(main, R.id.f2);
        waitFor("community tab", () -> shown(main, R.id.my_slidinglayout));
        assertFalse(shown(main, R.id.home_scrollView));
        click(main, R.id.f3);
        settle();
        WebView mall = findWebView(main.findViewById(R.id.content));
        assertEquals("http://www.mall.example", shadowOf(mall).getLastLoadedUrl());
        assertFalse(shown(main, R.id.my_slidinglayout));
        click(main, R.id.f5);
        settle();
        assertFalse(mall.isShown());
        assertTrue(shown(main, R.id.tv_sort));
        click(main, R.id.f1);
        settle();
        assertTrue(shown(main, R.id.home_scrollView));
    }

    /** the web page that shows under v */
    static WebView findWebView(View v) {
        // Depth first, returning the first WebView that is itself shown, so a page hidden in
        // another tab is skipped.
        if (v instanceof WebView && v.isShown()) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void myTabAsksForLoginAndOpensAfterIt() throws Exception {
        MainActivity main = startApp();
        settle();
        click(main, R.id.f4);
        assertEquals("请您登陆", ShadowToast.getTextOfLatestToast());
        // The request for the login result is peeked, not taken, so next() can still take the same
        // started intent.
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.edt_password)).setText("abc123");
        click(login, R.id.btn_login);
        waitFor("login", login::isFinishing);
        // Login ends with result code 1001, which is handed back to the main screen as
        // onActivityResult, so it opens the my tab.
        assertEquals(1001, shadowOf(login).getResultCode());
        shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Waits for the name too, since the tab shows before the profile reply fills it.
        waitFor("my tab", () -> shown(main, R.id.tv_myname) && ((TextView) main.findViewById(R.id.tv_myname)).getText().length() > 0);
        assertEquals("李芳", ((TextView) main.findViewById(R.id.tv_myname)).getText().toString());
        assertFalse(shown(main, R.id.home_scrollView));
    }

    @Test
    public void popUpAdShowsItsImageAndOpensItsLink() throws Exception {
        MainActivity.adFetched = false;
        MainActivity main = startApp();
        // The pop-up comes after image and timer work on the main looper, so each check advances
        // the clock rather than only idling.
        waitFor("ad", () -> { runFor(20); return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null; });
        PopupWindow ad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(ad.isShowing());
        ImageView image = ad.getContentView().findViewById(R.id.img_ad);
        runFor(600);
        assertTrue(image.getDrawable() instanceof TransitionDrawable); // the picture fading in over the placeholder
        assertNotNull(((TransitionDrawable) image.getDrawable()).getDrawable(1));
        // Tapping the picture closes the pop-up and opens the promotion link in ADWebActivity.
        image.performClick();
        assertFalse(ad.isShowing());
        ADWebActivity web = next(ADWebActivity.class);
        assertEquals("http://www.mall.example/promotion/spring.html",
                shadowOf((WebView) web.findViewById(R.id.app_webview)).getLastLoadedUrl());
    }

    @Test
    public void adGoesWithTheScreen() throws Exception {
        for (int wait : new int[]{0, 140}) { // left before the ad's picture came, and once it is in (it pops up 200 ms later)
            MainActivity.adFetched = false;
            ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
            if (wait > 0) {
                settle();
                runFor(wait);
            }
            // Destroying the screen at either moment must leave no ad showing, even after 400 ms
            // more of clock in which its delayed pop-up would have come.
            left.pause().stop().destroy();
            settle();
            runFor(400);
            PopupWindow after = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Null covers the case where no pop-up was ever made.
            assertTrue(after == null || !after.isShowing());
        }

        MainActivity.adFetched = false;
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("ad", () -> { runFor(20); return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null; });
        PopupWindow ad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // An ad already showing is dismissed along with its screen.
        shown.pause().stop().destroy();
        assertFalse(ad.isShowing());
    }

    private static void pressBack(MainActivity main) {
        // Both down and up are sent, as a real key press delivers them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void secondBackWithinTwoSecondsLeavesAndRecordsTheEnd() throws Exception {
        // User 3 logs in and the login screen is closed, so the main screen starts logged in.
        login("13800000003").finish();
        MainActivity main = startApp();
        settle();
        pressBack(main);
        assertEquals(" 再按一次退出程序 ", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2300); // two seconds later (a timer thread counts them) a press asks again
        ShadowToast.reset();
        pressBack(main);
        assertEquals(" 再按一次退出程序 ", ShadowToast.getTextOfLatestToast());
        // The window has passed, so this press only asked again; the next press, within two
        // seconds of it, leaves.
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
        // Leaving sends a use record for user 3 whose third field is a time in yyyy/MM/dd HH:mm:ss
        // form; it arrives from a request thread, so it is awaited under the store's lock.
        waitFor("end record", () -> { synchronized (backend.store) { return backend.store.useRecords.size() == 1; } });
        String[] record = backend.store.useRecords.get(0);
        assertEquals("3", record[0]);
        assertTrue(record[2], record[2].matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
