/*
 * Part of the stand-ins of the QQ and WeChat SDKs (not available): the blocking GET of a JSON
 * answer that the stand-in "client apps" send to the open platforms' hosts (graph.qq.com,
 * api.weixin.qq.com), which the hosts setting points at the stand-in server.
 */
package com.tencent.stub;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public final class OpenHttp {

    private OpenHttp() {
    }

    public static JSONObject getJson(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        int status = conn.getResponseCode();
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        conn.disconnect();
        if (status != 200) {
            throw new Exception("HTTP " + status + " " + out.toString("UTF-8"));
        }
        return new JSONObject(out.toString("UTF-8"));
    }

    public static String enc(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the work on a background thread, as the SDKs do, and hands results to the main thread. */
    public static void background(Runnable work) {
        new Thread(work, "open-sdk-stand-in").start();
    }

    public static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
