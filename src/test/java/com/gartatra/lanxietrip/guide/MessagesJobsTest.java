/*
 * Drives the messages tab of the main page end to end against the stub server and the chat server.
 * Each test logs in, opens the tab, waits for the lists to fill, and checks row order, unread
 * badges, posted notifications, paging and swipe deletion. Incoming chats come from `publish`,
 * which posts as the other side. Row data is read back through `chat`, and server state is checked
 * directly in `StubServer.store()`. Two helpers click a tab before returning its view
 * (`openMessages`, `systemList`), so call them before touching those lists.
 */
package com.gartatra.lanxietrip.guide;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.model.ChatListInfo;
import com.gartatra.lanxietrip.guide.model.SystemMsgBean;
import com.gartatra.lanxietrip.guide.support.AppTestCase;
import com.gartatra.lanxietrip.guide.ui.activity.LoginActivity;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab (chat list, system messages, unread counts, new-message notification). */
public class MessagesJobsTest extends AppTestCase {

    /** Logged in, the main page with the messages tab shown. */
    private MainActivity openMessages() {
        // Login comes first, so the main page starts with a stored user.
        logIn(GUIDE);
        MainActivity main = launch(MainActivity.class, null);
        // The tab click shows the messages content; the lists under it are filled afterwards, so
        // callers wait on them.
        main.findViewById(R.id.main_tab_msg).performClick();
        return main;
    }

    private static ChatListInfo chat(ListView list, int position) {
        // Rows are the adapter's `ChatListInfo` items, so tests check the data behind a row
        // without inflating it.
        return (ChatListInfo) list.getAdapter().getItem(position);
    }

