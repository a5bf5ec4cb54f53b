/*
 * These tests drive the guide app's orders screens in Robolectric against an in-process StubServer
 * whose JSON store the tests read and edit directly. Each test logs a guide in, launches an
 * activity, and may change store entries such as orders, cars or user fields. It then clicks or
 * drags views and polls with waitFor until the screen or the store shows the expected result.
 * Store edits only reach the screens on their next request, so each edit is followed by a pull,
 * retry, page change or fresh launch. The helpers find the pager pages and their lists, count rows
 * without footers, and fake touch and scroll input.
 */
package com.gartatra.lanxietrip.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.support.AppTestCase;
import com.gartatra.lanxietrip.guide.ui.activity.OrderDetailActivity;
import com.gartatra.lanxietrip.guide.ui.activity.OrderPlanActivity;
import com.gartatra.lanxietrip.guide.ui.activity.OutOrderActivity;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.ui.view.calenderlistviewmulti.CalendarCellView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.willgu.canrefresh.CanRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders tab: lists, detail and its actions, contacting the traveller, the order plan. */
public class OrdersJobsTest extends AppTestCase {

    /**
     * Each constant is an orderid in the stub store's seeded "orders" array, found through
     * order(); the name tells which list or action the tests use it for.
     */
    private static final String OPEN_DAY_TRIP = "GO2030031001";
    private static final String OPEN_PICKUP = "GO2030031202";
    private static final String NOT_CONTACTED = "GO2030040104";
    private static final String DUE_TO_FINISH = "GO2026120105";
    private static final String FINISHED = "GO2026110107";

    // ---- the four lists ----

    @Test
    public void listsShowOrdersByStatusAndPullRefreshes() {
        // The guide logs in before the launch, so the first list request is accepted;
        // emptyFailedAndPagedLists launches without a user and gets the failed view.
        logIn(GUIDE);
        MainActivity main = launch(MainActivity.class, null);
        ListView open = list(main, 0);
        // The lists load asynchronously, so the test polls; rows() leaves out footers, so 3 means
        // three orders.
        waitFor(() -> rows(open) == 3);
        assertTrue(texts(open).contains("¥2400"));
        // The first tab's title carries the open-list count, which matches the three rows.
        assertEquals("待抢单(3)", pager(main).getAdapter().getPageTitle(0).toString());

        // showPage switches without animation and drains the main looper, so page 2's view exists
        // before list(main, 2) looks it up.
        showPage(main, 2);
        ListView finished = list(main, 2);
        waitFor(() -> rows(finished) == 2);
        assertTrue(texts(finished).contains("2026-11-02服务已完成"));
        assertTrue(texts(finished).contains("已结算"));

        // A new open order shows after pulling the list down.
        showPage(main, 0);
        CanRefreshLayout refresh = (CanRefreshLayout) refreshOf(main, 0);
        // The initial load's refresh has to end first, so the drag below starts a new refresh from
        // an idle layout.
        waitFor(() -> !refresh.isRefreshing());
        // A deep copy with only orderid changed adds a fourth order in the same state, and the
        // seeded entry stays as it was.
        JsonObject extra = order(OPEN_DAY_TRIP).deepCopy();
        extra.addProperty("orderid", "GO2030032012");
        // The new order sits in the store but not on screen; only the pull below makes the list
        // fetch it.
        StubServer.store().array("orders").add(extra);
        pull(refresh);
        waitFor(() -> rows(open) == 4);
        // Row 0 still opens OPEN_DAY_TRIP after the addition, so the added order does not sort
        // ahead of it.
        open.performItemClick(open.getChildAt(0), 0, 0);
        Intent detail = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(OPEN_DAY_TRIP, detail.getStringExtra("orderid"));
    }

    @Test
    public void emptyFailedAndPagedLists() {
        // Refused list (no user yet) shows the failed view; retry after login loads it.
        MainActivity main = launch(MainActivity.class, null);
        // No user has logged in yet, so the stub refuses the list request and the page shows its
        // failed view.
        View fail = page(main, 0).findViewById(R.id.fail_view);
        waitFor(() -> fail.getVisibility() == View.VISIBLE);
        logIn(GUIDE);
        // Retry sends the request again, now with the user that logIn set.
        page(main, 0).findViewById(R.id.retry_btn).performClick();
        waitFor(() -> rows(list(main, 0)) == 3);
        assertEquals(View.GONE, fail.getVisibility());

        // No cancelled orders: the empty text.
        JsonArray orders = StubServer.store().array("orders");
        // The loop runs backwards so each removal shifts only entries already checked; a forward
        // loop would skip the element after each one removed.
        for (int i = orders.size() - 1; i >= 0; i--) {
            String status = orders.get(i).getAsJsonObject().get("status").getAsString();
            // These are the two status values the test clears so that page 3 has no orders.
            if ("8".equals(status) || "10".equals(status)) {
                orders.remove(i);
            }
        }
        showPage(main, 3);
        View empty = page(main, 3).findViewById(R.id.empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.order_empty_text5), ((TextView) empty.findViewById(R.id.tv_no_more)).getText().toString());

