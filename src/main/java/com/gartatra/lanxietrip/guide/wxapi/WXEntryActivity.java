/*
 * Runs the WeChat OAuth login and handles WeChat share results in one activity. onCreate shows a
 * loading dialog, registers the app with the WeChat API, and in login mode asks WeChat for an
 * authorization code. The code comes back through onNewIntent. A background thread exchanges it
 * for an access token and user profile, then hands a mapped UserInfo to the main-thread handler.
 * Login posts it to the backend, and handleParasLogin routes on the returned resultcode to the
 * main screen, the profile-completion steps or phone binding. The static isWXFX flag, the api
 * instance and loadingDialog are shared by these steps.
 */
package com.gartatra.lanxietrip.guide.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.GetToken;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.http.base.HttpHelper;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.model.WXUserInfo;
import com.gartatra.lanxietrip.guide.model.WeiXinLogin;
import com.gartatra.lanxietrip.guide.ui.activity.BingingPhoneActivity;
import com.gartatra.lanxietrip.guide.ui.activity.CompleteInfoOneActivity;
import com.gartatra.lanxietrip.guide.ui.activity.CompleteInfoThreeActivity;
import com.gartatra.lanxietrip.guide.ui.activity.CompleteInfoTwoActivity;
import com.gartatra.lanxietrip.guide.ui.activity.LoginActivity;
import com.gartatra.lanxietrip.guide.ui.activity.account.AccConstants;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.ui.view.MyDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.Util;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    /**
     * Created in regToWx, so any method that dereferences it (weixinAuthLogin, getWXCode,
     * checkIsWXAppInstalled, openWXApp) must run after regToWx.
     */
    private IWXAPI api;
    private static final String TAG = "WXEntryActivity";
    private static final String APP_ID = AccConstants.APP_ID;
    private static final String AppSecret = AccConstants.AppSecret;
    /**
     * Message codes for the handler: WEIXIN_USER carries a mapped UserInfo in msg.obj, and
     * WEIXIN_USER_ERROR carries nothing.
     */
    private int WEIXIN_USER = 1000;
    private int WEIXIN_USER_ERROR = 1002;

    private MyLoadingDialog loadingDialog;
    private TextView loading;

    public static boolean isWXFX = false;//官方微信分享true,三方微信登录false


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "WXEntryActivity--onCreate");
        setContentView(R.layout.activity_auth_weixinlogin);

        loadingDialog = new MyLoadingDialog(WXEntryActivity.this);
        loadingDialog.showLoadingDialog("加载中...请稍候");
        loading = loadingDialog.getLoadingTv();
        // The setup runs 200 ms later on the UI thread through the loading TextView's queue. Both
        // branches register first; only login mode then sends the auth request, which needs api to
        // exist.
        loading.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isWXFX()) {
                    regToWx();
                } else {
                    regToWx();
                    weixinAuthLogin();
                }
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-start and page-end reporting are paired across onResume and onPause.
        MobUtils.onPageStart("WXEntryActivity");
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd("WXEntryActivity");
        MobUtils.onPause(this);
    }


    /**
     * If WeChat is not installed, the loading text is replaced with an install prompt and no
     * request is sent; the dialog stays open.
     */
    private void weixinAuthLogin() {
        if (!checkIsWXAppInstalled()) {
            loading.setText("您没有安装最新版微信，请先下载并安装！");
        } else {
            getWXCode(api);

        }
    }

    public void getWXCode(IWXAPI api) {
        // Without a network it only toasts and returns, leaving the loading dialog showing.
        if (!NetUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
            return;
        }

        DLog.i(TAG, "==getWXCode()==>>>>");
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for profile access; the later userinfo call depends on
        // it. The state string is sent but never checked when the response arrives.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // The boolean result is only logged; a failed send does not change the UI.
        boolean isSend = api.sendReq(req);
        DLog.i(TAG, "==getWXCode()===>>>>" + isSend);
    }

    private boolean checkIsWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Does nothing when WeChat is not installed.
     */
    void openWXApp() {
        if (api.isWXAppInstalled()) {
            api.openWXApp();
        }
    }

    //获取access_token的URL(微信)
    private String getAccessTokenUrl(String code) {
        // A null code yields an empty string rather than a URL. The URL carries the app id, the
        // secret and the one-time code, in the form of an authorization_code grant.
        String access_token_url = "";
        if (code != null) {
            access_token_url = "https://api.weixin.qq.com/sns/oauth2/access_token?"
                    + "appid=" + APP_ID + "&secret=" + AppSecret + "&code="
                    + code + "&grant_type=authorization_code";
        }
        return access_token_url;
    }

    //获取用户个人信息的URL(微信)
    private String getWXUserInfoUrl(String access_token, String openId, String lang) {
        // The values are concatenated without URL encoding; lang is always "zh_CN" from its one
        // caller.
        String userInfo_url = "https://api.weixin.qq.com/sns/userinfo?" +
                "access_token=" + access_token +
                "&openid=" + openId +
                "&lang=" + lang;
        return userInfo_url;
    }


    private void regToWx() {
        DLog.i(TAG, "==regToWx()=====>>>>" + APP_ID);
        // handleIntent passes the launching intent to the SDK, which calls back onReq or onResp on
        // this activity when that intent came from WeChat.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        boolean isRegApp = api.registerApp(APP_ID);
        boolean isHandleIntent = api.handleIntent(this.getIntent(), this);
        DLog.i(TAG, "==api.registerApp(APP_ID)==>>>>" + isRegApp + "==api.handleIntent(getIntent(), this)==>>>>" + isHandleIntent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DLog.i(TAG, "=======onNewIntent(Intent intent)=======>>>>>>>>");
        // Later deliveries from WeChat arrive here while the activity is alive; they are parsed as
        // an auth response directly, not through api.handleIntent.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            DLog.i(TAG, "====handleIntent(Intent intent)======");
            //微信登录start
            SendAuth.Resp weixinResp = new SendAuth.Resp(intent.getExtras());
            int result = 0;
            // This running check gates only the cancel branch. Deny and unknown errors dismiss the
            // dialog but keep the activity open.
            boolean bindWeixinRunning = Util.isActivityRunning(WXEntryActivity.this, "com.gartatra.lanxietrip.guide.wxapi.WXEntryActivity");//判断当前页面是否在运行
            switch (weixinResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = R.string.errcode_success;
                    // Only the success path continues the login chain; the other branches end with
                    // a toast.
                    weixinHttpGetRequest(getAccessTokenUrl(weixinResp.code));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = R.string.errcode_cancel;
                    ToastUtil.show("授权取消");
                    if (bindWeixinRunning) {
                        loadingDialog.dismiss();
                        finish();
                    }
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = R.string.errcode_deny;
                    ToastUtil.show("授权失败");
                    loadingDialog.dismiss();
                    break;
                default:
                    result = R.string.errcode_unknown;
                    ToastUtil.show("未知错误");
                    loadingDialog.dismiss();
                    break;
            }
            DLog.i(TAG, "微信响应结果：" + result + ",code = " + weixinResp.code);
        }
    }

    //微信请求access_token及用户信息
    private synchronized void weixinHttpGetRequest(final String url) {
        // The network calls run on a new thread; results return to the UI thread only through
        // handler messages.
        DLog.i(TAG, "====请求微信刷新证书====");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token response supplies the access token and openid, which build the
                    // userinfo URL.
                    WeiXinLogin weiXinLogin = HttpHelper.HttpGetRequest(null, url);
                    WXUserInfo weixinUserInfo = HttpHelper.HttpGetUserInfoRequest(null, getWXUserInfoUrl(weiXinLogin.getAccess_token(), weiXinLogin.getOpenid(), "zh_CN"));
                    // The unionid later becomes the backend username. So a matching errcode or an
                    // empty unionid aborts with WEIXIN_USER_ERROR instead of logging in.
                    if ("41001".equals(weixinUserInfo.getErrcode()) || TextUtils.isEmpty(weixinUserInfo.getUnionid())) {
                        handler.sendEmptyMessage(WEIXIN_USER_ERROR);
                    } else {
                        UserInfo user = changeToUserInfo(weixinUserInfo);
                        Message message = new Message();
                        message.what = WEIXIN_USER;
                        message.obj = user;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Any exception, such as a failed request or a null response, logs and
                    // finishes the activity from this worker thread without posting to the
                    // handler.
                    DLog.e(TAG, "===weixinHttpGetRequest异常===" + e);
                    finish();
                }
            }
        }
        ).start();
    }

    //微信用户与本地字段一致性处理
    private UserInfo changeToUserInfo(WXUserInfo weixinUserInfo) {
        // Maps WeChat profile fields onto the local UserInfo. The unionid is used as username, the
        // password is empty, and login_type is "2", which handleParasLogin later compares against
        // "1".
        UserInfo user = new UserInfo();
        user.setOpenid(weixinUserInfo.getOpenid());
        user.setNickname(weixinUserInfo.getNickname());
        user.setUsername(weixinUserInfo.getUnionid());
        user.setPassword("");
        user.setCity(weixinUserInfo.getCity());
        user.setImage(weixinUserInfo.getHeadimgurl());
        String image = weixinUserInfo.getHeadimgurl();
        if (!TextUtils.isEmpty(image)) {
            try {
                image = image.substring(0, image.lastIndexOf("/")) + "/96";
            } catch (Exception e) {
            }
        }
        user.setHeadimgurl(image);
        user.setProvince(weixinUserInfo.getProvince());
        user.setCountry(weixinUserInfo.getCountry());
        user.setPrivilege(weixinUserInfo.getPrivilege());
        user.setUnionid(weixinUserInfo.getUnionid());
        // Sex "1" maps to male, "2" to female, and anything else, including null, to unknown.
        String sex = "未知";
        if ("1".equals(weixinUserInfo.getSex())) {
            sex = "男";
        } else if ("2".equals(weixinUserInfo.getSex())) {
            sex = "女";
        }

        user.setSex(sex);
        user.setLogin_type("2");
        // For the four listed provinces, the city set above is overwritten with the province name.
        if ("北京".equals(weixinUserInfo.getProvince()) || "天津".equals(weixinUserInfo.getProvince()) || "上海".equals(weixinUserInfo.getProvince()) || "重庆".equals(weixinUserInfo.getProvince())) {
            user.setCity(weixinUserInfo.getProvince());
        }
        return user;
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity (the main
     * thread), so handleMessage can touch dialogs and finish.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int code = msg.what;
            if (code == WEIXIN_USER) {
                final UserInfo user = (UserInfo) msg.obj;
                Login(user);
            } else if (code == WEIXIN_USER_ERROR) {
                ToastUtil.show("授权失败");
                loadingDialog.dismiss();
                finish();
            }
        }
    };

    //第三方登录
    private void Login(final UserInfo user) {
        // Sends the backend login with function 203, the unionid as username, empty password and
        // area code, and the mapped login type.
        loading.setText("登录中...");
        HttpRequest httpRequest = new HttpRequest("",
                new HCallback<JSONObject>() {

                    public void onSuccess(JSONObject result) {
                        handleParasLogin(result, user.getUsername(), user.getLogin_type());
                    }

                    public void onFailure(String error) {
                        loadingDialog.dismiss();
                        // Only the exact "paraJSON error" string is shown as is; every other
                        // failure text becomes a generic network message.
                        if ("paraJSON error".equals(error)) {
                            ToastUtil.show(error);
                        } else {
                            ToastUtil.show("网络异常，请检查网络并重试");
                        }
                    }
                }, "POST");
        httpRequest.addJSONParams("function", "203");
        httpRequest.addJSONParams("username", user.getUsername());
        httpRequest.addJSONParams("password", "");
        httpRequest.addJSONParams("area_code", "");
        httpRequest.addJSONParams("login_type", user.getLogin_type());
        httpRequest.start();
    }


    /**
     * 处理第三方登录返回信息
     *
     * @param result
     * @param username
     * @param loginType
     *                  0、4、5、6 登录成功
     *                  1 注册资料不完整
     *                  2 登录失败，提示对话框
     *                  3 资料审核未通过
     *                  8 需要绑定手机号
     *                  9 禁止登录
     */
    private void handleParasLogin(JSONObject result, String username, String loginType) {
        // The dialog is dismissed before parsing, so every outcome below runs without the loading
        // overlay.
        loadingDialog.dismiss();
        try {
            String resultcode = result.getString("resultcode");
            if (!TextUtils.isEmpty(resultcode)) {
                // A non-numeric resultcode throws NumberFormatException, which the catch turns
                // into a toast of the exception message.
                int LoginCode = Integer.parseInt(resultcode);
                Gson gson = new Gson();
                String input_page = "";
                switch (LoginCode) {
                    /**************************** 登录成功 start ********************************/
                    case 0:
                    case 4:
                    case 5:
                    case 6:
                        // On success, any saved registration draft is cleared before the profile
                        // is fetched; navigation happens later in updataUserInfOCache's callback.
                        UserAccountManager.getInstance().deleteLocalRegisterUserInfo();
                        updataUserInfOCache(result.getString("username"));
                        UserAccountManager.getInstance().deleteHistroyLoginAccount(loginType);
                        break;

                    /**************************** 登录成功 end ******************************/

                    /**************************** 登录失败（需要完善资料） start ********************************/
                    case 1:
                        //注册资料不完整
                        input_page = result.getString("input_page");
                        // The whole response is parsed as UserInfo to get the username. A cached
                        // draft for a different username is deleted, but unlike case 3 this one is
                        // not stored.
                        UserInfo notComple = gson.fromJson(result.toString(), UserInfo.class);
                        UserInfo cacheRegisterInfo = UserAccountManager.getInstance().getRegisterUserInfo();
                        if (cacheRegisterInfo != null) {
                            if (!notComple.getUsername().equals(cacheRegisterInfo.getUsername())) {
                                //不同的数据存储会数据覆盖
                                UserAccountManager.getInstance().deleteLocalRegisterUserInfo();
                            }
                        }

                        showDialog(getString(R.string.dialog_login_status_1_title), getString(R.string.dialog_login_status_1_content), getString(R.string.dialog_login_status_1_middle_text), input_page, notComple.getUsername());
                        break;
                    case 2:
                        // input_page is still empty and the username is empty here, so the dialog
                        // button only dismisses.
                        showDialog(getString(R.string.dialog_login_status_2_title), getString(R.string.dialog_login_status_2_content), getString(R.string.dialog_login_status_2_middle_text), input_page, "");
                        break;
                    case 3:
                        //注册信息审核不通过
                        input_page = result.getString("input_page");
                        UserInfo userInfo = gson.fromJson(result.toString(), UserInfo.class);
                        UserInfo cacheRegisterInfo2 = UserAccountManager.getInstance().getRegisterUserInfo();
                        // The draft cache ends up holding this response: it is stored when nothing
                        // is cached and replaced when the cached username differs. When the
                        // usernames match, the existing draft is left as it is.
                        if (cacheRegisterInfo2 == null) {
                            UserAccountManager.getInstance().setRegisterUserInfo(userInfo);
                        } else {
                            if (!userInfo.getUsername().equals(cacheRegisterInfo2.getUsername())) {
                                //不同的数据存储会数据覆盖
                                UserAccountManager.getInstance().deleteLocalRegisterUserInfo();
                                UserAccountManager.getInstance().setRegisterUserInfo(userInfo);
                            }
                        }

                        String dialogContent = "感谢您选择加入云帆出行司导团队，您的" + result.getString("remark") + "资料审核未通过，请重新提交该项资料后等待审核。";
                        showDialog("资料审核未通过", dialogContent, "继续完善资料", input_page, userInfo.getUsername());

                        break;
                    /**************************** 登录失败（需要完善资料）end ******************************/

                    case 8: //需要绑定手机号

                        UserAccountManager.getInstance().deleteLocalRegisterUserInfo();// 清除注册页面保存的数据
                        // Accounts mapped in this activity carry login_type "2", so they go to
                        // phone binding. Type "1" only shows the server message.
                        if (!loginType.equals("1")) {
                            BingingPhoneActivity.start(this, username, loginType);
                            finish();
                        } else {
                            ToastUtil.show(result.getString("msg"));
                        }
                        break;
                    case 9:
                        // Empty input_page and username make this dialog dismiss-only and
                        // cancelable.
                        showDialog("禁止登录", result.getString("msg"), getString(R.string.dialog_login_status_2_middle_text), "", "");
                        break;
                    default:
                        ToastUtil.show(result.getString("msg"));
                        break;
                }
            } else {
                // An empty resultcode falls back to the server's msg field; a missing field makes
                // getString throw into the catch.
                ToastUtil.show(result.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(TAG, e);
            ToastUtil.show(e.getMessage());
        }
    }

    /**
     * Holds the last dialog built by showDialog so its click listeners can dismiss it.
     */
    private MyDialog myDialog;

    /**
     * input_page 为空或0：跳转完善资料第一步，1：第二步，2：第三步
     *
     * @param title
     * @param content
     * @param middle_btn_text
     * @param input_page
     * @param username
     */
    private void showDialog(String title, String content, String middle_btn_text, final String input_page, final String username) {
        // A fresh dialog is built on each call and replaces the previous reference.
        myDialog = new MyDialog(this);
        myDialog.setTitleText(title, null);
        myDialog.setContentText(content);
        myDialog.setMiddle(middle_btn_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a username the middle button just closes the dialog, and the activity
                // stays open.
                if (TextUtil.isEmpty(username)) {
                    myDialog.dismiss();
                } else {
                    myDialog.dismiss();

                    // input_page "" or "0" opens step one with the username, "1" opens step two
                    // and "2" opens step three. Any other value opens nothing, but the activity
                    // still finishes.
                    if (TextUtil.isEmpty(input_page) || "0".equals(input_page)) {
                        CompleteInfoOneActivity.start(WXEntryActivity.this, username);
                    } else if ("1".equals(input_page)) {
                        CompleteInfoTwoActivity.start(WXEntryActivity.this);
                    } else if ("2".equals(input_page)) {
                        CompleteInfoThreeActivity.start(WXEntryActivity.this);
                    }
                    finish();
                }
            }
        });
        // With a username the dialog can't be closed by tapping outside; a dismiss icon closes it
        // instead without finishing the activity.
        if (!TextUtil.isEmpty(username)) {
            //禁止点击外部关闭弹窗
            myDialog.setCancelable(false);
            myDialog.setDismissIv(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
        }
        myDialog.show();
    }

    /**
     * 获取融云token
     */
    public void getRongCloudToken(final String token) {
        // A token is fetched only when the stored one is null or empty. The callback writes it
        // into the current saved UserInfo, and a failure is ignored.
        if (TextUtils.isEmpty(token) || "".equals(token)) {
            //rongCloudToken为空时获取融云token
            GetToken.getInstance().GetRongIMToken(new GetToken.RongIMTokenCallback() {
                @Override
                public void getToken(String newToken) {
                    UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
                    userInfo.setToken(newToken);
                    UserAccountManager.getInstance().setUserInfo(userInfo);
                }

                @Override
                public void getFial(String s) {
                }
            }, false);
        }
    }

    /**
     * 登录/注册成功 流程处理
     */
    private void setWhereToGo() {
        // Opens the main screen and then finishes both this activity and the one held in
        // LoginActivity.activity, each with the exit animation.
        MainActivity.start(WXEntryActivity.this);
        ActivityUtils.exitAnim(WXEntryActivity.this);
        ActivityUtils.exitAnim(LoginActivity.activity);
        WXEntryActivity.this.finish();
        LoginActivity.activity.finish();
    }

    /**
     * Loads the full profile for the backend username with function 205. Only this callback's
     * success path navigates away.
     */
    public void updataUserInfOCache(String username) {
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(result.toString(), UserInfo.class);
                        String status = userInfo.getStatus();
                        // The profile is saved and the app moves on only for statuses 0, 4, 5 or
                        // 6. Any other status does nothing, with no toast or navigation, and the
                        // activity stays open.
                        if (("0".equals(status) || "4".equals(status) || "5".equals(status) || "6".equals(status)) && userInfo != null) {
                            UserAccountManager.getInstance().setUserInfo(userInfo);
                            getRongCloudToken(userInfo.getToken());
                            setWhereToGo();
                        }
                    } else {
                        ToastUtil.show(result.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                // The raw error text is shown, and the activity stays open.
                ToastUtil.show(error);
            }
        }, "POST");
        httpRequest.addJSONParams("function", "205");
        httpRequest.addJSONParams("username", username);
        httpRequest.start();
    }

    /**
     * Read in onCreate to choose between share handling and starting a login.
     */
    public static boolean isWXFX() {
        return isWXFX;
    }

    public static void setWXFX(boolean isWXFX) {
        WXEntryActivity.isWXFX = isWXFX;
    }

    /****************************** 官方分享 ******************************/
    @Override
    public void onReq(BaseReq req) {
        Log.i(TAG, "=======onReq(BaseReq req)====>>>>");
        // Request types 3 and 4 are sent to handlers whose bodies are empty, and other types are
        // ignored.
        switch (req.getType()) {
            case 3: //从微信获取消息
                goToGetMsg();
                break;
            case 4: //显示来自微信的消息
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "=====onResp(BaseResp resp)====>>>>");
        // errCode picks the toast; codes not listed show none.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "分享拒绝", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Toast.makeText(this, "不支持错误", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // Every response finishes the activity, whatever its errCode.
        finish();
    }

    private void goToGetMsg() {
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
    }

    public static void start(Context context) {
        // Clears the share flag so that onCreate of the new instance sends the login auth request.
        WXEntryActivity.setWXFX(false);
        Intent intent = new Intent(context, WXEntryActivity.class);
        context.startActivity(intent);
    }

}
