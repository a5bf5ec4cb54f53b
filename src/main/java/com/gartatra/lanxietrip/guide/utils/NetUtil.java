/*
 * Reads connectivity, SIM operator and proxy details from system services.
 */
package com.gartatra.lanxietrip.guide.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

import org.apache.http.HttpHost;

/**
 * 网络状态
 */
public class NetUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 网络类型，没有网络时为 -1 */
    public static int getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Returns the ConnectivityManager type constant of the active network, such as TYPE_WIFI.
        return info.getType();
    }

    public static boolean isNetworkActive(Context context) {
        return getNetType(context) != -1;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Checks availability rather than connection, so it can be true before a connection is
        // established.
        return info != null && info.isAvailable();
    }

    /** 运营商与网络类型，如 "46000_WIFI" */
    public static String getSimAndNetworkType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service or an operator code, the operator part is empty, giving
        // "_WIFI" for example. With no active network, the type part is NONE.
        String sim = tm == null || tm.getSimOperator() == null ? "" : tm.getSimOperator();
        NetworkInfo info = activeNetwork(context);
        return sim + "_" + (info == null ? "NONE" : info.getTypeName());
    }

    /** 系统代理，没有时为 null */
    public static HttpHost getDefaultProxy(Context context) {
        String host = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        // The context is not used. When no proxy is set, the system reports port -1, which yields
        // null here.
        return host == null || port <= 0 ? null : new HttpHost(host, port);
    }
}
