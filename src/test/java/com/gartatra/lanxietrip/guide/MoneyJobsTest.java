/*
 * Exercises the guide's money screens against the stub server: balance, account-detail tabs,
 * withdrawal, withdrawal ways and withdrawal records. A `@Before` step logs in, and each test then
 * launches an activity, usually with the intent that the previous screen started (`nextStarted`).
 * It acts on views and checks both the screen and the records in `StubServer.store()`. Several
 * tests change store records before launching, such as `money_accounts`, `withdraw_ways`,
 * `money_records` and `withdrawals`, so the screens read the changed data. The helpers at the end
 * reach into the account-detail view pager and simulate the end of a scroll to trigger paging.
 */
package com.gartatra.lanxietrip.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.control.CacheDataManager;
import com.gartatra.lanxietrip.guide.support.AppTestCase;
import com.gartatra.lanxietrip.guide.ui.activity.AccountDetailActivity;
import com.gartatra.lanxietrip.guide.ui.activity.EnchashmentManagerActivity;
import com.gartatra.lanxietrip.guide.ui.activity.EnchashmentModifyActivity;
import com.gartatra.lanxietrip.guide.ui.activity.EnchashmentOrderActivity;
import com.gartatra.lanxietrip.guide.ui.activity.EnchashmentSuccessActivity;
import com.gartatra.lanxietrip.guide.ui.activity.EnchashmentWayActivity;
import com.gartatra.lanxietrip.guide.ui.activity.MyMoneyActivity;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.ui.view.MyNoticeDialog;
import com.gartatra.lanxietrip.guide.ui.view.fragment.AccountDetailFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Money: balance, account details, withdraw (ways, add / modify a way, records). */
public class MoneyJobsTest extends AppTestCase {

    @Before
    public void logInGuide() {
        // Every test here runs as the logged-in guide.
        logIn(GUIDE);
    }

    // ---- balance, rule text, the one-time notice dialog with its countdown ----

