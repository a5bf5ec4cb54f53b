/*
 * Drives the guide app's settings, about and update, feedback and in-app web screens under
 * Robolectric against StubServer, and checks both what the screens show and what the server store
 * holds afterwards. Each test first logs in or edits StubServer.store(), then launches activities,
 * clicks views and waits for a toast, dialog, popup or started intent before asserting. Helpers
 * find views by id or by their visible text and walk view trees to reach the smtt WebView. State
 * shared across steps is the store, the latest toast, dialog and popup, and static recorders on
 * Platform, WXAPIFactory and WbShareHandler, each read straight after the action that sets it.
 */
package com.gartatra.lanxietrip.guide;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.control.CacheDataManager;
import com.gartatra.lanxietrip.guide.control.DownLoadApkManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.support.AppTestCase;
import com.gartatra.lanxietrip.guide.ui.activity.AboutActivity;
import com.gartatra.lanxietrip.guide.ui.activity.ExchangePhoneActivity;
import com.gartatra.lanxietrip.guide.ui.activity.FeedBackActivity;
import com.gartatra.lanxietrip.guide.ui.activity.LoginActivity;
import com.gartatra.lanxietrip.guide.ui.activity.ModifyPasswordActivity;
import com.gartatra.lanxietrip.guide.ui.activity.SetActivity;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.ui.view.MyUpdateDialog;
import com.gartatra.lanxietrip.guide.ui.view.common.MyJavascriptInterface;
import com.gartatra.lanxietrip.guide.ui.view.webview.StarTravelWebViewActivity;
import com.gartatra.lanxietrip.guide.wxapi.WXEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipFile;

import cn.sharesdk.framework.Platform;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, about and update, feedback, the in-app web page and its share sheet. */
public class SettingsJobsTest extends AppTestCase {

    /**
     * The page the web test opens; the test also fetches its body with URL.openStream, so this
     * host must be answered by StubServer.
     */
    private static final String PROTOCOL = "http://guide.seagull.example/res/html/guide_protocol.html";

    /**
     * Only casts, so the id must name an EditText in the activity's current layout: another view
     * type throws ClassCastException and a missing id throws NullPointerException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Converts to String so assertions compare against plain literals; it also reads EditText
     * fields, since EditText extends TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns at once if the latest toast already carries this text, so it cannot tell a fresh
     * toast from an earlier one with the same words.
     */
    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Depth-first in child order, returning the first TextView whose whole text equals the string;
     * contentEquals compares the CharSequence directly, spans or not. It returns null on no match,
     * so a caller that clicks the result throws NullPointerException.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The logged-in guide's record as the server stores it; reading it after an action shows what
     * the server persisted, such as the password.
     */
    private static JsonObject user() {
        return StubServer.store().user(GUIDE);
    }

    /**
     * The store's app_version object itself; tests change it in place with addProperty before
     * launching the screen that asks for the latest version.
     */
    private static JsonObject version() {
        return StubServer.store().root().getAsJsonObject("app_version");
    }

