/*
 * A named option with a select flag that starts false and changes only through its setter.
 */
package com.gartatra.lanxietrip.guide.model;

/**
 * 一种服务语言 / 业务范围（名称、是否选中）
 */

public class LanguageBean {

    private String title;

    private boolean select;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