    @Test
    public void balanceShowsMoneyRuleAndTheNoticeOnce() {
        MyMoneyActivity money = launch(MyMoneyActivity.class, null);
        // The balance arrives asynchronously; the money screen shows the first account's available
        // money.
        waitFor(() -> "256.50".equals(text(money, R.id.account_money)));
        assertEquals("每月可提现一次，提现金额为全部可用余额", text(money, R.id.rule_remark_tv));
        assertEquals(View.VISIBLE, money.findViewById(R.id.money_detail_tv).getVisibility());
        assertTrue(money.findViewById(R.id.enchashment_txt).isEnabled());

        // The notice dialog opens on the first visit by itself, without a click.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof MyNoticeDialog);
        assertTrue(texts(notice.getWindow().getDecorView()).contains("提现申请提交后将在3个工作日内到账"));
        TextView button = notice.findViewById(R.id.btn_txt);
        // The confirm button stays disabled during its countdown.
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second of main-looper time the button shows 4.
        assertEquals("4", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After five seconds in all, the countdown has ended: the button shows its confirm label
        // and is enabled.
        assertEquals("好的", button.getText().toString());
        assertTrue(button.isEnabled());
        button.performClick();
        assertFalse(notice.isShowing());

        // Clears Robolectric's record of the latest dialog, so the null check below means the
        // second launch opened no dialog at all.
        ShadowDialog.reset();
        MyMoneyActivity again = launch(MyMoneyActivity.class, null);
        waitFor(() -> "256.50".equals(text(again, R.id.account_money)));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void closedWithdrawalShowsThePromptAndGreysTheButton() {
        // A flag of "0" turns withdrawal off for this account.
        account().addProperty("withdrawal_flag", "0");
        MyMoneyActivity money = launch(MyMoneyActivity.class, null);
        waitFor(() -> "256.50".equals(text(money, R.id.account_money)));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提现功能暂未开放"));
        assertEquals(View.GONE, money.findViewById(R.id.money_detail_tv).getVisibility());
        assertFalse(money.findViewById(R.id.enchashment_txt).isEnabled());
        // With withdrawal off, the one-time notice is not marked as shown, so it would still
        // appear once withdrawal is open.
        assertFalse(CacheDataManager.getInstance().getBoolData("ENCHASHMENT_DIALOG_NOTICE_CACHE", false));
    }

    // ---- three tabs from 229, ten a page, next page, pull to refresh ----

    @Test
    public void accountDetailsPagesTabsAndRefreshes() {
        MyMoneyActivity money = launch(MyMoneyActivity.class, null);
        money.findViewById(R.id.money_detail_tv).performClick();
        // The details link starts the activity, and the test launches it with that same intent.
        AccountDetailActivity detail = launch(AccountDetailActivity.class, nextStarted());
        ViewPager pager = detail.findViewById(R.id.account_viewpager);

        ListView all = list(detail, 0);
        // Tab 0 lists every record, ten per page.
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 10);
        scrollToEnd(all);
        // The second page adds the remaining two records.
        waitFor(() -> all.getAdapter().getCount() == 12);
        scrollToEnd(all);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A further scroll after the last page loads nothing more.
        assertEquals(12, all.getAdapter().getCount());

        pager.setCurrentItem(1);
        ListView income = list(detail, 1);
        // Tab 1 holds only income records; tab 2 holds the two fines.
        waitFor(() -> income.getAdapter() != null && income.getAdapter().getCount() == 8);
        assertTrue(texts(income.getAdapter().getView(0, null, income)).contains("+¥108.00"));

        pager.setCurrentItem(2);
        ListView fines = list(detail, 2);
        waitFor(() -> fines.getAdapter() != null && fines.getAdapter().getCount() == 2);

        // Removes a stored record so that the refresh can be told apart from the earlier data.
        StubServer.store().array("money_records").remove(0);
        AccountDetailFragment fragment = (AccountDetailFragment) fragment(detail, 0);
        fragment.onRefresh();
        // Lets the refresh's delayed work run before waiting on the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // The refresh resets paging to the first page of ten. Row 9 no longer shows the 101.00
        // amount, because the list was reloaded after the removal.
        waitFor(() -> all.getAdapter().getCount() == 10 && !texts(all.getAdapter().getView(9, null, all)).contains("101.00"));
    }

    @Test
    public void withdrawalRowOpensItsRecord() {
        // A null intent is enough; the details screen loads on its own.
        AccountDetailActivity detail = launch(AccountDetailActivity.class, null);
        ListView all = list(detail, 0);
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 10);
        View row = all.getAdapter().getView(0, null, all);
        // A failed withdrawal row shows the failure reason and has a link to its record.
        assertTrue(texts(row).contains("失败原因：账户信息有误"));
        row.findViewById(R.id.enchashment_detail_txt).performClick();
        Intent order = nextStarted();
        // The record screen is opened with the withdrawal's key in `link_key`.
        assertEquals("W1002", order.getStringExtra("link_key"));
        EnchashmentOrderActivity records = launch(EnchashmentOrderActivity.class, order);
        ListView lv = records.findViewById(R.id.order_listview);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("提现失败：账户信息有误"));
    }

    // ---- withdraw the balance -> success page -> the new balance ----

    @Test
    public void withdrawTheBalanceAndSeeItGone() {
        MyMoneyActivity money = launch(MyMoneyActivity.class, null);
        waitFor(() -> "256.50".equals(text(money, R.id.account_money)));
        money.findViewById(R.id.enchashment_txt).performClick();
        EnchashmentWayActivity way = launch(EnchashmentWayActivity.class, nextStarted());
        ListView lv = way.findViewById(R.id.enchashment_listview);
        // All three withdrawal ways are listed, whether or not they have an account.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("(zhangsan@example.com)"));
        assertEquals("确认提现", text(way, R.id.enchashment_sure_txt));
        // The modify link shows only once a way has an account.
        assertEquals(View.VISIBLE, way.findViewById(R.id.modify_enchashment_txt).getVisibility());

        way.findViewById(R.id.enchashment_sure_txt).performClick();
        // A one-element array holds the intent, because the lambda cannot assign to a local
        // variable.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        Intent success = started[0];
        assertEquals(EnchashmentSuccessActivity.class.getName(), success.getComponent().getClassName());
        // Withdrawing takes the whole balance: the account drops to 0.00 and the new record holds
        // the full 256.50.
        assertEquals("0.00", account().get("available_money").getAsString());
        JsonObject last = last("withdrawals");
        assertEquals("256.50", last.get("amount").getAsString());
        assertEquals("支付宝", last.get("withdrawal_description").getAsString());

        launch(EnchashmentSuccessActivity.class, success).findViewById(R.id.finish_tv).performClick();
        // Finishing the success page goes back to the money screen.
        assertEquals(MyMoneyActivity.class.getName(), nextStarted().getComponent().getClassName());
        MyMoneyActivity after = launch(MyMoneyActivity.class, null);
        waitFor(() -> "0.00".equals(text(after, R.id.account_money)));
        // With a zero balance the withdraw button is disabled.
        assertFalse(after.findViewById(R.id.enchashment_txt).isEnabled());
        // the me tab's balance comes from the same ledger
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.main_tab_me).performClick();
        View me = main.findViewById(R.id.main_tab_me_content);
        // The me tab's balance comes from the same account record.
        waitFor(() -> texts(me).contains("¥0.00"));
    }

    @Test
    public void nothingToWithdrawIsRefusedWithTheServersMsg() {
        account().addProperty("available_money", "0.00");
        EnchashmentWayActivity way = launch(EnchashmentWayActivity.class,
                new Intent().setClass(app(), EnchashmentWayActivity.class).putExtra("amount", "0.00"));
        ListView lv = way.findViewById(R.id.enchashment_listview);
        waitFor(() -> lv.getAdapter().getCount() == 3);
        way.findViewById(R.id.enchashment_sure_txt).performClick();
        // The refusal is shown as a toast, with no page change.
        waitFor(() -> "暂无可提现金额".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        // The store still holds its two withdrawal records, so none was added.
        assertEquals(2, StubServer.store().array("withdrawals").size());
    }

    @Test
    public void aWayWithoutAccountAddsItThroughTheManager() {
        // Removing the stored way leaves the guide with no withdrawal account.
        StubServer.store().array("withdraw_ways").remove(0);
        // The controller is kept so that the ways screen can be taken through a return-to-screen
        // lifecycle later.
        ActivityController<EnchashmentWayActivity> controller = Robolectric.buildActivity(EnchashmentWayActivity.class,
                new Intent().setClass(app(), EnchashmentWayActivity.class).putExtra("amount", "256.50")).setup();
        EnchashmentWayActivity way = controller.get();
        ListView lv = way.findViewById(R.id.enchashment_listview);
        waitFor(() -> lv.getAdapter().getCount() == 3);
        // a guide with no ways: the first (Alipay) is chosen and asks for its account
        assertEquals("新增信息", text(way, R.id.enchashment_sure_txt));
        assertEquals(View.GONE, way.findViewById(R.id.modify_enchashment_txt).getVisibility());
        way.findViewById(R.id.enchashment_sure_txt).performClick();
        Intent add = nextStarted();
        assertEquals(EnchashmentManagerActivity.class.getName(), add.getComponent().getClassName());
        // `wayType` 1 is the type of the first way, which the add screen then edits.
        assertEquals(1, add.getIntExtra("wayType", -1));

        EnchashmentManagerActivity manager = launch(EnchashmentManagerActivity.class, add);
        assertEquals("新增信息", text(manager, R.id.title_tv));
        ((EditText) manager.findViewById(R.id.account_name_et)).setText("张三");
        manager.findViewById(R.id.save_tv).performClick();
        // Saving with a name but no account number is refused with a toast.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        ((EditText) manager.findViewById(R.id.account_no_et)).setText("zhangsan@example.com");
        manager.findViewById(R.id.save_tv).performClick();
        // A valid save closes the manager.
        waitFor(manager::isFinishing);

        // Pause, stop, restart, start and resume mimic coming back to the ways screen, which
        // reloads the ways with the new account.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> way.findViewById(R.id.modify_enchashment_txt).getVisibility() == View.VISIBLE);
        assertEquals("确认提现", text(way, R.id.enchashment_sure_txt));
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("(zhangsan@example.com)"));
        // the bank card still has none
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        assertEquals("新增信息", text(way, R.id.enchashment_sure_txt));
    }

    @Test
    public void modifyAWayAndListTheRecords() {
        EnchashmentWayActivity way = launch(EnchashmentWayActivity.class,
                new Intent().setClass(app(), EnchashmentWayActivity.class).putExtra("amount", "256.50"));
        waitFor(() -> way.findViewById(R.id.modify_enchashment_txt).getVisibility() == View.VISIBLE);
        way.findViewById(R.id.modify_enchashment_txt).performClick();
        EnchashmentModifyActivity modify = launch(EnchashmentModifyActivity.class, nextStarted());
        ListView ways = modify.findViewById(R.id.enchashment_listview);
        // The modify screen lists only the one way that has an account.
        waitFor(() -> ways.getAdapter().getCount() == 1);
        ways.performItemClick(ways.getAdapter().getView(0, null, ways), 0, 0);
        EnchashmentManagerActivity manager = launch(EnchashmentManagerActivity.class, nextStarted());
        // The manager opens pre-filled with the stored account number.
        assertEquals("zhangsan@example.com", text(manager, R.id.account_no_et));
        ((EditText) manager.findViewById(R.id.account_no_et)).setText("lisi@example.com");
        manager.findViewById(R.id.save_tv).performClick();
        waitFor(manager::isFinishing);
        // The edit is saved to the first stored way.
        assertEquals("lisi@example.com", StubServer.store().array("withdraw_ways").get(0).getAsJsonObject().get("account_no").getAsString());

        way.findViewById(R.id.detail_txt).performClick();
        EnchashmentOrderActivity records = launch(EnchashmentOrderActivity.class, nextStarted());
        ListView lv = records.findViewById(R.id.order_listview);
        // The records screen lists both stored withdrawals; row 1 is the one that has arrived.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertTrue(texts(lv.getAdapter().getView(1, null, lv)).contains("已到账"));
    }

    // ---- helpers ----

    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static String text(Activity a, int id) {
        // Throws a `ClassCastException` if the view is not a `TextView`.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JsonObject account() {
        // Tests read and change the first stored account, which is the one the money screens show.
        return StubServer.store().array("money_accounts").get(0).getAsJsonObject();
    }

    private static JsonObject last(String key) {
        // Returns the newest element of a store array; an empty array makes `get(-1)` throw.
        JsonElement e = StubServer.store().array(key).get(StubServer.store().array(key).size() - 1);
        return e.getAsJsonObject();
    }

    private static Fragment fragment(AccountDetailActivity detail, int position) {
        ViewPager pager = detail.findViewById(R.id.account_viewpager);
        // Asks the pager's adapter for the fragment at this position, so tests can reach a tab
        // that is not shown.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private static ListView list(AccountDetailActivity detail, int position) {
        // Waits until the tab's fragment has a view with its content list, since pages are built
        // lazily.
        waitFor(() -> fragment(detail, position).getView() != null
                && fragment(detail, position).getView().findViewById(R.id.can_content_view) != null);
        return fragment(detail, position).getView().findViewById(R.id.can_content_view);
    }

    /** The list scrolled to its last row and come to rest, as the user's fling ends. */
    private static void scrollToEnd(ListView lv) {
        // Lays the list out 480 wide and 20000 high with exact sizes, so every loaded row fits and
        // the last one counts as visible.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 20000);
        // Reads the listener through reflection from the `ListView`'s private field, so the test
        // calls the app's own listener.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(lv, "mOnScrollListener");
        // An idle scroll state while the last row is visible is what triggers the next-page load.
        listener.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Runs the main-looper tasks that are posted with a delay after the scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