    /** The share sheet's entry `name` (its icon carries the click). */
    private static void tapShare(PopupWindow sheet, String name) {
        // Entries are matched on the adapter's item value, which must equal the display name; a
        // fresh view is built with getView and its icon clicked, so the click goes through the
        // listener the adapter binds to the icon. An unknown name ends in the AssertionError
        // below.
        GridView grid = (GridView) sheet.getContentView().findViewById(R.id.invite_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(grid.getAdapter().getItem(i))) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.invite_item_img).performClick();
                return;
            }
        }
        throw new AssertionError("no share entry " + name);
    }

    /**
     * The same depth-first walk as find, but for the smtt WebView; callers take getView() from it
     * to reach the android.webkit.WebView that Robolectric shadows.
     */
    private static com.tencent.smtt.sdk.WebView webView(View view) {
        if (view instanceof com.tencent.smtt.sdk.WebView) {
            return (com.tencent.smtt.sdk.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                com.tencent.smtt.sdk.WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- settings ----

    @Test
    public void changePhoneLogsOutToTheLoginPageWithTheNewNumber() {
        logIn(GUIDE);
        MainActivity main = launch(MainActivity.class, null);
        SetActivity set = launch(SetActivity.class, null);
        assertEquals(GUIDE, text(set, R.id.tv_phone));
        set.findViewById(R.id.phone_ll).performClick();
        // The phone row starts ExchangePhoneActivity by intent, so the intent is captured and
        // replayed through launch to get a live page.
        Intent next = nextStarted();
        assertEquals(ExchangePhoneActivity.class.getName(), next.getComponent().getClassName());
        ExchangePhoneActivity page = launch(ExchangePhoneActivity.class, next);
        assertEquals("+86", text(page, R.id.area_code_tv));
        type(page, R.id.phone_et, "13900000001");
        page.findViewById(R.id.verification_code).performClick();
        waitForToast("验证码已发送，请查收短信");
        String code = null;
        // The code is read back from the store's sms_codes, keyed by area code and number joined
        // as 0086-13900000001; if several match the last wins, and if none match code stays null
        // and the submit cannot succeed.
        for (JsonElement e : StubServer.store().array("sms_codes")) {
            if ("0086-13900000001".equals(e.getAsJsonObject().get("username").getAsString())) {
                code = e.getAsJsonObject().get("code").getAsString();
            }
        }
        type(page, R.id.reg_code, code);
        type(page, R.id.login_pwd, "guide123");
        page.findViewById(R.id.submit_btn).performClick();
        waitFor(page::isFinishing);
        assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
        // The change closes MainActivity as well, ends the session and saves the bare number
        // without area code as the history account for the login page.
        assertTrue(main.isFinishing());
        assertNotNull(StubServer.store().user("0086-13900000001"));
        // the account's orders, cars, money, messages and feedback moved with it
        assertFalse(StubServer.store().root().toString().contains("\"" + GUIDE + "\""));
        assertFalse(UserAccountManager.getInstance().isLogin());
        assertEquals("13900000001", CacheDataManager.getInstance().getData("HISTROY_ACCOUNT_CACHE_TAG"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void changePasswordAndItsRefusals() {
        logIn(GUIDE);
        ModifyPasswordActivity page = launch(ModifyPasswordActivity.class, null);
        // With every field empty the old-password check fails first; the toast is asserted without
        // waiting, so this refusal happens before any server call.
        page.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        type(page, R.id.history_password_et, "guide123");
        type(page, R.id.password_et, "newpass1");
        type(page, R.id.sure_password_et, "newpass2");
        page.findViewById(R.id.tv_sure).performClick();
        // Mismatched new passwords are also refused synchronously, before the old password is sent
        // anywhere.
        assertEquals("密码设置不一致", ShadowToast.getTextOfLatestToast());
        // The confirmation now matches, so the request reaches the server, which rejects the wrong
        // old password; the stored password stays guide123.
        type(page, R.id.history_password_et, "wrong12");
        type(page, R.id.sure_password_et, "newpass1");
        page.findViewById(R.id.tv_sure).performClick();
        waitForToast("修改失败：原密码错误");
        assertEquals("guide123", user().get("password").getAsString());

        // Only the old password is retyped; the new and confirmation fields still hold newpass1
        // from the previous attempt.
        type(page, R.id.history_password_et, "guide123");
        page.findViewById(R.id.tv_sure).performClick();
        waitForToast("密码修改成功");
        assertTrue(page.isFinishing());
        assertEquals("newpass1", user().get("password").getAsString());
    }

    @Test
    public void clearCacheShowsTheSizeThenZero() throws Exception {
        logIn(GUIDE);
        // 2048 zero bytes in the picture folder; the size label must read 2048 / 1024 = 2.00KB
        // with two decimals, and after clearing it reads 0B without decimals.
        File cached = new File(GuideApplication.getPicturePath(), "cached.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SetActivity set = launch(SetActivity.class, null);
        assertEquals("2.00KB", text(set, R.id.tv_cache));
        set.findViewById(R.id.cache_ll).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's button is found by its text rather than by id, then clicked.
        find(confirm.getWindow().getDecorView(), "确定").performClick();
        waitForToast("缓存清除成功");
        assertEquals("0B", text(set, R.id.tv_cache));
        assertFalse(cached.exists());
    }

    @Test
    public void rateOpensTheChosenStoreAndTheOtherRowsTheirPages() {
        // The package manager is primed so the market intent resolves to one store and that
        // store's package counts as installed; the rate sheet is expected to show that store as
        // its first entry.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gartatra.lanxietrip.guide"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.xiaomi.market";
        store.activityInfo.name = "com.xiaomi.market.ui.AppDetailActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.xiaomi.market";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        logIn(GUIDE);
        MainActivity main = launch(MainActivity.class, null);
        SetActivity set = launch(SetActivity.class, null);

        set.findViewById(R.id.comment_ll).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(texts(sheet.getContentView()).contains("请选择打分评价平台"));
        GridView grid = (GridView) sheet.getContentView().findViewById(R.id.invite_grid);
        View item = grid.getAdapter().getView(0, null, grid);
        assertTrue(texts(item).contains("小米应用市场"));
        // Clicking the entry's icon must start the same market URI, aimed at that store's package.
        item.findViewById(R.id.invite_item_img).performClick();
        Intent rate = nextStarted();
        assertEquals(market.getData(), rate.getData());
        assertEquals("com.xiaomi.market", rate.getPackage());

        set.findViewById(R.id.we_ll).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        set.findViewById(R.id.feedback_ll).performClick();
        assertEquals(FeedBackActivity.class.getName(), nextStarted().getComponent().getClassName());
        set.findViewById(R.id.password_ll).performClick();
        assertEquals(ModifyPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Logging out finishes both MainActivity and the settings page and clears the session
        // before the login page starts.
        set.findViewById(R.id.user_logout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(set.isFinishing());
        assertFalse(UserAccountManager.getInstance().isLogin());
    }

    // ---- about and update ----

    @Test
    public void aboutWithoutNewerVersionSaysSo() {
        logIn(GUIDE);
        AboutActivity about = launch(AboutActivity.class, null);
        // The installed app reports 1.0; the store's app_version is left unchanged, so the label
        // and the update button both report the current version as latest.
        assertEquals("v1.0", text(about, R.id.tv_version_name));
        waitFor(() -> "已是最新版本".equals(text(about, R.id.tv_updata_version)));
        about.findViewById(R.id.my_update).performClick();
        waitForToast("已是最新版本");
        about.findViewById(R.id.contact_ll).performClick();
        assertEquals("com.gartatra.lanxietrip.guide.ui.activity.ContactActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void updateIsOfferedDownloadedAndInstalled() throws Exception {
        // versionCode 2 is above the installed version, and it must be set before AboutActivity
        // launches, since the version check runs as the page starts.
        version().addProperty("versionCode", 2);
        version().addProperty("versionName", "1.1");
        logIn(GUIDE);
        AboutActivity about = launch(AboutActivity.class, null);
        waitFor(() -> "v1.1".equals(text(about, R.id.tv_updata_version)));
        about.findViewById(R.id.my_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An optional update shows the cancel button and hides the single forced-update button;
        // the ok button starts the download.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_cancel_tv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.update_go_tv).getVisibility());
        dialog.findViewById(R.id.update_ok_tv).performClick();

        // A one-element array lets the lambda store the intent, since locals captured by a lambda
        // must be effectively final; waitFor polls until the install intent is started.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // the installer gets the downloaded apk through the app's FileProvider, with leave to read it
        File downloaded = new File(GuideApplication.getSDcardPath() + "/apk/com.gartatra.lanxietrip.guide_1.1.apk");
        assertEquals(FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "com.gartatra.lanxietrip.guide.fileprovider", downloaded), install[0].getData());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The downloaded file is a zip whose version.txt reads 1.1 (2), the name and code set
        // above, which shows the served apk matches the offered version.
        try (ZipFile apk = new ZipFile(downloaded)) {
            InputStream in = apk.getInputStream(apk.getEntry("version.txt"));
            assertEquals("1.1 (2)", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // a download still running after this install keeps posting its progress
        DownLoadApkManager.getInstace().onLoading(100, 40, true, "other.apk", "其他", 2);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the last argument given to onLoading, here 2.
        assertNotNull(shadowOf(notifications).getNotification(2));
    }

    @Test
    public void forcedUpdateHasOneButtonAndDecliningClosesTheApp() {
        // forceUpdate is set to the string 1; LoginActivity needs no login and checks the version
        // as it starts.
        version().addProperty("versionCode", 2);
        version().addProperty("forceUpdate", "1");
        LoginActivity login = launch(LoginActivity.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_go_tv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.update_ok_tv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.update_cancel_tv).getVisibility());
        // Cancelling the forced dialog, as the back key would, must finish the activity; settle
        // gives posted work time to run first.
        dialog.cancel();
        settle(100);
        assertTrue(login.isFinishing());
    }

    // ---- feedback ----

    @Test
    public void feedbackListAndSendAndEmptyRefused() {
        logIn(GUIDE);
        FeedBackActivity page = launch(FeedBackActivity.class, null);
        ListView list = (ListView) page.findViewById(R.id.list);
        // The adapter is set asynchronously, so the test waits for it and for the three entries
        // the store holds for this guide; the contact field is prefilled with the account's email.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("guide@example.com", text(page, R.id.et_contacts));

        page.findViewById(R.id.tv_send).performClick();
        // An empty message is refused at once without reaching the server, which is why the count
        // taken next is the baseline.
        assertEquals("请输入您要反馈的内容", ShadowToast.getTextOfLatestToast());
        int before = StubServer.store().array("feedbacks").size();

        type(page, R.id.et_message, "希望增加夜间模式");
        page.findViewById(R.id.tv_send).performClick();
        waitForToast("提交成功,感谢您的宝贵意见");
        assertTrue(page.isFinishing());
        JsonArray feedbacks = StubServer.store().array("feedbacks");
        assertEquals(before + 1, feedbacks.size());
        // The new feedback is appended, so it sits at index before, the old size.
        assertEquals("希望增加夜间模式", feedbacks.get(before).getAsJsonObject().get("ask").getAsString());
    }

    // ---- web page and sharing ----

    @Test
    public void webPageLoadsWithItsTitleErrorViewReloadAndBack() throws Exception {
        // start needs a Context, so a bare Activity from setupActivity is used and the intent it
        // starts is replayed into launch.
        StarTravelWebViewActivity.start(Robolectric.setupActivity(Activity.class), PROTOCOL, "", false);
        StarTravelWebViewActivity page = launch(StarTravelWebViewActivity.class, nextStarted());
        android.webkit.WebView browser = webView(page.getWindow().getDecorView()).getView();
        ShadowWebView shadow = shadowOf(browser);
        assertEquals(PROTOCOL, shadow.getLastLoadedUrl());

        // the page the stand-in server serves, and its title as the browser reports it
        String html = new String(new URL(PROTOCOL).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Adding 7 skips the seven characters of the opening tag, leaving only the text between
        // the tags.
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        // The shadow does not render pages, so the received title is pushed by hand through the
        // chrome client the activity registered.
        shadow.getWebChromeClient().onReceivedTitle(browser, title);
        assertEquals("用户协议", text(page, R.id.webview_tv_title));

        // Error code -2 passed to the registered client must bring up the reload view, whose click
        // calls reload once.
        shadow.getWebViewClient().onReceivedError(browser, -2, "net::ERR_FAILED", PROTOCOL);
        View reload = page.findViewById(R.id.tv_reload);
        assertTrue(reload.isShown());
        reload.performClick();
        assertEquals(1, shadow.getReloadInvocations());

        // a file the page asks for is handed back to it, and the page can ask again
        Uri[][] chosen = new Uri[1][];
        // The callback given to onShowFileChooser is kept until a result arrives; the picked URI
        // from the activity result is delivered to it.
        shadow.getWebChromeClient().onShowFileChooser(browser, value -> chosen[0] = value, null);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        assertEquals(picked, chosen[0][0]);
        // A second request must start another chooser, showing the previous callback was released
        // after delivery.
        shadow.getWebChromeClient().onShowFileChooser(browser, value -> chosen[0] = value, null);
        assertNotNull(shadowOf(page).getNextStartedActivityForResult());

        page.findViewById(R.id.backImageButton).performClick();
        assertTrue(page.isFinishing());
    }

    /** The page's script calls starTravel.goInvite on the browser's own thread; the share sheet opens. */
    private static PopupWindow invite(MyJavascriptInterface starTravel, String link) throws Exception {
        // The previous popup is remembered so the wait below can tell when a new sheet has
        // appeared.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // goInvite runs on its own thread and join ensures it has returned; the wait then lets
        // work posted to the main looper show the sheet.
        Thread script = new Thread(() -> starTravel.goInvite(link));
        script.start();
        script.join();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    @Test
    public void pageScriptInvitesThroughTheShareSheet() throws Exception {
        logIn(GUIDE);
        String inviteUrl = user().get("invite_url").getAsString();
        StarTravelWebViewActivity.start(Robolectric.setupActivity(Activity.class), inviteUrl, "", false);
        // The controller is kept because the Weibo outcome arrives later through newIntent on this
        // same activity.
        ActivityController<StarTravelWebViewActivity> controller =
                Robolectric.buildActivity(StarTravelWebViewActivity.class, nextStarted()).setup();
        StarTravelWebViewActivity page = controller.get();
        ShadowWebView shadow = shadowOf(webView(page.getWindow().getDecorView()).getView());
        assertEquals(inviteUrl, shadow.getLastLoadedUrl());
        // The page's script sees the interface under the name starTravel, and it reports the
        // logged-in guide's username.
        MyJavascriptInterface starTravel = (MyJavascriptInterface) shadow.getJavascriptInterface("starTravel");
        assertEquals(GUIDE, starTravel.getUsername());
        String link = "http://guide.example/system/_apkdownload.do?inviter=" + GUIDE;

        // The QQ share is recorded in Platform's statics, with the invite link as titleUrl.
        tapShare(invite(starTravel, link), "QQ好友");
        waitForToast("分享成功");
        assertEquals("QQ", Platform.lastName);
        assertEquals(link, Platform.lastShare.get("titleUrl"));

        // Installing the WeChat package makes the timeline entry go through WXAPIFactory, whose
        // last request is checked for scene and link.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        tapShare(invite(starTravel, link), "微信朋友圈");
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // WeChat's answer opens the WX page: it reports the share and starts no sign-in
        WXEntryActivity answer = Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).setup().get();
        // Idling the main looper 300 ms lets the answer page's delayed toast and finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // assertSame shows the answer page sent no request of its own, such as a sign-in.
        assertSame(req, WXAPIFactory.lastReq);
        assertTrue(answer.isFinishing());

        // Weibo answers by bringing the page back with the outcome
        WbShareHandler.answer = WbShareHandler.CANCEL;
        tapShare(invite(starTravel, link), "新浪微博");
        // After settling, the intent the share started is delivered back as a new intent, which
        // carries the CANCEL outcome to the page.
        settle(100);
        controller.newIntent(nextStarted());
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertNotNull(WbShareHandler.lastMessage.mediaObject);
        // WbShareHandler.answer is a static that outlives this test, so it is put back to SUCCESS.
        WbShareHandler.answer = WbShareHandler.SUCCESS;
    }
}
