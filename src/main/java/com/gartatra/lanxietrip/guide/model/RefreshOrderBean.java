/*
 * Carries a success flag, a view pager position, a message, an order id and a contact flag, each
 * exposed by a getter and setter; the strings start null, the position 0 and both flags false.
 */
package com.gartatra.lanxietrip.guide.model;

public class RefreshOrderBean {
    private  boolean isSucess;
    private int viewpager_position;
    private String msg;
    private String orderid;
    /**
     * The explicit false matches Java's default for a boolean field, so a new instance reports no
     * contact until setContact(true) is called.
     */
    private boolean isContact=false;

    public boolean isContact() {
        return isContact;
    }

    public void setContact(boolean contact) {
        isContact = contact;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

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
