/*
 * Gathers values shared across screens: cache tags, the support chat account and name, login type
 * codes, and order category, status and type codes. It also holds refresh states and each screen's
 * request and result codes, grouped in inner classes. The inner classes only group names and hold
 * no state.
 */
package com.gartatra.lanxietrip.guide.control;

/**
 * 1.用于跳转的类型常量定义
 * 2.用于联网请求的URL地址定义
 * 3.用于联网--URL附加参数
 * 4.用于联网--返回标签
 * 5.用于比较--更新或创建活动的标签
 */

public class TravelConstants {

    /**增加目的地手风琴第一个item内容*/
    public static final String SELECT_DESTINATION_LABEL = "SELECT_DESTINATION_LABEL";
    //用户的服务语言设置值
    public static final String SELECT_SERVICE_LANGGUAGE = "SELECT_SERVICE_LANGGUAGE";

    //用户选择国家名称的列表
    public static final String COUNTRY_NAME_CACHE_TAG = "COUNTRY_NAME_CACHE_TAG";
    //用户选择区号列表缓存
    public static final String AREA_CODE_CACHE_TAG = "AREA_CODE_CACHE_TAG";
    //用户历史登陆账号列表的缓存
    public static final String HISTROY_ACCOUNT_CACHE_TAG = "HISTROY_ACCOUNT_CACHE_TAG";
    //用户历史登陆区号缓存
    public static final String HISTROY_AREA_CODE_CACHE_TAG = "HISTROY_AREA_CODE_CACHE_TAG";
    //新车品牌列表缓存
    public static final String CAR_BRAND_CACHE_TAG = "CAR_BRAND_CACHE_TAG";
    //车辆类型缓存
    public static final String CAR_TYPE_CACHE = "CAR_TYPE_CACHE";
    /**聊天页面的列表缓存*/
    public static final String CHAT_LIST_CACHE = "CHAT_LIST_CACHE";
    /**结算记录时，缓存是否显示弹窗文本内容的缓存*/
    public static final String ENCHASHMENT_DIALOG_NOTICE_CACHE = "ENCHASHMENT_DIALOG_NOTICE_CACHE";
    /**邀请有有红包的注释内容的提示*/
    public static final String INVITE_RED_REMARK_CACHE = "INVITE_RED_REMARK_CACHE";
    /**用户状态的缓存*/
    public static final String USER_STATUS_CACHE = "USER_STATUS_CACHE";

    /**首页的当前用户信息缓存*/
    public static final String GUIDE_HOME_MYSELF_CACHE = "GUIDE_HOME_MYSELF_CACHE";
    /**首页的今日接单信息缓存*/
    public static final String GUIDE_HOME_INTRODUCE_CACHE = "GUIDE_HOME_INTRODUCE_CACHE";
    /**首页的相册信息缓存*/
    public static final String GUIDE_HOME_ABLUM_CACHE = "GUIDE_HOME_ABLUM_CACHE";
    /**首页的车辆信息缓存*/
    public static final String GUIDE_HOME_CAR_CACHE = "GUIDE_HOME_CAR_CACHE";

    /**在线客服账号与名称*/
    public static final String GUIDE_SERVICE_ACCOUNT = "KEFU149300268751076";
    /**
     * Display name shown with the support account above.
     */
    public static final String GUIDE_SERVICE_NAME = "在线客服";

    //用户注册时获取验证码的标签
    public static final int USER_REGISTER_LABEL = 1;
    //用户忘记密码时重置密码的标签
    public static final int USER_FORGET_PASSWORD_LABEL = 2;

    public static final String APP_USER_POLICY_URL = "http://guide.example/res/html/guide_protocol.html";

    /**服务統計，登陸方式*/
    public static final String LOGIN_PHONE ="1";//手机登陆
    /**
     * Login types are the strings "1" to "4", not ints, so compare them with equals.
     */
    public static final String LOGIN_WECHAT ="2";//微信登陆
    public static final String LOGIN_QQ = "3";//QQ登陆
    public static final String LOGIN_SINA = "4";//SINA登陆

