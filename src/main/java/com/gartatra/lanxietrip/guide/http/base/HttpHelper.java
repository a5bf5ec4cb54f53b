/*
 * Both public methods use get(), which does a plain GET and reads the whole body as UTF-8 text.
 * Gson then maps that text onto WeiXinLogin or WXUserInfo. Every failure, including timeouts and
 * bad JSON, is thrown to the caller.
 */
package com.gartatra.lanxietrip.guide.http.base;

import android.content.Context;

import com.gartatra.lanxietrip.guide.model.WXUserInfo;
import com.gartatra.lanxietrip.guide.model.WeiXinLogin;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GETs of the WeChat open API (token and user info); call them off the main thread.
 */
public class HttpHelper {

    public static WeiXinLogin HttpGetRequest(Context context, String url) throws Exception {
        return new Gson().fromJson(get(url), WeiXinLogin.class);
    }

    public static WXUserInfo HttpGetUserInfoRequest(Context context, String url) throws Exception {
        return new Gson().fromJson(get(url), WXUserInfo.class);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The connect and read timeouts are each 15000 ms, so a stalled server fails after at most
        // about 15 s per phase.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            // HttpURLConnection throws IOException here for error statuses, so an error body is
            // never parsed.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream; the "> 0" test ends the loop on that.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs on both success and failure, so the connection is released even when reading
            // throws.
            conn.disconnect();
        }
    }
}
