/* Stand-in of the Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken (SDK not available). */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String token;
    private final long expiresAt;

    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public String getToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token != null && !token.isEmpty() && System.currentTimeMillis() < expiresAt;
    }
}
