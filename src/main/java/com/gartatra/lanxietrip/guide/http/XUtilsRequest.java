/*
 * Wraps one xUtils HttpUtils client and one set of request params, plus a multipart entity, for a
 * single HCallback. Callers fill headers, body params or parts, then call one send, upload or
 * download method, which maps the xUtils callbacks onto the HCallback. The encrypted send needs
 * the DES key shared through DesEncrypt. If that key is unset, send first calls obtainKey, which
 * fetches a key seed from the same url, derives the key with calcSecretKey, stores it and then
 * calls send again. Responses are decrypted with the key read at send time, and a callback(...)
 * wrapper is accepted as a fallback.
 */
package com.gartatra.lanxietrip.guide.http;

import android.text.TextUtils;

import com.gartatra.lanxietrip.guide.AppProperty;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.DesEncrypt;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class XUtilsRequest {
    private final String TAG = "XUtilsRequest";

    private HttpUtils httpUtils = null;
    /**
     * Shared by every send, upload and download on this instance, so headers and params added
     * earlier go out with each of them.
     */
    private RequestParams params = null;
    private HCallback iCallback = null;
    private HttpHandler httpHandler = null;
    /**
     * BROWSER_COMPATIBLE mode is set once; addPart fills it and uploadMultiparEntity makes it the
     * request body.
     */
    private MultipartEntity reqEntity = null;

    /**
     * 15 000 ms, used for both connect and socket timeouts until setTimeout replaces them.
     */
    private int DEFAULT_TIMEOUT = 15 * 1000;

    public XUtilsRequest(HCallback iCallback) {
        this.httpUtils = new HttpUtils();
        this.iCallback = iCallback;
        this.params = new RequestParams();

        // 设置超时时间
        httpUtils.configSoTimeout(DEFAULT_TIMEOUT);
        httpUtils.configTimeout(DEFAULT_TIMEOUT);
        // 设置最大连接数
        httpUtils.configRequestThreadPoolSize(10);
        // 设置MutilpartEntity
        reqEntity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);
    }

    /**
     * The connection timeout limits connecting; soTimeout limits waiting for data on an open
     * socket.
     */
    public void setTimeout(int connectionTimeout, int soTimeout) {
        httpUtils.configTimeout(connectionTimeout);
        httpUtils.configSoTimeout(soTimeout);
    }

    public void setHeader(String name, String value) {
        params.setHeader(name, value);
    }

    public void addHeader(String name, String value) {
        params.addHeader(name, value);

    }

    public void addParams(String key, String value) {
        params.addBodyParameter(key, value);
    }

    public void addParams(String key, File file) {
        params.addBodyParameter(key, file);
    }


    /**
     * Asks the server for a key seed with a JSON body, and on success stores the derived key
     * globally and then replays send with the original arguments. Any failure goes to onFailure
     * and the original request is not sent.
     */
    public void obtainKey(final String url, final String action, final JSONObject object) {

        // 先请求 url?key=&action=<时间戳> 获取用于DES加解密的密钥，然后再进行下一步动作
        final RequestParams requestParams = new RequestParams();
        try {
            JSONObject requestObject = new JSONObject();
            requestObject.put("uid", AppProperty.getUUID());
            // Function "100" is the key request; the body stays empty if building it throws.
            requestObject.put("function", "100");
            requestParams.setBodyEntity(new StringEntity(requestObject.toString()));
        } catch (Exception e) {
        }

        // The action query value is the current time in milliseconds, so the URL differs on each
        // call.
        httpUtils.send(HttpMethod.POST, url + "?key=&action=" + System.currentTimeMillis(), requestParams,
                new RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String tmpKey = new JSONObject(responseInfo.result.toString()).getString("key");


                            // 通过tmpKey计算DES加解密的密钥secreKey
                            String secreKey = calcSecretKey(tmpKey);

                            // The derived key must be non-empty and a multiple of 8 characters;
                            // with ASCII seed bytes it is 4 × 8 = 32 characters.
                            if (!TextUtils.isEmpty(secreKey) && secreKey.length() % 8 == 0) {
                                DesEncrypt.setKey(secreKey);
                                // With the key now set, send passes its null check and encrypts
                                // with the new key.
                                send(url, action, object);
                            } else {
                                iCallback.onFailure("get 100 key failure");
                                DLog.e(TAG, "http interface [100] result error");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            iCallback.onFailure("get 100 key failure");
                            DLog.e(TAG, "http interface [100] result error\n" + e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        iCallback.onFailure("get 100 key failure\n" + s);
                    }
                });
    }

    /**
     * Same key fetch, but sent as form body params; it only stores the key and does not replay any
     * request.
     */
    public void obtainKey(final String url) {

        // 获取用于DES加解密的密钥
        final RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", AppProperty.getUUID());
        requestParams.addBodyParameter("function", "100");
        httpUtils.send(HttpMethod.POST, url, requestParams,
                new RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String tmpKey = new JSONObject(responseInfo.result.toString()).getString("key");


                            // 通过tmpKey计算DES加解密的密钥secreKey
                            String secreKey = calcSecretKey(tmpKey);

                            if (!TextUtils.isEmpty(secreKey) && secreKey.length() % 8 == 0) {
                                DesEncrypt.setKey(secreKey);
                            } else {
                                iCallback.onFailure("get 100 key failure");
                                DLog.e(TAG, "http interface [100] result error");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    /**
     * Picks four 8-byte blocks from the seed's bytes and joins them. Each of the first four
     * characters, mod 16, selects block 0–15 at byte offset index × 8. Example: a first character
     * of 'A' (65) gives 65 % 16 = 1, so bytes 8–15 are used. A seed shorter than the chosen offset
     * plus 8 throws, and the callers turn that into onFailure. write(byte[]) declares IOException,
     * so the method declares it too.
     */
    private String calcSecretKey(String tmpKey) throws IOException {
        // 执行加解密的密钥
        byte[] tmpBuf = new byte[8]; // 存储单个随机数的buf
        int index = tmpKey.charAt(0) % 16;
        System.arraycopy(tmpKey.getBytes(), index * 8, tmpBuf, 0, 8);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(tmpBuf);
        index = tmpKey.charAt(1) % 16;
        System.arraycopy(tmpKey.getBytes(), index * 8, tmpBuf, 0, 8);
        bos.write(tmpBuf);
        index = tmpKey.charAt(2) % 16;
        System.arraycopy(tmpKey.getBytes(), index * 8, tmpBuf, 0, 8);
        bos.write(tmpBuf);
        index = tmpKey.charAt(3) % 16;
        System.arraycopy(tmpKey.getBytes(), index * 8, tmpBuf, 0, 8);
        bos.write(tmpBuf);

        // The bytes are decoded with the platform default charset.
        return bos.toString();
    }

    public void send(final String url, final String action,
                     JSONObject object) {
        // The key is read once here and captured, so the response is decrypted with the same key
        // the request used.
        final String keys = DesEncrypt.getKey();


        if (keys == null) {

            // The check is repeated under the DesEncrypt lock; the first caller that still finds
            // no key starts the fetch and returns, and the request is sent later from obtainKey's
            // success path.
            synchronized (DesEncrypt.class) {
                if (DesEncrypt.getKey() == null) {
                    obtainKey(url, action, object);
                    return;
                }
            }
        }


        // An absent or empty JSON object adds no body, and the params are sent as they are.
        if (object != null && !"{}".equals(object.toString())) { // 请求有实体内容
            try {
                String requestData = DesEncrypt.encrypt(object.toString(),
                        keys);
                params.setBodyEntity(new StringEntity(requestData, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only "GET" gives GET; any other value, including a lowercase "get", gives POST. A null
        // action throws.
        HttpMethod httpMethod;
        if (action.equals("POST")) {
            httpMethod = HttpMethod.POST;
        } else if (action.equals("GET")) {
            httpMethod = HttpMethod.GET;
        } else {
            httpMethod = HttpMethod.POST;
        }
        String currentUrl = null;
        // action is appended with "?" or "&" depending on whether the url already has a query; its
        // value is the current millis minus a fixed offset.
        if (!url.contains("?")) {
            currentUrl = url + "?action=" + (System.currentTimeMillis() - 1400000000000L);
        } else {
            currentUrl = url + "&action=" + (System.currentTimeMillis() - 1400000000000L);
        }
        httpUtils.send(httpMethod, currentUrl, params,
                new RequestCallBack() {
                    public void onSuccess(ResponseInfo responseInfo) {
                        try {
                            String result = DesEncrypt.decrypt(
                                    responseInfo.result.toString(), keys);
                            iCallback.onSuccess(new JSONObject(result));
                        } catch (Exception e) {
                            e.printStackTrace();

                            // When decryption or parsing fails on a 200 reply, a JSONP-style body
                            // is accepted: "callback({\"a\":1});" becomes "{\"a\":1}" once both
                            // wrapper strings are removed. Any other failure goes to
                            // onFailure("paraJSON error").
                            if (responseInfo.statusCode == 200) {
                                String result = responseInfo.result.toString();
                                if (result.contains("callback(")) {
                                    result = result.replace("callback(", "")
                                            .replace(");", "");
                                    try {
                                        iCallback.onSuccess(new JSONObject(result));
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    return;
                                }
                            }

                            iCallback.onFailure("paraJSON error");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        iCallback.onFailure(msg);
                    }
                });
    }

    /**
     * Unencrypted counterpart: the same method mapping, no action parameter added to the URL, and
     * the body parsed directly as JSON.
     */
    public void send(String url, String action) {
        HttpMethod httpMethod;
        if (action.equals("POST")) {
            httpMethod = HttpMethod.POST;
        } else if (action.equals("GET")) {
            httpMethod = HttpMethod.GET;
        } else {
            httpMethod = HttpMethod.POST;
        }

        httpUtils.send(httpMethod, url, params,
                new RequestCallBack() {
                    public void onSuccess(ResponseInfo responseInfo) {
                        try {
                            String result = responseInfo.result.toString();
                            iCallback.onSuccess(new JSONObject(result));
                        } catch (Exception e) {
                            e.printStackTrace();
                            iCallback.onFailure("paraJSON error");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        iCallback.onFailure(msg);
                    }
                });
    }

    /**
     * StringBody declares UnsupportedEncodingException; it is caught here, so a value that fails
     * is left out of the entity.
     */
    public void addPart(String key, String value) {
        try {
            reqEntity
                    .addPart(key, new StringBody(value));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void addPart(String key, File file) {
        reqEntity
                .addPart(key, new FileBody(file));
    }

    public void uploadMultiparEntity(String url, String action) {
        HttpMethod httpMethod = null;
        if (action.equals("POST")) {
            httpMethod = HttpMethod.POST;
        } else if (action.equals("GET")) {
            httpMethod = HttpMethod.GET;
        } else {
            httpMethod = HttpMethod.POST;
        }

        // The multipart entity becomes the body entity of the shared params, so parts must be
        // added before this call.
        this.params.setBodyEntity(reqEntity);
        httpUtils.send(httpMethod, url, params,
                new RequestCallBack() {

                    public void onStart() {
                        iCallback.onStart();
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        iCallback.onLoading(total, current, isUploading);
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        // The raw result is passed on unparsed, so the HCallback type must accept
                        // what xUtils returns here.
                        iCallback.onSuccess(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        iCallback.onFailure(s);
                    }

                    @Override
                    public void onCancelled() {
                        iCallback.onCancelled();
                        super.onCancelled();
                    }

                });
    }

    public void upload(String url, String action) {
        HttpMethod httpMethod = null;
        if (action.equals("POST")) {
            httpMethod = HttpMethod.POST;
        } else if (action.equals("GET")) {
            httpMethod = HttpMethod.GET;
        } else {
            httpMethod = HttpMethod.POST;
        }

        httpUtils.send(httpMethod, url, params,
                new RequestCallBack() {

                    public void onStart() {
                        iCallback.onStart();
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        iCallback.onLoading(total, current, isUploading);
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        iCallback.onSuccess(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        iCallback.onFailure(s);
                    }

                    @Override
                    public void onCancelled() {
                        iCallback.onCancelled();
                        super.onCancelled();
                    }

                });
    }

    /**
     * Only download keeps its HttpHandler, so cancel() has an effect only on a download started by
     * this instance.
     */
    public void download(String url, String filePath) {
        httpHandler = httpUtils.download(url, filePath, true, true,
                new RequestCallBack<File>() {

                    public void onStart() {
                        iCallback.onStart();
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        iCallback.onSuccess(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        iCallback.onFailure(msg);
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        iCallback.onLoading(total, current, isUploading);
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onCancelled() {
                        iCallback.onCancelled();
                        super.onCancelled();
                    }

                });
    }

    /**
     * Before any download, or when none was started, httpHandler is null and this does nothing.
     */
    public void cancel() {
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }
}
