/*
 * One row of the conversation list. The server fields are set only by parsing and have no setters.
 * The last message, its time and the unread count have setters for local filling, and hold null or
 * 0 until set.
 */
package com.gartatra.lanxietrip.guide.model;

/**
 * 会话列表的一行（243 接口）：客户账号、名字、头像、是否客户；
 * 最后一条消息、时间和未读数由本地聊天记录填入
 */
public class ChatListInfo {

    private String client_account;
    private String client_name;
    private String image;
    /**
     * Gson fills this from a JSON boolean; a missing key leaves it false.
     */
    private boolean client;
    private long lastTime;
    private String lastMessage;
    private int unreadCount;

    public String getClient_account() {
        return client_account;
    }

    public String getClient_name() {
        return client_name;
    }

    public String getImage() {
        return image;
    }

    public boolean isClient() {
        return client;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
