package com.solririo.cqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.solririo.cqp.activity.LoginActivity;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.staticdata.StaticData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

/** Runs the app from its start against the backend stand-in, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final AtomicInteger underWay = new AtomicInteger();
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        backend.pointUrls();
        underWay.set(0);
        RequestQueue queue = ReflectionHelpers.getStaticField(RequestManager.class, "mRequestQueue");
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) underWay.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) underWay.decrementAndGet();
        });
    }

    @After
    public void stopBackend() {
        // A reply still under way would reach the next test's screens.
        ReflectionHelpers.<RequestQueue>getStaticField(RequestManager.class, "mRequestQueue").cancelAll(request -> true);
        backend.stop();
    }

    /** Runs the main looper until the condition holds: replies arrive on Volley's threads. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Lets the replies that are under way arrive: half a second with no Volley request open. */
    protected static void settle() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 25; quiet = underWay.get() == 0 ? quiet + 1 : 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (System.currentTimeMillis() > end) fail("replies still under way");
        }
    }

    /** The view id in the newest window (a pop-up or dialog) that holds it, once one shows. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V popup(int id) throws Exception {
        View[] found = new View[1];
        waitFor("pop-up", () -> {
            List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
            for (int i = roots.size() - 1; i >= 0 && found[0] == null; i--) found[0] = roots.get(i).findViewById(id);
            return found[0] != null;
        });
        return (V) found[0];
    }

    /** The start: the manifest's launcher activity, launched as Android launches it. */
    protected static MainActivity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** The screen that the app started last, opened as Android would open it. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through the login screen with a seeded account (password abc123). */
    protected static LoginActivity login(String mobile) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.edt_password)).setText("abc123");
        click(login, R.id.btn_login);
        waitFor("login", () -> StaticData.sp.contains("logined"));
        return login;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
    }
}
