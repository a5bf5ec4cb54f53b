/*
 * Shows one car's stored details, its audit status and whether its documents are complete, and
 * lets the user open the document editors, view the photos full screen or delete the car. A
 * CarListInfo and a delete-visibility flag arrive as intent extras. onCreate binds the views,
 * registers click handling, then fills the screen in setView. That order matters because setView
 * writes into the views that initView looks up. setView also fills the datas list and the two
 * completeness flags, which onClick later hands to the photo viewer and the editor screens, while
 * editor results come back through onActivityResult and deletion goes through a confirm dialog and
 * a POST request.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.ImageLoaderManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.CarListInfo;
import com.gartatra.lanxietrip.guide.model.ImageItem;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyPromptDialog;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.ActivityUtils;
import com.gartatra.lanxietrip.guide.utils.MobUtils;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.ObjectToJsonUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.UIUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CarDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Names this page for the MobUtils page start and end calls in onResume and onPause.
     */
    private String TAG = "CarDetailActivity";
    private ImageView back;
    private ContentLayout clContent;
    private TextView title_tv;
    private TextView detele_car_tv;
    private TextView car_statu_tv;
    private RelativeLayout car_brand_ll;
    private TextView car_brand_tv;
    private RelativeLayout car_model_ll;
    private TextView car_model_tv;
    private RelativeLayout car_date_ll;
    private TextView car_date_tv;
    private RelativeLayout travel_license_ll;
    private TextView travel_license_tv;
    private RelativeLayout certrif_ll;
    private TextView certrif_tv;
    private TextView edit_btn;
    private TextView cancel_tv;
    /**
     * Photo entries in the same order as car_photo_iv1 to iv6, so a tapped view's position 0 to 5
     * indexes this list; filled once in setView and left empty when no CarListInfo was passed.
     */
    private List<ImageItem> datas=new ArrayList<>();
    private ImageView car_photo_iv1;
    private ImageView car_photo_iv2;
    private ImageView car_photo_iv3;
    private ImageView car_photo_iv4;
    private ImageView car_photo_iv5;
    private ImageView car_photo_iv6;
    private ImageView car_photo_icon_1;
    private ImageView car_photo_icon_2;
    private ImageView car_photo_icon_3;
    private ImageView car_photo_icon_4;
    private ImageView car_photo_icon_5;
    private ImageView car_photo_icon_6;
    /**
     * Car record from the launching intent, read by setView, the two completeness checks and the
     * delete request; replaced by an editor's result in onActivityResult.
     */
    private CarListInfo carListInfo;
    private TextView car_brand_back;
    private TextView car_model_back;
    private TextView car_date_back;
    private TextView travel_license_back;
    private TextView certrif_back;

    /**
     * Set by carLicenseIsComplete and handed to EditTravelLicenseActivity when the licence row is
     * tapped.
     */
    private boolean travel_license_is_complete=false;
    /**
     * Set by carPersonCertifIsComplete and handed to EditCarCertificationActivity when the
     * certificate row is tapped.
     */
    private boolean travel_certrif_is_complete=false;
    /**
     * Intent flag that decides whether the delete button is shown; a pending-review status hides
     * the button anyway.
     */
    private boolean isShowDelete;
    /**
     * Only one prompt dialog is kept at a time; showDialog dismisses the previous one before
     * replacing it.
     */
    private MyPromptDialog myDialog;
    private MyLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_detail);
        StatusBarUtils.with(this)
                .setColor(Color.parseColor("#DCDCDC"))
                .init();//修改状态栏颜色

        // Keys must match those written by start(); missing extras give false and null, and with a
        // null carListInfo setView leaves the screen unfilled.
        isShowDelete=getIntent().getBooleanExtra("isShowDelete",false);
        carListInfo= (CarListInfo) getIntent().getSerializableExtra("carlistinfo");
        loadingDialog=new MyLoadingDialog(this);
        initView();
        setListener();
        setView();
    }

    private void initView() {
        back=findViewById(R.id.back);
        back.setOnClickListener(this);
        clContent=findViewById(R.id.clContent);
        // The view's handler runs this on the UI thread, so the content layer appears 300 ms after
        // creation rather than at once.
        clContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
            }
        }, 300L);
        title_tv=findViewById(R.id.title_tv);
        detele_car_tv=findViewById(R.id.detele_car_tv);
        car_statu_tv=findViewById(R.id.car_statu_tv);
        car_brand_ll=findViewById(R.id.car_brand_ll);
        car_brand_tv =findViewById(R.id.car_brand_tv);
        car_model_ll=findViewById(R.id.car_model_ll);
        car_model_tv =findViewById(R.id.car_model_tv);
        car_date_ll=findViewById(R.id.car_date_ll);
        car_date_tv =findViewById(R.id.car_date_tv);
        travel_license_ll=findViewById(R.id.travel_license_ll);
        travel_license_tv =findViewById(R.id.travel_license_tv);
        certrif_ll=findViewById(R.id.certrif_ll);
        certrif_tv=findViewById(R.id.certrif_tv);

        edit_btn=findViewById(R.id.car_edit_tv);
        cancel_tv=findViewById(R.id.car_cancel_tv);
        car_photo_iv1 =findViewById(R.id.car_photo_iv1);
        car_photo_iv2 =findViewById(R.id.car_photo_iv2);
        car_photo_iv3 =findViewById(R.id.car_photo_iv3);
        car_photo_iv4=findViewById(R.id.car_photo_iv4);
        car_photo_iv5=findViewById(R.id.car_photo_iv5);
        car_photo_iv6=findViewById(R.id.car_photo_iv6);

        car_photo_icon_1=findViewById(R.id.car_photo_icon_1);
        car_photo_icon_2=findViewById(R.id.car_photo_icon_2);
        car_photo_icon_3=findViewById(R.id.car_photo_icon_3);
        car_photo_icon_4=findViewById(R.id.car_photo_icon_4);
        car_photo_icon_5=findViewById(R.id.car_photo_icon_5);
        car_photo_icon_6=findViewById(R.id.car_photo_icon_6);

        // The edit and cancel buttons and the six per-photo icons start hidden, and no code in
        // this class makes them visible again.
        edit_btn.setVisibility(View.INVISIBLE);
        cancel_tv.setVisibility(View.INVISIBLE);
        car_photo_icon_1.setVisibility(View.INVISIBLE);
        car_photo_icon_2.setVisibility(View.INVISIBLE);
        car_photo_icon_3.setVisibility(View.INVISIBLE);
        car_photo_icon_4.setVisibility(View.INVISIBLE);
        car_photo_icon_5.setVisibility(View.INVISIBLE);
        car_photo_icon_6.setVisibility(View.INVISIBLE);

        car_brand_back=findViewById(R.id.car_brand_back);
        car_model_back=findViewById(R.id.car_model_back);
        car_date_back=findViewById(R.id.car_date_back);
        travel_license_back=findViewById(R.id.travel_license_back);
        certrif_back=findViewById(R.id.certrif_back);

    }

    private void setView() {
        // With no car record nothing is filled, datas stays empty and both completeness flags stay
        // false.
        if (carListInfo!=null){
            title_tv.setText(carListInfo.getCar_brand());
            UIUtil.setText(carListInfo.getCar_brand(), "#666666", car_brand_tv);
            UIUtil.setText(carListInfo.getCar_model(),"#666666", car_model_tv);
            UIUtil.setText(carListInfo.getCar_factory_date(),"#666666", car_date_tv);
            // Each slot loads its own URL, img1 into iv1 through img6 into iv6, matching the order
            // in which the ImageItems are added below.
            ImageLoaderManager.getInstance().displayImage(carListInfo.getCar_img1(), car_photo_iv1);
            ImageLoaderManager.getInstance().displayImage(carListInfo.getCar_img2(), car_photo_iv2);
            ImageLoaderManager.getInstance().displayImage(carListInfo.getCar_img3(), car_photo_iv3);
            ImageLoaderManager.getInstance().displayImage(carListInfo.getCar_img4(), car_photo_iv4);
            ImageLoaderManager.getInstance().displayImage(carListInfo.getCar_img5(), car_photo_iv5);
            ImageLoaderManager.getInstance().displayImage(carListInfo.getCar_img6(), car_photo_iv6);

            // One ImageItem is added per slot even when that slot's URL is empty, so the list
            // always holds six entries and a tap position lines up with its slot.
            ImageItem imageItem1=new ImageItem();
            imageItem1.setImageUrl(carListInfo.getCar_img1());
            datas.add(imageItem1);

            ImageItem imageItem2=new ImageItem();
            imageItem2.setImageUrl(carListInfo.getCar_img2());
            datas.add(imageItem2);

            ImageItem imageItem3=new ImageItem();
            imageItem3.setImageUrl(carListInfo.getCar_img3());
            datas.add(imageItem3);

            ImageItem imageItem4=new ImageItem();
            imageItem4.setImageUrl(carListInfo.getCar_img4());
            datas.add(imageItem4);

            ImageItem imageItem5=new ImageItem();
            imageItem5.setImageUrl(carListInfo.getCar_img5());
            datas.add(imageItem5);

            ImageItem imageItem6=new ImageItem();
            imageItem6.setImageUrl(carListInfo.getCar_img6());
            datas.add(imageItem6);

            // Delete visibility is set before the status switch so that a pending-review status
            // can still override it below.
            if (isShowDelete){
                detele_car_tv.setVisibility(View.VISIBLE);
            }else {
                detele_car_tv.setVisibility(View.GONE);
            }

            /**车辆行驶证是否完善*/
            travel_license_is_complete=carLicenseIsComplete();
            // The hint is hidden only when complete; otherwise it stays visible, possibly with the
            // expired text that carLicenseIsComplete wrote into it.
            if (travel_license_is_complete){
                travel_license_tv.setVisibility(View.INVISIBLE);
            }

            /**从业人员资格证是否完善*/
            travel_certrif_is_complete=carPersonCertifIsComplete();
            // Same rule for the certificate hint, whose text carPersonCertifIsComplete may have
            // changed to the expired message.
            if (travel_certrif_is_complete){
                certrif_tv.setVisibility(View.INVISIBLE);
            }

            // An empty status counts as 0 and shows the approved label; a non-empty value such as
            // "2" is parsed as a whole number and picks the rejected case.
            int car_status=0;
            if (!TextUtil.isEmpty(carListInfo.getStatus())){
                car_status=Integer.parseInt(carListInfo.getStatus());
            }
            // Codes outside 0 to 2 leave the status label as the layout set it.
            switch (car_status){
                //0.审核通过，1.待审核，2.审核未通过
                case 0:
                    UIUtil.setText("审核通过","#2c9231", car_statu_tv);
                    break;
                case 1:
                    UIUtil.setText("待审核","#00a2ff", car_statu_tv);
                    // Pending review hides the delete button even when isShowDelete was true.
                    detele_car_tv.setVisibility(View.GONE);
                    break;
                case 2:
                    UIUtil.setText("审核未通过","#ff5353", car_statu_tv);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Without an expiry date the result is false, because both image checks need a date. With a
     * date that parses, the date alone decides the result: a later date gives true, and an earlier
     * one gives false and changes the hint to the expired message. The image checks decide only
     * when the date fails to parse. Example: expiry "2000-01-01" with both photos present gives
     * false; a far-future date with no photos gives true.
     */
    private boolean carLicenseIsComplete() {
        boolean isComplete=false;

        /**
         * 行驶证到期时间
         */
        String car_license_effective_date=carListInfo.getCar_license_effective_date();

        /**
         * 车辆行驶证照片
         */
        String car_license_img=carListInfo.getCar_license_img();

        /**
         * 道路运输证照片
         */
        String driver_license_img1=carListInfo.getDriver_license_img1();

        // At this stage either the licence photo or the road transport photo, together with an
        // expiry date, is enough.
        if (!TextUtil.isEmpty(car_license_img)&&!TextUtil.isEmpty(car_license_effective_date)){
            isComplete=true;
        }
        if (!TextUtil.isEmpty(driver_license_img1)&&!TextUtil.isEmpty(car_license_effective_date)){
            isComplete=true;
        }

        //对时效进行判断
        if (!TextUtil.isEmpty(car_license_effective_date)){
            try {
                Calendar today = Calendar.getInstance();
                // "yyyy-MM-dd" turns a value such as "2030-06-30" into midnight at the start of
                // that day; SimpleDateFormat is lenient by default, so out-of-range parts roll
                // over instead of failing.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date carDate = simpleDateFormat.parse(car_license_effective_date);
                // Because that midnight is compared with the current time, an expiry date equal to
                // today already counts as expired.
                if (carDate.after(today.getTime())) {
                    isComplete=true;
                } else {
                    isComplete=false;
                    travel_license_tv.setText("资料已过期");
                }
            } catch (ParseException e) {
                // A date that cannot be parsed is only logged, leaving isComplete as the image
                // checks set it.
                e.printStackTrace();
            }
        }

        return isComplete;
    }

    /**
     * The field check and the date check are tracked separately and combined at the end. All four
     * certificate fields must be non-empty, and the expiry date must parse to a time later than
     * now. A date that cannot be parsed leaves isCompleteDate false, so the result is false even
     * with every field filled. Example: all fields set with expiry "2000-01-01" gives false and
     * shows the expired hint.
     */
    private boolean carPersonCertifIsComplete() {
        boolean isComplete=false;
        boolean isCompleteDate=false;

        /**
         * 从业资格证
         */
        String car_person_no=carListInfo.getCar_person_no();

        /**
         * 从业资格证资料期限
         */
        String car_person_effective_date=carListInfo.getCar_person_effective_date();

        /**
         * 从业资格证照片
         */
        String car_person_img=carListInfo.getCar_person_img();

        /**
         * 行业税发票
         */
        String car_tax_img=carListInfo.getCar_tax_img();


        // The tax invoice image is a required part here, so a missing invoice alone makes the
        // result false.
        if (!TextUtil.isEmpty(car_person_no)&&
                !TextUtil.isEmpty(car_person_effective_date)&&
                !TextUtil.isEmpty(car_person_img)&&
                !TextUtil.isEmpty(car_tax_img)
        ){
            isComplete=true;
        }

        //对时效进行判断
        if (!TextUtil.isEmpty(car_person_effective_date)){
            try {
                Calendar today = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date carDate = simpleDateFormat.parse(car_person_effective_date);
                if (carDate.after(today.getTime())) {
                    isCompleteDate=true;
                } else {
                    isCompleteDate=false;
                    // The expired message is written whenever the date is past, even when fields
                    // are also missing.
                    certrif_tv.setText("资料已过期");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isComplete&&isCompleteDate;
    }

    @Override
    public void onClick(View view) {
        // Each photo view passes its fixed index into datas; views with no case here do nothing
        // when tapped.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.travel_license_ll: //车辆行驶证
                // The editor receives the current car record and completeness flag;
                // onActivityResult handles its requestcode.
                EditTravelLicenseActivity.startActivity(this,carListInfo,travel_license_is_complete);
                break;
            case R.id.certrif_ll://从业资格证
                EditCarCertificationActivity.startActivity(this,carListInfo,travel_certrif_is_complete);
                break;
            case R.id.detele_car_tv:
                onClickDeleteBtn();
                break;
            case R.id.car_photo_iv1:
                startImageZoomActivity(datas,0);
                break;
            case R.id.car_photo_iv2:
                startImageZoomActivity(datas,1);
                break;
            case R.id.car_photo_iv3:
                startImageZoomActivity(datas,2);
                break;
            case R.id.car_photo_iv4:
                startImageZoomActivity(datas,3);
                break;
            case R.id.car_photo_iv5:
                startImageZoomActivity(datas,4);
                break;
            case R.id.car_photo_iv6:
                startImageZoomActivity(datas,5);
                break;
        }
    }

    /**
     * 点击删除
     */
    private void onClickDeleteBtn() {
        // The network check runs before the dialog, so an offline user gets a toast instead of the
        // confirm prompt.
        if (!NetUtil.isNetworkActive(this)) {
            ToastUtil.show("网络未连接");
            return;
        }
        showDialog();
    }

    private void showDialog() {
        if (myDialog!=null){
            myDialog.dismiss();
        }
        myDialog=new MyPromptDialog(this);
        myDialog.setTitleText("提示");
        myDialog.setContentText("确定删除该车辆？");
        myDialog.setModel(2);
        myDialog.setLeft("取消",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        // Confirm closes the prompt before starting the deletion, so the prompt is gone when the
        // loading dialog appears.
        myDialog.setRight("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                doDeleteCar();
            }
        });
        myDialog.show();
    }

    private void doDeleteCar() {
        // The loading dialog goes up before the request and both callbacks dismiss it. The request
        // sends function code 248, the current user name and the car's link_key, and starts only
        // after all three are added.
        loadingDialog.showLoadingDialog("请稍候...");

        // On success this opens the car list screen and closes this page of the deleted car; on
        // failure the user stays here with a toast.
        HttpRequest httpRequest = new HttpRequest("",
                new HCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject o) {
                        loadingDialog.dismiss();
                        CarListActivity.startActivity(CarDetailActivity.this);
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingDialog.dismiss();
                        ToastUtil.show("操作失败");
                    }
                },"POST");

        /**
         * 功能号 248
         */
        httpRequest.addJSONParams("function", "248");

        /**
         * 用户名
         */
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());

        /**
         * 索引值
         */
        httpRequest.addJSONParams("link_key", carListInfo.getLink_key());


        /**
         * 开始请求
         */
        httpRequest.start();
    }

    /**
     * Every row, button and photo is registered, but only the cases in onClick act on a tap.
     */
    private void setListener() {
        car_brand_ll.setOnClickListener(this);
        car_model_ll.setOnClickListener(this);
        car_date_ll.setOnClickListener(this);
        travel_license_ll.setOnClickListener(this);
        certrif_ll.setOnClickListener(this);
        detele_car_tv.setOnClickListener(this);
        edit_btn.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);

        car_photo_iv1.setOnClickListener(this);
        car_photo_iv2.setOnClickListener(this);
        car_photo_iv3.setOnClickListener(this);
        car_photo_iv4.setOnClickListener(this);
        car_photo_iv5.setOnClickListener(this);
        car_photo_iv6.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            /**
             * 车辆行驶证
             */
            case EditTravelLicenseActivity.requestcode:
                if (resultCode==RESULT_OK){
                    Bundle travelBuddle = data.getExtras();
                    boolean travel_iscomplete = travelBuddle.getBoolean("iscomplete");
                    CarListInfo travel_carlistinfo= (CarListInfo) travelBuddle.getSerializable("CarListInfo");
                    if (travel_iscomplete){
                        travel_license_tv.setVisibility(View.INVISIBLE);
                        travel_license_is_complete=travel_iscomplete;
                        // Later taps use the returned record, including the delete request's
                        // link_key.
                        carListInfo=travel_carlistinfo;
                    }
                }
                break;
            /**
             * 从业资格证
             */
            case EditCarCertificationActivity.requestcode:
                if (resultCode==RESULT_OK){
                    Bundle certifBuddle = data.getExtras();
                    boolean certif_iscomplete = certifBuddle.getBoolean("iscomplete");
                    CarListInfo certif_carlistinfo= (CarListInfo) certifBuddle.getSerializable("CarListInfo");
                    if (certif_iscomplete){
                        certrif_tv.setVisibility(View.INVISIBLE);
                        travel_certrif_is_complete=certif_iscomplete;
                        carListInfo=certif_carlistinfo;
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired under TAG: it starts here and ends in onPause.
        MobUtils.onPageStart(TAG);
        MobUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobUtils.onPageEnd(TAG);
        MobUtils.onPause(this);
    }


    /**
     * Sends the whole list as JSON along with the tapped index, so the viewer receives every photo
     * and the starting position.
     */
    private void startImageZoomActivity(List<ImageItem> datas,int position) {
        Intent intent = new Intent(this, ImageZoomActivity.class);
        intent.putExtra("current_img_position", position);
        String json=ObjectToJsonUtil.toJson(datas);
        intent.putExtra("current_data_list", json);
        startActivity(intent);
    }


    /**
     * Uses ActivityUtils for either a plain launch or a launch for result; requestCode is used
     * only when hasResult is true.
     */
    protected static void startActivity(Activity from, Class<?> to, Intent intent,
                        int requestCode, boolean hasResult) {
        if (hasResult) {//从activity请求跳转
            ActivityUtils.startActivityForResult(from, to, intent, requestCode);
        } else {//没有返回结果的跳转，普通跳转
            ActivityUtils.startActivity(from, to, intent);
        }
    }

    /**
     * 普通跳转
     *
     * @param context
     */
    public static void start(Context context,boolean isShowDelete,CarListInfo carListInfo) {
        // The extra keys "isShowDelete" and "carlistinfo" must match those read in onCreate; the
        // CarListInfo travels through the intent as a Serializable.
        Intent intent = new Intent(context, CarDetailActivity.class);
        intent.putExtra("isShowDelete",isShowDelete);
        intent.putExtra("carlistinfo",carListInfo);
        context.startActivity(intent);
    }
}
