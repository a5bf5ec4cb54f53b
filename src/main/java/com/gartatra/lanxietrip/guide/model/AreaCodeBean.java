/*
 * Gson target for the country code list. Each DataBean carries three strings named after their
 * JSON keys: country_cn, country_py and area_code. Missing keys stay null.
 */
package com.gartatra.lanxietrip.guide.model;

import java.util.List;

/**
 * Answer of function 232: the countries with their dialling codes.
 */
public class AreaCodeBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String country_cn;
        private String country_py;
        private String area_code;

        public String getCountry_cn() {
            return country_cn;
        }

        public String getCountry_py() {
            return country_py;
        }

        public String getArea_code() {
            return area_code;
        }
    }
}
