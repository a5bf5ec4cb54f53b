/* Stand-in of the Weibo SDK's com.sina.weibo.sdk.auth.WbAuthListener (SDK not available). */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
