/*
 * Robolectric tests that drive the account screens end to end against the test backend held by
 * AppTest: logging in from the My tab, registering, resetting a forgotten password, and the toasts
 * for refused or failed requests. Each test taps real views, fills EditTexts through type(), and
 * works the country or province wheel pop-ups through wheel() and turn(). After each request the
 * tests wait on a condition with waitFor. They then check the toasts, the preferences in
 * StaticData.sp, the stored cookies, or the backend's store and its outbox of sent codes.
 */
package com.solririo.cqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jp.wheelview.WheelView;
import com.solririo.cqp.activity.AgrrentActivity;
import com.solririo.cqp.activity.ForgetPasswordActivity;
import com.solririo.cqp.activity.LoginActivity;
import com.solririo.cqp.activity.RegisterActivity;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.daterequest.RequestManager;
import com.vanda.vandalibnetwork.staticdata.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.User;

/**
 * Extends AppTest, which supplies startApp, click, next, waitFor, settle, login, popup and the
 * backend field used throughout.
 */
public class AccountsTest extends AppTest {

    /** The wheel of the picker pop-up that is showing. */
    static WheelView wheel() {
        // A pop-up is its own window root, so the picker is looked for across every root
        // WindowManagerGlobal holds rather than in the activity's tree; the loop walks from the
        // last root back and takes only a wheel that is shown, skipping a hidden one.
        java.util.List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View w = roots.get(i).findViewById(R.id.country_picker);
            if (w != null && w.isShown()) return (WheelView) w;
        }
        // Null means no picker is showing yet, so callers poll wheel() != null through waitFor
        // before they touch it.
        return null;
    }

    /** Taps row `rows` below the middle of the wheel and lets it settle. */
    static void turn(WheelView w, int rows) {
        // A row is taken as 40 dp tall: at density 1.5 the unit is 60 px, so turn(w, 3) on a wheel
        // 300 px high taps y = 150 + 3 × 60 = 330.
        float unit = w.getResources().getDisplayMetrics().density * 40;
        float y = w.getHeight() / 2f + rows * unit;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 10 ms apart, so the wheel gets a tap on that row
        // rather than a drag; x = 10 only has to fall inside the wheel.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, y, 0));
        // Idling the main looper for one simulated second lets the wheel's scroll finish before
        // the caller reads or confirms the choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Sets the text directly, with no key events, so any watcher sees one change per call.
     */
    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void logInFromTheMyTab() throws Exception {
        // Tapping the My tab while logged out shows the please-log-in toast and starts
        // LoginActivity for a result.
        MainActivity main = startApp();
        click(main, R.id.f4);
        assertEquals("请您登陆", ShadowToast.getTextOfLatestToast());
        // The request intent is kept so the login result can be handed back to MainActivity at the
        // end of the test.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.line_country_picker);
        waitFor("country wheel", () -> wheel() != null);
        WheelView w = wheel();
        // Row 1 is checked before turning, which pins the list order that the three-row turn below
        // relies on.
        assertEquals("中国香港 00852", w.getItemText(1));
        turn(w, 3);
        w.getRootView().findViewById(R.id.tv_sure).performClick();
        assertEquals("美国(+1)", ((TextView) login.findViewById(R.id.tv_selected_country)).getText().toString());
        // cancelling the picker keeps the confirmed country: the number is not known in the USA
        click(login, R.id.line_country_picker);
        waitFor("country wheel", () -> wheel() != null);
        wheel().getRootView().findViewById(R.id.tv_cancel).performClick();
        assertEquals("美国(+1)", ((TextView) login.findViewById(R.id.tv_selected_country)).getText().toString());
        // With the +1 country confirmed, these credentials get the account-or-password-wrong
        // toast, which shows that the country code takes part in the lookup.
        type(login, R.id.edt_phone, "13800000003");
        type(login, R.id.edt_password, "abc123");
        click(login, R.id.btn_login);
        waitFor("reply", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Confirming the reopened wheel without turning it gives +86, and the same number and
        // password are then accepted.
        click(login, R.id.line_country_picker);
        waitFor("country wheel", () -> wheel() != null);
        wheel().getRootView().findViewById(R.id.tv_sure).performClick();
        assertEquals("中国(+86)", ((TextView) login.findViewById(R.id.tv_selected_country)).getText().toString());

        click(login, R.id.btn_login);
        // A successful login finishes LoginActivity, so waitFor polls isFinishing.
        waitFor("login", login::isFinishing);
        settle(); // the push alias is answered
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The login reply is copied into preferences: the logged-in flag, customer id, type, name,
        // province, face path and the token the backend holds, plus a boolean keyed by the id as
        // text, "3".
        assertTrue(StaticData.sp.getBoolean("logined", false));
        assertEquals(3, StaticData.sp.getInt("custId", 0));
        assertEquals("QPH_DIRECTOR", StaticData.sp.getString("type", null));
        assertEquals("张敏", StaticData.sp.getString("myname", null));
        assertEquals("广东省", StaticData.sp.getString("provinceName", null));
        assertEquals("/seed/face-3.png", StaticData.sp.getString("faceUrl", null));
        assertEquals(backend.store.user(3).token, StaticData.sp.getString("apptoken", null));
        assertTrue(StaticData.sp.getBoolean("3", false));
        // Exactly one cookie is kept from the session.
        assertEquals(1, RequestManager.myCookieStore.getCookies().size());

        // LoginActivity sets result code 1001; receiveResult passes that code and the result
        // intent to MainActivity, after which the My page shows the head image.
        assertEquals(1001, shadowOf(login).getResultCode());
        shadowOf(main).receiveResult(asked, 1001, shadowOf(login).getResultIntent());
        settle();
        assertTrue(main.findViewById(R.id.my_headimg) != null && main.findViewById(R.id.my_headimg).isShown());
    }

    @Test
    public void registerThenLogIn() throws Exception {
        click(startApp(), R.id.f4);
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterActivity reg = next(RegisterActivity.class);
        type(reg, R.id.edt_tel, "13900000009");
        click(reg, R.id.btn_get_code);
        // The backend records each sent code in outbox; element [1] of an entry is the code
        // itself, typed back in further down.
        waitFor("code sent", () -> backend.outbox.size() == 1);
        settle();
        assertEquals("请稍后，验证码发送成功", ShadowToast.getTextOfLatestToast());
        // While the resend countdown runs, the button text starts with the retry prefix and the
        // button takes no clicks.
        assertTrue(((TextView) reg.findViewById(R.id.btn_get_code)).getText().toString().startsWith("重获("));
        assertFalse(reg.findViewById(R.id.btn_get_code).isClickable());
        click(reg, R.id.rela_province_picker);
        waitFor("province wheel", () -> wheel() != null);
        // Two rows down confirms as Guangdong, which the backend stores as provinceId 3, as
        // checked after registering.
        turn(wheel(), 2);
        wheel().getRootView().findViewById(R.id.tv_sure).performClick();
        assertEquals("广东省", ((TextView) reg.findViewById(R.id.tv_selected_province)).getText().toString());
        // Opening and cancelling the picker must leave the confirmed province in place; the
        // provinceId check below covers it.
        click(reg, R.id.rela_province_picker);
        waitFor("province wheel", () -> wheel() != null);
        wheel().getRootView().findViewById(R.id.tv_cancel).performClick();
        click(reg, R.id.tv_agreement);
        AgrrentActivity agreement = next(AgrrentActivity.class);
        // The agreement screen loads the protocol page bundled in the app's assets.
        assertEquals("file:///android_asset/protocol.html",
                shadowOf((WebView) agreement.findViewById(R.id.app_webview)).getLastLoadedUrl());
        type(reg, R.id.check_code, backend.outbox.get(0)[1]);
        type(reg, R.id.set_password, "pass99");
        type(reg, R.id.sure_password, "pass99");
        type(reg, R.id.set_name, "新会员");
        click(reg, R.id.btn_register_submit);
        // A successful registration finishes RegisterActivity.
        waitFor("registered", reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The new account is filed under country code 0086 with the name that was typed.
        User u = backend.store.userByMobile("0086", "13900000009");
        assertEquals("新会员", u.name);
        assertEquals(3, u.provinceId);

        // The login screen is still open beneath, so the new credentials are used there and custId
        // must match the stored user's id.
        type(login, R.id.edt_phone, "13900000009");
        type(login, R.id.edt_password, "pass99");
        click(login, R.id.btn_login);
        waitFor("login", login::isFinishing);
        assertEquals(u.id, StaticData.sp.getInt("custId", 0));
    }

    @Test
    public void forgottenPasswordThenLogIn() throws Exception {
        // Only the code from the outbox and a matching password pair are needed; the new password
        // then logs in as customer 2.
        click(startApp(), R.id.f4);
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.tv_forgetpsd);
        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        type(forget, R.id.edt_tel, "13800000002");
        click(forget, R.id.btn_get_code);
        waitFor("code sent", () -> backend.outbox.size() == 1);
        settle();
        type(forget, R.id.check_code, backend.outbox.get(0)[1]);
        type(forget, R.id.set_password, "newpw1");
        type(forget, R.id.sure_password, "newpw1");
        click(forget, R.id.btn_register_submit);
        waitFor("changed", forget::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edt_phone, "13800000002");
        type(login, R.id.edt_password, "newpw1");
        click(login, R.id.btn_login);
        waitFor("login", login::isFinishing);
        assertEquals(2, StaticData.sp.getInt("custId", 0));
    }

    @Test
    public void loginMessages() throws Exception {
        // Built alone, without MainActivity, since only the validation toasts matter here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty the password message shows, so the password is checked before the
        // phone number.
        click(login, R.id.btn_login);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_password, "abc123");
        click(login, R.id.btn_login);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_phone, "13800000001");
        type(login, R.id.edt_password, "wrong1");
        // The toast count is cleared so that, after settle() lets any late toast appear, the wrong
        // password is shown to give exactly one toast.
        ShadowToast.reset();
        click(login, R.id.btn_login);
        waitFor("reply", () -> ShadowToast.shownToastCount() > 0);
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // An unknown number gives the generic account-or-password toast, and no logged-in flag is
        // written.
        type(login, R.id.edt_phone, "13811112222");
        click(login, R.id.btn_login);
        waitFor("reply", () -> ShadowToast.shownToastCount() > 1);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(StaticData.sp.contains("logined"));
    }

    @Test
    public void registerAndForgetMessages() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.edt_tel, "13800000001");
        click(reg, R.id.btn_get_code);
        // A number that is already registered is refused before any code is sent.
        waitFor("reply", () -> "电话号码已被注册".equals(ShadowToast.getTextOfLatestToast()));
        type(reg, R.id.edt_tel, "13900000008");
        click(reg, R.id.btn_get_code);
        waitFor("code sent", () -> backend.outbox.size() == 1);
        click(reg, R.id.rela_province_picker);
        waitFor("province wheel", () -> wheel() != null);
        wheel().getRootView().findViewById(R.id.tv_sure).performClick();
        click(reg, R.id.rela_province_picker);
        waitFor("province wheel", () -> wheel() != null);
        // The item one past the last province reads as empty text, so the wheel offers no extra
        // province row.
        assertEquals("", wheel().getItemText(backend.store.provinces.size()));
        wheel().getRootView().findViewById(R.id.tv_cancel).performClick();
        // Picks a code that cannot match: 111111 if the sent code is 000000, otherwise 000000.
        type(reg, R.id.check_code, "000000".equals(backend.outbox.get(0)[1]) ? "111111" : "000000");
        type(reg, R.id.set_password, "pass99");
        type(reg, R.id.sure_password, "pass99");
        type(reg, R.id.set_name, "新会员");
        click(reg, R.id.btn_register_submit);
        waitFor("reply", () -> "请输入正确的验证码".equals(ShadowToast.getTextOfLatestToast()));
        type(reg, R.id.check_code, backend.outbox.get(0)[1]);
        // Overwriting element 1 of the only stored code entry with "0" makes the next submit
        // answer with the code-expired toast, and the screen stays open.
        backend.store.codes.values().iterator().next()[1] = "0";
        click(reg, R.id.btn_register_submit);
        waitFor("reply", () -> "验证码失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        // a server error, then no network: the loading dialog closes and the user is told
        backend.cqp("register", req -> {
            throw new IllegalStateException("server down");
        });
        click(reg, R.id.btn_register_submit);
        waitFor("reply", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Points requests at port 1 on the loopback address, where nothing listens, so the call
        // fails to connect.
        Url.CqpUrl = "http://127.0.0.1:1/cqp/";
        // Cleared so the wait below needs a fresh network-error toast, not the one left by the
        // server error.
        ShadowToast.reset();
        click(reg, R.id.btn_register_submit);
        waitFor("reply", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(reg.isFinishing());
        // Points Url back at the backend for the forgotten-password part.
        backend.pointUrls();

        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.edt_tel, "13911112222");
        click(forget, R.id.btn_get_code);
        // An unknown number is refused before any code is sent.
        waitFor("reply", () -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // the USA is picked, then the picker is cancelled: the number is not known in the USA
        click(forget, R.id.line_country_picker);
        waitFor("country wheel", () -> wheel() != null);
        turn(wheel(), 3);
        wheel().getRootView().findViewById(R.id.tv_sure).performClick();
        click(forget, R.id.line_country_picker);
        waitFor("country wheel", () -> wheel() != null);
        wheel().getRootView().findViewById(R.id.tv_cancel).performClick();
        type(forget, R.id.edt_tel, "13800000002");
        // Cleared so the wait needs a new account-missing toast rather than the one from the first
        // lookup.
        ShadowToast.reset();
        click(forget, R.id.btn_get_code);
        waitFor("reply", () -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.check_code, "123456");
        type(forget, R.id.set_password, "newpw1");
        type(forget, R.id.sure_password, "newpw1");
        // With the address unreachable again, submitting must give the network error and close the
        // loading dialog.
        Url.CqpUrl = "http://127.0.0.1:1/cqp/";
        click(forget, R.id.btn_register_submit);
        waitFor("reply", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
