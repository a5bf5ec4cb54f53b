/*
 * Shares a web page link through the WeChat SDK, to a chat or to the timeline, and checks whether
 * the WeChat client is installed. Each public call builds a fresh API object from the application
 * context and the app id, and registers it before use.
 */
package com.gartatra.lanxietrip.guide.utils;

import android.graphics.Bitmap;

import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.ui.activity.account.AccConstants;
import com.gartatra.lanxietrip.guide.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class WxShareComments {

    /**
     * Nothing is cached: each call creates and registers a new API object.
     */
    private static IWXAPI getApi() {
        IWXAPI api = WXAPIFactory.createWXAPI(GuideApplication.getApplication(), AccConstants.APP_ID);
        api.registerApp(AccConstants.APP_ID);
        return api;
    }

    public static boolean checkIsWXAppInstalled() {
        return getApi().isWXAppInstalled();
    }

    /**
     * 分享网页
     *
     * @param scene 0：分享到好友 1：分享到朋友圈
     * @param bitmap 缩略图，可为空
     */
    public static void wechatShareFriend(int scene, String url, Bitmap bitmap, String title, String description) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (bitmap != null) {
            msg.setThumbImage(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A per-request id built from a prefix and the current time in milliseconds.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only 0 selects a chat session; every other value, not just 1, goes to the timeline.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        WXEntryActivity.setWXFX(true);
        getApi().sendReq(req);
    }
}
