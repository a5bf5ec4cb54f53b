/*
 * Wraps the Apache HttpClient API for GET and POST calls to one server URL. init stores the
 * context used for proxy lookup and creates the static default instance. That instance's header
 * map, including any cookie received, is attached to every request it sends. Each call builds a
 * fresh DefaultHttpClient, appends the query string, applies the proxy and timeouts, and executes.
 * A 200 yields the body decoded as UTF-8, status 533 yields the string "533", and other outcomes
 * mostly yield null.
 */
package com.gartatra.lanxietrip.guide.http.base;

import android.content.Context;

import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.NetUtil;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * @Description Internet request tools
 *
 */
public class HttpRequests {

    /**
     * In milliseconds; used as both the connection and the socket timeout when the caller gives
     * none.
     */
    public final static int DEFAULT_TIME_OUT = 30000;

    private static final String TAG = HttpRequests.class.getSimpleName();

    /**
     * Status that makes BaseNet renew its key; the request methods return ERROR_STATUS_STRING_CODE
     * in place of a body when they get it.
     */
    public static int ERROR_STATUS_CODE = 533;

    /**
     * Its decimal text, "533", which callers compare with the returned content.
     */
    public static String ERROR_STATUS_STRING_CODE = ERROR_STATUS_CODE+"";

    private String COOKIE = "Cookie";

    private String serverUrl;
    private int timeOut;

    /**
     * Headers added to every request this instance sends; the map is created on the first
     * addHeader.
     */
    private Map<String, String> header;

    private static HttpRequests defaultHttpRequest;

    /**
     * Set by init and read by every request to look up the proxy.
     */
    public static Context context;

    public void addHeader(String key, String value) {
        if (header == null) {
            header = new HashMap<String, String>();
        }
        header.put(key, value);
    }

    /**
     * Null until init has run.
     */
    public static HttpRequests getDefaultHttpRequest() {

        return defaultHttpRequest;
    }

    public static void init(Context aContext, String serverUrl) {
        context = aContext;
        defaultHttpRequest = new HttpRequests(serverUrl);
    }

	public HttpRequests(String serverUrl) {
		this(serverUrl, DEFAULT_TIME_OUT);
	}

	public HttpRequests(String serverUrl, int timeOut) {
		this.serverUrl = serverUrl;
        this.timeOut = timeOut;
    }

    public String startGet() {
        return startGet(null);
    }

    /**
     * A non-null params gets a leading '?' unless it already has one, so "a=1" requests
     * serverUrl?a=1.
     */
    public String startGet(String params) {
        String strResult = null;
        String connectionUrl = serverUrl;

        if (params != null) {
            if (!params.startsWith("?")) {
                params = "?" + params;
            }
			connectionUrl = serverUrl + params;
        }

        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(connectionUrl);


            //Set proxies
			HttpHost proxy = NetUtil.getDefaultProxy(context);
			if (proxy != null) {
					httpclient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			// The same value limits both connecting and waiting for data.
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeOut);

            if (header != null) {
                for (String e : header.keySet()) {
                    httpGet.addHeader(e, header.get(e));
				}
            }

            HttpResponse httpResponse = httpclient.execute(httpGet);
            // Only a 200 stores the body and captures the cookie; any status other than 200 and
            // 533 leaves null.
            int statusCode = httpResponse.getStatusLine().getStatusCode();

			// If the connection is successful
			if (statusCode == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				strResult = result;
				addCookie(httpResponse);
			} else if(statusCode == ERROR_STATUS_CODE){
				strResult = ERROR_STATUS_STRING_CODE;

        }
        } catch (Exception e) {
        	// Unknown host and connect timeout are reported as the string "UnknownHostException",
        	// which callers can tell apart from other failures that give null.
        	strResult=null;
        	if (e instanceof UnknownHostException
					|| e instanceof ConnectTimeoutException) {
        		strResult="UnknownHostException";
			}
        }

