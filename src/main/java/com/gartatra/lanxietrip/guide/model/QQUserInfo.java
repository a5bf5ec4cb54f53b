package com.gartatra.lanxietrip.guide.model;

/**
 * QQ profile (get_simple_userinfo) plus the open id and access token of the QQ session.
 */
public class QQUserInfo {

    private String nickname;
    /**
     * The open id and token are not in the get_simple_userinfo reply, so they are set from the
     * session. The open id has no getter.
     */
    private String qq_open_id;
    private String qq_access_token;

    public String getNickname() {
        return nickname;
    }

    public void setQq_open_id(String qq_open_id) {
        this.qq_open_id = qq_open_id;
    }

    public String getQq_access_token() {
        return qq_access_token;
    }

    public void setQq_access_token(String qq_access_token) {
        this.qq_access_token = qq_access_token;
    }
}
