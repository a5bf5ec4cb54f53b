/*
 * Holds one picture's bimg and simg strings; both fields are set-only with no getters, so
 * serialization is what carries them onward.
 */
package com.gartatra.lanxietrip.guide.model;

/**
 * 点评中的一张图片（字段名与 MyAblumBean 相同，PhotoViewActivity 按 MyAblumBean 读回）
 */

public class PhotoDataBean {

    private String bimg;

    private String simg;

    public void setBimg(String bimg) {
        this.bimg = bimg;
    }

    public void setSimg(String simg) {
        this.simg = simg;
    }
}
