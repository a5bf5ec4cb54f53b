/*
 * Runs QQ sign-in through the Tencent SDK and then fetches the user's profile for a caller. init
 * must run first, with an Activity context, because later calls cast it to Activity. LoginQQ
 * stores the listener and starts a login. loginListener then copies the token and openid into the
 * SDK and calls onClickUserInfo, whose callback turns the profile into a QQUserInfo and passes it
 * to that listener.
 */
package com.gartatra.lanxietrip.guide.ui.activity.account.authlogin.qq;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.model.QQUserInfo;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.PropertiesUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQAuthManager {
	
	private static final String TAG = QQAuthManager.class.getSimpleName();
	private static final String QQ_APP_ID = "COM.STARTRAVEL.QQ_APP_ID";
	private Context context;
	private Tencent mTencent;
	/**
	 * Read from application meta-data once, when the singleton is built.
	 */
	private String APPID = PropertiesUtil.getMetaDataValue(GuideApplication.getApplication(), QQ_APP_ID);
	private UserInfo mInfo = null; 
	/**
	 * Created eagerly, so all callers share this instance and its stored context and listener.
	 */
	private static QQAuthManager qqAuthManager = new QQAuthManager();
	private GetQQInfoListener listener;
	private QQUserInfo userInfo = null;
	
	public static QQAuthManager getInstance(){
		return qqAuthManager;
	}
	
	public void init(Context context){
		this.context = context;
		mTencent = Tencent.createInstance(APPID, context);
		mInfo = new UserInfo(context,  mTencent.getQQToken());  
	}
	
	private BaseUIListener userInfoLinstener = new BaseUIListener(context, "get_simple_userinfo") {
		// Gson maps the profile JSON, while openid and access token come from the SDK's current
		// token rather than from the response.
		public void onComplete(final Object response) {
			super.onComplete(response);
			if (null != response) {
				JSONObject rp = (JSONObject) response;
				Gson gson = new Gson();
				userInfo = gson.fromJson(rp.toString(), QQUserInfo.class);
				if(userInfo != null){
					DLog.i(TAG, rp.toString());
					userInfo.setQq_open_id(mTencent.getQQToken().getOpenId());
					userInfo.setQq_access_token(mTencent.getQQToken().getAccessToken());
					listener.getInfoSuccess(userInfo);
				}
			}
		}
	};
	
	/**
	 * Returns early with a toast when offline. It requests the profile only when ready passes, and
	 * it logs and swallows any exception.
	 */
	void onClickUserInfo() {
		if(!NetUtil.isNetworkAvailable(context)){
			Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		try{
			if (ready(context)) {
				mInfo.getUserInfo(userInfoLinstener);
				showProgressDialog();
			}
		}catch (Exception e){
			DLog.e(TAG, "====onClickUserInfo()====Exception"+e);
		}
	}
	
	/**
	 * A null SDK instance means init never ran, so this returns false with no toast. Otherwise a
	 * missing session or openid shows the error toast.
	 */
	public boolean ready(Context context) {
		if (null == mTencent) {
			return false;
		}
		boolean ready = mTencent.isSessionValid() && mTencent.getQQToken().getOpenId() != null;
		if (!ready){
			showErrorDialog();
		}
		return ready;
	}
	void showErrorDialog() {
		Toast.makeText(context, "login and get openId first, please!", Toast.LENGTH_SHORT).show();
	}
	void showProgressDialog() {
		QQAuthUtil.showProgressDialog(context, null, null);
	}
	
	/**
	 * QQ登录
	 */
	public void LoginQQ(GetQQInfoListener listener){
		if(!NetUtil.isNetworkAvailable(context)){
			Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		
		this.listener = listener;
		// A live session is logged out first, so each call performs a fresh login.
		if (!mTencent.isSessionValid()) {
			mTencent.login((Activity) context, "all", loginListener);
			DLog.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
		}else{
			mTencent.logout(context);
			mTencent.login((Activity) context, "all", loginListener);
		}
	}
	
	/**
	 * QQ退出
	 */
	public void logoutQQ() {
		if(mTencent != null && mTencent.isSessionValid()){
			mTencent.logout(context);
		}
	}
	
	IUiListener loginListener  = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			DLog.i(TAG, "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			initOpenidAndToken(values);
			onClickUserInfo();
		}
	};
	
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// A null response or an empty JSON object counts as a failed login and shows a dialog.
			// Only a non-empty object reaches doComplete, which does nothing unless overridden.
			if (null == response) {
				QQAuthUtil.showResultDialog(context, "返回为空", "登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				QQAuthUtil.showResultDialog(context, "返回为空", "登录失败");
				return;
			}

			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			// Error and cancel both show a toast and close any progress dialog.
			QQAuthUtil.toastMessage((Activity) context, "登录出错: " + e.errorDetail);
			QQAuthUtil.dismissDialog();
		}

		@Override
		public void onCancel() {
			QQAuthUtil.toastMessage((Activity) context, "取消登录 ");
			QQAuthUtil.dismissDialog();
		}
	}
	
	private void initOpenidAndToken(JSONObject jsonObject) {
		try {
			// A missing key makes getString throw, and the catch below swallows it. The SDK is
			// updated only when all three values are non-empty; otherwise the later ready check
			// fails.
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
				DLog.i(TAG, "expires = " + expires + ",openId = " + openId);
			}
		} catch(Exception e) {
		}
	}
	
}
