/*
 * Configures the Tencent X5 WebView for in-app pages, sends tel: and sms: links to the system
 * dialer and messaging apps, and opens an image picker for page file inputs. The host calls
 * initWebViewSetting, installs one of the inner clients, and forwards onActivityResult to
 * handOnActivityResult so the pending upload callback gets its answer. Both WebViewClient
 * subclasses route navigation through loadListner. The context is cast to Activity, so the view
 * must be created with one.
 */
package com.gartatra.lanxietrip.guide.ui.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;

import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class XipiWebView extends WebView {
	private Context mContext;
	/**
	 * Callback of the page's file input waiting for a picked image; non-null means a pick is in
	 * progress, and it is cleared once answered.
	 */
	private ValueCallback<Uri> mUploadFile;

	private static final int REQUEST_CODE_OPENFILE = 1212;

	public XipiWebView(Context mContext) {
		super(mContext);
		init();
	}

	public XipiWebView(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
		init();
	}

	private void init() {
		mContext = getContext();
	}
	
	/**
	 * Cache mode is fixed when this runs: offline serves cached pages and only uses the network on
	 * a miss, online skips the cache; later connectivity changes do not update it.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebViewSetting() {
		WebSettings mSettings = getSettings();
		mSettings.setJavaScriptEnabled(true);
		mSettings.setUseWideViewPort(false);
		mSettings.setLoadWithOverviewMode(true);

		mSettings.setDomStorageEnabled(true);
        
		mSettings.setAllowFileAccess(true);// 设置允许访问文件数据
		mSettings.setAppCacheEnabled(true);

		if (!NetUtil.isNetworkAvailable(mContext)) {
			mSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
	}

	/**
	 * While a pick is pending, later requests are ignored.
	 */
	public void handleOpenFileChooser(ValueCallback<Uri> uploadFile) {
		if (mUploadFile == null) {
			mUploadFile = uploadFile;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			((Activity) mContext).startActivityForResult(
					Intent.createChooser(intent, "选择图片"), REQUEST_CODE_OPENFILE);
		}
	}

	public void handOnActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A cancelled pick still answers with null, freeing the slot for the next request.
		if (mUploadFile != null && REQUEST_CODE_OPENFILE == requestCode) {
			Uri result = null;
			if (intent != null && resultCode == Activity.RESULT_OK) {
				result = intent.getData();
			}
			mUploadFile.onReceiveValue(result);
			mUploadFile = null;
		}
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);

	}
	
	/**
	 * Returns true when the URL is consumed here (dial, SMS, or any scheme other than http/https,
	 * which is dropped) and false after loading it into the view itself.
	 */
	private boolean loadListner(WebView view, String url){
		try {
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				mContext.startActivity(intent);
				return true;
			} else if (url.startsWith("sms:")) {
				// Expects "sms:<phone>?body=<text>"; without "?" the whole rest is the phone and the
				// body is empty.
				int index_num = url.indexOf(":");
				String phone = url.substring((index_num + 1),
						url.indexOf("?") >= 0 ? url.indexOf("?") : url.length());
				// For "sms:123?body=hi%20there" the phone is "123", and the body goes from
				// "body=hi%20there" to "hi there" once the prefix is removed and it is
				// URL-decoded.
				String strBody = url.indexOf("?body=") >= 0 ? url.substring(
						url.indexOf("?body=") + 1, url.length()) : "";
				try {
					strBody = strBody.replace("body=", "");
					strBody = URLDecoder.decode(strBody, "utf-8");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Intent sendIntent = new Intent(
						Intent.ACTION_SENDTO,
						Uri.parse("smsto:" + phone));
				sendIntent.putExtra("sms_body", strBody);
				mContext.startActivity(sendIntent);
				return true;
			} else if (!url.startsWith("http://") && !url.startsWith("https://")) {
				return true;
			}
		} catch (Exception e) {
			// A launch that fails, for example when no app handles the intent, is logged and the
			// URL is then loaded in the view.
			DLog.e("WifiWebView", e);
		}
		view.loadUrl(url);
		return false;
	}

	@SuppressWarnings("deprecation")
	public class XipiWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return loadListner(XipiWebView.this, url);
		}
		
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            handler.cancel();
        }
	}
	
	/**
	 * All overloads ignore the accept type and capture hint and open an image-only chooser.
	 */
	public class XipiWebChromeClient extends WebChromeClient {
		public void openFileChooser(ValueCallback<Uri> uploadFile,
				String acceptType) {
			openFileChooser(uploadFile);
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadFile,
				String acceptType, String capture) {
			openFileChooser(uploadFile);
		}

		public void openFileChooser(ValueCallback<Uri> uploadFile) {
			handleOpenFileChooser(uploadFile);
		}

	}

	public class WifiDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String arg1, String arg2,
				String arg3, long arg4) {
			Uri uri = Uri.parse(URLDecoder.decode(url));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			((Activity) mContext).startActivity(intent);
		}
	}
	
	public class WifiWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return loadListner(XipiWebView.this, url);
		}
		
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            handler.cancel();
        }
	}

	/**
	 * Blanks and stops the page, then detaches both clients so no further callbacks arrive.
	 */
	public void exit() {
		reload();// 刷新
		loadUrl("about:blank");
		stopLoading();
		setWebChromeClient(null);
		setWebViewClient(null);
	}

}
