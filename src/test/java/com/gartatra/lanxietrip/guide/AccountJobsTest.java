/*
 * Robolectric tests drive the account pages through their views: phone login, registration,
 * password reset, third-party sign-in and back-to-exit, plus login result dialogs, login errors
 * and phone binding. Each test clicks and types on real activities and hands picker results back
 * through the activity shadows. It then checks what the pages show or start and what the stub
 * server's JSON store holds afterwards. Started activities are read from a queue through
 * nextStarted, and the main looper clock is moved by hand so countdowns and asynchronous answers
 * can finish. The helpers at the end bundle these steps.
 */
package com.gartatra.lanxietrip.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.control.CacheDataManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.support.AppTestCase;
import com.gartatra.lanxietrip.guide.ui.activity.BingingPhoneActivity;
import com.gartatra.lanxietrip.guide.ui.activity.CommonSelectActivity;
import com.gartatra.lanxietrip.guide.ui.activity.LoginActivity;
import com.gartatra.lanxietrip.guide.ui.activity.RegisterActivity;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.ui.view.adapter.CommonSortAdapter;
import com.gartatra.lanxietrip.guide.utils.DesEncrypt;
import com.gartatra.lanxietrip.guide.wxapi.WXEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, forgotten password, QQ / WeChat / Weibo sign-in, back to leave. */
public class AccountJobsTest extends AppTestCase {

    /**
     * The account in the stub store that the tests expect to be logged in; test usernames are
     * compared against it.
     */
    private static final String ACCOUNT = GUIDE;
    /**
     * With +86 picked, this phone and password log in as ACCOUNT.
     */
    private static final String PHONE = "13800000000";
    private static final String PASSWORD = "guide123";

    /** The app's id changes with each test's fresh install, so the DES key of the last one no longer fits. */
    @Before
    public void forgetKey() {
        DesEncrypt.setKey(null);
    }

    @After
    public void signOutOfWeChat() {
        // weChatLogin changes the static auth code, so it is set back here for the tests that
        // follow.
        WXAPIFactory.authCode = "wx-code-0001";
    }

    // ---------------------------------------------------------------- jobs

    /** Area code from the picker (232), phone and password, 203 then 205, main page; the next start keeps them. */
    @Test
    public void phoneLogin() {
        LoginActivity login = openLogin();
        TextView button = login.findViewById(R.id.login_btn);
        // The login button stays disabled until the area code, phone and password are all filled.
        assertFalse(button.isEnabled());
        // pickChina also asserts that the area picker finishes with result code 8.
        pickChina(login, R.id.area_code_rl, 8);
        type(login, R.id.login_phone_et, PHONE);
        type(login, R.id.login_pwd, PASSWORD);
        assertTrue(button.isEnabled());
        button.performClick();

        // A successful login starts the main page, finishes the login page and fills the user info
        // from the stored account.
        assertStarted(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(ACCOUNT, UserAccountManager.getInstance().getUserInfo().getUsername());
        assertEquals("王导", UserAccountManager.getInstance().getUserInfo().getNickname());

        // A fresh login page restores the phone, area code and country from the last successful
        // login.
        LoginActivity again = openLogin();
        assertEquals(PHONE, text(again, R.id.login_phone_et));
        assertEquals("+86", text(again, R.id.area_code_tv));
        assertEquals("中国", text(again, R.id.country_tv));
    }

    /** Code 201 (type 1) with the 60 s countdown, 202 makes the account and opens step one; a second 202 is refused. */
    @Test
    public void register() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.register_btn).performClick();
        RegisterActivity page = launch(RegisterActivity.class, started(RegisterActivity.class));
        fillRegister(page, "13900000001", "secret1");
        // Requesting a code disables the button while it counts down; its text is the seconds
        // left, followed by s.
        waitFor(() -> !page.findViewById(R.id.verification_code).isEnabled());
        assertTrue(text(page, R.id.verification_code).matches("[1-6]?[0-9]s"));
        // Moving the clock past 60 s ends the countdown, and the button offers to request a new
        // code.
        advance(61000);
        assertEquals("重新获取", text(page, R.id.verification_code));
        page.findViewById(R.id.reg_btn).performClick();

