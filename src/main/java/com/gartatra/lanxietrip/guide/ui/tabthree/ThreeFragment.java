/*
 * Shows the signed-in guide's profile tab: a header with avatar, name, work number and profile
 * completion, and a content area with balance, service cities, level scores and navigation rows.
 * onCreateView inflates the layout once, and initView wires every view, then setUserData fills
 * them from the cached UserInfo and calls setDataPercent, which fetches fresh data, stores it
 * through UserAccountManager and redraws through setView. onResume repeats that refresh after a
 * 500 ms delay. Changing the avatar runs from the bottom dialog to the camera or gallery, then
 * onActivityResult, goCrop, the crop result and finally submit, which uploads the cropped file as
 * Base64 PNG. The fields userInfo and serviceCityList are shared by setView, splitServiceArea and
 * onClick.
 */
package com.gartatra.lanxietrip.guide.ui.tabthree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.CacheDataManager;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.activity.CarListActivity;
import com.gartatra.lanxietrip.guide.ui.activity.CompleteInfoOneActivity;
import com.gartatra.lanxietrip.guide.ui.activity.GuideHomePageActivity;
import com.gartatra.lanxietrip.guide.ui.activity.MyMoneyActivity;
import com.gartatra.lanxietrip.guide.ui.activity.OrderPlanActivity;
import com.gartatra.lanxietrip.guide.ui.activity.SetActivity;
import com.gartatra.lanxietrip.guide.ui.main.BaseTabFragment;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.ui.view.CircleImageView;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.pulltozoomscrollview.PullToZoomScrollViewEx;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.ui.view.webview.StarTravelWebViewActivity;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

@SuppressWarnings("deprecation")
public class ThreeFragment extends BaseTabFragment implements View.OnClickListener {

    private static final String TAG = "ThreeFragment";
    /**
     * Request codes let onActivityResult tell which launched activity returned; camera, both
     * gallery codes and crop each take a different branch there.
     */
    private static final int REQUEST_CODE_CAMERA = 11;// 从相机中获取
    private static final int REQUEST_CODE_PHOTO = 21;// 从相册中获取
    private static final int REQUEST_CODE_CROP = 31;// 裁剪
    /**
     * Used for gallery picks on API 19 and above; its result reaches goCrop just as
     * REQUEST_CODE_PHOTO does, and goCrop resolves the path itself on those versions.
     */
    private static final int REQUEST_CODE_KITKAT_PHOTO = 41;// KITKAT从相册中获取

    /**
     * Kept across onCreateView calls so views, listeners and the badge built by initView survive
     * when the fragment's view is requested again.
     */
    private View rootView;

    /*等级*/
    private LinearLayout order_level_ll;
    private LinearLayout manage_score_ll;
    private TextView order_level_tv;
    private TextView service_level_tv;
    private TextView manage_score_tv;


    /*基础资料*/
    private CircleImageView my_user_image;
    private TextView user_name;
    private TextView data_complete_degree_tv;
    private TextView complete_data_tv;
    private TextView homepage_tv;

    /*余额*/
    private RelativeLayout money_ll;
    private TextView money_tv;

    /*工作*/
    private LinearLayout order_ll;
    private LinearLayout service_area_ll;
    private TextView service_area_tv;
    private LinearLayout car_model_ll;


    /*展业*/
    private RelativeLayout invite_ll;
    private TextView invite_remark_tv;

    /*其他*/
    private LinearLayout set_ll;
    private LinearLayout star_ll;

    // 文本数据
    private TextView job_no_tv;

    /**
     * Bottom action sheet built in initAvatarInfo during initView; the avatar click shows it.
     */
    private Dialog myDialog;

    /**
     * Last value read by setUserData; null means no signed-in user, and the onClick rows that need
     * a URL from it break out early in that case.
     */
    UserInfo userInfo;

    /**
     * Rebuilt by splitServiceArea and read by setView; holds the second comma-separated field of
     * each semicolon-separated service_city entry.
     */
    ArrayList<String> serviceCityList = new ArrayList<>();

