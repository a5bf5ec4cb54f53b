/*
 * Holds an interface call's status: resultcode is an int that reads 0 until it is set, and msg may
 * stay null.
 */
package com.gartatra.lanxietrip.guide.model;

/**
 * 接口结果：resultcode、msg
 */
public class ResultInfo<T> {

    private int resultcode;
    private String msg;

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
