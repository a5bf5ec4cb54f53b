/*
 * Builds a Weibo share message for the app and passes it to the SDK's share handler.
 * sendMultiMessage adds fixed promotional text and the launcher icon as an image only when asked.
 * It always adds a webpage card, built fresh on each call with a new GUID, the same description
 * text and the launcher icon as thumbnail.
 */
package com.gartatra.lanxietrip.guide.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gartatra.lanxietrip.guide.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboManager {

    /**
     * Passing false for both flags still shares the webpage card, since the media object is set
     * unconditionally.
     */
    public static void sendMultiMessage(boolean hasText, boolean hasImage, WbShareHandler shareHandler, Context context) {

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }
        if (hasImage) {
            weiboMessage.imageObject = getImageObj(context);
        }

        // 网页媒体资源
        weiboMessage.mediaObject = getWebpageObj(context);

        // 2. 发送请求消息到微博，唤起微博分享界面
        shareHandler.shareMessage(weiboMessage, true);
    }


    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    public static TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = "出境游向导服务聚合平台。集与全球旅行者无缝衔接沟通，自由管理订单、及收入等功能为一体的旅游服务类型产品。";
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    public static ImageObject getImageObj(Context context) {
        ImageObject imageObject = new ImageObject();
        // Decodes the launcher icon anew on every call; getWebpageObj repeats the same decoding
        // for its thumbnail.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    public static WebpageObject getWebpageObj(Context context) {
        WebpageObject mediaObject = new WebpageObject();
        // A new GUID is generated per call, so each share carries its own webpage identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "海鸥出行-司导端";
        mediaObject.description = "出境游向导服务聚合平台。集与全球旅行者无缝衔接沟通，自由管理订单、及收入等功能为一体的旅游服务类型产品。";
        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = "http://guide.travel-app.example/system/_apkdownload.do";
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

}
