/*
 * Holds an update type and an unread count as two plain int fields, each with a getter and setter;
 * both start at 0.
 */
package com.gartatra.lanxietrip.guide.model;

public class OrderUpdataModel {
    private int type;//更新的各种类型模块，

    private int unreadcount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnreadcount() {
        return unreadcount;
    }

    public void setUnreadcount(int unreadcount) {
        this.unreadcount = unreadcount;
    }
}