        // The new account is stored under the dashed area-code username, with the given password
        // and status 1, and it also becomes the register user info.
        assertEquals("CompleteInfoOneActivity", simpleName(started("CompleteInfoOneActivity")));
        JsonObject user = StubServer.store().user("0086-13900000001");
        assertEquals("secret1", user.get("password").getAsString());
        assertEquals("1", user.get("status").getAsString());
        assertEquals("0086-13900000001", UserAccountManager.getInstance().getRegisterUserInfo().getUsername());

        // A second registration with the same phone is refused, and the stored password stays the
        // first one.
        RegisterActivity second = launch(RegisterActivity.class, new Intent(login, RegisterActivity.class));
        fillRegister(second, "13900000001", "other12");
        second.findViewById(R.id.reg_btn).performClick();
        waitToast("该手机号已注册，请直接登录");
        assertEquals("secret1", StubServer.store().user("0086-13900000001").get("password").getAsString());
    }

    /** From the login page, 201 (type 2) and 204; then the new password logs in and the old one no longer does. */
    @Test
    public void forgottenPassword() {
        LoginActivity login = openLogin();
        // Here the country row opens the same picker; it has to answer with code 8 as well.
        pickChina(login, R.id.country_rl, 8);
        type(login, R.id.login_phone_et, PHONE);
        // Forget-password carries the typed phone over to the register page, which opens with the
        // reset title.
        login.findViewById(R.id.forget_pwd).performClick();
        RegisterActivity page = launch(RegisterActivity.class, started(RegisterActivity.class));
        assertEquals("找回密码", text(page, R.id.register_title));
        assertEquals(PHONE, text(page, R.id.register_phone));
        // Reset codes are kept in the store under type 2.
        type(page, R.id.reg_code, requestCode(page, ACCOUNT, "2"));
        type(page, R.id.register_pwd, "newpass1");
        page.findViewById(R.id.reg_btn).performClick();
        assertStarted(LoginActivity.class);
        // After the reset returns to login, no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("newpass1", StubServer.store().user(ACCOUNT).get("password").getAsString());

        // The old password now fails and leaves the login page open, while the new one reaches the
        // main page.
        LoginActivity old = loginWith(PHONE, PASSWORD);
        waitToast("手机号或密码错误");
        assertFalse(old.isFinishing());
        LoginActivity fresh = loginWith(PHONE, "newpass1");
        assertStarted(MainActivity.class);
        assertTrue(fresh.isFinishing());
    }

    /** QQ, WeChat and Weibo reach 203 with login_type 3 / 2 / 4 and their ids; unbound: bind the phone (201 type 3, 208, 205). */
    @Test
    public void thirdPartySignIn() {
        // Registering both packages with the shadow package manager makes the app's
        // installed-client checks pass.
        install("com.tencent.mobileqq");
        install("com.tencent.mm");

        LoginActivity login = openLogin();
        // The unionid GET to graph.qq.com needs the DES key the page's update check (101) fetches.
        waitFor(() -> DesEncrypt.getKey() != null);
        // This QQ id has no binding yet. Sign-in therefore opens the binding page, carrying the
        // third-party id as username and 3 as login_type.
        login.findViewById(R.id.login_qq).performClick();
        Intent bind = started(BingingPhoneActivity.class);
        assertEquals("qq-union-0001", bind.getStringExtra("username"));
        assertEquals("3", bind.getStringExtra("login_type"));

        BingingPhoneActivity page = launch(BingingPhoneActivity.class, bind);
        page.findViewById(R.id.area_code_rl).performClick();
        // Result 16 with "+86 中国" is handed back directly, standing in for the picker's answer.
        shadowOf(page).receiveResult(started(CommonSelectActivity.class), 16,
                new Intent().putExtra("SELECT_CAR_BRAND_NAME_TAG", "+86 中国"));
        type(page, R.id.phone_et, PHONE);
        // Binding codes use type 3. With the right code, binding logs in as ACCOUNT and records
        // the QQ id against it.
        type(page, R.id.code_et, requestCode(page, ACCOUNT, "3"));
        page.findViewById(R.id.binging_btn).performClick();
        assertStarted(MainActivity.class);
        assertEquals(ACCOUNT, UserAccountManager.getInstance().getUserInfo().getUsername());
        assertEquals(ACCOUNT, binding("3", "qq-union-0001"));

        login = openLogin();
        login.findViewById(R.id.login_wechat).performClick();
        // The WeChat page is built from the intent that login started. A second intent then
        // arrives through onNewIntent as WeChat's answer, and the page finishes once it has
        // started binding.
        ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class,
                started(WXEntryActivity.class)).setup();
        wx.newIntent(started(WXEntryActivity.class));
        bind = started(BingingPhoneActivity.class);
        assertEquals("wx-union-0001", bind.getStringExtra("username"));
        assertEquals("2", bind.getStringExtra("login_type"));
        assertTrue(wx.get().isFinishing());

        login = openLogin();
        login.findViewById(R.id.login_sina).performClick();
        bind = started(BingingPhoneActivity.class);
        // Weibo passes the SSO handler's static token as username, with 4 as login_type.
        assertEquals(SsoHandler.token, bind.getStringExtra("username"));
        assertEquals("4", bind.getStringExtra("login_type"));
    }

    /** Back twice within 2 s closes the login page; the first press only tells so. */
    @Test
    public void backTwiceLeaves() {
        LoginActivity login = openLogin();
        // The same event is sent twice without moving the clock, which keeps both presses well
        // inside the 2 s window.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(login.isFinishing());
    }

    // ---------------------------------------------------------------- the login's branches

    /** Result codes 1 / 3 (registration to finish: the dialog continues it), 2 (under review), 9 (forbidden). */
    @Test
    public void loginResultDialogs() {
        JsonObject user = StubServer.store().user(ACCOUNT);
        // The stored user is edited between logins, so each login in this test meets a new status.
        user.addProperty("status", "1");
        user.addProperty("input_page", "0");
        loginWith(PHONE, PASSWORD);
        Dialog dialog = waitDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("资料未完善"));
        // Status 1 is also cached under USER_STATUS_CACHE, and the dialog's left button continues
        // the registration.
        assertEquals("1", CacheDataManager.getInstance().getData("USER_STATUS_CACHE"));
        dialog.findViewById(R.id.tv_left).performClick();
        assertEquals("CompleteInfoOneActivity", simpleName(started("CompleteInfoOneActivity")));

        // Status 3 with a remark shows the rejection dialog quoting the remark and keeps the
        // account as register user info.
        user.addProperty("status", "3");
        user.addProperty("input_page", "2");
        user.addProperty("remark", "驾驶证");
        loginWith(PHONE, PASSWORD);
        String shown = texts(waitDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("资料审核未通过") && shown.contains("驾驶证资料审核未通过"));
        assertEquals(ACCOUNT, UserAccountManager.getInstance().getRegisterUserInfo().getUsername());

        // Status 2 shows the under-review dialog and leaves no register user info.
        user.addProperty("status", "2");
        loginWith(PHONE, PASSWORD);
        shown = texts(waitDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("资料审核中") && shown.contains("我知道了"));
        assertNull(UserAccountManager.getInstance().getRegisterUserInfo());

        // Status 9 blocks the login: the dialog appears, the page stays open and no user info is
        // set.
        user.addProperty("status", "9");
        LoginActivity login = loginWith(PHONE, PASSWORD);
        shown = texts(waitDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("禁止登录") && shown.contains("您的账号已被禁止登录，请联系客服"));
        assertFalse(login.isFinishing());
        assertNull(UserAccountManager.getInstance().getUserInfo());
    }

    /** A wrong password, an unknown phone and empty fields each give their own message; nothing is stored. */
    @Test
    public void loginErrors() {
        LoginActivity login = openLogin();
        // Empty fields are checked in a fixed order: area code, then phone, then password. Each
        // click reports only the first one missing.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请选择区号", ShadowToast.getTextOfLatestToast());
        pickChina(login, R.id.area_code_rl, 8);
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_phone_et, PHONE);
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // A wrong password and an unregistered phone each get their own toast, and neither logs
        // in.
        loginWith(PHONE, "wrong12");
        waitToast("手机号或密码错误");
        loginWith("13700000009", PASSWORD);
        waitToast("该手机号未注册");
        assertNull(UserAccountManager.getInstance().getUserInfo());
    }

    /** WeChat: a bound account logs in to the main page (both pages close); 9 shows only the dialog. */
    @Test
    public void weChatLogin() {
        install("com.tencent.mm");
        // In the stub, this code belongs to a bound account, so sign-in goes straight to the main
        // page.
        WXAPIFactory.authCode = "wx-code-guide";
        LoginActivity login = openLogin();
        WXEntryActivity wx = weChat(login);
        assertStarted(MainActivity.class);
        assertTrue(wx.isFinishing() && login.isFinishing());
        assertEquals(ACCOUNT, UserAccountManager.getInstance().getUserInfo().getUsername());

        // Once the account is forbidden, sign-in shows only the dialog. Toasts are reset first so
        // that the null check proves no toast appeared.
        StubServer.store().user(ACCOUNT).addProperty("status", "9");
        login = openLogin();
        ShadowToast.reset();
        wx = weChat(login);
        String shown = texts(waitDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("禁止登录"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Binding: a wrong code is refused with the server's msg; a phone with no account shows the failure panel. */
    @Test
    public void bindPhoneErrors() {
        // Opens the binding page directly with the QQ id, without going through sign-in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingingPhoneActivity.class)
                .putExtra("username", "qq-union-0001").putExtra("login_type", "3");
        BingingPhoneActivity page = launch(BingingPhoneActivity.class, intent);
        page.findViewById(R.id.country_rl).performClick();
        shadowOf(page).receiveResult(started(CommonSelectActivity.class), 16,
                new Intent().putExtra("SELECT_CAR_BRAND_NAME_TAG", "+86 中国"));
        type(page, R.id.phone_et, "13700000009");
        String sent = requestCode(page, "0086-13700000009", "3");
        // Types a code that cannot be the one sent: 111111 when 000000 was sent, otherwise 000000.
        type(page, R.id.code_et, "000000".equals(sent) ? "111111" : "000000");
        page.findViewById(R.id.binging_btn).performClick();
        waitToast("验证码错误或已失效");

        // Waits out the 60 s countdown so that a new code can be requested.
        advance(61000);
        type(page, R.id.code_et, requestCode(page, "0086-13700000009", "3"));
        page.findViewById(R.id.binging_btn).performClick();
        // The right code for a phone with no account still fails the binding. The title changes,
        // the failure panel shows, and no binding is stored.
        waitText(page, R.id.title_tv, "验证失败");
        assertTrue(page.findViewById(R.id.bing_fail_ll).isShown());
        assertNull(binding("3", "qq-union-0001"));
    }

    // ---------------------------------------------------------------- helpers

    private LoginActivity openLogin() {
        return launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("whereToGo", 10000001));
    }

    /** A login page with "+86 中国" picked, the phone and password typed and login clicked. */
    private LoginActivity loginWith(String phone, String password) {
        LoginActivity login = openLogin();
        pickChina(login, R.id.area_code_rl, 8);
        type(login, R.id.login_phone_et, phone);
        type(login, R.id.login_pwd, password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Clicks the area field, picks 中国 in the picker (list from 232) and hands its result back. */
    private void pickChina(Activity page, int field, int resultCode) {
        page.findViewById(field).performClick();
        // The picker is launched from the very intent the page started, so the request matches
        // when the result is handed back.
        Intent request = started(CommonSelectActivity.class);
        CommonSelectActivity picker = launch(CommonSelectActivity.class, request);
        ListView list = picker.findViewById(R.id.listview_all_city);
        // The country list arrives asynchronously, so this waits until the adapter has rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        CommonSortAdapter adapter = (CommonSortAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("中国".equals(adapter.getItem(i).getName())) {
                // Clicking the name view of a freshly built row is what selects it; the picker
                // then finishes with its result.
                adapter.getView(i, null, list).findViewById(R.id.tv_item_city_listview_name).performClick();
            }
        }
        assertTrue(picker.isFinishing());
        assertEquals(resultCode, shadowOf(picker).getResultCode());
        // Hands the picker's own result code and intent back to the page, as a return from the
        // picker would.
        shadowOf(page).receiveResult(request, resultCode, shadowOf(picker).getResultIntent());
    }

    private void fillRegister(RegisterActivity page, String phone, String password) {
        page.findViewById(R.id.register_area_code_rl).performClick();
        // The register page's picker is not run; result 16 with "+86 中国" is handed back directly.
        shadowOf(page).receiveResult(started(CommonSelectActivity.class), 16,
                new Intent().putExtra("SELECT_CAR_BRAND_NAME_TAG", "+86 中国"));
        type(page, R.id.register_phone, phone);
        // Registration codes are type 1 and are keyed by 0086- plus the phone.
        type(page, R.id.reg_code, requestCode(page, "0086-" + phone, "1"));
        type(page, R.id.register_pwd, password);
        // Once every field is filled, the register button is enabled.
        assertTrue(page.findViewById(R.id.reg_btn).isEnabled());
    }

    /** WeChat sign-in from the login page: the WX page starts, WeChat answers it through onNewIntent. */
    private WXEntryActivity weChat(LoginActivity login) {
        login.findViewById(R.id.login_wechat).performClick();
        ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class,
                started(WXEntryActivity.class)).setup();
        wx.newIntent(started(WXEntryActivity.class));
        return wx.get();
    }

    /** Asks for an SMS code on the page and reads the one the server sent from its store. */
    private static String requestCode(Activity page, String username, String type) {
        // Clearing toasts first means waitToast matches only the message from this request.
        ShadowToast.reset();
        page.findViewById(R.id.verification_code).performClick();
        waitToast("验证码已发送，请查收短信");
        return code(username, type);
    }

    /** The SMS code the server keeps for (username, type), or null. */
    private static String code(String username, String type) {
        // Returns the code of the first entry, in store order, that matches both username and
        // type.
        for (JsonElement e : StubServer.store().array("sms_codes")) {
            JsonObject c = e.getAsJsonObject();
            if (username.equals(c.get("username").getAsString()) && type.equals(c.get("type").getAsString())) {
                return c.get("code").getAsString();
            }
        }
        return null;
    }

    /** The account a third-party id is bound to, or null. */
    private static String binding(String loginType, String username) {
        for (JsonElement e : StubServer.store().array("bindings")) {
            JsonObject b = e.getAsJsonObject();
            if (loginType.equals(b.get("login_type").getAsString()) && username.equals(b.get("username").getAsString())) {
                // A matching entry without a bound field counts as unbound and gives null.
                return b.has("bound") ? b.get("bound").getAsString() : null;
            }
        }
        return null;
    }

    /** Waits (the clock running on) for the app to start an activity of that class; others started meanwhile are skipped. */
    private static Intent started(Class<?> type) {
        return started(type.getSimpleName());
    }

    private static Intent started(String simpleName) {
        // The one-element array lets the lambda hand the found intent out.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each try moves the clock 50 ms so pending posts run, then drains the started queue.
            // Intents without a component, or for another class, are dropped for good.
            advance(50);
            for (Intent i = nextStarted(); i != null; i = nextStarted()) {
                if (i.getComponent() != null && simpleName.equals(simpleName(i))) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void assertStarted(Class<?> type) {
        assertNotNull(started(type));
    }

    private static String simpleName(Intent intent) {
        String name = intent.getComponent().getClassName();
        // Keeps the part after the last dot; a name with no dot comes back whole, because
        // lastIndexOf returns -1.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** Waits for that toast; on time-out the failure shows the latest one. */
    private static void waitToast(String expected) {
        try {
            waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // After a time-out, asserting again makes the failure show the expected and the actual
            // text.
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
    }

    private static void waitText(Activity page, int id, String expected) {
        try {
            waitFor(() -> expected.equals(text(page, id)));
        } catch (AssertionError e) {
            assertEquals(expected, text(page, id));
        }
    }

    private static Dialog waitDialog() {
        Dialog[] shown = new Dialog[1];
        // Skips the loading dialog that shows during requests and waits for the next dialog that
        // is showing.
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && !(shown[0] instanceof com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog));
        // Resetting the latest-dialog record keeps the next waitDialog from returning this same
        // dialog.
        ShadowDialog.reset();
        return shown[0];
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Once installed through the shadow package manager, getPackageInfo finds the package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void type(Activity page, int id, String value) {
        ((EditText) page.findViewById(id)).setText(value);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Runs the main looper's work due in the next millis (delayed posts, countdowns). */
    private static void advance(long millis) {
        // Runs the tasks that fall due within the window, in order, and moves the looper clock
        // forward by the full amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
