/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth): the token a Weibo
 * sign-in hands to WbAuthListener.onSuccess.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String token;
    private final long expiresTime;

    /** expiresIn in seconds from now. */
    public Oauth2AccessToken(String token, long expiresIn) {
        this.token = token;
        this.expiresTime = System.currentTimeMillis() + expiresIn * 1000;
    }

    public boolean isSessionValid() {
        return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }
}
