/*
 * Pairs an int type code with the chosen CountryCityBean list; type reads 0 and list reads null
 * until set, and setList keeps the caller's own list rather than a copy.
 */
package com.gartatra.lanxietrip.guide.model;

import java.util.List;

/**
 * SelectAddressActivity 通过 EventBus 发出的选择结果，type 为进入类型
 */
public class ServiceAreaBean {

    private int type;
    private List<CountryCityBean> list;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<CountryCityBean> getList() {
        return list;
    }

    public void setList(List<CountryCityBean> list) {
        this.list = list;
    }
}
