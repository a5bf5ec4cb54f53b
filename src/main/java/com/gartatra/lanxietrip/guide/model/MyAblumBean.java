/*
 * One album photo with bimg and simg strings and two independent flags. select records whether the
 * photo is picked; showSelectTag records whether the selection mark is shown. Both start false.
 */
package com.gartatra.lanxietrip.guide.model;

/**
 * 相册中的一张照片（大图、小图、是否选中）
 */

public class MyAblumBean {

    private String bimg;

    private String simg;

    private boolean select;

    private boolean showSelectTag;

    public String getBimg() {
        return bimg;
    }

    public void setBimg(String bimg) {
        this.bimg = bimg;
    }

    public String getSimg() {
        return simg;
    }

    public void setSimg(String simg) {
        this.simg = simg;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isShowSelectTag() {
        return showSelectTag;
    }

    public void setShowSelectTag(boolean showSelectTag) {
        this.showSelectTag = showSelectTag;
    }
}
