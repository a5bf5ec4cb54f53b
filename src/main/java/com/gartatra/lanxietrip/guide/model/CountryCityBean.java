/*
 * Holds a chosen country and city as strings, plus two int positions. The positions have setters
 * only and stay 0 unless set.
 */
package com.gartatra.lanxietrip.guide.model;

/**
 * 选中的一个城市及其国家，浏览选中时还记下大洲和国家的位置
 */
public class CountryCityBean {

    private String country;
    private String city;
    private int chau_posiiton;
    private int country_position;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setChau_posiiton(int chau_posiiton) {
        this.chau_posiiton = chau_posiiton;
    }

    public void setCountry_position(int country_position) {
        this.country_position = country_position;
    }
}
