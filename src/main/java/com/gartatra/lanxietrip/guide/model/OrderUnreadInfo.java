/*
 * Carries unread counts as Strings: unread_message plus four unread_flag fields suffixed 2, 3, 6
 * and 8, and an isScorllTop flag. It is the payload passed to
 * OnReceiveUnreadOrderCountListener.onMessageIncreased, and every String is null until its setter
 * runs.
 */
package com.gartatra.lanxietrip.guide.model;

public class OrderUnreadInfo {

    private String unread_message; // 聊天

    /**
     * The counts are text, so callers must parse them before arithmetic; a null means never set.
     */
    private String unread_flag_2;

    private String unread_flag_3;

    private String unread_flag_6;

    private String unread_flag_8;

    /**
     * Defaults to false; the accessors are isScorllTop and setScorllTop.
     */
    private boolean isScorllTop = false;

    public boolean isScorllTop() {
        return isScorllTop;
    }

    public void setScorllTop(boolean scorllTop) {
        isScorllTop = scorllTop;
    }

    public String getUnread_message() {
        return unread_message;
    }

    public void setUnread_message(String unread_message) {
        this.unread_message = unread_message;
    }

    public String getUnread_flag_2() {
        return unread_flag_2;
    }

    public void setUnread_flag_2(String unread_flag_2) {
        this.unread_flag_2 = unread_flag_2;
    }

    public String getUnread_flag_3() {
        return unread_flag_3;
    }

    public void setUnread_flag_3(String unread_flag_3) {
        this.unread_flag_3 = unread_flag_3;
    }

    public String getUnread_flag_6() {
        return unread_flag_6;
    }

    public void setUnread_flag_6(String unread_flag_6) {
        this.unread_flag_6 = unread_flag_6;
    }

    public String getUnread_flag_8() {
        return unread_flag_8;
    }

    public void setUnread_flag_8(String unread_flag_8) {
        this.unread_flag_8 = unread_flag_8;
    }
}
