/*
 * Shows a web page in a com.tencent.smtt WebView inside a loading pager that switches between the
 * page and an error view with a reload link. onCreate clears cookies and builds the views and web
 * clients. loadData then reads the url, title and refresh flag that start put into the intent,
 * loads the page, and exposes a JavaScript bridge named "starTravel" through which the page can
 * open a Weibo share popup. Network images are blocked from each page start until progress reaches
 * 100. A static reference lets finishs close the latest instance, and the static isRefresh flag
 * makes the next onResume reload the page.
 */
package com.gartatra.lanxietrip.guide.ui.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.WeiboManager;
import com.gartatra.lanxietrip.guide.ui.callback.GoInviteInterface;
import com.gartatra.lanxietrip.guide.ui.splash.ActivitySplash;
import com.gartatra.lanxietrip.guide.ui.view.GoldInvitePopupWindow;
import com.gartatra.lanxietrip.guide.ui.view.common.CommonLoadingPager;
import com.gartatra.lanxietrip.guide.ui.view.common.LoadingPager;
import com.gartatra.lanxietrip.guide.ui.view.common.MyJavascriptInterface;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

public class StarTravelWebViewActivity extends Activity implements View.OnClickListener, WbShareCallback, GoldInvitePopupWindow.OnClickWeibo {
    private LinearLayout llContent;
    private MyStarTravelWebView mWebView;
    private String mUrl;
    private String mTitle;
    private ProgressBar pbLoadState;
    /**
     * Mirrors the web view's image-blocking setting: true from each page start until progress
     * reaches 100, so images are unblocked only once per load.
     */
    private boolean isBlockNetworkImage = false;
    private ImageView ivDivide;
    private ImageButton ibClose;
    private TextView tvTitle;
    private CommonLoadingPager mLoadingPager;
    private MyStarTravelWebView.WifiWebChromeClient mWifiWebChromeClient;
    private ImageButton ibRefresh;
    private ImageButton ibBack;
    private boolean isShowRefreshButton = true;
    private WbShareHandler shareHandler;
    private GoldInvitePopupWindow window;
    /**
     * Set to the most recently created instance in onCreate and cleared only by finishs.
     */
    private static StarTravelWebViewActivity activity;
    /**
     * Set from outside this class; onResume reads it once, reloads the page and resets it to
     * false.
     */
    public static boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When state is being restored, the splash screen is launched and this activity finishes;
        // finish does not return, so the rest of onCreate still builds the views and loads the
        // page.
        if (savedInstanceState != null){
            startActivity(new Intent(this, ActivitySplash.class));
            finish();
        }
        setContentView(R.layout.activity_circlewebview);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.Black);
        // The share handler is registered before loadData, because the bridge callback set up
        // there passes it to showShare.
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        activity = this;
        // Cookies are removed before any page loads, so each launch starts with an empty cookie
        // store.
        clearCookie();
        initView();
        loadData();

    }

    private void initView() {
        ibBack = findViewById(R.id.backImageButton);
        ibBack.setOnClickListener(this);
        ibRefresh = findViewById(R.id.webview_ib_refresh);
        ibClose = findViewById(R.id.webview_ib_close);
        ivDivide = findViewById(R.id.webview_iv_divide);
        tvTitle = findViewById(R.id.webview_tv_title);
        pbLoadState = findViewById(R.id.webview_pb_webview);
        llContent = findViewById(R.id.webview_ll_content);
        ibRefresh.setOnClickListener(this);
        ibClose.setOnClickListener(this);

        // The web view is created in code and only enters the layout through the pager's
        // createSuccessView.
        mWebView = new MyStarTravelWebView(this);

        // 取消malform
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        }

        // The success view is the web view at full size; the error view's reload link reloads the
        // page and switches the pager back to SUCCESS.
        mLoadingPager = new CommonLoadingPager(this) {
            @Override
            protected View createSuccessView() {
                mWebView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return mWebView;
            }

            @Override
            protected View createErrorView() {
                View view = View.inflate(getApplicationContext(), R.layout.view_web_error, null);
                TextView text = view.findViewById(R.id.tv_reload);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWebView.reload();
                        mLoadingPager.refreshView(LoadingPager.PagerState.SUCCESS);
                    }
                });

                return view;
            }
        };
        llContent.addView(mLoadingPager,//
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        // SUCCESS is shown straight away, so the web view is visible while it loads;
        // onReceivedError below switches to ERROR.
        mLoadingPager.refreshView(LoadingPager.PagerState.SUCCESS);
        mWebView.initWebViewSetting();
        // Images are blocked for the first load and unblocked in onProgressChanged once progress
        // reaches 100.
        isBlockNetworkImage = true;
        mWebView.getSettings().setBlockNetworkImage(isBlockNetworkImage);
        //让JavaScript可用
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWifiWebChromeClient = mWebView.new WifiWebChromeClient() {
            // Holds the last computed extra amount above 80, for the bar's 80 to 100 range.
            float addProgress = 0;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.i("CircleWebViewActivity", "onProgressChanged----" + newProgress + "==" + view.getUrl());
                if (view != null) {

                    // At 100 the bar is hidden and reset to 0, because setProgressBar only moves
                    // forward and the next load must start from zero.
                    if (newProgress >= 100) {
                        pbLoadState.setVisibility(View.GONE);// 隐藏进度工具
                        pbLoadState.setProgress(0);

                        if (isBlockNetworkImage) {
                            isBlockNetworkImage = false;
                            view.getSettings().setBlockNetworkImage(false);
                        }

                    } else {
                        pbLoadState.setVisibility(View.VISIBLE);
                        // Progress of 40 or less is never passed to the bar here; 41 to 99 maps
                        // onto 80 to 99. For example 70 gives 20 * (30 / 60) = 10, so the bar
                        // shows 90, and 99 gives 19.67, truncated to 19, so the bar shows 99.
                        if (newProgress > 40) {
                            addProgress = 20 * ((newProgress - 40) / 60f);
                            setProgressBar(80 + (int) addProgress);
                        }

                    }
                }
                super.onProgressChanged(view, newProgress);
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // Titles containing this phrase are ignored, so the previously shown title
                    // stays.
                    if (!title.contains("找不到网页")) {
                        tvTitle.setText(title);
                    }
                }
            }
        };
        mWebView.setWebChromeClient(mWifiWebChromeClient);
        mWebView.setWebViewClient(mWebView.new WifiWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The close button and its divider show only while the web view has history to go
                // back to.
                int visibility = view.canGoBack() ? View.VISIBLE : View.GONE;
                ivDivide.setVisibility(visibility);
                ibClose.setVisibility(visibility);

                // Every navigation blocks images again and sets the flag, so onProgressChanged
                // unblocks them at 100.
                view.getSettings().setBlockNetworkImage(true);
                isBlockNetworkImage = true;

                Log.i("CircleWebViewActivity", "onPageStarted----" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                int visibility = view.canGoBack() ? View.VISIBLE : View.GONE;
                ivDivide.setVisibility(visibility);
                ibClose.setVisibility(visibility);

                // mUrl follows the last page that finished loading, not only the url from the
                // intent.
                mUrl = url;

                Log.i("CircleWebViewActivity", "onPageFinished----" + url);
                tvTitle.setText(view.getTitle());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Empties the page body through JavaScript, then switches the pager to its error
                // view.
                view.loadUrl("javascript:document.body.innerHTML=\"\"");
                mLoadingPager.refreshView(LoadingPager.PagerState.ERROR);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("CircleWebViewActivity", "shouldOverrideUrlLoading----" + url);
                // Only logs; the decision is left to the base client.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void loadData() {
        Intent intent = getIntent();
        // The url extra must be present: startsWith below is called on it without a null check,
        // and start only launches with a non-empty url.
        mUrl = intent.getStringExtra("url");
        mTitle = intent.getStringExtra("title");

        isShowRefreshButton = intent.getBooleanExtra("showRefresh", true);

        if (isShowRefreshButton) {
            ibRefresh.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the title layout does not
            // shift.
            ibRefresh.setVisibility(View.INVISIBLE);
        }

        if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {
            mUrl = "http://" + mUrl;
        }

        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        } else {
            tvTitle.setText("");
        }

        mWebView.loadUrl(mUrl);
        MyJavascriptInterface myJavascriptInterface = new MyJavascriptInterface(this);
        // The page calls getInvite through the bridge with an invite url, which is handed to
        // showShare with the web view as anchor.
        myJavascriptInterface.setGoInviteInterface(new GoInviteInterface() {
            @Override
            public void getInvite(final String invite_url) {
                // Called on the JavaBridge thread; the share sheet can only be shown on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShare(mWebView, shareHandler, invite_url);
                    }
                });
            }
        });
        //绑定js方法,供js调用
        mWebView.addJavascriptInterface(myJavascriptInterface, "starTravel");
        //禁止长按菜单
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    /**
     * 清除cookie
     */
    private void clearCookie() {
        // The sync manager instance is created before CookieManager is used to remove all cookies.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }


    /**
     * Only raises the bar; lower values are ignored, and the reset to 0 happens in
     * onProgressChanged at 100.
     */
    public void setProgressBar(int progress) {
        if (progress > pbLoadState.getProgress()) {
            pbLoadState.setProgress(progress);
        }
    }

    public static void start(Context context, String url, String title) {
        start(context, url, title, true);
    }

    /**
     * With no network or an empty url, only a toast is shown; otherwise the extras are written
     * under the same keys that loadData reads.
     */
    public static void start(Context context, String url, String title, boolean showRefresh) {

        if (!NetUtil.isNetworkAvailable(context)) {
            ToastUtil.show("网络未连接");
        } else {
            if (TextUtils.isEmpty(url)) {
                ToastUtil.show("链接不见了~");
            } else {
                Intent intent = new Intent(context, StarTravelWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);

                intent.putExtra("showRefresh", showRefresh);

                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageButton:
                // The back button finishes directly, without the teardown that exitActivity
                // performs for the close button.
                finish();
                break;
            case R.id.webview_ib_refresh:
                mWebView.reload();
                break;
            case R.id.webview_ib_close:
                exitActivity();
                break;
        }
    }

    /**
     * Closes the tracked instance from anywhere and clears the reference; does nothing if no
     * instance is tracked.
     */
    public static void finishs() {
        if (activity != null) {
            activity.finish();
            activity = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mWebView is checked because it only exists after initView.
        if (mWebView != null && isRefresh) {
            mWebView.reload();// 重新加载
            mLoadingPager.refreshView(LoadingPager.PagerState.SUCCESS);// 刷新
            isRefresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Steps back through page history first and resets the pager in case the error view is
        // showing; with no history left, the activity is torn down.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            // 刷新错误界面
            mLoadingPager.refreshView(LoadingPager.PagerState.SUCCESS);
        } else {
            exitActivity();
        }
    }

    /**
     * Loads a blank page, stops loading, detaches both clients so their callbacks no longer touch
     * this activity's views, and replaces the content with an empty frame to take the web view out
     * of the layout before finishing.
     */
    private void exitActivity() {
        if (mWebView != null) {
            mWebView.reload();
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            setContentView(new FrameLayout(this));
        }
        finish();
    }

    //微博
    @Override
    public void onClick() {
        // Acts only when a share popup has been created by showShare; the popup is dismissed
        // before the message is sent.
        if (window != null) {
            window.dismiss();
            WeiboManager.sendMultiMessage(true, false, shareHandler, this);
        }
    }

    //微博
    @Override
    public void onWbShareSuccess() {

    }

    //微博
    @Override
    public void onWbShareCancel() {
        ToastUtil.show("取消分享");
    }

    //微博
    @Override
    public void onWbShareFail() {
        ToastUtil.show("分享失败");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //网页选择的文件交回网页
        mWebView.handOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //微博
        shareHandler.doResultIntent(intent, this);
    }

    private void showShare(View view, final WbShareHandler shareHandler, String invite_url) {
        // A network type of -1 is treated as no connection, and only a toast is shown.
        if (NetUtil.getNetType(this) == -1) {
            ToastUtil.show("请检查网络连接");
        } else {
            try {
                // The popup is kept in window so the Weibo onClick callback can dismiss it; any
                // exception while building or showing it ends with no popup and no message.
                window = new GoldInvitePopupWindow(this, shareHandler, this);
                window.setInvite_url(invite_url);
                String text = "出境游向导服务聚合平台。集与全球旅行者无缝衔接沟通，自由管理订单、及收入等功能为一体的旅游服务类型产品。";
                window.setText(text);
                window.setFocusable(true);
                window.initShow();
                window.show(view, "share");
            } catch (Exception e) {

            }
        }
    }
}