    /**融云Appkey和App secret-- APP启动时通过这两个key获取到token	*/
    public static final String RONG_CLOUD_APP_KEY_LABEL = "RONG_CLOUD_APP_KEY";
    /**
     * Same strings as the matching labels in GuideConstants.
     */
    public static final String RONG_CLOUD_APP_SECRET_LEBEL = "RONG_CLOUD_APP_SECRET";

    /**用于验证融云的标识token*/
    public static final String RONG_CLOUD_APP_TOKEN_LABEL = "RONF_CLOUD_APP_TOKEN_LABEL";
    /**经过5000ms融云没初始化好，需要通过向服务器端请求数据*/
    public static final int RONG_CLOUD_APP_INIT_TIME = 5000;
    /**连接融云失败的错误码-服务器提供 */
    public static final int RONG_CLOUD_APP_TOKEN_CONNECT = 100008;

    /**第三方验证融云token的URL地址*/
    public static final String RONG_CLOUD_APP_GET_TOKEN_URL = "https://api.cn.ronghub.com/user/getToken.json";

    /**新订单的缓存*/
    public static final String ORDER_NEW_GUIDE_CACHE = "ORDER_NEW_GUIDE_CACHE";

    /**订单分类*/
    public static final int ORDER_QIANGDAN = 1;
    /**
     * Categories run 1 to 5 and statuses below start at 0, so a category and a status with the
     * same number mean different things.
     */
    public static final int ORDER_DAIQUEREN = 2;
    public static final int ORDER_JINXINGZHONG = 3;
    public static final int ORDER_YIWANCHENG = 4;
    public static final int ORDER_CANCEL = 5;

    /**订单状态*/
    public static final int ORDER_STATU_WUXIAO = 0;
    /**
     * Status codes run 0 to 7.
     */
    public static final int ORDER_STATU_WEIZHIFU = 1;
    public static final int ORDER_STATU_YIZHIFU = 2;
    public static final int ORDER_STATU_YICHANGDAN = 3;
    public static final int ORDER_STATU_QUERENDINGDAN = 4;
    public static final int ORDER_STATU_JINXINGZHONG = 5;
    public static final int ORDER_STATU_YIWANCHENG = 6;
    public static final int ORDER_STATU_YIPINGJIA = 7;

    /**订单类型*/
    public static final int ORDER_TYPE_BAOCHE = 1;
    /**
     * Type codes 1 to 3, separate from categories and statuses.
     */
    public static final int ORDER_TYPE_LINE = 2;
    public static final int ORDER_TYPE_JIESONGJI = 3;

    /**正在做的订单数量页面使用的刷新状态
     * 1.普通刷新-显示刷新时间
     * 2.正常刷新-到刷新了-显示更新成功 ，1s后恢复显示上次刷新的时间
     * 3.正常刷新-出现错误-显示更新失败 ，1s后恢复显示上次刷新的时间
     * 4.第一次加载-没有数据-显示刷新中  ，数据到达时，显示上次刷新的时间
     * 5.第二次刷新-有数据还没有消失-显示上次刷新的时间
     *
     * 0	  1			2			3		4		5
     * 刷新时间		刷新成功		刷新失败		刷新中	刷新中	上次刷新时间
     * */
    public static final int REFRESH_STATU_0 = 0;
    public static final int REFRESH_STATU_1 = 1;
    public static final int REFRESH_STATU_2 = 2;
    public static final int REFRESH_STATU_3 = 3;
    public static final int REFRESH_STATU_4 = 4;
    public static final int REFRESH_STATU_5 = 5;


    /**
     * These values are passed under the WHERE_TO_TAG key, so one selection screen knows which list
     * to show. Codes 1 and 3 both pick an area code; 3 marks a pick made during registration.
     */
    public class CommonSelectActivity{

        //通过第一个Activity进行内容选择-作为区分标签
        public static final String WHERE_TO_TAG = "WHERE_TO_TAG";

        public static final int SELECT_AREA_CODE = 1;//选择用户区号
        public static final int SELECT_CAR_BRAND = 2;//选择车辆品牌

        public static final int SELECT_AREA_CODE_REGISTER = 3;//选择用户注册时选择区号
    }

