/*
 * Read-only profile from WeChat's user-info request, filled by a parser and read through getters.
 * On failure WeChat answers with errcode instead of the profile, so check getErrcode first: when
 * it is non-null, the other fields stay null.
 */
package com.gartatra.lanxietrip.guide.model;

import java.util.List;

/**
 * WeChat answer of /sns/userinfo.
 */
public class WXUserInfo {

    private String openid;
    private String nickname;
    private String sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    /**
     * privilege keeps the list as parsed, which may be empty, and the getter returns that same
     * list.
     */
    private List<String> privilege;
    private String unionid;
    private String errcode;

    public String getErrcode() {
        return errcode;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public List<String> getPrivilege() {
        return privilege;
    }

    public String getUnionid() {
        return unionid;
    }
}
