/*
 * Sends the app's JSON requests to one server, encrypted with a key that the server issues. init
 * must run first: it creates the shared HttpRequests instance and sets the CHANNEL header. It also
 * sets the CLIENT_INFO header, which is rebuilt before every post. doRequest fetches a key through
 * obtainKey if none is held, encrypts the body with DesEncrypt, posts it and decrypts the reply.
 * When the server answers with the renewal status, doRequest fetches a new key and returns null,
 * and doRequestHandleResultCode then retries once before checking resultcode.
 */
package com.gartatra.lanxietrip.guide.http.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.gartatra.lanxietrip.guide.AppProperty;
import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.DesEncrypt;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络连接基础类
 */
public class BaseNet {

    public static final int CODE_SUCCESS = 0;

    public static final int API_VERSION = 3;

    private static final String TAG = "BaseNet";

    /**
     * Function number of the key request that obtainKey sends.
     */
    private static final String FUNCTION_KEY = "100";
    
    /**
     * Lazily filled caches for getIMEI, getKEY and getUUID; once set they are not refreshed.
     */
    private static String IMEI = null;
    
    private static String KEY = null;
    
    private static String UUID = null;


    /**
     * Every request method goes through the default instance that HttpRequests.init creates here,
     * so this must run before any of them.
     */
    public static void init(Context context){

        HttpRequests.init(context,AppProperty.getProperty("MAIN_URL"));

        HttpRequests httpRequest = HttpRequests.getDefaultHttpRequest();

        httpRequest.addHeader("CHANNEL", AppProperty.getChannel());

        updateHttpRequestHeader();
    }

