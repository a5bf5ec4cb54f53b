/*
 * Fetches the chat token by POSTing Function.FUNCTION_GET_RONGIM_TOKEN with the current username.
 * The answer arrives later through RongIMTokenCallback. getToken is called only when resultcode is
 * "0" and the token is non-empty; otherwise getFial gets the server msg or the transport error
 * text.
 */
package com.gartatra.lanxietrip.guide.http;

import com.gartatra.lanxietrip.guide.control.UserAccountManager;

import org.json.JSONObject;

/**
 * 获取融云 token（103）
 */
public class GetToken {

    private static GetToken instance = new GetToken();

    public static GetToken getInstance() {
        return instance;
    }

    public interface RongIMTokenCallback {
        void getToken(String token);

        void getFial(String msg);
    }

    public void GetRongIMToken(final RongIMTokenCallback callback, boolean flag) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // optString gives "" for missing keys, so a missing code or token goes to getFial
                // instead of throwing.
                if ("0".equals(result.optString("resultcode")) && result.optString("token").length() > 0) {
                    callback.getToken(result.optString("token"));
                } else {
                    // The msg passed on may be "" when the server sends none.
                    callback.getFial(result.optString("msg"));
                }
            }

            @Override
            public void onFailure(String msg) {
                callback.getFial(msg);
            }
        }, "POST");
        httpRequest.addJSONParams("function", Function.FUNCTION_GET_RONGIM_TOKEN);
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }
}