        return strResult;
    }


	/**
	 * String overloads send postData's bytes in the platform default charset; a null string throws
	 * here rather than sending no body.
	 */
	public String startPost(String postData) {
		return startPost(null, postData.getBytes());
	}


	public String startPost(String params, String postData) {
		return startPost(params, postData.getBytes());
	}

	public String startPost(byte[] postData) {
		return startPost(null, postData);
	}

	/**
	 * The body goes as raw bytes with Content-Type text/json, which is set before the shared
	 * headers are added; a null postData sends no entity.
	 */
	public String startPost(String params, byte[] postData) {

		String connectionUrl = serverUrl;
		if (params != null) {
			if (!params.startsWith("?")) {
				params = "?" + params;
			}

			connectionUrl = serverUrl + params;
		}

		String strResult = null;
		DefaultHttpClient httpclient = null;

		try {
			httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(connectionUrl);

			// Set proxies
			HttpHost proxy = NetUtil.getDefaultProxy(context);
			if (proxy != null) {
				httpclient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeOut);

			httppost.setHeader("Content-Type", "text/json");

			if (header != null) {
				for (String e : header.keySet()) {
					httppost.addHeader(e, header.get(e));
				}
			}

			if (postData != null) {
				ByteArrayEntity entity = new ByteArrayEntity(postData);
				httppost.setEntity(entity);
			}

			HttpResponse httpResponse = httpclient.execute(httppost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// If the connection is successful
			if (statusCode == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				strResult = result;
				addCookie(httpResponse);
			} else if(statusCode == ERROR_STATUS_CODE){
				strResult = ERROR_STATUS_STRING_CODE;
				
			}else{
				try {
					DLog.w(TAG,"[statusCode]="+statusCode);
					String result = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
					DLog.w(TAG,"[statusCodeResult]="+result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

		} catch (Exception e) {
			// Any exception, timeouts included, gives null, which BaseNet treats as an error.
			strResult = null;
			DLog.e(TAG, "[===startPost===]" + e);
			e.printStackTrace();
		}

		return strResult;
	}
	
	
	//超时
	public String startPost(String params, byte[] postData,int requestTimeOut,int connectTimeOut) {

		// Takes caller-chosen timeouts and releases its connection when it finishes.
		String connectionUrl = serverUrl;
		if (params != null) {
			if (!params.startsWith("?")) {
				params = "?" + params;
			}

			connectionUrl = serverUrl + params;
		}

		String strResult = null;
		DefaultHttpClient httpclient = null;
		HttpResponse httpResponse = null;

		try {
			httpclient = new DefaultHttpClient();
			// Zero retries and no resending of requests already sent, so a timeout fails at once
			// instead of posting the body again.
			DefaultHttpRequestRetryHandler myRetryHandler = new DefaultHttpRequestRetryHandler(0, false);
			httpclient.setHttpRequestRetryHandler(myRetryHandler);
			HttpPost httppost = new HttpPost(connectionUrl);

			// Set proxies
			HttpHost proxy = NetUtil.getDefaultProxy(context);
			if (proxy != null) {
				httpclient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			// requestTimeOut is applied as the connection timeout and connectTimeOut as the socket
			// read timeout.
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, requestTimeOut);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, connectTimeOut);

			httppost.setHeader("Content-Type", "text/json");

			if (header != null) {
				for (String e : header.keySet()) {
					httppost.addHeader(e, header.get(e));
				}
			}

			if (postData != null) {
				ByteArrayEntity entity = new ByteArrayEntity(postData);
				httppost.setEntity(entity);
			}

			httpResponse = httpclient.execute(httppost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();

			// If the connection is successful
			if (statusCode == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				strResult = result;
				addCookie(httpResponse);
			} else if(statusCode == ERROR_STATUS_CODE){
				strResult = ERROR_STATUS_STRING_CODE;

			}

		} catch (Exception e) {
			strResult = null;
			DLog.e(TAG, "[===startPost===]" + e);
		}finally {
			// Reads out the rest of the entity and then shuts down this call's connection manager,
			// so its connection is released whether the call succeeded or not.
			if(httpResponse != null && httpResponse.getEntity() != null){
				try {
					httpResponse.getEntity().consumeContent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			httpclient.getConnectionManager().shutdown();
		}

		return strResult;
	}
	

    public void addCookie(HttpResponse httpResponse) {
        // Only the first Set-Cookie header is kept, and it replaces the stored Cookie value, so
        // later requests send back the latest cookie.
        Header firstHeader = httpResponse.getFirstHeader("Set-Cookie");
		if (firstHeader != null) {
            if (header != null && header.get(COOKIE) != null) {
                header.remove(COOKIE);
            }
            addHeader(COOKIE, firstHeader.getValue());
        }
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public long getTimeOut() {
        return timeOut;
    }

    /**
     * Gives a prefix like [TID:12] that tags log lines with the calling thread.
     */
    public final static String getTID(){
    	return "[TID:"+Thread.currentThread().getId()+"]";
    }

    public Map<String, String> getHeader() {
        return header;
    }
}
