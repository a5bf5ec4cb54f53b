/*
 * Extends the com.tencent.smtt WebView with JavaScript, DOM storage and a cache mode chosen by
 * network state, plus two nested clients. WifiWebChromeClient sends a page's file-input request to
 * handleOpenFileChooser, which opens an image picker. The host Activity must pass its results to
 * handOnActivityResult, which hands the chosen Uri to the page. WifiWebViewClient routes link
 * loads through loadListner, which turns tel: and sms: links into dial and SMS intents.
 */
package com.gartatra.lanxietrip.guide.ui.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;

import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MyStarTravelWebView extends WebView {

	private String appNames = "";

	private Context mContext;

	/**
	 * Ties the picker result seen in handOnActivityResult back to the launch in
	 * handleOpenFileChooser.
	 */
	private static final int REQUEST_CODE_OPENFILE = 1212;

	/** 网页中上传文件控件回调 */
	private ValueCallback<Uri> mUploadFile;

	public MyStarTravelWebView(Context context) {
		super(context);
		init();
	}

	public MyStarTravelWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// handleOpenFileChooser casts this context to Activity, so the view must be built with an
		// Activity context.
		mContext = getContext();
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebViewSetting() {

		WebSettings mSettings = this.getSettings();

		mSettings.setJavaScriptEnabled(true);

		mSettings.setUseWideViewPort(false);

		mSettings.setLoadWithOverviewMode(true);

		mSettings.setDomStorageEnabled(true);
		mSettings.setAllowFileAccess(true);
		mSettings.setAppCacheEnabled(true);// 使用应用程序缓存机制

		// Network state is read only when this method runs: offline prefers cached pages, online
		// bypasses the cache.
		if (!NetUtil.isNetworkAvailable(mContext)) {
			//加载缓存否则本地
			mSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}else{
			//不使用缓存
			mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
	}

	//执行打开文件回调
	public void handleOpenFileChooser(ValueCallback<Uri> uploadFile) {
		// Only one picker runs at a time; while a callback is pending, later requests are ignored
		// and their callbacks get no value.
		if (mUploadFile == null) {
			mUploadFile = uploadFile;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_OPENFILE);
		}
	}

	//注册打开文件事件
	public void handOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (mUploadFile != null && REQUEST_CODE_OPENFILE == requestCode) {
			// A cancelled pick or absent data yields null, which is still delivered to the page;
			// clearing mUploadFile afterwards lets the next chooser open.
			Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
			mUploadFile.onReceiveValue(result);
			mUploadFile = null;
		}
	}

	public boolean fileIsExists(String strFile) {
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			// Any exception, such as the NullPointerException from a null path, is reported as
			// false.
			return false;
		}
		return true;
	}

	@Override
	public void loadUrl(String path) {
		super.loadUrl(path);
	}

	/**
	 * Returns true when the URL is handled here and the WebView must not load it; schemes other
	 * than http, https, tel and sms are dropped this way.
	 */
	private boolean loadListner(WebView v, String url) {
		try {
			if (url.startsWith("tel:")) {//打开拨号
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(url));
				mContext.startActivity(intent);
				return true;
			} else if (url.startsWith("sms:")) {//发短信
				// For "sms:555?body=hi%20there", tel is "555" and body goes from "body=hi%20there"
				// to "hi there".
				String tel = url.substring(url.indexOf(":") + 1, url.indexOf("?") >= 0 ? url.indexOf("?") : url.length());
				String body = url.indexOf("?body=") >= 0 ? url.substring(url.indexOf("?body=") + 1, url.length()) : "";
				try {
					body = body.replace("body=", "");
					body = URLDecoder.decode(body, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
				sendIntent.putExtra("sms_body", body);
				mContext.startActivity(sendIntent);
				return true;
			} else if (!url.startsWith("http://") && !url.startsWith("https://")) {
				return true;
			}
		} catch (Exception e) {
		}
		//打开链接
		v.loadUrl(url);
		// Reached for http(s) URLs or when a branch above throws; the URL has already been loaded
		// into v.
		return false;
	}

	@SuppressWarnings("deprecation")
	public void exit() {
		// Navigates to a blank page and stops loading, then detaches both clients so no further
		// callbacks arrive.
		this.reload();
		this.loadUrl("about:blank");
		this.stopLoading();
		this.setWebChromeClient(null);
		this.setWebViewClient(null);
	}

	/**
	 * The constructors do not install this client; the caller must pass an instance to
	 * setWebChromeClient.
	 */
	public class WifiWebChromeClient extends WebChromeClient {
		@Override
		public void openFileChooser(ValueCallback<Uri> uploadFile,
				String accept, String capture) {
			// Accept type and capture are ignored; every overload ends in the same image-only
			// picker.
			openFileChooser(uploadFile);
		}

		public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
			openFileChooser(uploadFile);
		}

		public void openFileChooser(ValueCallback<Uri> uploadFile) {
			handleOpenFileChooser(uploadFile);
		}
	}

	public class WifiWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView v, String url) {
			// Passes the outer view rather than v, so redirected loads always target this
			// instance.
			return loadListner(MyStarTravelWebView.this, url);
		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error aborts the load instead of proceeding.
			handler.cancel(); // 证书错误时不继续加载
		}
	}
}
