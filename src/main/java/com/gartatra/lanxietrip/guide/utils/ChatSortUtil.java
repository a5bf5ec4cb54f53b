/*
 * Fills in each conversation's latest message time and preview by querying the RongIM client one
 * conversation at a time, then sorts the list newest first with the first entry kept on top.
 * Lookups are chained: each callback, on success or error, calls getLastChatInfo, which either
 * advances the shared static position and starts the next lookup or, after the last one, sorts and
 * notifies the listener. The list is changed in place, and the listener receives the same
 * instance.
 */
package com.gartatra.lanxietrip.guide.utils;

import com.gartatra.lanxietrip.guide.model.ChatListInfo;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.Collections;
import java.util.List;

/**
 * 会话列表排序类
 */
public class ChatSortUtil {

    /**
     * Index of the conversation being looked up; sortChatLists resets it and the callbacks advance
     * it, so every sort in progress shares it.
     */
    public static int position = 0;

    public static void sortChatLists(final List<ChatListInfo> chatListsInfos, final GetSortChatListLisetenr getSortChatListLisetenr) {
        if (chatListsInfos != null) {
            // A one-item list gets onChatLists here and again after its lookup finishes, so the
            // listener fires twice. An empty list is passed to the listener as is, with no lookup.
            if (chatListsInfos.size() <= 1) {
                getSortChatListLisetenr.onChatLists(chatListsInfos);
            }
            position = 0;
            if (!chatListsInfos.isEmpty()) {
                getChatInfoLastTime(chatListsInfos, getSortChatListLisetenr);
            }


        }


    }

    private static void getChatInfoLastTime(final List<ChatListInfo> chatListsInfos, final GetSortChatListLisetenr getSortChatListLisetenr) {

        // Clients are looked up as private chats and all others as customer service, keyed by the
        // client account; only the single newest message is fetched.
        final ChatListInfo chatListInfo = chatListsInfos.get(position);
        Conversation.ConversationType conversationType;
        if (chatListInfo.isClient()) {
            conversationType = Conversation.ConversationType.PRIVATE;
        } else {
            conversationType = Conversation.ConversationType.CUSTOMER_SERVICE;
        }
        RongIMClient.getInstance().getLatestMessages(conversationType, chatListInfo.getClient_account(), 1, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages.size() > 0) {
                    String strMsg = "";
                    // Voice, image and file messages get a bracketed label; anything else is read
                    // as text, and if the content is not a TextMessage the preview stays empty.
                    if ("RC:VcMsg".equals(messages.get(0).getObjectName())) {
                        strMsg = "[语音]";
                    } else if ("RC:ImgMsg".equals(messages.get(0).getObjectName())) {
                        strMsg = "[图片]";
                    } else if ("RC:FileMsg".equals(messages.get(0).getObjectName())) {
                        strMsg = "[文件]";
                    } else {
                        try {
                            TextMessage textMessage = (TextMessage) messages.get(0).getContent();
                            strMsg = textMessage.getContent();
                        } catch (Exception e) {
                        }
                    }
                    chatListInfo.setLastTime(messages.get(0).getSentTime());
                    chatListInfo.setLastMessage(strMsg);
                } else {
                    // With no messages the time is 0, so this entry sorts below every conversation
                    // that has one.
                    chatListInfo.setLastTime(0L);
                    chatListInfo.setLastMessage("暂无新消息");
                }
                getLastChatInfo(chatListsInfos, getSortChatListLisetenr);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                chatListInfo.setLastTime(0L);
                chatListInfo.setLastMessage("暂无新消息");
                getLastChatInfo(chatListsInfos, getSortChatListLisetenr);
            }
        });
    }

    private static void getLastChatInfo(final List<ChatListInfo> chatListsInfos, GetSortChatListLisetenr getSortChatListLisetenr) {
        int size = chatListsInfos.size();
        // With three entries, lookups run for positions 0, 1 and 2; at 2 the test 2 >= 2 passes,
        // entry 0 is taken out, entries 1 and 2 are sorted newest first, and entry 0 is put back
        // at the front.
        if (position >= (size - 1)) {
            //查询完最后一条会话
            //首条会话不参与排序，排序后放回首位
            ChatListInfo chatLiestInfo = chatListsInfos.get(0);
            if (size <= 1) {
                getSortChatListLisetenr.onChatLists(chatListsInfos);
            } else {
                chatListsInfos.remove(0);
                Collections.sort(chatListsInfos, new ChatListSortComparator());
                chatListsInfos.add(0, chatLiestInfo);
                getSortChatListLisetenr.onChatLists(chatListsInfos);
            }
        } else {
            position++;
            getChatInfoLastTime(chatListsInfos, getSortChatListLisetenr);
        }
    }

    /**
     * 通知排序后的会话列表信息
     */
    public interface GetSortChatListLisetenr {
        void onChatLists(List<ChatListInfo> chatListsInfos);
    }

}
