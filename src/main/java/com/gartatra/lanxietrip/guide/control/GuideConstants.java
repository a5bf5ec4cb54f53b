/*
 * Holds compile-time values: screen jump codes, a cache key, a file upload address, stroke entry
 * modes, point-of-interest category codes and the key labels used to fetch a chat token.
 */
package com.gartatra.lanxietrip.guide.control;

/**
 * 1.用于跳转的类型常量定义
 * 2.用于联网请求的URL地址定义
 */
public class GuideConstants {

    /**
     * This inner class only groups names. Its codes start at 10000001, and
     * GotoSelectDestinationActivity shares that value with
     * TravelConstants.GoToActivity.GotoMainActivity, so one check must not mix the two sets.
     */
    public class GoToActivity {

        public static final int GotoSelectDestinationActivity = 10000001; //选择目的地
        public static final int GotoFeedBackActivity = 10000002;//意见反馈
        public static final int GotoMessageActivity = 10000003;//消息
        public static final int GotoCollectionActivity = 10000004;//我的收藏
    }
    //目的地收索key列表的缓存key
    public static String FIND_JSON_CACHE_KEY = "FIND_JSON_CACHE_KEY";

    //上传文件的URL
    public static final String FILE_UPLOAD_URL = "http://upload.example:5678/Xipi/system/file_upload.do";//------------Travel的URL------------//

    //是否新安装--升级后第一次运行
    public static final String LAST_VERSION = "LAST_VERSION";


    public static final int STROKE_ENTER_CREATE = 0;//创建
    public static final int STROKE_ENTER_UPDATE = 1;//更新
    public static final int STROKE_ENTER_SHOW = 2;//展示

    /**POI类别-风景*/
    public static final int POI_SCENIC = 601;
    /**POI类别-住宿*/
    public static final int POI_HOTEL = 602;
    /**POI类别-饮食*/
    public static final int POI_DININGROOM = 603;
    /**POI类别-购物*/
    public static final int POI_SHOPPING = 604;
    /**POI类别-娱乐*/
    public static final int POI_AMUSEMENT = 605;


    /**
     * 融云Appkey和App secret-- APP启动时通过这两个key获取到token
     */
    public static final String RONG_CLOUD_APP_KEY_LABEL = "RONG_CLOUD_APP_KEY";
    /**
     * Both labels hold the same strings as the matching TravelConstants fields, so either class
     * gives the same key.
     */
    public static final String RONG_CLOUD_APP_SECRET_LEBEL = "RONG_CLOUD_APP_SECRET";

    /**第三方验证融云token的URL地址*/
    public static final String RONG_CLOUD_APP_GET_TOKEN_URL = "https://api.cn.ronghub.com/user/getToken.json";

}
