/*
 * Result of handling data after a pull-to-refresh: whether it succeeded, an int refresh_layout
 * value and a message. The success flag starts false and is read through isSucess and written
 * through setSucess.
 */
package com.gartatra.lanxietrip.guide.model;

/**
 * 下拉刷新得到数据之后的处理结果
 */

public class GuideHomeRefreshInfo {

    private boolean isSucess;

    private int refresh_layout;

    private String msg;

    public boolean isSucess() {
        return isSucess;
    }

    public void setSucess(boolean sucess) {
        isSucess = sucess;
    }

    public int getRefresh_layout() {
        return refresh_layout;
    }

    public void setRefresh_layout(int refresh_layout) {
        this.refresh_layout = refresh_layout;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
