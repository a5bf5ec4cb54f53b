package com.gartatra.lanxietrip.guide.model;

/**
 * One row of the common picker (a country with its area code, or a car brand with its logo).
 */
public class CommonBean {

    /**
     * A row fills either areaCode (country) or imageUrl (car brand). The unused one stays null, so
     * null-check whichever one is displayed.
     */
    private String name;
    private String pinyin;
    private String areaCode;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