        // 31 more finished orders: 30 on page one, the rest after scrolling to the end, then no more requests.
        for (int i = 0; i < 31; i++) {
            // The ids are "GO20261101" followed by 100 to 130, e.g. i = 0 gives GO20261101100, so
            // each copy is distinct.
            JsonObject copy = order(FINISHED).deepCopy();
            copy.addProperty("orderid", "GO20261101" + (100 + i));
            orders.add(copy);
        }
        showPage(main, 2);
        ListView finished = list(main, 2);
        // The finished list now has 33 orders (2 seeded + 31 added) but shows 30, so the first
        // request returns at most 30.
        waitFor(() -> rows(finished) == 30);
        scrollToEnd(finished);
        // The scroll-end callback fetches the next page, which brings the last 3 of the 33.
        waitFor(() -> rows(finished) == 33);
        // Another layout makes the end footer a laid-out child, so texts() can read its text.
        showEnd(finished);
        assertTrue(texts(finished).contains("没有更多了"));
        // A second scroll to the end must not add rows; settle(300) gives any late reply time to
        // arrive before the count.
        scrollToEnd(finished);
        settle(300);
        assertEquals(33, rows(finished));
    }

    // ---- detail and its actions ----

    @Test
    public void grabOrderWithChosenCarLeavesTheOpenList() {
        logIn(GUIDE);
        MainActivity main = launch(MainActivity.class, null);
        waitFor(() -> rows(list(main, 0)) == 3);
        OrderDetailActivity detail = openDetail(OPEN_DAY_TRIP);
        assertEquals("按天包车游", text(detail, R.id.title_tv));
        TextView button = detail.findViewById(R.id.order_btn_tv);
        assertEquals("立即抢单", button.getText().toString());
        // The car selector already shows a car before any choice is made.
        assertFalse(text(detail, R.id.service_car_select_tv).isEmpty());

        // The guide's second car, chosen in the car list.
        detail.findViewById(R.id.service_car_select_ll).performClick();
        // The car list opens in a popup window, so it is reached through the latest popup rather
        // than the activity's views.
        ListView cars = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_window_list);
        // Index 1 picks the second car, so the seeded guide needs at least two cars.
        cars.performItemClick(cars.getChildAt(1), 1, 1);
        // The label is read after the choice so it can be compared with the car_detail the server
        // stored.
        String car = text(detail, R.id.service_car_select_tv);
        button.performClick();
        // The button text changes only after a successful reply, so the store checks below run
        // after the request.
        waitFor(() -> "派单中".equals(button.getText().toString()));
        JsonObject order = order(OPEN_DAY_TRIP);
        assertEquals("25", order.get("status").getAsString());
        // Both sides are JsonElements from the store, so they are compared with JsonElement
        // equality.
        assertEquals(StubServer.store().user(GUIDE).get("username"), order.get("guide"));
        assertEquals(car, order.get("car_detail").getAsString());
        assertFalse(detail.findViewById(R.id.service_car_select_ll).isEnabled());
        // Advancing the clock 1 s runs delayed tasks, after which the open list drops to two rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> rows(list(main, 0)) == 2);
    }

    @Test
    public void grabRefusals() {
        logIn(GUIDE);
        // No car of the guide: asked to choose one, nothing sent.
        removeCarsOf(GUIDE);
        OrderDetailActivity detail = openDetail(OPEN_PICKUP);
        detail.findViewById(R.id.order_btn_tv).performClick();
        assertEquals("请选择服务车辆", ShadowToast.getTextOfLatestToast());
        assertEquals("2", order(OPEN_PICKUP).get("status").getAsString());

        // Taken meanwhile by another guide: prompt "提示".
        StubServer.store().reset();
        detail = openDetail(OPEN_PICKUP);
        // The store changes after the detail has loaded, so the screen still offers the grab while
        // the server already holds the order for another guide.
        order(OPEN_PICKUP).addProperty("status", "25");
        order(OPEN_PICKUP).addProperty("guide", "0086-13900000000");
        detail.findViewById(R.id.order_btn_tv).performClick();
        Dialog prompt = dialogWith("该订单已被抢");
        // The prompt dialog found by its message also has to carry the title text.
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("提示"));

        // Account under review: resultcode 10, "禁止抢单".
        StubServer.store().reset();
        StubServer.store().user(GUIDE).addProperty("status", "5");
        detail = openDetail(OPEN_PICKUP);
        detail.findViewById(R.id.order_btn_tv).performClick();
        dialogWith("禁止抢单");
        // The refused grab leaves the order's status at "2".
        assertEquals("2", order(OPEN_PICKUP).get("status").getAsString());
    }

    @Test
    public void contactThenTripDetailsAndCopy() {
        logIn(GUIDE);
        MainActivity main = launch(MainActivity.class, null);
        showPage(main, 1);
        waitFor(() -> rows(list(main, 1)) == 3);
        // The contact page marks an order that still needs contact with this label, which should
        // be gone at the end of the test.
        assertTrue(texts(list(main, 1)).contains("待联系"));

        OrderDetailActivity detail = openDetail(NOT_CONTACTED);
        // Three days: two shown, all after "more"; the first day opens the pickup details.
        Count days = () -> ((ViewGroup) detail.findViewById(R.id.order_trip_ll)).getChildCount();
        assertEquals(2, days.get());
        detail.findViewById(R.id.order_trip_list_more_tv).performClick();
        assertEquals(3, days.get());
        ((ViewGroup) detail.findViewById(R.id.order_trip_ll)).getChildAt(0).findViewById(R.id.transfer_detail_ll).performClick();
        String transfer = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(transfer, transfer.contains("航班MU5101") && transfer.contains("杭州萧山国际机场"));

        // The copy action puts the order number on the clipboard and confirms with a toast.
        detail.findViewById(R.id.order_copy_tv).performClick();
        assertEquals(NOT_CONTACTED, clipboard());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The step views are passed through and closed before the main button is used.
        detail.findViewById(R.id.guide_step_1).findViewById(R.id.guide_next_step_ll).performClick();
        detail.findViewById(R.id.guide_finish_txt).performClick();
        TextView button = detail.findViewById(R.id.order_btn_tv);
        assertEquals("待联系", button.getText().toString());
        button.performClick();
        waitFor(() -> "已联系客户".equals(button.getText().toString()));
        // Contacting sets the order's contact_time in the store.
        assertFalse(order(NOT_CONTACTED).get("contact_time").getAsString().isEmpty());
        // Draining the looper lets the contact list reload, after which the label is gone.
        idleMain();
        assertFalse(texts(list(main, 1)).contains("待联系"));
    }

    @Test
    public void finishServiceThenInviteEvaluation() {
        logIn(GUIDE);
        MainActivity main = launch(MainActivity.class, null);
        showPage(main, 2);
        waitFor(() -> rows(list(main, 2)) == 2);
        OrderDetailActivity detail = openDetail(DUE_TO_FINISH);
        assertEquals("单次接送", text(detail, R.id.title_tv));
        TextView button = detail.findViewById(R.id.order_btn_tv);
        assertEquals("服务已完成", button.getText().toString());
        button.performClick();
        // The test polls the store, not the screen, until the order's status is "6".
        waitFor(() -> "6".equals(order(DUE_TO_FINISH).get("status").getAsString()));
        // This dialog comes from a delayed task, and dialogWith advances the clock while it waits.
        Dialog invite = dialogWith("在线邀请评价");
        View online = invite.findViewById(R.id.online_inivte_txt);
        assertEquals(View.VISIBLE, online.getVisibility());
        // Each poll advances 50 ms because the list reload is also delayed; the finished list
        // grows from two to three rows as this order joins it.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return rows(list(main, 2)) == 3;
        });
        waitFor(() -> detail.findViewById(R.id.invite_evaluate_txt).getVisibility() == View.VISIBLE);
        online.performClick();
        // The RongIM class used here records the type and target of the last chat it opened.
        assertEquals(Conversation.ConversationType.PRIVATE, RongIM.lastChatType);
        assertEquals("traveller_chen", RongIM.lastChatTargetId);
    }

    // ---- contacting the traveller ----

    @Test
    public void phoneWechatChatAndCustomerService() {
        // logIn returns the UserInfo, which is changed further down to clear the chat token.
        UserInfo user = logIn(GUIDE);
        launch(MainActivity.class, null);
        OrderDetailActivity detail = openDetail(NOT_CONTACTED);

        detail.findViewById(R.id.call_phone_tv).performClick();
        Dialog phones = ShadowDialog.getLatestDialog();
        String rows = texts(phones.getWindow().getDecorView());
        assertTrue(rows, rows.contains("联系人：李明") && rows.contains("境外电话：") && rows.contains("乘车人：王芳"));
        View first = phones.findViewById(R.id.contact_way_1);
        // Tapping the number starts a dial intent with the number in tel: form; it does not place
        // the call.
        first.findViewById(R.id.phone_tv).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13911112222", dial.getDataString());
        // The third contact row's copy action puts that row's number on the clipboard.
        phones.findViewById(R.id.contact_way_3).findViewById(R.id.copy_tv).performClick();
        assertEquals("13955556666", clipboard());
        // Each dialog is dismissed before the next action, so getLatestDialog returns the new one.
        phones.dismiss();

        detail.findViewById(R.id.call_wechat_tv).performClick();
        Dialog wechat = ShadowDialog.getLatestDialog();
        assertEquals("liming_wx", ((TextView) wechat.findViewById(R.id.phone1_tv)).getText().toString());
        wechat.findViewById(R.id.copy1_tv).performClick();
        assertEquals("liming_wx", clipboard());
        wechat.dismiss();

        // No chat token on the device yet: fetched by 103, then the chat opens.
        user.setToken("");
        // The user with an empty token is written back to the manager, so the click has to fetch a
        // token first.
        UserAccountManager.getInstance().setUserInfo(user);
        detail.findViewById(R.id.call_service_tv).performClick();
        waitFor(() -> !UserAccountManager.getInstance().getUserInfo().getToken().isEmpty());
        // The chat opens after a delay, so the clock runs 3 s before the recorded target is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("traveller_li", RongIM.lastChatTargetId);
        assertEquals("李明", RongIM.lastChatTitle);

        // A finished order's detail offers customer service, which opens a CUSTOMER_SERVICE chat.
        OrderDetailActivity done = openDetail(FINISHED);
        done.findViewById(R.id.contact_service_tv).performClick();
        assertEquals(Conversation.ConversationType.CUSTOMER_SERVICE, RongIM.lastChatType);
        assertEquals("在线客服", RongIM.lastChatTitle);
    }

    // ---- order-taking plan ----

    @Test
    public void planTogglesAndNoOrderDatesAreSent() {
        logIn(GUIDE);
        OrderPlanActivity plan = launch(OrderPlanActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderPlanActivity.class));
        // After only the weekend toggle, the store holds order_anytime "0", order_holiday "1" and
        // order_working_day "0".
        plan.findViewById(R.id.weekend_tb).performClick();
        JsonObject user = StubServer.store().user(GUIDE);
        waitFor(() -> "0".equals(user.get("order_anytime").getAsString()));
        assertEquals("1", user.get("order_holiday").getAsString());
        assertEquals("0", user.get("order_working_day").getAsString());

        plan.findViewById(R.id.set_date_ll).performClick();
        // The date picker is started for a result with request code 17; Robolectric only records
        // it, so the test launches OutOrderActivity itself from that intent.
        ShadowActivity.IntentForResult pick = shadowOf(plan).getNextStartedActivityForResult();
        assertEquals(17, pick.requestCode);
        OutOrderActivity out = launch(OutOrderActivity.class, pick.intent);
        // enabledCells keeps only enabled cells in view-tree order, so indices 0 and 2 are the
        // first and third selectable days.
        List<CalendarCellView> cells = enabledCells(out.findViewById(R.id.calendar_view), new ArrayList<>());
        cells.get(0).performClick();
        cells.get(2).performClick();
        out.findViewById(R.id.sure_btn).performClick();
        ShadowActivity outShadow = shadowOf(out);
        assertEquals(18, outShadow.getResultCode());
        String dates = outShadow.getResultIntent().getStringExtra("SELECT_DATE_TAG");
        // Each date ends with a comma, the last one too, so two picks give
        // "yyyy-MM-dd,yyyy-MM-dd,".
        assertTrue(dates, dates.matches("\\d{4}-\\d\\d-\\d\\d,\\d{4}-\\d\\d-\\d\\d,"));

        // receiveResult hands the picker's result to the plan screen as the framework would, and
        // the plan screen then sends the dates.
        shadowOf(plan).receiveResult(pick.intent, 18, outShadow.getResultIntent());
        waitFor(() -> dates.equals(StubServer.store().user(GUIDE).get("order_special_day").getAsString()));
        assertEquals(dates, text(plan, R.id.date_tv));
    }

    @Test
    public void planUnderReviewIsRefused() {
        // The user's status is changed in the store before logIn.
        StubServer.store().user(GUIDE).addProperty("status", "5");
        logIn(GUIDE);
        // The whole user record is saved as a string, so any changed field fails the comparison
        // below.
        String before = StubServer.store().user(GUIDE).toString();
        OrderPlanActivity plan = launch(OrderPlanActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderPlanActivity.class));
        plan.findViewById(R.id.anytime_tb).performClick();
        assertEquals("资料复审中，不能修改资料", ShadowToast.getTextOfLatestToast());
        // settle gives any request that was sent time to reach the store before the comparison.
        settle(200);
        assertEquals(before, StubServer.store().user(GUIDE).toString());
        // With enterType 0 the calendar opens with its confirm button hidden.
        OutOrderActivity out = launch(OutOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), OutOrderActivity.class).putExtra("enterType", 0));
        assertEquals(View.INVISIBLE, out.findViewById(R.id.sure_btn).getVisibility());
    }

    // ---- helpers ----

    private interface Count {
        /**
         * Single method, so a lambda can be re-evaluated each time a count is needed.
         */
        int get();
    }

    /**
     * The screen is ready once the order-number view shows the requested id, which means the
     * detail reply has been applied.
     */
    private static OrderDetailActivity openDetail(String orderid) {
        OrderDetailActivity detail = launch(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderid", orderid));
        waitFor(() -> orderid.equals(text(detail, R.id.order_number_tv)));
        return detail;
    }

    /**
     * Returns the stored object itself, so addProperty on the result changes what later requests
     * get; returns null when no order has the id.
     */
    private static JsonObject order(String orderid) {
        for (JsonElement e : StubServer.store().array("orders")) {
            if (orderid.equals(e.getAsJsonObject().get("orderid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A car belongs to the user when the store returns the same user object, by identity, for the
     * car's username and for the given one; the backward loop keeps removals from skipping
     * entries.
     */
    private static void removeCarsOf(String username) {
        JsonArray cars = StubServer.store().array("cars");
        for (int i = cars.size() - 1; i >= 0; i--) {
            if (StubServer.store().user(cars.get(i).getAsJsonObject().get("username").getAsString()) == StubServer.store().user(username)) {
                cars.remove(i);
            }
        }
    }

    private static ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.main_orders_pager);
    }

    private static View page(MainActivity main, int index) {
        // Reads the view of the fragment the pager's adapter gives for that index.
        return ((android.support.v4.app.FragmentPagerAdapter) pager(main).getAdapter()).getItem(index).getView();
    }

    private static void showPage(MainActivity main, int index) {
        pager(main).setCurrentItem(index, false);
        idleMain();
    }

    private static ListView list(MainActivity main, int index) {
        return page(main, index).findViewById(R.id.can_content_view);
    }

    private static View refreshOf(MainActivity main, int index) {
        return page(main, index).findViewById(R.id.refresh);
    }

    private static int rows(ListView list) {
        // Returns -1 while there is no adapter, so conditions like rows == 3 stay false until
        // loading sets one; e.g. 31 adapter items with one footer gives 30.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Drags the list down from its top and lets go, as a pull to refresh. */
    private static void pull(View refresh) {
        // Every event shares down time t; the moves go from y = 60 to 620 in steps of 80 (eight
        // moves, event time t + y), then the finger lifts at 620 at t + 700.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 620; y += 80) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 620, 0));
    }

    /** Shows the last row and reports the scroll as stopped, as the end of a fling does. */
    private static void scrollToEnd(ListView list) {
        showEnd(list);
        // The list's scroll listener is called directly with IDLE, because setSelection alone
        // sends no scroll-state change.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void showEnd(ListView list) {
        // After setSelection the list is measured and laid out at 480 by 800, so child views exist
        // for the last rows and the footer.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * A depth-first walk adds enabled cells to found and returns the same list, so callers pass in
     * an empty one.
     */
    private static List<CalendarCellView> enabledCells(View view, List<CalendarCellView> found) {
        if (view instanceof CalendarCellView) {
            if (view.isEnabled()) {
                found.add((CalendarCellView) view);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                enabledCells(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The shown dialog whose texts contain the given text, once there is one. */
    private static Dialog dialogWith(String text) {
        // A one-element array lets the lambda hand the dialog back, since it cannot assign a local
        // variable.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            // the screens show some dialogs from delayed tasks after a reply: let the clock run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs also holds dialogs that were dismissed, so isShowing is checked
                // before the texts.
                if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, so something must have been copied earlier in
        // the test.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void idleMain() {
        // idle runs only the tasks already due without moving the clock; the tests use idleFor
        // where delayed tasks must run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
