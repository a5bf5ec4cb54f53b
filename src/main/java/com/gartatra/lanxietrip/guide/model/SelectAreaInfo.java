/*
 * Holds one destination node or one search hit. Its children are not objects but raw JSON text in
 * data, so each deeper level has to be parsed from that string before use.
 */
package com.gartatra.lanxietrip.guide.model;

/**
 * 目的地：大洲、国家或城市（SelectAddressActivity 的 301 树与 315 搜索结果）
 */
public class SelectAreaInfo {

    private String name;
    /**
     * name, name_cn, name_en and name_py are independent strings; name_py and country are
     * read-only and are filled only by parsing.
     */
    private String name_cn;
    private String name_en;
    private String name_py;
    private String country;
    /**
     * image has a setter but no getter in this class.
     */
    private String image;
    /** 下一级的 JSON 数组文本（大洲的国家、国家的城市） */
    private String data;
    /**
     * Local selection state, false by default; its getter is named isselect().
     */
    private boolean isselect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getName_py() {
        return name_py;
    }

    public String getCountry() {
        return country;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
