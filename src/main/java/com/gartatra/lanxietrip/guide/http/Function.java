/*
 * Holds the fixed function codes as string constants, plus one upload address. The class has no
 * methods or state, so each value is read directly as a static field. Codes are three-digit
 * strings in 1xx, 2xx and 3xx bands, but they are not declared in numeric order, and no two
 * constants share a value.
 */
package com.gartatra.lanxietrip.guide.http;

/**
 * Every field is a public static final String set from a literal, so Java copies the value into
 * any class compiled against it; changing a value means recompiling those classes too.
 */
public class Function {
	public static final String FUNCTION_KEY = "100";
	public static final String FUNCTION_UPDATE = "101";
	public static final String FUNCTION_MESSAGE = "102";
	public static final String FUNCTION_GET_RONGIM_TOKEN = "103";//获取融云Token
	
	/**
	 * Unlike its neighbours this is a full HTTPS address, not a code. Several names here start
	 * with FUCTION_ rather than FUNCTION_, so search for both prefixes.
	 */
	public static final String FUCTION_IMAGE_UPLOAD_URL="https://guide.tripservice.example/system/_guidefileupload.do";
	public static final String FUNCTION_USER_GET_VERIFICATION_CODE = "201";
	public static final String FUNCTION_USER_REGISTER = "202";
	public static final String FUNCTION_USER_LOGIN = "203";
	public static final String FUNCTION_USER_FORGET_PWD = "204";
	
	public static final String FUNCTION_DETAIL_DATA="205";
	public static final String FUNCTION_USER_COMPLETE_INFO = "206";
	public static final String FUNCTION_RECEIVING_ORDER_PLAN="207";//接单计划
	public static final String FUNCTION_BING="208";//拉必
	public static final String FUNCTION_MORE_TAG="209";
	public static final String FUNCTION_FEEDBACK_LIST="210";//反馈中心
	public static final String FUNCTION_FEEDBACK_COMMIT="211";
	public static final String FUNCTION_SERVICE_TYPE="212";
	//地址
	public static final String FUNCTION_SELECT_DESTINATION = "301";
	public static final String FUNCTION_COUNTRY = "314";
	public static final String FUNCTION_CITY = "315";
	
	/**
	 * Numbering goes back to 214 after the 3xx band, so check a new code against the whole list,
	 * not just its neighbours.
	 */
	public static final String FUNCTION_TAG_MODIFY = "214";// 修改标签
	public static final String FUNCTION_PASSW_MODIFY = "215";// 修改密码
	public static final String FUNCTION_LANGUAGE = "216";// 语言库
	public static final String FUNCTION_SYSTEM_MESSAGE = "217";// 系统消息
	public static final String FUNCTION_SYSTEM_DELETE_MESSAGE = "218";// 删除某条消息
	public static final String FUNCTION_CAR_TYPE = "219";//车型
	public static final String FUCTION_QIANG_ORDER="235";//抢单
	public static final String FUCTION_SURE_ORDER="236";//确认订单
	public static final String FUNCTION_STROKE_LINE="238";//行程
	public static final String FUNCTION_ORDER_FINISH_CANCEL="239";//取消订单、完成订单
	public static final String FUCTION_ORDER_LIST="240";//订单列表
	public static final String FUCTION_ORDER_DETAIL="241";//订单详情
	public static final String FUCTION_GUIDE_COMMENT="242";//用户对导游的评价
	public static final String FUCTION_GUIDE_CHATLIST="243";//聊天列表
	
	//旅行相册
	public static final String FUCTION_MY_ABLUM="244";//添加相册
	public static final String FUCTION_MY_ABLUM_List="245";//相册列表
	public static final String FUCTION_DELETE_ABLUM="246";//删除相册
	public static final String FUCTION_CAR_LIST="247";//车辆列表
	
	//提款
	public static final String FUCTION_CAR_DELETE="248";//删除车辆
	public static final String FUCTION_CONFIRM_ORDER="249";//提款页面，点击确定按钮
	public static final String FUCTION_EXCHANGE_ACCOUNT="250";//修改提款账号
	
	
	//提款
	public static final String FUCTION_ENCHASHMENT_WAY_LIST="226";//获取提款方式
	public static final String FUCTION_ENCHASHMENT_MODIFY="227";//修改提款方式
	public static final String FUNCTION_MONEY="228";//可提现
	public static final String FUNCTION_MONEY_DETAIL_INPUT="229";//交易明细
	public static final String FUNCTION_ENCHASHMENT_MONEY="230";//提款
	public static final String FUNCTION_ENCHASHMENT_MONEY_DETAIL="231";//提款详情
	//车型车品牌车系列车座位
	public static final String FUNCTION_AREA_CODE="232";//获取区号
	public static final String FUNCTION_CAR_BRAND_TYPE_SEAT="233";//车型品牌系列、座位

}
