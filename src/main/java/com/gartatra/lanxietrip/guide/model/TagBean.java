/*
 * Plain state holder for one tag in a tag list: the tag text plus three booleans that all start
 * false and change independently of each other.
 */
package com.gartatra.lanxietrip.guide.model;

/**
 * 一个标签（名称、是否选中、是否显示选中框、是否是已有标签）
 */

public class TagBean {

    private String tag;

    private boolean select;

    private boolean show;

    private boolean oldTag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isOldTag() {
        return oldTag;
    }

    public void setOldTag(boolean oldTag) {
        this.oldTag = oldTag;
    }
}
