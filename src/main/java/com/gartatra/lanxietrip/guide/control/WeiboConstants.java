package com.gartatra.lanxietrip.guide.control;

/**
 * 微博 OpenAPI 配置。
 */
public interface WeiboConstants {

    // 微博应用的 APP_KEY
    String APP_KEY = "YOUR_WEIBO_APP_KEY";

    /**
     * 授权回调页。
     */
    String REDIRECT_URL = "http://www.travel-app.example/";

    /**
     * OAuth2.0 授权时申请的 Scope 权限，用逗号分隔。
     */
    String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";
}
