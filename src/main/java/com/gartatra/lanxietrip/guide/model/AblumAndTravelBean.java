/*
 * Gson target for the albums answer. data holds one entry per album, and each entry carries its
 * tag and a list of image strings.
 */
package com.gartatra.lanxietrip.guide.model;

import java.util.List;

/**
 * 生活照和旅行照两个相册（244），tag "1" 生活照，"2" 旅行照
 */

public class AblumAndTravelBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String tag;

        private List<String> image;

        public String getTag() {
            return tag;
        }

        public List<String> getImage() {
            return image;
        }
    }
}
