/*
 * Keeps access_token and openid from the token answer; WeChat's user-info request needs both of
 * them.
 */
package com.gartatra.lanxietrip.guide.model;

/**
 * WeChat answer of /sns/oauth2/access_token.
 */
public class WeiXinLogin {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
