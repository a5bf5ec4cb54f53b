/*
 * One page of album photos as parsed: data holds one DataBean per photo, and each DataBean exposes
 * only its image string.
 */
package com.gartatra.lanxietrip.guide.model;

import java.util.List;

/**
 * 单个相册的分页照片列表（245）
 */

public class PhotoBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String image;

        public String getImage() {
            return image;
        }
    }
}