    /**
     * The request/result pairs in these inner classes are all distinct: 1/2, 3/4, 7/8, 9/16, 17/18
     * and 19/20. A screen handling several results can therefore tell them apart by code.
     */
    public class CompleteInfoThreeActivity{
        public static final int SELECT_CAR_BRAND_REQUESTCODE = 1;
        public static final int SELECT_CAR_BRAND_RESULTCODE = 2;
        public static final String SELECT_CAR_BRAND_NAME_TAG = "SELECT_CAR_BRAND_NAME_TAG";

    }

    /**
     * CARMODEL_TO_TYPE and CARMODEL_TO_FRAGMENT are passed under WHRER_TO_TYPE to tell the two
     * opening screens apart.
     */
    public class SelectSeatAndCarModelActivity {
        public static final int SELECT_CARMODEL_REQUESTCODE = 3;
        public static final int SELECT_CARMODEL_RESULTCODE = 4;
        /**通过这个TAG，去区分来自那个页面*/
        public static final String WHRER_TO_TYPE = "WHRER_TO_TYPE";
        /**结果item的TAG*/
        public static final String SELECT_RESULT_ITEM_TAG = "SELECT_RESULT_ITEM_TAG";

        /**CarModel界面的来自type标签值*/
        public static final int CARMODEL_TO_TYPE = 1;
        /**CarModel界面的来自Framgent界面的标签值*/
        public static final int CARMODEL_TO_FRAGMENT = 2;
    }

    public class OutOrderActivity{
        public static final int SELECT_DATE_REQUESTCODE = 17;
        public static final int SELECT_DATE_RESULTCODE = 18;
        public static final String SELECT_DATE_TAG = "SELECT_DATE_TAG";
    }

    /**增加目的地Activty需要定义的跳转常量*/
    public class GoToActivity{
        /**
         * Shares 10000001 with GuideConstants.GoToActivity.GotoSelectDestinationActivity.
         */
        public static final int GotoMainActivity = 10000001;//跳转到Mainactivity
    }

    /**
     * Codes 1 to 4 come from the side menu and 5 to 9 from the extra-info screens. All nine are
     * distinct, so one screen can branch on them.
     */
    public class CompleteInfoTwoActivity{

        /**侧边栏记性资料跳转所需参数*/
        public static final int ENTER_TYPE_ID = 1;//实名身份认证
        public static final int ENTER_TYPE_DRVER = 2;//身份驾驶证认证
        public static final int ENTER_TYPE_PERSON = 3;//个人信息
        public static final int ENTER_TYPE_CAR = 4;//车辆信息
        /**补充资料中部分跳转参数*/
        public static final int ENTER_TYPE_INTRODUCE = 5;//个人介绍
        public static final int ENTER_TYPE_ALBUM = 6;//个人相册
        public static final int ENTER_TYPE_GUIDE_COVER1 = 7;//导游小卡片封面
        public static final int ENTER_TYPE_GUIDE_COVER2 = 8;//导游导航栏封面
        public static final int ENTER_TYPE_PURCHASE_CERT= 9;//车证信息
    }

    /**
     * 登陆注册页面启动跳转
     */
    public class RegisterActivity {
        //注册页面选择区号
        public static final int SELECT_AREA_CODE_REQUESTCODE = 9;
        public static final int SELECT_AREA_CODE_RESULTCODE = 16;

    }
    /**
     * 登陆注册页面启动跳转
     */
    public class LoginActivity {
        //登陆页面选择区号
        public static final int SELECT_AREA_CODE_REQUESTCODE = 7;
        public static final int SELECT_AREA_CODE_RESULTCODE = 8;

    }

    /**发布照片的跳转-APP内容*/
    public class AddPhotoActivity {

        /**--用于发布更新--本地广播--已经发布了*/
        public static final String RELEASE_IS_SUCESS = "RELEASE_IS_SUCESS";
        //用于跳转取景的类型

        public static final int RELRASE_PHOTO_REQUESTCODE = 19;
        public static final int RELRASE_PHOTO_RESULTCODE = 20;
    }

}
