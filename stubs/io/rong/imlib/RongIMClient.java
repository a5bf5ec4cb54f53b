/*
 * Stand-in of RongCloud IMLib 2.x io.rong.imlib.RongIMClient (the RongCloud SDK and its servers
 * can't be had): a plain in-process client. connect() accepts any non-empty token and takes it as
 * the current user id; messages are kept in memory per conversation; messages sent by the other
 * side arrive through deliver(), which the stand-in server (server.ChatArea) calls. Callbacks and
 * the receive listener run on the main thread.
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {
    private static RongIMClient instance;

    private final Map<String, List<Message>> conversations = new HashMap<String, List<Message>>();
    private final List<Message> pending = new ArrayList<Message>();
    private OnReceiveMessageListener receiveMessageListener;
    private String currentUserId;

    /** Starts with an empty message store, not connected. */
    public static synchronized void init(Context context) {
        // The context is not used. Each call replaces the client, so stored messages, pending
        // messages, the user id and the listener are all dropped.
        instance = new RongIMClient();
    }

    public static synchronized RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = getInstance();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (token == null || token.length() == 0) {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                    return;
                }
                List<Message> offline;
                synchronized (client) {
                    // The token becomes the user id with no server check. In RongCloud, onSuccess
                    // gets the user id that its server assigns to the token, and a rejected token
                    // goes to onTokenIncorrect.
                    client.currentUserId = token;
                    offline = new ArrayList<Message>(client.pending);
                    client.pending.clear();
                }
                if (callback != null) {
                    callback.onSuccess(token);
                }
                for (Message message : offline) {
                    client.received(message);
                }
            }
        });
        return client;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        RongIMClient client = getInstance();
        synchronized (client) {
            client.receiveMessageListener = listener;
        }
    }

    /** The newest {@code count} messages of the conversation, newest first. */
    public void getLatestMessages(Conversation.ConversationType conversationType, String targetId, int count,
                                  final ResultCallback<List<Message>> callback) {
        final List<Message> latest = new ArrayList<Message>();
        synchronized (this) {
            List<Message> messages = conversations.get(key(conversationType, targetId));
            if (messages != null) {
                for (int i = messages.size() - 1; i >= 0 && latest.size() < count; i--) {
                    latest.add(messages.get(i));
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onSuccess(latest);
            }
        });
    }

    /**
     * Stand-in hook for the stand-in server: a message from the other side arrives for this
     * client (the one device of this JVM). It is kept in its conversation and handed to the
     * receive listener on the main thread; while not connected it waits, and connect() hands it
     * over then, as RongCloud does with offline messages.
     */
    public void deliver(Message message) {
        synchronized (this) {
            if (currentUserId == null) {
                pending.add(message);
                return;
            }
        }
        received(message);
    }

    private void received(final Message message) {
        final OnReceiveMessageListener listener;
        synchronized (this) {
            String key = key(message.getConversationType(), message.getTargetId());
            List<Message> messages = conversations.get(key);
            if (messages == null) {
                messages = new ArrayList<Message>();
                conversations.put(key, messages);
            }
            messages.add(message);
            listener = receiveMessageListener;
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    // left is always 0 here, even for the offline batch that connect() hands over.
                    // RongCloud passes how many messages of a batch are still to come.
                    listener.onReceived(message, 0);
                }
            });
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public enum ErrorCode {
        UNKNOWN
    }
}
