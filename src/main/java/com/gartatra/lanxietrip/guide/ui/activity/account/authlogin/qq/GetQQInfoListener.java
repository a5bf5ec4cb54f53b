/*
 * Callback through which QQAuthManager delivers a fetched QQ user profile, or an error code on
 * failure.
 */
package com.gartatra.lanxietrip.guide.ui.activity.account.authlogin.qq;

import com.gartatra.lanxietrip.guide.model.QQUserInfo;

public interface GetQQInfoListener {
	/**
	 * 获取QQ用户信息
	 * @param qqUserInfo
	 */
	void getInfoSuccess(QQUserInfo qqUserInfo);
	
	/**
	 * 获取QQ用户信息失败
	 * @param errorCode
	 */
	void getFailFail(int errorCode);

}
