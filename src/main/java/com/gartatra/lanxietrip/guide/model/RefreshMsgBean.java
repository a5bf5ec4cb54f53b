/*
 * Carries a success flag, a message string and a view pager position, each with a getter and
 * setter; the flag starts false, the message null and the position 0.
 */
package com.gartatra.lanxietrip.guide.model;

public class RefreshMsgBean {
    private boolean isSucess;
    private String msg;
    private int viewpager_position;

    public boolean isSucess() {
        return isSucess;
    }

    public void setSucess(boolean sucess) {
        isSucess = sucess;
    }

    public int getViewpager_position() {
        return viewpager_position;
    }

    public void setViewpager_position(int viewpager_position) {
        this.viewpager_position = viewpager_position;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