    /**
     * Rebuilds CLIENT_INFO as version|IMEI|IMSI|brand|model|OS version|SIM and network type and
     * replaces the previous value in the shared header map. Any exception, including a missing
     * default instance before init, is printed and leaves the header as it was.
     */
    private static void updateHttpRequestHeader() {
        try {
            HttpRequests httpRequest = HttpRequests.getDefaultHttpRequest();

            StringBuilder s = new StringBuilder();
            s.append(AppProperty.getVersionName());
            s.append("|");
            s.append(AppProperty.getImei());
            s.append("|");
            s.append(AppProperty.getImsi());
            s.append("|");
            s.append(Build.BRAND);
            s.append("|");
            s.append(Build.MODEL);
            s.append("|");
            s.append(AppProperty.getMobileVersion());
            s.append("|");
            s.append(NetUtil.getSimAndNetworkType(GuideApplication.getApplication()));
            httpRequest.addHeader("CLIENT_INFO", s.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * obtainKey sends this object unchanged as the body of the key request.
	 */
	public static JSONObject getBaseJSON(String function) throws JSONException{
		JSONObject postData = new JSONObject();
		//uid
		postData.put("uid", getUUID());

		//功能号function
		postData.put("function", function);
		return postData;
	}

	/**
	 * A null from doRequest means the key was just renewed, so the same request is sent once more
	 * with the new key. A second null, or any resultcode other than CODE_SUCCESS, becomes an
	 * exception that names the function.
	 */
	public static JSONObject doRequestHandleResultCode(String function,JSONObject requestParams) throws Exception{
		JSONObject result = doRequest(function, requestParams);
		if(result == null) {
			//密钥已重新获取，再请求一次
			result = doRequest(function, requestParams);
		}
		if(result == null) {
			throw new Exception("http interface [" + function + "] result error, key renewed");
		}
		int RESULT_CODE=result.getInt("resultcode");
		if(RESULT_CODE!=CODE_SUCCESS) {
			throw new Exception("http interface ["
					+ function + "] result error, RESULT_CODE=" + RESULT_CODE + ", result=" + result);
		}
		return result;
	}

	/**
	 * 执行http请求
	 */
	public static JSONObject doRequest(String function,JSONObject requestParams) throws Exception{
		long start = System.currentTimeMillis();
		// Double-checked so that concurrent first requests fetch the key only once; the inner
		// check runs under the same lock that guards renewal.
		if(DesEncrypt.getKey() == null)
		{
			synchronized (DesEncrypt.class) {
				if(DesEncrypt.getKey() == null)
				{
					obtainKey();
				}
			}
		}
		String requestData = requestParams.toString();
		DLog.d(TAG, HttpRequests.getTID()+"doRequest# requestData="+requestData);
		byte[] enDesStr = DesEncrypt.encrypt(requestData).getBytes();
		long end = System.currentTimeMillis();
		long encryptTime = end - start;
		//发送http请求
		String params="action="+(System.currentTimeMillis()-1400000000000L)+function;
		start = end;
		updateHttpRequestHeader();
		String content = HttpRequests.getDefaultHttpRequest().startPost(params,enDesStr);
		JSONObject object = null;
		end = System.currentTimeMillis();
		long requestTime = end - start;

		// startPost returns null on a transport failure or an unexpected status, so a null and an
		// empty body both fail the call.
		if(content==null || content.equals("")){
			throw new Exception("http interface [" + function + "] result error, content="+content);
		}
		//重新获取密钥
		if(HttpRequests.ERROR_STATUS_STRING_CODE.equals(content))
		{
			synchronized (DesEncrypt.class){
				obtainKey();
			}
		}
		else
		{
			start =end;
			//解密结果
			String result;
			// Any decryption failure is replaced by a generic message.
			try {
				result =DesEncrypt.decrypt(content);
			} catch (Exception e) {
				throw new Exception("response content error.");
			}
			end = System.currentTimeMillis();
			long parseTime = end - start;
			DLog.d(TAG, HttpRequests.getTID()+"doRequest# result="+result);
			//返回结果
			object = new JSONObject(result);
		}

		return object;
	}

	/**
	 * 执行http请求（加入超时时间的http请求）
	 */
	public static JSONObject doRequestMyTimeOut(String function,JSONObject requestParams,int requestTimeOut,int connectTimeOut) throws Exception{
		// Same flow as doRequest, but it posts through the overload that takes its own timeouts
		// and makes no automatic retries.
		long start = System.currentTimeMillis();
		if(DesEncrypt.getKey() == null)
		{
			synchronized (DesEncrypt.class) {
				if(DesEncrypt.getKey() == null)
				{
					obtainKey();
				}
			}
		}
		String requestData = requestParams.toString();
		DLog.d(TAG, HttpRequests.getTID()+"doRequest# requestData="+requestData);
		byte[] enDesStr = DesEncrypt.encrypt(requestData).getBytes();
		long end = System.currentTimeMillis();
		long encryptTime = end - start;
		start = end;
		String params="action="+(System.currentTimeMillis()-1400000000000L)+function;

		updateHttpRequestHeader();
		//发送http请求
		String content = HttpRequests.getDefaultHttpRequest().startPost(params,enDesStr,requestTimeOut,connectTimeOut);
		end = System.currentTimeMillis();
		long requestTime = end - start;

		JSONObject object = null;
		if(content==null || content.equals("")){
			throw new Exception("http interface [" + function + "] result error, content="+content);
		}
		//重新获取密钥
		if(HttpRequests.ERROR_STATUS_STRING_CODE.equals(content))
		{
			synchronized (DesEncrypt.class){
				obtainKey();
			}
		}
		else
		{
			start =end;
			//解密结果
			String result;
			try {
				result =DesEncrypt.decrypt(content);
			} catch (Exception e) {
				throw new Exception("response content error.");
			}
			end = System.currentTimeMillis();
			long parseTime = end - start;
			DLog.d(TAG, HttpRequests.getTID()+"doRequest# result="+result);
			//返回结果
			object = new JSONObject(result);
		}

		return object;
	}

	/**
	 * 获取key
	 */
	public static void obtainKey() throws Exception{
		// The key request and its reply are plain JSON, because the reply is what provides the
		// key.
		JSONObject postData = getBaseJSON(FUNCTION_KEY);
		String params="action="+(System.currentTimeMillis()-1400000000000L)+FUNCTION_KEY;

		updateHttpRequestHeader();
		String content = HttpRequests.getDefaultHttpRequest().startPost(params,postData.toString());
		// A null reply leaves DesEncrypt's key untouched and raises no error.
		if(content!=null){
			JSONObject result = new JSONObject(content);
			int resultcode=result.getInt("resultcode");
			String key = null;
			if(resultcode==CODE_SUCCESS){
				String tmpKey=result.getString("key");
				key = calcSecretKey(tmpKey);
			}

			// A failed resultcode leaves key null and is rejected here; the key's length must also
			// be a multiple of 8.
			if(TextUtils.isEmpty(key) || ( key.length()%8 != 0 ))
			{
				throw new Exception("http interface ["+FUNCTION_KEY+"] result error");
			}
			DesEncrypt.setKey(key);
		}
	}

	/**
	 * 计算密钥
	 * @param tmpKey
	 * @return
	 * @throws IOException
	 */
	private static String calcSecretKey(String tmpKey) throws IOException {
		// Builds the key from four 8-byte blocks of tmpKey, each chosen by one of its first four
		// characters mod 16. For example, a first character 'A' (65) gives 65 % 16 = 1, so bytes 8
		// to 15 come first. Because an index can reach 15, tmpKey must have at least 128 bytes or
		// arraycopy throws.
		byte [] buf = new byte[8];
		int i =  (tmpKey.charAt(0)) % 16;
		System.arraycopy(tmpKey.getBytes(), i * 8, buf, 0, 8);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(buf);
		i = tmpKey.charAt(1) % 16;
		System.arraycopy(tmpKey.getBytes(), i * 8, buf, 0, 8);
		bos.write(buf);
		i = tmpKey.charAt(2) % 16;
		System.arraycopy(tmpKey.getBytes(), i * 8, buf, 0, 8);
		bos.write(buf);
		i = tmpKey.charAt(3) % 16;
		System.arraycopy(tmpKey.getBytes(), i * 8, buf, 0, 8);
		bos.write(buf);
		return bos.toString();
	}

	/**
	 * 获取IMEI
	 */
	public static String getIMEI(){
		if(IMEI == null){
			IMEI = AppProperty.getImei();
		}
		return IMEI;
	}

	/**
	 * getKEY
	 */
	public static String getKEY() {
		// Computed once as the MD5 of the IMEI joined with a fixed suffix, then cached.
		if (KEY == null) {
			String imei = BaseNet.getIMEI();
			KEY = Util.getMD5(imei + "aoratec");
		}
		return KEY;
	}

	/**
	 * 获取UUID
	 */
	public static String getUUID(){
		if(UUID == null){
			UUID = AppProperty.getUUID();
		}
		return UUID;
	}

	/**
	 * 拼接param
	 */
    public final static String mapToUrlParams(Map<String, String> mapParams) {

    	// Joins entries as key=value pairs, each side URL-encoded, in the map's iteration order; a
    	// null or empty map gives an empty string.
    	String params = "";
    	if( mapParams != null && !mapParams.isEmpty() )
    	{
    		StringBuffer buf = new StringBuffer();
    		Iterator<String> iterator = mapParams.keySet().iterator();
    		while(iterator.hasNext())
    		{
    			final String key = iterator.next();
    			buf.append("&" + URLEncoder.encode(key) + "=" + URLEncoder.encode(mapParams.get(key)) );
    		}

    		// Drops the '&' placed before the first pair, so {a=1, b=2} becomes a=1&b=2.
    		params = buf.substring(1);
    	}

    	return params;
    }


}