    /** What the other side of a chat sends, through the chat server. */
    private static void publish(String from, String text) throws Exception {
        // POSTs a form-encoded text message from `from` to `GUIDE`; the message text is wrapped in
        // a small JSON object and URL-encoded as the `content` field.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.cn.ronghub.com/message/private/publish.json").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        String body = "fromUserId=" + from + "&toUserId=" + GUIDE + "&objectName=RC:TxtMsg&content="
                + URLEncoder.encode("{\"content\":\"" + text + "\"}", "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Fails the test at once unless the server accepts the message, rather than timing out
        // later in a `waitFor`.
        assertEquals(200, c.getResponseCode());
    }

    private static NotificationManager notifications() {
        // This is the platform's notification service, which Robolectric shadows so posted
        // notifications can be listed; the app's own `control.NotificationManager` is a different
        // class.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ListView systemList(MainActivity main) {
        // The system-messages page is only built after this click, so the returned list may not
        // have an adapter yet.
        main.findViewById(R.id.main_msg_system).performClick();
        return (ListView) main.findViewById(R.id.swipelistview);
    }

    /** Taps the row's swipe-menu button "删除". */
    private static void delete(ListView list, int position) {
        // Builds a fresh row view for the position, so the search below sees that row's own menu
        // buttons.
        View row = list.getAdapter().getView(position, null, list);
        find(row, "删除").performClick();
    }

    private static View find(View view, String text) {
        // Matches the whole text exactly, not a part of it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order; the first match wins, and null comes back when no view
            // in the tree shows the text.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chatListSortedByLastMessageAndOpensTheChat() throws Exception {
        MainActivity main = openMessages();
        ListView chats = (ListView) main.findViewById(R.id.chat_list_view);
        // Waits for three rows, with the last one's preview loaded, so the assertions below see
        // finished data.
        waitFor(() -> chats.getAdapter().getCount() == 3 && chat(chats, 2).getLastMessage() != null);
        // The middle row has no message yet and shows the placeholder preview.
        assertEquals("暂无新消息", chat(chats, 1).getLastMessage());

        publish("client_1001", "您好");
        // Spaces the two sends so the second is the newer one; the expected order below depends on
        // it.
        Thread.sleep(20);
        publish("client_1002", "明天几点接机？");
        // Waiting on the new order means both messages have arrived and the list has been
        // re-sorted.
        waitFor(() -> "client_1002".equals(chat(chats, 1).getClient_account()));
        // row 0 (customer service) stays first, the newest chat follows
        assertEquals("kefu_guide_service", chat(chats, 0).getClient_account());
        assertEquals("client_1001", chat(chats, 2).getClient_account());
        String row = texts(chats.getAdapter().getView(1, null, chats));
        assertTrue(row, row.contains("李女士") && row.contains("明天几点接机？"));

        // Opening a row records the conversation type, target and title it was opened with, as the
        // three asserts check.
        chats.performItemClick(chats.getAdapter().getView(1, null, chats), 1, 1);
        assertEquals(Conversation.ConversationType.PRIVATE, RongIM.lastChatType);
        assertEquals("client_1002", RongIM.lastChatTargetId);
        assertEquals("李女士", RongIM.lastChatTitle);
    }

    @Test
    public void incomingMessageRaisesUnreadCountAndPostsNotification() throws Exception {
        MainActivity main = openMessages();
        ListView chats = (ListView) main.findViewById(R.id.chat_list_view);
        waitFor(() -> chats.getAdapter().getCount() == 3);
        // The tab's parent also holds the unread badge, so its texts carry the count.
        View tab = (View) main.findViewById(R.id.main_tab_msg).getParent();

        publish("client_1001", "在吗");
        publish("client_1001", "我到机场了");
        // Two messages from one client add up to an unread count of 2 on that client's row.
        waitFor(() -> chat(chats, 1).getUnreadCount() == 2);
        // `texts` gives the tab label, then the badge count.
        assertEquals("消息\n2\n", texts(tab));
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        // One notification is posted for each incoming message.
        assertEquals(2, posted.size());
        Intent tap = shadowOf(posted.get(1).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The tap reopens the main page with `refresh_page` "1", the page that
        // `createNotificationView` is given below.
        assertEquals("1", tap.getStringExtra("refresh_page"));

        // opening the chat reads it
        chats.performItemClick(chats.getAdapter().getView(1, null, chats), 1, 1);
        // Opening the chat clears that row's unread count and removes the badge from the tab.
        assertEquals(0, chat(chats, 1).getUnreadCount());
        assertEquals("消息\n", texts(tab));
    }

    @Test
    public void systemMessagesPageAndSwipeDelete() {
        MainActivity main = openMessages();
        ListView list = systemList(main);
        // The first page holds 20 rows, newest first: row 0 is message 23.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        assertEquals("系统通知 23", ((SystemMsgBean.DataBean) list.getAdapter().getItem(0)).getTitle());

        // scrolled to the end, the next page comes
        list.setSelection(19);
        waitFor(() -> list.getLastVisiblePosition() == 19);
        // State 0 is `SCROLL_STATE_IDLE`; with the last row visible this is the "reached the end"
        // signal that loads the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        // Runs the main-looper work that is posted with a delay after the scroll stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The load footer is gone once the last page has arrived; row 22 is then the oldest
        // message.
        waitFor(() -> list.getAdapter().getCount() >= 23 && list.getFooterViewsCount() == 0);
        assertEquals("系统通知 1", ((SystemMsgBean.DataBean) list.getAdapter().getItem(22)).getTitle());

        delete(list, 0);
        // The swipe delete takes effect asynchronously; the loop below checks that the row was
        // also removed from the server store.
        waitFor(() -> !"23".equals(((SystemMsgBean.DataBean) list.getAdapter().getItem(0)).getId()));
        for (JsonElement m : StubServer.store().array("system_messages")) {
            assertFalse("23".equals(m.getAsJsonObject().get("id").getAsString()));
        }
    }

    @Test
    public void branchesLastRowDeletedEmptyListsAndNotificationTaps() {
        // one system message left: deleting it shows the empty text; an empty chat list its own
        JsonArray messages = StubServer.store().array("system_messages");
        // Leaves exactly one system message, so one delete empties the list.
        while (messages.size() > 1) {
            messages.remove(0);
        }
        // Removing the first three stored chats leaves the chat list to show its empty view.
        StubServer.store().array("chat_lists").remove(0);
        StubServer.store().array("chat_lists").remove(0);
        StubServer.store().array("chat_lists").remove(0);
        MainActivity main = openMessages();
        waitFor(() -> main.findViewById(R.id.chat_list_empty).getVisibility() == View.VISIBLE);
        ListView list = systemList(main);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        delete(list, 0);
        // With the last row deleted, the page shows its empty-list text.
        waitFor(() -> texts(main.findViewById(R.id.cl_content)).contains("暂无任何系统消息哦~"));
        assertEquals(0, StubServer.store().array("system_messages").size());

        // a notification opens the page its refresh_page names
        com.gartatra.lanxietrip.guide.control.NotificationManager.getInstance()
                .createNotificationView(RuntimeEnvironment.getApplication(), "1", "新消息");
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        // The newest notification is the one just created.
        Intent tap = shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
        MainActivity opened = launch(MainActivity.class, tap);
        // `refresh_page` "1" selects the messages tab.
        assertEquals(View.VISIBLE, opened.findViewById(R.id.main_tab_msg_content).getVisibility());

        // logged out, the notification opens the login page
        UserAccountManager.getInstance().deleteLocalUserInfo();
        com.gartatra.lanxietrip.guide.control.NotificationManager.getInstance()
                .createNotificationView(RuntimeEnvironment.getApplication(), "1", "新消息");
        posted = shadowOf(notifications()).getAllNotifications();
        tap = shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
    }
}
