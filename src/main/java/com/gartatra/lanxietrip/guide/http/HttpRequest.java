/*
 * Builds and dispatches one HTTP call through its own XUtilsRequest, which holds the headers,
 * parameters and callback for that call. Each constructor sets up a different kind of request. The
 * (url, type, callback) form makes a plain GET or POST. The (url, callback, method) form makes an
 * encrypted JSON request that starts with the channel and client-info headers and a uid field. The
 * (address, path, callback) form makes a download. Callers add headers, params, parts or JSON
 * fields first, then call one of start, upload, uploadMultiparEntity or download.
 */
package com.gartatra.lanxietrip.guide.http;

import com.gartatra.lanxietrip.guide.AppProperty;
import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.utils.NetUtil;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 用法都类似XUtils
 *
 */
public class HttpRequest {
    private String url = "";
    private String target = "";
    private XUtilsRequest xUtilsRequest;
    private JSONObject object = null;
    private String method = "";

    private boolean isOther = false;

    /**
     * Http获取信息 POST GET
     *
     * @param urlAddress
     * @param type       2:GET 其他:POST
     * @param iCallback
     */
    public HttpRequest(String urlAddress, int type, HCallback iCallback) {
        xUtilsRequest = new XUtilsRequest(iCallback);
        url = urlAddress;
        // Only type 2 gives GET; every other value, including 0 or negatives, gives POST. object
        // stays null here, so start() sends the params unencrypted, without the CHANNEL or
        // CLIENT_INFO headers.
        if (type == 2) {
            method = "GET";
        } else {
            method = "POST";
        }

        isOther = true;
    }

    /**
     * Http获取信息 POST GET
     *
     * @param urlAddress
     * @param iCallback
     * @param currentMethod
     */
    public HttpRequest(String urlAddress, HCallback iCallback,
                       String currentMethod) {
        xUtilsRequest = new XUtilsRequest(iCallback);
        method = currentMethod;
        try {
            // An empty address falls back to the MAIN_URL property; if that lookup throws, url
            // keeps its "" default.
            url = urlAddress.equals("") ? AppProperty.getProperty("MAIN_URL") : urlAddress;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A non-null object sends start() down the encrypted send path, and addUUID puts uid in
        // it, so the body is not "{}" unless that put fails.
        object = new JSONObject();
        xUtilsRequest.addHeader("CHANNEL", AppProperty.getChannel());
        addRequestHeader();
        addUUID();

    }

    public HttpRequest(final String address, final String downloadPath,
                       HCallback iCallback) {
        xUtilsRequest = new XUtilsRequest(iCallback);
        // Here the MAIN_URL lookup is not wrapped in try, so an exception from it reaches the
        // caller; method and object keep their defaults.
        url = address.equals("") ? AppProperty.getProperty("MAIN_URL") : address;
        target = downloadPath;
    }

    private void addRequestHeader() {
        try {
            // Fields are joined with "|" in a fixed order the server splits on; the city is
            // URL-encoded as UTF-8 so non-ASCII names stay header-safe. Any exception drops the
            // whole header.
            xUtilsRequest.addHeader("CLIENT_INFO", AppProperty.getVersionName() + "|" + AppProperty.getImei() + "|"
                    + AppProperty.getImsi() + "|" + android.os.Build.BRAND + "|"
                    + android.os.Build.MODEL + "|"
                    + AppProperty.getMobileVersion() + "|"
                    + GuideApplication.getLongitude() + "|"
                    + GuideApplication.getLatitude() + "|"
                    + URLEncoder.encode(GuideApplication.getCity(), "UTF-8") + "|"
                    + NetUtil.getSimAndNetworkType(GuideApplication.getApplication()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addUUID() {
        try {
            object.put("uid", AppProperty.getUUID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addParams(String key, String value) {
        xUtilsRequest.addParams(key, value);
    }

    public void addPart(String key, String value) {
        xUtilsRequest.addPart(key, value);
    }

    public void addPart(String key, File file) {
        xUtilsRequest.addPart(key, file);
    }

    public void addHeader(String name, String value) {
        xUtilsRequest.addHeader(name, value);
    }

    public void addParams(String key, File file) {
        xUtilsRequest.addParams(key, file);
    }

    /**
     * These three need the method-string constructor, because the other two leave object null;
     * putting an existing key replaces its earlier value.
     */
    public void addJSONParams(String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addJSONParams(String key, JSONObject value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addJSONParams(String key, JSONArray array) {
        try {
            object.put(key, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setTimeout(int connectionTimeout, int soTimeout) {
        xUtilsRequest.setTimeout(connectionTimeout, soTimeout);
    }

    /**
     * A null object means a plain send of the form params; otherwise the JSON is DES-encrypted and
     * becomes the body.
     */
    public void start() {
        if (object == null) {
            xUtilsRequest.send(url, method);
        } else {
            xUtilsRequest.send(url, method, object);
        }
    }

    public void upload() {
        xUtilsRequest.upload(url, method);
    }

    /**
     * Parts from addPart go only into the multipart entity used here; upload() sends the params
     * from addParams instead.
     */
    public void uploadMultiparEntity() {
        xUtilsRequest.uploadMultiparEntity(url, method);
    }

    /**
     * target is set only by the download constructor; with the others it is still "".
     */
    public void download() {
        xUtilsRequest.download(url, target);
    }

    public XUtilsRequest getXUtilsRequest() {
        return xUtilsRequest;
    }

}