    /**
     * Bound to invite_remark_tv by remindRedBage; setView switches it between a dot and hidden.
     */
    private Badge inviteRedBadge;

    private MyLoadingDialog loadingDialog;


    /**
     * Message what 1 asks the hosting MainActivity to exit; onResume also uses this handler to
     * post its delayed refresh.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //退出登录
                    ((MainActivity) getActivity()).exit();
                    break;
            }
        }

        ;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first call inflates and initializes; later calls reuse the cached view but detach it
        // from its old parent first, because a View can only have one parent and re-adding it
        // would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_three, null);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView() {

        // The loading dialog and avatar dialog are created first, because submit and the avatar
        // click use them.
        loadingDialog = new MyLoadingDialog(getActivity());
        initAvatarInfo();

        // The pull-to-zoom scroll view is assembled from three separate layouts, so each field
        // below is looked up in the header or content view that holds it, not in rootView.
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) rootView.findViewById(R.id.scroll_view);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_three_head_view, null, false);
        View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_three_zoom_view, null, false);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_three_content_view, null, false);
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
        // Zoom is off, so the view acts as a plain header stacked above scrolling content.
        scrollView.setZoomEnabled(false);

        job_no_tv = (TextView) headView.findViewById(R.id.job_no_tv);
        my_user_image = (CircleImageView) headView.findViewById(R.id.my_user_image);
        my_user_image.setOnClickListener(this);
        user_name = (TextView) headView.findViewById(R.id.user_name);
        data_complete_degree_tv = (TextView) headView.findViewById(R.id.data_complete_degree_tv);
        complete_data_tv = (TextView) headView.findViewById(R.id.complete_data_tv);
        complete_data_tv.setOnClickListener(this);
        homepage_tv = (TextView) headView.findViewById(R.id.homepage_tv);
        homepage_tv.setOnClickListener(this);
        money_ll = (RelativeLayout) contentView.findViewById(R.id.money_ll);
        money_ll.setOnClickListener(this);
        money_tv = (TextView) contentView.findViewById(R.id.money_tv);
        order_ll = (LinearLayout) contentView.findViewById(R.id.order_ll);
        order_ll.setOnClickListener(this);
        service_area_ll = (LinearLayout) contentView.findViewById(R.id.service_area_ll);
        service_area_tv = (TextView) contentView.findViewById(R.id.service_area_tv);

        car_model_ll = (LinearLayout) contentView.findViewById(R.id.car_model_ll);
        car_model_ll.setOnClickListener(this);
        set_ll = (LinearLayout) contentView.findViewById(R.id.set_ll);
        set_ll.setOnClickListener(this);
        invite_ll = (RelativeLayout) contentView.findViewById(R.id.invite_ll);
        invite_ll.setOnClickListener(this);
        invite_remark_tv = (TextView) contentView.findViewById(R.id.invite_remark_tv);

        order_level_ll = (LinearLayout) contentView.findViewById(R.id.order_level_ll);
        order_level_ll.setOnClickListener(this);
        star_ll = (LinearLayout) contentView.findViewById(R.id.star_ll);
        star_ll.setOnClickListener(this);
        manage_score_ll = (LinearLayout) contentView.findViewById(R.id.manage_score_ll);
        manage_score_ll.setOnClickListener(this);

        order_level_tv = (TextView) contentView.findViewById(R.id.order_level_tv);
        service_level_tv = (TextView) contentView.findViewById(R.id.service_level_tv);
        manage_score_tv = (TextView) contentView.findViewById(R.id.manage_score_tv);

        // 红点提醒
        remindRedBage(invite_remark_tv);
        setUserData();

    }

    /**
     * Intentionally empty; data is loaded by setUserData from initView and onResume.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads the cached user and re-requests server data after 500 ms, so
        // changes made on other screens appear when the user returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setUserData();
            }
        }, 500);

        // Page start here is paired with the page end in onPause for page statistics.
        MobUtils.onPageStart("ThreeFragment");  //统计页面
        MobUtils.onResume(getActivity());


    }

    @Override
    public void onPause() {
        super.onPause();
        MobUtils.onPageEnd("ThreeFragment");
        MobUtils.onPause(getActivity());

    }

    /**
     * Places a small shadowless badge at the top-end corner of the given view; in QBadgeView a
     * negative badge number draws a plain dot and zero hides it, which is how setView uses it.
     */
    private void remindRedBage(View bindView) {
        inviteRedBadge = new QBadgeView(getActivity()).bindTarget(bindView);
        inviteRedBadge.setBadgeGravity(Gravity.END | Gravity.TOP);
        inviteRedBadge.setBadgeTextSize(1, true);

        inviteRedBadge.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
            @Override
            public void onDragStateChanged(int dragState, Badge badge, View targetView) {

            }
        });
        inviteRedBadge.setShowShadow(false);
        inviteRedBadge.setBadgePadding(2, true);
        inviteRedBadge.setGravityOffset(-0.2f, 2, true);


    }

    /**
     * With a cached user the views are filled and a server refresh starts; with none, the name
     * shows a login prompt, the launcher icon replaces the avatar, and no request is sent.
     */
    private void setUserData() {

        userInfo = UserAccountManager.getInstance().getUserInfo();
        if (userInfo != null) {
            setView(userInfo);
            setDataPercent();
        } else {
            user_name.setText("点击登录");
            my_user_image.setImageResource(R.mipmap.ic_launcher);
        }


    }

    private void setView(final UserInfo userInfo) {
        // An empty image URL leaves whatever avatar is already shown.
        if (!TextUtils.isEmpty(userInfo.getImage())) {
            ImageLoaderManager.getInstance().displayImage(userInfo.getImage(), my_user_image);
        }
        user_name.setText(userInfo.getNickname());
        splitServiceArea();
        // Cities are joined with a trailing space each, e.g. the list [B, D] becomes "B D ".
        StringBuilder stringBuilder = new StringBuilder();
        for (String serviceCity : serviceCityList) {
            stringBuilder.append(serviceCity);
            stringBuilder.append(" ");
        }
        service_area_tv.setText(stringBuilder.toString());
        order_level_tv.setText(userInfo.getOrder_level());
        // The star count is shown with the 星 suffix, e.g. 4 becomes "4星".
        service_level_tv.setText(userInfo.getStar() + "星");
        manage_score_tv.setText(userInfo.getManage_score());
        job_no_tv.setText(userInfo.getWork_number());

        // The dot shows while the invite URL saved on the last invite tap differs from the user's
        // current invite URL; tapping the invite row saves the URL, so the next setView hides the
        // dot.
        String invite_url = CacheDataManager.getInstance().getData("INVITE_RED_REMARK_CACHE");
        if (!invite_url.equals(userInfo.getInvite_url())) {

            inviteRedBadge.setBadgeNumber(-1);
        } else {
            inviteRedBadge.setBadgeNumber(0);

        }

    }


    /**
     * Dispatches on the clicked view id; the three level rows and the invite row each open their
     * URL from userInfo in StarTravelWebViewActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.car_model_ll:
                CarListActivity.startActivity(getActivity());
                break;
            case R.id.money_ll:
                MobUtils.onEvent(getActivity(),"3-02-00","余额");
                MyMoneyActivity.start(getActivity());
                break;
            case R.id.my_user_image:
                // myDialog was built in initAvatarInfo during initView, before this listener could
                // fire.
                myDialog.show();
                break;

            case R.id.order_level_ll:
                if (userInfo == null) break;
                StarTravelWebViewActivity.start(getActivity(), userInfo.getOrder_level_url(), "", false);
                break;
            case R.id.star_ll:
                if (userInfo == null) break;
                StarTravelWebViewActivity.start(getActivity(), userInfo.getStar_url(), "", false);
                break;
            case R.id.manage_score_ll:
                if (userInfo == null) break;
                StarTravelWebViewActivity.start(getActivity(), userInfo.getManage_score_url(), "", false);
                break;

            case R.id.order_ll:
                MobUtils.onEvent(getActivity(),"3-04-00","接单安排");
                // A network type of -1 is treated as offline, so a toast is shown instead of
                // opening the order plan screen.
                if (NetUtil.getNetType(getActivity()) == -1) {
                    ToastUtil.show("请检查网络连接");
                } else {
                    OrderPlanActivity.start(getActivity());
                }
                break;

            case R.id.invite_ll:
                if (userInfo == null) break;
                StarTravelWebViewActivity.start(getActivity(), userInfo.getInvite_url(), "", false);
                // Saving the URL after opening the page marks the invite as seen for the badge
                // check in setView.
                CacheDataManager.getInstance().saveData("INVITE_RED_REMARK_CACHE", userInfo.getInvite_url());
                break;

            case R.id.set_ll:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;

            // Both the complete-data link and the homepage link open the same home page screen.
            case R.id.complete_data_tv:
            case R.id.homepage_tv:
                GuideHomePageActivity.startActivity(getActivity());

                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled pick or crop changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_KITKAT_PHOTO:
                    // Gallery results carry the picked image's URI in the returned intent.
                    goCrop(data.getData());
                    break;
                case REQUEST_CODE_CAMERA:
                    // The camera wrote its photo to IMAGE_PATH through EXTRA_OUTPUT, so the file
                    // is read from there instead of from data.
                    File pictures = new File(CompleteInfoOneActivity.IMAGE_PATH);
                    goCrop(Uri.fromFile(pictures));
                    break;
                case REQUEST_CODE_PHOTO:
                    goCrop(data.getData());
                    break;
                case REQUEST_CODE_CROP:
                    // The crop wrote its output to AVATAR_PATH; the upload only starts when that
                    // file decodes into a bitmap.
                    Bitmap bitmap = BitmapFactory.decodeFile(CompleteInfoOneActivity.AVATAR_PATH);
                    if (bitmap != null) {
                        submit();
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 转到剪切界面
     *
     * @param uri
     */
    private void goCrop(Uri uri) {
        // On API 19 and above the URI is turned into a file path through Util.getPath, and an
        // empty path ends the method with no crop started. The extras ask for a square 1:1 crop
        // scaled to 168 by 168 and written to AVATAR_PATH, which onActivityResult and submit read
        // back.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String url = Util.getPath(getActivity(), uri);
            if (TextUtil.isEmpty(url)) {
                return;
            }
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CompleteInfoOneActivity.AVATAR_PATH)));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 168);
        intent.putExtra("outputY", 168);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);//黑边
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }


    /**
     * The list is only cleared when service_city is non-empty, so an empty value keeps the
     * previous cities. Entries without a comma are skipped, e.g. "A,B;C" gives [B].
     */
    private void splitServiceArea() {
        if (userInfo != null) {
            String service_city = userInfo.getService_city();
            if (!TextUtil.isEmpty(service_city)) {
                serviceCityList.clear();
                String country_city[] = service_city.split(";");
                for (int i = 0; i < country_city.length; i++) {
                    String tempStr[] = country_city[i].split(",");
                    if (tempStr.length > 1) {
                        String subStr = tempStr[1];
                        serviceCityList.add(subStr);
                    }
                }
            }
        }

    }

    /**
     * 提交事件
     */
    private void submit() {

        // The loading dialog is dismissed on both success and failure.
        loadingDialog.showLoadingDialog("正在提交...");

        // The cropped file is decoded again here; on success this bitmap becomes the shown avatar
        // and the user cache is refreshed.
        final Bitmap bitmapHead = BitmapFactory.decodeFile(CompleteInfoOneActivity.AVATAR_PATH);

        HttpRequest httpRequest = new HttpRequest("https://guide.app.example/system/_guidefileupload.do", new HCallback<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                my_user_image.setImageBitmap(bitmapHead);
                UserAccountManager.getInstance().updataUserInfOCache(false);
            }

            @Override
            public void onFailure(String msg) {
                loadingDialog.dismiss();
                ToastUtil.show("操作失败");
            }
        }, "POST");
        // The form carries the username and type "1" alongside the image.
        httpRequest.addPart("username", userInfo.getUsername());
        httpRequest.addPart("type", "1");

        if (bitmapHead != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value is ignored; the bytes are Base64 encoded with
            // default flags, which inserts line breaks.
            bitmapHead.compress(Bitmap.CompressFormat.PNG, 100, baos);
            String image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            httpRequest.addPart("image", image);
        } else {
            // If the file does not decode, an empty image part is still sent.
            httpRequest.addPart("image", "");
        }

        httpRequest.uploadMultiparEntity();
    }


    /**
     * Posts a JSON request with function "205" and the current username. A resultcode "0" response
     * is parsed whole into UserInfo, and only status values "0", "4", "5" or "6" go on to update
     * the cache and views; other statuses, parse exceptions and failures leave the screen as it
     * is.
     */
    public void setDataPercent() {

        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {

            @Override
            public void onSuccess(final JSONObject result) {
                try {
                    String resultcode = result.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        Gson gson = new Gson();
                        // This local userInfo shadows the field; the field is only replaced on the
                        // next setUserData.
                        UserInfo userInfo = gson.fromJson(result.toString(), UserInfo.class);

                        String status = userInfo.getStatus();

                        if ("0".equals(status) || "4".equals(status) || "5".equals(status) || "6".equals(status)) {
                            if (userInfo != null) {
                                UserAccountManager.getInstance().setUserInfo(userInfo);
                                // The completion percentage is taken from the stored user; at
                                // exactly 100 the complete-data link is hidden.
                                int degree = UserAccountManager.getInstance().getUserDataPercent();
                                if (100 == degree) {
                                    complete_data_tv.setVisibility(View.GONE);
                                } else {
                                    complete_data_tv.setVisibility(View.VISIBLE);
                                }
                                data_complete_degree_tv.setText(degree + "%");
                                String available_money = userInfo.getAvailable_money();
                                // A balance sent as ".00" is shown as "¥0.00"; any other value
                                // gets the ¥ prefix unchanged.
                                if (".00".equals(available_money)) {
                                    available_money = "0.00";
                                }
                                money_tv.setText("¥" + available_money);
                                setView(userInfo);
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        }, "POST");
        httpRequest.addJSONParams("function", "205");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.start();
    }


    /**
     * Unchecked cast to whatever type the caller assigns to; it searches rootView, so it only
     * works after onCreateView.
     */
    public <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }


    /**
     * Only calls super; showing or hiding the tab does not refresh data here, since refreshes come
     * from onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    ;

    private void initAvatarInfo() {

        // Creates the directory part of IMAGE_PATH, everything before its last "/", so the camera
        // can write its photo there.
        File destDir = new File(CompleteInfoOneActivity.IMAGE_PATH.substring(0, CompleteInfoOneActivity.IMAGE_PATH.lastIndexOf("/")));
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        myDialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_user_info_dialog, null);
        myDialog.setContentView(inflate);

        myDialog.findViewById(R.id.ll_camera).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera is told to write its photo to IMAGE_PATH, which the camera
                        // branch of onActivityResult reads.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CompleteInfoOneActivity.IMAGE_PATH)));
                        startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        myDialog.dismiss();
                    }
                });
        myDialog.findViewById(R.id.ll_photos).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        // The request code depends only on the API level; both results end in
                        // goCrop.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            startActivityForResult(intent, REQUEST_CODE_KITKAT_PHOTO);
                        } else {
                            startActivityForResult(intent, REQUEST_CODE_PHOTO);
                        }
                        myDialog.dismiss();


                    }
                });
        myDialog.findViewById(R.id.ll_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });

        myDialog.setTitle("选择头像");
        // The sheet sits at the bottom edge, as wide as the default display minus 80 pixels.
        Window dialogWindow = myDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int width = wm.getDefaultDisplay().getWidth() - 80;
        lp.y = 0;
        lp.width = width;
        dialogWindow.setAttributes(lp);
    }


    /**
     * Only calls super; rootView is kept, so the next onCreateView detaches and reuses it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Only calls super; no listener, handler message or dialog is released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
