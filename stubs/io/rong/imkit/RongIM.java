/*
 * Stand-in of RongCloud IMKit 2.x io.rong.imkit.RongIM (the RongCloud SDK and its chat screens
 * can't be had): hands on to the stand-in RongIMClient, and opening a chat only records which chat
 * was asked for in the public static lastChat* fields (a test reads them); no screen opens.
 */
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;

public class RongIM {
    /** The last chat asked for: its type, target id and title. */
    public static Conversation.ConversationType lastChatType;
    public static String lastChatTargetId;
    public static String lastChatTitle;

    private static RongIM instance;

    /** Starts the client afresh and forgets the last opened chat. */
    public static synchronized void init(Context context) {
        RongIMClient.init(context);
        instance = new RongIM();
        lastChatType = null;
        lastChatTargetId = null;
        lastChatTitle = null;
    }

    public static synchronized RongIM getInstance() {
        if (instance == null) {
            instance = new RongIM();
        }
        return instance;
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        opened(Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startCustomerServiceChat(Context context, String customServiceId, String title,
                                         CSCustomServiceInfo customServiceInfo) {
        opened(Conversation.ConversationType.CUSTOMER_SERVICE, customServiceId, title);
    }

    private static synchronized void opened(Conversation.ConversationType type, String targetId, String title) {
        lastChatType = type;
        lastChatTargetId = targetId;
        lastChatTitle = title;
    }
}
