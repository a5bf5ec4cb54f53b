/*
 * Shows one order to a guide and lets the guide act on it. onCreate reads the order id from the
 * intent, and doLoadOrderNetData posts it to the server. A response with resultcode "0" is parsed
 * by Gson into orderDetailModel, and setView then redraws every section from that model: it
 * chooses which sections to show from the numeric status and which trip layout to build from
 * category and is_pickup. The bottom button's text, which comes from the server or from a success
 * handler, decides whether a tap sends the grab, the completion or the contacted request. Each of
 * these requests posts a RefreshOrderBean on EventBus when it succeeds. The requests share
 * orderDetailModel, serviceCarBean, isFinish and a single lazily created loading dialog.
 */
package com.gartatra.lanxietrip.guide.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.control.CacheDataManager;
import com.gartatra.lanxietrip.guide.control.UserAccountManager;
import com.gartatra.lanxietrip.guide.http.GetToken;
import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.model.OrderDetailModel;
import com.gartatra.lanxietrip.guide.model.OrderDetailTripDayInfo;
import com.gartatra.lanxietrip.guide.model.RefreshOrderBean;
import com.gartatra.lanxietrip.guide.model.UserInfo;
import com.gartatra.lanxietrip.guide.ui.main.MainActivity;
import com.gartatra.lanxietrip.guide.ui.view.BackgroundDarkPopupWindow;
import com.gartatra.lanxietrip.guide.ui.view.ContentLayout;
import com.gartatra.lanxietrip.guide.ui.view.ExpandableTextView;
import com.gartatra.lanxietrip.guide.ui.view.MyCallPhoneDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyInivteEvaluateDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyLoadingDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyPromptDialog;
import com.gartatra.lanxietrip.guide.ui.view.MyTransferDialog;
import com.gartatra.lanxietrip.guide.ui.view.NoSrcollListView;
import com.gartatra.lanxietrip.guide.ui.view.adapter.ServiceCarAdapter;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.gartatra.lanxietrip.guide.utils.NetUtil;
import com.gartatra.lanxietrip.guide.utils.StatusBarUtils;
import com.gartatra.lanxietrip.guide.utils.ToastUtil;
import com.gartatra.lanxietrip.guide.utils.UIUtil;
import com.gartatra.lanxietrip.guide.utils.Util;
import com.gartatra.lanxietrip.guide.utils.WxShareComments;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Tag passed to DLog when building the trip-day list throws.
     */
    private String TAG = "OrderDetailActivity";

    private ImageView back;
    private TextView title_tv;
    /**
     * Order id taken from the "orderid" extra that start() puts in. When it is empty,
     * doLoadOrderNetData returns before sending anything, so the content layout keeps whatever
     * layer it starts with.
     */
    private String orderid;
    /**
     * The whole detail response as parsed by Gson. It is null until the first successful load and
     * is replaced on every reload. Every set* helper called from setView reads it, so none of them
     * may run before a load succeeds.
     */
    private OrderDetailModel orderDetailModel;

    /**
     * The income block is made visible by setView for statuses 2, 3, 25, 6 and 7. Its text is set
     * for every status, even when the block stays hidden.
     */
    private View income_layout;
    private TextView order_income_tv;

    private View not_evaluate_layout;
    private View evaluate_layout;
    private TextView evaluate_attitude_tv;
    private ImageView evaluate_star_iv;
    private TextView evaluate_content_tv;

    private View order_cancel_layout;

    private View trip_layout;
    /**
     * Shown while the trip-day list is collapsed to two rows and hidden once the list is expanded
     * or has two rows or fewer.
     */
    private TextView order_trip_bg;
    private LinearLayout trip_content_ll;
    private LinearLayout trip_list_ll;
    private LinearLayout order_trip_ll;
    private TextView order_trip_list_more_tv;

    private View person_layout;
    private TextView order_person_tv;
    private LinearLayout reserve_car_ll;
    private TextView order_car_type_tv;
    private TextView order_detail_remark_tv;

    private RelativeLayout passenger_name_rl;
    private TextView passenger_name_tv;
    private TextView call_service_tv;
    private TextView call_phone_tv;
    private TextView call_wechat_tv;
    private LinearLayout children_seats_ll;
    private TextView children_seats_tv;
    private LinearLayout remark_ll;
    private TextView order_number_tv;
    private TextView order_copy_tv;

    private LinearLayout order_explain_layout;

    private LinearLayout contact_ll;
    private TextView contact_service_tv;

    private View not_finish_reserver_ll;
    private TextView order_btn_tv;
    private LinearLayout service_car_select_ll;
    private TextView service_car_select_tv;
    private ImageView service_car_select_icon;
    /**
     * The car sent with a grab request. setServiceCarLayout and addPriceAndServiceCarView both
     * point it at the first entry of guide_cars, and a choice in the car popup replaces it.
     * clickQiangOrder refuses to send while it is null and sends its car_detail and car_type.
     */
    private OrderDetailModel.GuideCarBean serviceCarBean;

    /**
     * Created on first use and shared by the grab, completion, contacted and chat-token flows, so
     * these flows reuse one dialog instead of stacking several.
     */
    private MyLoadingDialog myLoadingDialog;

    /**
     * Expanded state of the trip-day list. It is only read by the toggle that setTripLayout
     * installs when there are more than two days.
     */
    private boolean tripIsMore = false;
    /**
     * Holds one entry per detail day, in the same order as getDetail(). initTripLayout relies on
     * this to use one index for both lists.
     */
    private List<OrderDetailTripDayInfo> tripLists = new ArrayList<>();

    /**
     * Set true only in the delayed step after a successful completion, just before the reload, so
     * that reload opens the invite-evaluation dialog. A tap on "服务已完成" clears it before the
     * request is sent.
     */
    private boolean isFinish = false;
    private TextView invite_evaluate_txt;

    /**
     * The first-use overlay and its two steps. setNewGuideView looks them up again every time an
     * order is drawn.
     */
    private View new_guide_view;
    private TextView guide_finish_txt;
    private LinearLayout guide_next_step_ll;
    private View guide_step_1;
    private View guide_step_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before initView runs its findViewById calls.
        setContentView(R.layout.activity_order_detail_);
        // Read before initView and the load, because the load uses it as the order id.
        orderid = getIntent().getStringExtra("orderid");

        // Tints the status bar with opaque black.
        StatusBarUtils.with(this).setColor(Color.parseColor("#000000")).init();

        // Must run before doLoadOrderNetData, because the load callbacks write into clContent and
        // the other views looked up here.
        initView();
        doLoadOrderNetData();
    }

    private void initView() {
        // Back only finishes this activity. No result is returned to the caller.
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        // clContent switches between the content layer and the failed layer. Its reload callback
        // repeats the full request, and setView then rebuilds each section from the new model.
        clContent = (ContentLayout) findViewById(R.id.clContent);
        clContent.setOnReloadCallback(new ContentLayout.OnReloadCallback() {
            @Override
            public void onReload() {
                doLoadOrderNetData();
            }
        });

        title_tv = (TextView) findViewById(R.id.title_tv);

        // Each section is looked up once and its children are searched inside it. Whether a
        // section shows is decided later by setView from the order status.
        income_layout = findViewById(R.id.income_layout);
        order_income_tv = (TextView) income_layout.findViewById(R.id.order_income_tv);

        not_evaluate_layout = findViewById(R.id.not_evaluate_layout);
        evaluate_layout = findViewById(R.id.evaluate_layout);
        evaluate_attitude_tv = (TextView) evaluate_layout.findViewById(R.id.evaluate_attitude_tv);
        evaluate_star_iv = (ImageView) evaluate_layout.findViewById(R.id.evaluate_star_iv);
        evaluate_content_tv = (TextView) evaluate_layout.findViewById(R.id.evaluate_content_tv);

        order_cancel_layout = findViewById(R.id.order_cancel_layout);

        trip_layout = findViewById(R.id.trip_layout);
        trip_content_ll = (LinearLayout) trip_layout.findViewById(R.id.order_detail_trip_content_ll);
        trip_list_ll = (LinearLayout) trip_layout.findViewById(R.id.order_detail_trip_list_ll);
        order_trip_ll = (LinearLayout) trip_layout.findViewById(R.id.order_trip_ll);
        order_trip_bg = (TextView) trip_layout.findViewById(R.id.order_trip_bg);
        order_trip_list_more_tv = (TextView) trip_layout.findViewById(R.id.order_trip_list_more_tv);

        person_layout = findViewById(R.id.person_layout);
        order_person_tv = (TextView) person_layout.findViewById(R.id.order_person_tv);
        reserve_car_ll = (LinearLayout) person_layout.findViewById(R.id.reserve_car_ll);
        order_car_type_tv = (TextView) person_layout.findViewById(R.id.order_car_type_tv);
        order_detail_remark_tv = (TextView) person_layout.findViewById(R.id.order_detail_remark_tv);

        passenger_name_rl = (RelativeLayout) person_layout.findViewById(R.id.passenger_name_rl);
        passenger_name_tv = (TextView) person_layout.findViewById(R.id.passenger_name_tv);
        call_service_tv= (TextView) person_layout.findViewById(R.id.call_service_tv);
        call_phone_tv = (TextView) person_layout.findViewById(R.id.call_phone_tv);
        call_wechat_tv = (TextView) person_layout .findViewById(R.id.call_wechat_tv);
        children_seats_ll = (LinearLayout) person_layout.findViewById(R.id.children_seats_ll);
        children_seats_tv = (TextView) person_layout.findViewById(R.id.order_children_seats_tv);
        remark_ll = (LinearLayout) person_layout.findViewById(R.id.remark_ll);
        order_number_tv = (TextView) person_layout.findViewById(R.id.order_number_tv);
        order_copy_tv = (TextView) person_layout.findViewById(R.id.order_copy_tv);
        // Only a few views use the activity as their click listener. The passenger, trip-day and
        // explanation views get their listeners later, from the loaded model.
        order_copy_tv.setOnClickListener(this);

        order_explain_layout = (LinearLayout) findViewById(R.id.order_explain_layout);

        contact_ll = (LinearLayout) findViewById(R.id.contact_ll);
        contact_service_tv = (TextView) contact_ll.findViewById(R.id.contact_service_tv);
        contact_service_tv.setOnClickListener(this);

        not_finish_reserver_ll = findViewById(R.id.not_finish_reserver_ll);
        service_car_select_ll = (LinearLayout) not_finish_reserver_ll.findViewById(R.id.service_car_select_ll);
        service_car_select_ll.setOnClickListener(this);
        service_car_select_tv = (TextView) not_finish_reserver_ll.findViewById(R.id.service_car_select_tv);
        service_car_select_icon = (ImageView) not_finish_reserver_ll.findViewById(R.id.service_car_select_icon);
        order_btn_tv = (TextView) not_finish_reserver_ll.findViewById(R.id.order_btn_tv);
        order_btn_tv.setOnClickListener(this);

        // The invite link starts visible only where the layout says so. setView shows it for
        // statuses 6 and 7, and setEvaluateLayout hides it again once a comment exists.
        invite_evaluate_txt = (TextView) findViewById(R.id.invite_evaluate_txt);
        invite_evaluate_txt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the listeners set in initView by view id. Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.invite_evaluate_txt:
                showInivteEvaluatePhone();
                break;
            case R.id.service_car_select_ll:
                // The car popup is anchored to the bottom action bar.
                showServiceCarPopupWindow(not_finish_reserver_ll);
                break;
            case R.id.order_btn_tv:
                //  200ms间隔防止快速点击
                if ((System.currentTimeMillis() - lastClickTime) < 200) {
                    return;
                }
                // The timestamp is updated only when a tap passes the check. For example, with a
                // tap accepted at t, a tap at t+150 ms is dropped and one at t+250 ms is accepted.
                lastClickTime = System.currentTimeMillis();
                // The label chooses the action. Only "立即抢单", "服务已完成" and "待联系" start a request;
                // labels such as "已联系客户", "服务中" and "派单中" fall through and do nothing.
                String titleType = order_btn_tv.getText().toString();
                if ("立即抢单".equals(titleType)) {
                    clickQiangOrder(orderDetailModel.getOrderid(), titleType);
                } else if ("服务已完成".equals(titleType)) {
                    // Cleared so the invite dialog appears only because of this completion. The
                    // success handler sets it true again just before it reloads.
                    isFinish = false;
                    clickConfirmOrder(orderDetailModel.getOrderid());
                } else if ("待联系".equals(titleType)) {
                    goContact();
                }
                break;
            case R.id.contact_service_tv:
                // A null model makes contactUser open the customer-service chat instead of a chat
                // with the order's client.
                contactUser(null);
                break;
            case R.id.order_copy_tv:
                // The overload with no arguments copies the order number shown in the passenger
                // block.
                doCopy();
                break;
        }
    }

    private void setView() {
        // Guards the callers that can run before a successful load.
        if (orderDetailModel == null) return;
        // Status must be a numeric string. Integer.parseInt throws NumberFormatException for
        // anything else, including null.
        int status = Integer.parseInt(orderDetailModel.getStatus());
        // This switch only makes sections visible. For statuses not listed, the layout's default
        // visibility stays as it is.
        switch (status) {
            case 2:
            case 3:
            case 25:
                income_layout.setVisibility(View.VISIBLE);
                not_finish_reserver_ll.setVisibility(View.VISIBLE);
                // The bottom button's label comes from the server's button_desc.
                // setOrderButtonText also picks the matching background color.
                setOrderButtonText(orderDetailModel.getButton_desc());
                break;
            case 6:
            case 7:
                income_layout.setVisibility(View.VISIBLE);
                contact_ll.setVisibility(View.VISIBLE);
                invite_evaluate_txt.setVisibility(View.VISIBLE);
                not_finish_reserver_ll.setVisibility(View.GONE);
                // getComments() must return a list here. An empty list leaves the evaluation block
                // hidden and the invite link visible.
                int commentsSize = orderDetailModel.getComments().size();
                if (commentsSize > 0) {
                    setEvaluateLayout();
                }
                break;
            case 8:
            case 10:
                contact_ll.setVisibility(View.VISIBLE);
                order_cancel_layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Each call below fills a part of the page for every status. The type switch that follows
        // adds the trip section, which differs by category.
        order_income_tv.setText(orderDetailModel.getTotal_amount());
        setCostExplainLayout();
        trip_layout.setVisibility(View.VISIBLE);
        // setServiceCarLayout runs before the per-type layouts. Several of those call
        // addPriceAndServiceCarView, which sets serviceCarBean to the first car again, so both
        // steps agree on index 0.
        setServiceCarLayout(status);
        setPassengerView(status);
        setOrderNumberText();
        setNewGuideView(status);
        // For example, category "3" with is_pickup "1" gives type 2, which is built as a transfer
        // titled "中文接机"; with any other is_pickup it gives type 3, titled "中文送机".
        int orderType = getItemViewType(orderDetailModel);
        setPersonLayout(orderType);

        // 设置不同类型订单的layout
        switch (orderType) {
            case 0:
                setCharteredTripContentLayout();
                title_tv.setText("按天包车游");
                break;
            case 1:
                setLinesTripContentLayout();
                title_tv.setText("线路包车游");
                break;
            case 2:
                setTransferTripContentLayout();
                title_tv.setText("中文接机");
                break;
            case 3:
                setTransferTripContentLayout();
                title_tv.setText("中文送机");
                break;
            case 4:
                setGuideServiceTripContentLayout();
                // Guide-service orders have no car to choose, so the picker is hidden.
                // setPersonLayout already hid the booked-car row for this type.
                service_car_select_ll.setVisibility(View.GONE);
                title_tv.setText("司导徒步服务");
                break;
            case 5:
                setSingleShuttleTripContentLayout();
                title_tv.setText("单次接送");
                break;
        }
    }

    private void setOrderButtonText(String button_desc) {
        // An empty description leaves the button's current label and color unchanged.
        if (!TextUtil.isEmpty(button_desc)) {
            // Labels missing from the chain keep color 0, which is fully transparent ARGB, so the
            // button is shown with no colored background.
            int color = 0;
            if ("立即抢单".equals(button_desc)) {
                color = Color.parseColor("#00A5B2");
            } else if ("待联系".equals(button_desc)) {
                color = Color.parseColor("#FF6900");
            } else if ("已联系客户".equals(button_desc)) {
                color = Color.parseColor("#CACACA");
            } else if ("服务中".equals(button_desc)) {
                color = Color.parseColor("#CACACA");
            } else if ("服务已完成".equals(button_desc)) {
                color = Color.parseColor("#00A5B2");
            } else if ("派单中".equals(button_desc)) {
                color = Color.parseColor("#CACACA");
            }
            // The background is set before the text. Both come from the same description, so the
            // label and its color always match.
            order_btn_tv.setBackgroundColor(color);
            order_btn_tv.setText(button_desc);
        }
    }

    private void setNewGuideView(int status) {
        // These lookups happen on every redraw, even for statuses where the overlay is then
        // hidden.
        new_guide_view = findViewById(R.id.new_guide_view);
        guide_step_1 = findViewById(R.id.guide_step_1);
        guide_step_2 = findViewById(R.id.guide_step_2);
        guide_next_step_ll = (LinearLayout) guide_step_1.findViewById(R.id.guide_next_step_ll);
        guide_finish_txt = (TextView) guide_step_2.findViewById(R.id.guide_finish_txt);

        // The overlay is offered only on status 3 orders. Every other status hides it at once.
        if (status != 3) {
            new_guide_view.setVisibility(View.GONE);
            return;
        }

        // The flag defaults to true, so the overlay keeps appearing until the user taps finish,
        // which stores false. The key is global, so finishing once suppresses the overlay for all
        // orders.
        boolean isGuide = CacheDataManager.getInstance().getBoolData("ORDER_NEW_GUIDE_CACHE", true);
        if (isGuide) {
            new_guide_view.setVisibility(View.VISIBLE);
            // An empty listener makes the overlay clickable. Taps on it are then consumed instead
            // of reaching the page buttons underneath.
            new_guide_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            guide_next_step_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Step two is shown before step one is hidden, so the overlay never shows
                    // neither step.
                    guide_step_2.setVisibility(View.VISIBLE);
                    guide_step_1.setVisibility(View.GONE);
                }
            });

            guide_finish_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new_guide_view.setVisibility(View.GONE);
                    CacheDataManager.getInstance().saveData("ORDER_NEW_GUIDE_CACHE", false);
                }
            });
        } else {
            new_guide_view.setVisibility(View.GONE);
        }
    }

    private void setServiceCarLayout(int status) {
        switch (status) {
            case 2:
                // The picker is enabled only when there is more than one car. With a single car,
                // or no car list at all, the choice is fixed and the arrow is hidden.
                if (orderDetailModel.getGuide_cars() != null && orderDetailModel.getGuide_cars().size() > 1) {//服务车辆是否大于1
                    service_car_select_ll.setEnabled(true);
                    service_car_select_icon.setVisibility(View.VISIBLE);
                } else {
                    service_car_select_icon.setVisibility(View.GONE);
                    service_car_select_ll.setEnabled(false);
                }
                break;
            case 3:
                service_car_select_ll.setEnabled(false);
                service_car_select_icon.setVisibility(View.GONE);
                break;
            case 6:
            case 7:
            // Statuses 6, 7 and 8 disable the picker but leave the arrow's visibility as the
            // layout sets it.
            case 8:
                service_car_select_ll.setEnabled(false);
                break;
            case 25:
                service_car_select_ll.setEnabled(false);
                service_car_select_icon.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Only status 2 shows a selectable car, with the first one preselected. Every other status
        // shows the server's car_detail text.
        if (status == 2) {
            List<OrderDetailModel.GuideCarBean> guide_cars = orderDetailModel.getGuide_cars();
            // With no cars, serviceCarBean stays as it was and the picker text keeps its layout
            // default.
            if (guide_cars == null || guide_cars.size() == 0) return;
            serviceCarBean = guide_cars.get(0);
            // The tag is set on the same object that the popup's adapter later receives in
            // guide_cars, so the first car starts out marked.
            serviceCarBean.setSelectTag(true);
            setServiceCarText(serviceCarBean);
        } else {
            service_car_select_tv.setText(orderDetailModel.getCar_detail());
        }
    }

    private void setPassengerView(int status) {
        // The passenger contact row appears only for status 3. For other statuses the row is
        // hidden and no call, WeChat or chat listeners are attached.
        if (status == 3) {
            passenger_name_rl.setVisibility(View.VISIBLE);
            call_phone_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCallPhone();
                }
            });
            String wx_account = orderDetailModel.getWx_account();
            // The WeChat button is hidden when the order has no WeChat account. Otherwise it opens
            // the WeChat account dialog.
            if (TextUtil.isEmpty(wx_account)) {
                call_wechat_tv.setVisibility(View.GONE);
            } else {
                call_wechat_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCallWechat();
                    }
                });
            }
            // In-app chat with the client is offered only when platform is "app". Orders from
            // other platforms hide this button.
            if ("app".equals(orderDetailModel.getPlatform())) {
                call_service_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactUser(orderDetailModel);
                    }
                });
            } else {
                call_service_tv.setVisibility(View.GONE);
            }
        } else {
            passenger_name_rl.setVisibility(View.GONE);
        }
    }

    private void showCallPhone() {
        // Uses the same dialog class as showCallWechat. The two differ only in the title and the
        // value passed to setModel; the order model is handed over whole.
        final MyCallPhoneDialog myCallPhoneDialog = new MyCallPhoneDialog(this);
        myCallPhoneDialog.setTitle("手机号");
        myCallPhoneDialog.setOrderDetailModel(orderDetailModel);
        myCallPhoneDialog.setModel(1);
        myCallPhoneDialog.setLeft("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCallPhoneDialog.dismiss();
            }
        });
        myCallPhoneDialog.show();
    }

    /**
     * 设置接送机的展开布局view
     */
    private void showTransferDialog(String title, OrderDetailModel.DetailBean detailBean) {
        MyTransferDialog transferDialog = new MyTransferDialog(this);
        transferDialog.setTitleText(title);
        String split_starttime = "";
        String startDate = "";
        String startTime = "";
        View dateView;

        // The caller's title picks the branch. Any title containing "接机" builds the pickup layout;
        // every other title builds the drop-off layout.
        if (title.contains("接机")) {
            //预计接机时间
            String arrived_time = orderDetailModel.getArrived_time();
            if (!TextUtil.isEmpty(arrived_time)) {
                // For example, arrived_time "<date> 08:30:00" splits into the date and "08:30:00",
                // and the time is cut to "08:30". A value with no space keeps the whole string as
                // the date and leaves the time empty.
                String[] arrived_times = arrived_time.split(" ");
                startDate = arrived_times[0];
                if (arrived_times.length > 1) {
                    startTime = arrived_times[1];
                    if (startTime.length() <= 5) {
                        split_starttime = startTime;
                    } else {
                        split_starttime = startTime.substring(0, 5);
                    }
                }
                // The row reads date, weekday from getXingQi, time, then "(当地时间)". An unparseable
                // date gives an empty weekday.
                dateView = initTripContentTextView(startDate + "  " + getXingQi(startDate) + "  " + split_starttime + "(当地时间)", R.mipmap.item_order_date_icon, false);
                transferDialog.addTransferView(dateView);
            }

            //航班号
            String flight = "航班" + orderDetailModel.getFlight();

            // The flight number is read from the order itself, not from the day detail passed in.
            View flightView = initTripContentTextView(flight, R.mipmap.item_oder_flight_icon, false);
            transferDialog.addTransferView(flightView);

            //接机详情图标地址
            View startAddressView = initTripDeatailAddressView("", detailBean.getAirport(), R.mipmap.order_start_address_icon);
            // For a pickup, the airport is the start and the day's remark is the end. The drop-off
            // branch swaps the two.
            transferDialog.addTransferView(startAddressView);

            String endAddress = detailBean.getRemark();
            if (!TextUtil.isEmpty(endAddress)) {
                View endAddressView = initTripDeatailAddressView("", endAddress, R.mipmap.order_end_address_icon);
                transferDialog.addTransferView(endAddressView);
            }
        } else {
            //预计送机时间
            String send_time = orderDetailModel.getSend_time();
            if (!TextUtil.isEmpty(send_time)) {
                // The same split-and-truncate rule as the pickup branch, applied to send_time.
                String[] send_times = send_time.split(" ");
                startDate = send_times[0];
                if (send_times.length > 1) {
                    startTime = send_times[1];
                    if (startTime.length() <= 5) {
                        split_starttime = startTime;
                    } else {
                        split_starttime = startTime.substring(0, 5);
                    }
                }
                dateView = initTripContentTextView(startDate + "  " + getXingQi(startDate) + "  " + split_starttime + "(当地时间)", R.mipmap.item_order_date_icon, false);
                transferDialog.addTransferView(dateView);
            }
            //送机详情图标地址
            String startAddress = detailBean.getRemark();
            // The remark is added only when it is non-empty, while the airport row below is always
            // added.
            if (!TextUtil.isEmpty(startAddress)) {
                View startAddressView = initTripDeatailAddressView("", startAddress, R.mipmap.order_start_address_icon);
                transferDialog.addTransferView(startAddressView);
            }

            View endAddressView = initTripDeatailAddressView("", detailBean.getAirport(), R.mipmap.order_end_address_icon);
            transferDialog.addTransferView(endAddressView);
        }

        // The mileage comes from the day detail and is shown with a "km" suffix. The page's own
        // mileage row uses the order-level value with no suffix.
        String miliage = detailBean.getMiliage();
        if (!TextUtil.isEmpty(miliage)) {
            View miliageView = initTripContentTextView("预估路程：" + miliage + "km", R.mipmap.item_order_mileage_icon, false);
            transferDialog.addTransferView(miliageView);
        }
        // The dialog is shown only after every row has been added.
        transferDialog.show();
    }

    //评价入口弹出框
    private void showInivteEvaluatePhone() {
        // The invite link can be tapped before the model exists, so this guard keeps the dialog
        // from opening without data.
        if (orderDetailModel == null) return;
        final MyInivteEvaluateDialog inivteDialog = new MyInivteEvaluateDialog(this);
        // App orders get an online-chat action that opens the client chat and closes the dialog.
        // Other platforms get a single "好的" action that only closes it.
        if ("app".equals(orderDetailModel.getPlatform())) {
            inivteDialog.setOnlineOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactUser(orderDetailModel);
                    inivteDialog.dismiss();
                }
            });
        } else {
            inivteDialog.setWeChatOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inivteDialog.dismiss();
                }
            }, "好的");
        }
        inivteDialog.show();
    }

    private void shareWechat(int scen) {
        // Needs a comment_url, and WeChat must be installed, before WxShareComments is called.
        // scen is passed through unchanged along with the fixed title and description.
        String comment_url = orderDetailModel.getComment_url();
        if (TextUtil.isEmpty(comment_url)) {
            ToastUtil.show("评价链接丢失了~");
            return;
        }
        if (!WxShareComments.checkIsWXAppInstalled()) {
            ToastUtil.show("您还未安装微信，请下载安装后分享");
            return;
        }

        WxShareComments.wechatShareFriend(scen, comment_url, null, "对我的服务还满意吗？", "我的服务是否让您满意吗？请前往该页面写下对我的评价吧~");
    }

    //呼叫微信号,点击事件
    private void showCallWechat() {
        // Same setup as showCallPhone, but titled "微信号" and given a different setModel value.
        final MyCallPhoneDialog myCallWechatDialog = new MyCallPhoneDialog(this);
        myCallWechatDialog.setTitle("微信号");
        myCallWechatDialog.setOrderDetailModel(orderDetailModel);
        myCallWechatDialog.setModel(2);
        myCallWechatDialog.setLeft("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCallWechatDialog.dismiss();
            }
        });
        myCallWechatDialog.show();
    }

    /**
     * Turns an inflated expand row into a toggle. The title gets an arrow at its right edge that
     * points up while the content is open and down while it is closed.
     */
    private void initExplainLayout(View view, String title, String content) {
        final TextView content_title = (TextView) view.findViewById(R.id.expand_textview_title_tv);
        final TextView content_view = (TextView) view.findViewById(R.id.expand_textview_content_tv);

        content_title.setText(title);
        content_view.setText(content);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown also checks the view's ancestors, so content inside a hidden parent
                // counts as closed and the first tap opens it.
                if (!content_view.isShown()) {
                    setCompoundDrawables(content_title, R.mipmap.icon_up_icon, 2);
                    content_view.setVisibility(View.VISIBLE);
                } else {
                    setCompoundDrawables(content_title, R.mipmap.icon_down_icon, 2);
                    content_view.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setTripLayout() {
        try {
            // Cleared first so that a reload replaces the days instead of adding them after the
            // old ones.
            tripLists.clear();
            List<OrderDetailModel.DetailBean> list = orderDetailModel.getDetail();
            for (int i = 0; i < list.size(); i++) {
                OrderDetailModel.DetailBean detailBean = list.get(i);
                // pdate must split on "-" into at least three parts. Otherwise an index exception
                // reaches the catch below, and the list stays as built up to that day.
                String[] pdates = detailBean.getPdate().split("-");
                String month = pdates[1];
                String day = pdates[2];
                // Leading zeros are dropped: month "03" and day "05" become "3月5日". "10" is left
                // alone because it does not start with "0".
                if (month.startsWith("0")) {
                    month = month.replace("0", "");
                }
                if (day.startsWith("0")) {
                    day = day.replace("0", "");
                }
                OrderDetailTripDayInfo orderDetailTripDayInfo = new OrderDetailTripDayInfo();
                orderDetailTripDayInfo.setDate(month + "月" + day + "日");
                orderDetailTripDayInfo.setContent(detailBean.getTitle());
                tripLists.add(orderDetailTripDayInfo);
            }

            // Past two days, only two rows are drawn, plus a toggle. For example, with five days,
            // tapping once draws all five and hides the fade; tapping again returns to two.
            if (tripLists.size() > 2) {
                initTripLayout(2);
                order_trip_list_more_tv.setVisibility(View.VISIBLE);
                order_trip_list_more_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tripIsMore) {
                            tripIsMore = false;
                            setCompoundDrawables(order_trip_list_more_tv, R.mipmap.order_detail_trip_down_icon, 2);
                            initTripLayout(2);
                            order_trip_bg.setVisibility(View.VISIBLE);
                        } else {
                            tripIsMore = true;
                            setCompoundDrawables(order_trip_list_more_tv, R.mipmap.order_detail_trip_up_icon, 2);
                            initTripLayout(tripLists.size());
                            order_trip_bg.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // Two days or fewer are drawn in full, with no toggle and no fade.
                initTripLayout(tripLists.size());
                order_trip_list_more_tv.setVisibility(View.GONE);
                order_trip_bg.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Failures are only logged. The rows already drawn stay on screen.
            DLog.e(TAG, e.getMessage().toString());
        }

    }

    /**
     * size must not exceed tripLists or getDetail(), because both are indexed up to size-1.
     */
    private void initTripLayout(final int size) {
        if (tripLists.size() > 0) {
            // Clearing before each redraw keeps toggles and reloads from duplicating rows.
            order_trip_ll.removeAllViews();
            for (int i = 0; i < size; i++) {
                View trip_day_view = LayoutInflater.from(this).inflate(R.layout.item_order_detail_trip_day_layout, null);
                TextView day_tv = (TextView) trip_day_view.findViewById(R.id.date_tv);
                TextView content_tv = (TextView) trip_day_view.findViewById(R.id.content_tv);
                LinearLayout transfer_ll = (LinearLayout) trip_day_view.findViewById(R.id.transfer_ll);
                TextView transfer_title = (TextView) trip_day_view.findViewById(R.id.transfer_title);
                LinearLayout transfer_detail_ll = (LinearLayout) trip_day_view.findViewById(R.id.transfer_detail_ll);
                TextView transfer_detail_txt = (TextView) trip_day_view.findViewById(R.id.transfer_detail_txt);
                TextView transfer_content_tv = (TextView) trip_day_view.findViewById(R.id.transfer_content_tv);

                OrderDetailTripDayInfo orderDetailTripDayInfo = tripLists.get(i);
                // Writes the shared detailBean field on each pass. After the loop it holds the
                // last row drawn.
                detailBean = orderDetailModel.getDetail().get(i);
                day_tv.setText(orderDetailTripDayInfo.getDate());

                // When the order has a flight, the first row becomes a pickup row with a details
                // link instead of plain text.
                if (!TextUtil.isEmpty(orderDetailModel.getFlight()) && (i == 0)) {
                    transfer_ll.setVisibility(View.VISIBLE);
                    content_tv.setVisibility(View.GONE);
                    transfer_title.setText("接机");
                    transfer_detail_txt.setText(" 接机详情 ");
                    transfer_detail_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTransferDialog("接机详情", orderDetailModel.getDetail().get(0));
                        }
                    });
                    transfer_content_tv.setText("" + orderDetailTripDayInfo.getContent());
                } else if (!TextUtil.isEmpty(detailBean.getAirport()) && (i == size - 1)) {
                    transfer_ll.setVisibility(View.VISIBLE);
                    content_tv.setVisibility(View.GONE);
                    transfer_title.setText("送机");
                    transfer_detail_txt.setText(" 送机详情 ");
                    transfer_detail_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // size is captured as final, so the link opens the detail for the row
                            // it was drawn on.
                            showTransferDialog("送机详情", orderDetailModel.getDetail().get(size - 1));
                        }
                    });
                    transfer_content_tv.setText("" + orderDetailTripDayInfo.getContent());
                } else {
                    transfer_ll.setVisibility(View.GONE);
                    content_tv.setVisibility(View.VISIBLE);
                    content_tv.setText(orderDetailTripDayInfo.getContent());
                }
                order_trip_ll.addView(trip_day_view);
            }
        }
    }

    /**
     * Shows the first comment only. The caller has already checked that the list is non-empty.
     */
    private void setEvaluateLayout() {
        OrderDetailModel.CommentBean commentBean = orderDetailModel.getComments().get(0);
        evaluate_layout.setVisibility(View.VISIBLE);
        evaluate_star_iv.setVisibility(View.VISIBLE);
        invite_evaluate_txt.setVisibility(View.GONE);
        String star_content = "";
        // approved_level must parse as a float. UIUtil maps it to one star count, which drives
        // both the star image and the label below.
        int star = UIUtil.getScoreOrder(Float.parseFloat(commentBean.getApproved_level()));
        UIUtil.setBlueRatingBarBackground(star, evaluate_star_iv, this);
        // Counts 4 and 5 share the same label. Any count outside 1 to 5 leaves the label empty.
        switch (star) {
            case 1:
                star_content = "不满意";
                break;
            case 2:
                star_content = "基本满意";
                break;
            case 3:
                star_content = "满意";
                break;
            case 4:
                star_content = "非常满意";
                break;
            case 5:
                star_content = "非常满意";
                break;
        }
        evaluate_attitude_tv.setText(star_content);
        evaluate_content_tv.setText(commentBean.getComment());
    }

    private void setPersonLayout(int orderType) {
        person_layout.setVisibility(View.VISIBLE);
        // Fills the passenger, travellers and car-type rows for every order type before the seat
        // and remark rules are applied.
        passenger_name_tv.setText(orderDetailModel.getContact_name1());
        order_person_tv.setText(getGoOutPerson());
        order_car_type_tv.setText(orderDetailModel.getCar_title());
        String remark = "";
        String children_seats = orderDetailModel.getChildren_seats();
        boolean noChildSeat;
        // noChildSeat is true when the count is empty or "0".
        if (!TextUtil.isEmpty(children_seats) && !"0".equals(children_seats)) {
            noChildSeat = false;
        } else {
            noChildSeat = true;
        }
        // 判断渠道，如果是app，儿童座椅和备注分开显示，备注为空则不显示备注
        if ("app".equals(orderDetailModel.getPlatform())) {
            // App orders show seats and remark in separate rows, and each row is hidden when its
            // value is missing.
            if (noChildSeat) {
                children_seats_ll.setVisibility(View.GONE);
            } else {
                children_seats_ll.setVisibility(View.VISIBLE);
                children_seats_tv.setText(children_seats + "个儿童座椅");
            }

            if (TextUtil.isEmpty(orderDetailModel.getRemark())) {
                remark_ll.setVisibility(View.GONE);
            } else {
                remark += orderDetailModel.getRemark();
                remark_ll.setVisibility(View.VISIBLE);
                order_detail_remark_tv.setText(remark);
            }
        } else {
            // 判断备注，儿童座椅是否为空，如果都为空则整个模块隐藏，否则显示备注（包括儿童座椅显示，儿童座椅只和备注在一起显示）
            if (!TextUtil.isEmpty(orderDetailModel.getRemark()) || !noChildSeat) {
                // Seats come first and the remark goes on the next line. For example, seats "2"
                // and remark "R" give "2个儿童座椅\nR".
                if (!noChildSeat) {
                    remark = children_seats + "个儿童座椅";
                }
                if (!TextUtil.isEmpty(orderDetailModel.getRemark())) {
                    remark += "\n" + orderDetailModel.getRemark();
                }
                remark_ll.setVisibility(View.VISIBLE);
                order_detail_remark_tv.setText(remark);
            } else {
                remark_ll.setVisibility(View.GONE);
            }
            // For non-app orders, the separate seat row is always hidden, because the seats are
            // folded into the remark.
            children_seats_ll.setVisibility(View.GONE);
        }


        // Only guide-service orders hide the booked-car row.
        if (orderType == 4) {
            reserve_car_ll.setVisibility(View.GONE);
        } else {
            reserve_car_ll.setVisibility(View.VISIBLE);
        }
    }

    //获取出行人
    private String getGoOutPerson() {
        // For example, persons "2", children "1" and luggage "3" give "2成人/1儿童/3". A children or
        // luggage value of "0", or an empty one, is left out together with its separator.
        StringBuilder personSB = new StringBuilder();
        personSB.append(orderDetailModel.getPersons());
        personSB.append("成人");

        String children = orderDetailModel.getChildren();
        if (!"0".equals(children) && !TextUtil.isEmpty(children)) {
            personSB.append("/");
            personSB.append(children);
            personSB.append("儿童");
        }
        String client_luggage_num = orderDetailModel.getClient_luggage_num();
        if (!"0".equals(client_luggage_num) && !TextUtil.isEmpty(client_luggage_num)) {
            personSB.append("/");
            personSB.append(client_luggage_num);
            personSB.append("");
        }
        return personSB.toString();
    }

    private void setOrderNumberText() {
        // The same order id that the copy button puts on the clipboard.
        order_number_tv.setText(orderDetailModel.getOrderid());
    }

    private void setCostExplainLayout() {
        order_explain_layout.setVisibility(View.VISIBLE);
        // Two rows are inflated from the same expand layout, one for the price policy and one for
        // the refund policy.
        View cost_explain_view = LayoutInflater.from(this).inflate(R.layout.item_expand_textview_layout, null);
        View unsubscribe_explain_view = LayoutInflater.from(this).inflate(R.layout.item_expand_textview_layout, null);
        initExplainLayout(cost_explain_view, "费用说明", orderDetailModel.getPrice_policy());
        initExplainLayout(unsubscribe_explain_view, "退订/取消补偿说明", orderDetailModel.getRefund_policy());
        // Removing the old rows first keeps reloads from stacking duplicate explanations.
        order_explain_layout.removeAllViews();
        order_explain_layout.addView(cost_explain_view);
        order_explain_layout.addView(unsubscribe_explain_view);
    }

    private void setCharteredTripContentLayout() {
        // Every per-type builder starts with this guard and clears the trip area, so switching
        // types on reload leaves no old rows.
        if (trip_content_ll == null) return;
        trip_content_ll.removeAllViews();
        String startDate = orderDetailModel.getStart_date();
        String endDate = orderDetailModel.getEnd_date();
        View dateView;

        // A single date, or an empty end date, shows one date with its weekday; otherwise a range
        // with the day count is shown. startDate must be non-null for equals.
        if (startDate.equals(endDate) || TextUtil.isEmpty(endDate)) {
            dateView = initTripContentTextView(startDate + "  " + getXingQi(startDate) + "(当地时间)", R.mipmap.item_order_date_icon, false);
        } else {
            dateView = initTripContentTextView(orderDetailModel.getStart_date() + "至" + orderDetailModel.getEnd_date() + " (" + orderDetailModel.getDays() + "天)", R.mipmap.item_order_date_icon, false);
        }
        trip_content_ll.addView(dateView);
        String start_address = "";
        String end_address = "";
        List<OrderDetailModel.DetailBean> list = orderDetailModel.getDetail();
        // One day uses the same city for both ends. Several days use the first day's from_city and
        // the last day's to_city. With no days, both ends are empty.
        if (list.size() == 1) {
            start_address = list.get(0).getFrom_city();
            end_address = start_address;
        } else if (list.size() > 1) {
            start_address = list.get(0).getFrom_city();
            end_address = list.get(list.size() - 1).getTo_city();
        }

        // Passing true removes the padding from this row only.
        View startAddressView = initTripContentTextView(start_address, R.mipmap.order_start_address_icon, true);
        trip_content_ll.addView(startAddressView);

        // With no arrived_time, a pickup row is added with the start address, when there is one,
        // and a fixed 9:00 local time. With an arrived_time, only a divider is added.
        if (TextUtil.isEmpty(orderDetailModel.getArrived_time())) {
            String saddress_time;
            if (TextUtil.isEmpty(orderDetailModel.getStart_address())) {
                saddress_time = "上车时间:9:00(当地时间)";
            } else {
                saddress_time = "上车地点:" + orderDetailModel.getStart_address() + "\n上车时间:9:00(当地时间)";
            }
            View startLocationView = initTripStartLocationView(saddress_time);
            trip_content_ll.addView(startLocationView);
        } else {
            View dividerView = View.inflate(this, R.layout.order_divider_view, null);
            trip_content_ll.addView(dividerView);
        }

        View endAddressView = initTripContentTextView(end_address, R.mipmap.order_end_address_icon, false);
        trip_content_ll.addView(endAddressView);

        // Car and amount rows follow the addresses, and then the day list is built below them.
        addPriceAndServiceCarView();
        setTripLayout();
    }


    /**
     * 设置线路包车游的layout
     */
    private void setLinesTripContentLayout() {
        if (trip_content_ll == null) return;
        trip_content_ll.removeAllViews();
        String startDate = orderDetailModel.getStart_date();
        String endDate = orderDetailModel.getEnd_date();
        View dateView;

        if (startDate.equals(endDate) || TextUtil.isEmpty(endDate)) {
            dateView = initTripContentTextView(startDate + "  " + getXingQi(startDate) + "(当地时间)", R.mipmap.item_order_date_icon, false);
        } else {
            dateView = initTripContentTextView(orderDetailModel.getStart_date() + "至" + orderDetailModel.getEnd_date() + " (" + orderDetailModel.getDays() + "天)", R.mipmap.item_order_date_icon, false);
        }

        trip_content_ll.addView(dateView);

        // Spaces are removed from the route title before it is shown.
        String address = orderDetailModel.getTitle().replace(" ", "");

        View addressView = initTripLinesTitleView(address, R.mipmap.item_oder_line_icon);
        trip_content_ll.addView(addressView);

        // Line tours show no per-day list.
        trip_list_ll.setVisibility(View.GONE);

        String saddress_time;
        if (TextUtil.isEmpty(orderDetailModel.getStart_address())) {
            saddress_time = "上车时间:9:00(当地时间)";
        } else {
            saddress_time = "上车地点:" + orderDetailModel.getStart_address() + "\n上车时间:9:00(当地时间)";
        }
        View startLocationView = initTripStartLocationView(saddress_time);
        trip_content_ll.addView(startLocationView);
        View dividerView = View.inflate(this, R.layout.order_divider_view, null);
        trip_content_ll.addView(dividerView);

        addPriceAndServiceCarView();
    }

    /**
     * 设置接送机的layout
     */
    private void setTransferTripContentLayout() {
        if (trip_content_ll == null) return;
        trip_content_ll.removeAllViews();
        String startDate = orderDetailModel.getStart_date();
        // start_time must contain a space. For example, "<date> 14:30:00" gives "14:30:00", which
        // the next line cuts at its last colon to "14:30".
        String startTime = orderDetailModel.getStart_time().split(" ")[1];

        View dateView = initTripContentTextView(startDate + "  " + getXingQi(startDate) + "  " + startTime.substring(0, startTime.lastIndexOf(":")) + "(当地时间)", R.mipmap.item_order_date_icon, false);
        trip_content_ll.addView(dateView);

        //航班号
        String flight = "航班" + orderDetailModel.getFlight();
        View flightView = initTripContentTextView(flight, R.mipmap.item_oder_flight_icon, false);
        trip_content_ll.addView(flightView);

        //起点图标地址
        View startAddressView = initTripDeatailAddressView(orderDetailModel.getSimple_start_address(), orderDetailModel.getStart_address(), R.mipmap.order_start_address_icon);
        // Each address view shows the short form, the full form, or both, depending on which are
        // non-empty; see initTripDeatailAddressView.
        trip_content_ll.addView(startAddressView);

        //终点图标地址
        View endAddressView = initTripDeatailAddressView(orderDetailModel.getSimple_end_address(), orderDetailModel.getEnd_address(), R.mipmap.order_end_address_icon);
        trip_content_ll.addView(endAddressView);

        //预估路程
        View mileageView = initTripContentTextView("预估路程:" + orderDetailModel.getMiliage(), R.mipmap.item_order_mileage_icon, false);
        // The order-level mileage is shown as received, with no unit added.
        trip_content_ll.addView(mileageView);

        // Transfers show no per-day list.
        trip_list_ll.setVisibility(View.GONE);

        addPriceAndServiceCarView();
    }

    /**
     * 设置司导徒步服务的layout
     */
    private void setGuideServiceTripContentLayout() {
        if (trip_content_ll == null) return;
        trip_content_ll.removeAllViews();
        String startDate = orderDetailModel.getStart_date();
        String endDate = orderDetailModel.getEnd_date();
        // Read even when the date range branch below is used, so start_time must still contain a
        // space.
        String startTime = orderDetailModel.getStart_time().split(" ")[1];
        View dateView;

        if (startDate.equals(endDate) || TextUtil.isEmpty(endDate)) {
            dateView = initTripContentTextView(startDate + "  " + getXingQi(startDate) + "  " + startTime.substring(0, startTime.lastIndexOf(":")) + "(当地时间)", R.mipmap.item_order_date_icon, false);
        } else {
            dateView = initTripContentTextView(orderDetailModel.getStart_date() + "至" + orderDetailModel.getEnd_date() + " (" + orderDetailModel.getDays() + "天)", R.mipmap.item_order_date_icon, false);
        }

        trip_content_ll.addView(dateView);

        String address = "";
        List<OrderDetailModel.DetailBean> list = orderDetailModel.getDetail();
        if (list.size() == 1) {
            // A single day reads "A-A", using the same from_city twice.
            address = list.get(0).getFrom_city() + "-" + list.get(0).getFrom_city();
        } else if (list.size() > 1) {
            address = list.get(0).getFrom_city() + "-" + list.get(list.size() - 1).getTo_city();
        }

        View addressView = initTripContentTextView(address, R.mipmap.item_order_address_icon, false);
        trip_content_ll.addView(addressView);

        // Guide-service orders get the day list but no car or amount rows.
        setTripLayout();
    }

    /**
     * 设置单次接送的layout
     */
    private void setSingleShuttleTripContentLayout() {
        if (trip_content_ll == null) return;
        trip_content_ll.removeAllViews();
        String startDate = orderDetailModel.getStart_date();
        String startTime = orderDetailModel.getStart_time().split(" ")[1];

        View dateView = initTripContentTextView(startDate + "  " + getXingQi(startDate) + "  " + startTime.substring(0, startTime.lastIndexOf(":")) + "(当地时间)", R.mipmap.item_order_date_icon, false);
        trip_content_ll.addView(dateView);

        //起点图标地址
        View startAddressView = initTripDeatailAddressView(orderDetailModel.getSimple_start_address(), orderDetailModel.getStart_address(), R.mipmap.order_start_address_icon);
        trip_content_ll.addView(startAddressView);

        //终点图标地址
        View endAddressView = initTripDeatailAddressView(orderDetailModel.getSimple_end_address(), orderDetailModel.getEnd_address(), R.mipmap.order_end_address_icon);
        trip_content_ll.addView(endAddressView);

        //预估路程
        View mileageView = initTripContentTextView("预估路程:" + orderDetailModel.getMiliage(), R.mipmap.item_order_mileage_icon, false);
        trip_content_ll.addView(mileageView);

        trip_list_ll.setVisibility(View.GONE);

        addPriceAndServiceCarView();
    }

    /**
     * 根据订单的状态添加相应的view
     */
    private void addPriceAndServiceCarView() {
        List<OrderDetailModel.GuideCarBean> guide_cars = orderDetailModel.getGuide_cars();
        // With no cars, this returns before any row is added, so statuses 8 and 10 then show no
        // amount row either.
        if (guide_cars == null || guide_cars.size() == 0) return;
        // Resets the grab car to the first entry, which matches the preselection made in
        // setServiceCarLayout.
        serviceCarBean = guide_cars.get(0);

        View serviceCarView;

        int status = Integer.parseInt(orderDetailModel.getStatus());
        switch (status) {
            // Statuses 2, 3 and 25 add nothing here, because their car is shown in the bottom
            // picker.
            case 2:
            case 3:
            case 25:
                break;
            case 6:
            case 7:
                if (!TextUtil.isEmpty(orderDetailModel.getCar_detail())) {
                    serviceCarView = initTripContentTextView(orderDetailModel.getCar_detail(), R.mipmap.item_order_car_type_icon, false);
                    trip_content_ll.addView(serviceCarView);
                }
                break;
            case 8:
            case 10:
                if (!TextUtil.isEmpty(orderDetailModel.getCar_detail())) {
                    serviceCarView = initTripContentTextView(orderDetailModel.getCar_detail(), R.mipmap.item_order_car_type_icon, false);
                    trip_content_ll.addView(serviceCarView);
                }
                // The income row is added inside the trip block only for statuses 8 and 10.
                View amountView = initTripContentTextView("订单收入：" + orderDetailModel.getTotal_amount(), R.mipmap.order_total_amount_icon, false);
                trip_content_ll.addView(amountView);
                break;
        }
    }

    public int getItemViewType(OrderDetailModel orderDetailModel) {
        // A category that matches none of the branches falls back to 0, the chartered-day layout.
        int itemViewType = 0;
        String category = orderDetailModel.getCategory();
        String is_pickup = orderDetailModel.getIs_pickup();
        if ("1".equals(category)) {
            itemViewType = 0;//按天包车游
        } else if ("2".equals(category)) {
            itemViewType = 1;//线路包车游
        } else if ("3".equals(category) && "1".equals(is_pickup)) {
            itemViewType = 2;//接机
        } else if ("3".equals(category)) {
            itemViewType = 3;//送机
        } else if ("4".equals(category)) {
            itemViewType = 4;//司导徒步服务
        } else if ("5".equals(category)) {
            itemViewType = 5;//单次接送
        }
        return itemViewType;
    }

    //根据日期获取星期的算法
    private String getXingQi(String startdate) {
        // Parses a "yyyy-MM-dd" string. A parse failure returns "" instead of throwing.
        String str = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(startdate);
        } catch (ParseException e) {
            e.printStackTrace();
            return str;
        }
        // The pattern "E" gives the short weekday name in the device's default locale.
        SimpleDateFormat format1 = new SimpleDateFormat("E");
        str = format1.format(date);

        return str;
    }

    /**
     * 包车行程日期view
     *
     * @param text        文字
     * @param drawableid  图片
     * @param ispadding   是否本类型view特殊处理padding
     */
    private View initTripContentTextView(String text, int drawableid, boolean ispadding) {
        View view = View.inflate(this, R.layout.item_order_trip_layout, null);
        // True removes all padding from the inflated row. False keeps the padding defined in the
        // layout.
        if (ispadding) {
            view.setPadding(0, 0, 0, 0);
        }
        TextView icon_tv = (TextView) view.findViewById(R.id.icon_tv);
        TextView content_tv = (TextView) view.findViewById(R.id.content_tv);
        // The icon goes to the left of its text view, which is the meaning of type 1.
        setCompoundDrawables(icon_tv, drawableid, 1);
        content_tv.setText(text);
        return view;
    }

    private View initTripStartLocationView(String text) {
        // Used for the boarding location and time rows. The text may contain a line break between
        // location and time.
        View view = View.inflate(this, R.layout.order_detail_start_location_layout, null);
        TextView content_tv = (TextView) view.findViewById(R.id.start_location_txt);
        content_tv.setText(text);
        return view;
    }

    /**
     * 包车线路view
     *
     * @param text       文字
     * @param drawableid 图片
     */
    private View initTripLinesTitleView(String text, int drawableid) {
        View view = View.inflate(this, R.layout.item_order_trip_lines_layout, null);
        TextView icon_tv = (TextView) view.findViewById(R.id.icon_tv);
        setCompoundDrawables(icon_tv, drawableid, 1);
        TextView content_tv = (TextView) view.findViewById(R.id.content_tv);
        // The route title is left-aligned and centered vertically, which differs from the other
        // rows.
        content_tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        content_tv.setText(text);
        return view;
    }

    /**
     * 接送机详情地址view
     *
     * @param simple_address 简洁地址解析
     * @param address        长地址
     * @param drawableid     图标
     */
    private View initTripDeatailAddressView(String simple_address, String address, int drawableid) {
        // The copy button copies the short address when there is one, and the full address
        // otherwise.
        String copy_address = "";
        View view = View.inflate(this, R.layout.order_detail_address_layout, null);
        TextView icon_tv = (TextView) view.findViewById(R.id.order_icon_txt);
        TextView address_txt = (TextView) view.findViewById(R.id.address_txt);
        ExpandableTextView detail_address_txt = (ExpandableTextView) view.findViewById(R.id.detail_address_txt);
        // When both forms are present, both are shown. When only one is present, the view for the
        // other is hidden. When both are empty, both views keep their layout state.
        if (!TextUtil.isEmpty(simple_address) && !TextUtil.isEmpty(address)) {
            address_txt.setText(simple_address);
            detail_address_txt.setText(address);
            copy_address = simple_address;
        } else if (!TextUtil.isEmpty(simple_address) && TextUtil.isEmpty(address)) {
            address_txt.setText(simple_address);
            detail_address_txt.setVisibility(View.GONE);
            copy_address = simple_address;
        } else if (TextUtil.isEmpty(simple_address) && !TextUtil.isEmpty(address)) {
            address_txt.setVisibility(View.GONE);
            detail_address_txt.setText(address);
            copy_address = address;
        }

        // Binds this row's copy button. When both addresses are empty, the copied text is "".
        doCopy(view, copy_address);
        setCompoundDrawables(icon_tv, drawableid, 1);
        return view;
    }

    private void doCopy(View view, final String copy_str) {
        TextView copy_tv = (TextView) view.findViewById(R.id.copy_tv);
        copy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string is captured when the row is built, so later model changes do not
                // affect it.
                Util.doCopy(OrderDetailActivity.this,copy_str);
            }
        });
    }

    private void showServiceCarPopupWindow(View view) {
        // When NetUtil reports -1, a network-check toast is shown and no popup opens.
        if (NetUtil.getNetType(this) == -1) {
            ToastUtil.show("请检查网络连接");
        } else {
            View parentView = View.inflate(this, R.layout.item_order_detail_service_car_layout, null);
            NoSrcollListView listView = (NoSrcollListView) parentView.findViewById(R.id.popup_window_list);
            // The adapter receives the model's own guide_cars list, so the select tags set
            // elsewhere are what it sees.
            ServiceCarAdapter serviceCarAdapter = new ServiceCarAdapter(this, orderDetailModel.getGuide_cars());
            listView.setAdapter(serviceCarAdapter);
            final BackgroundDarkPopupWindow mPopupWindow = new BackgroundDarkPopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(true);
            // A background drawable together with setFocusable(true) lets the popup close on a tap
            // outside it or on the back key.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            mPopupWindow.setDarkStyle(-1);
            mPopupWindow.setDarkColor(Color.parseColor("#a0000000"));
            mPopupWindow.resetDarkPosition();
            mPopupWindow.darkAbove(view);
            // NO_GRAVITY with zero offsets places the popup at the window's top-left corner,
            // measured from the anchor's window.
            mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

            setItemListener(mPopupWindow, listView);
        }
    }

    private void setItemListener(final BackgroundDarkPopupWindow mPopupWindow, NoSrcollListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the selection is applied.
                mPopupWindow.dismiss();
                serviceCarBean = orderDetailModel.getGuide_cars().get(position);
                setServiceCarText(serviceCarBean);
                int serviceCarSize = orderDetailModel.getGuide_cars().size();
                // Leaves exactly one car tagged as selected, the tapped one, so the list shows the
                // new choice the next time it opens.
                for (int i = 0; i < serviceCarSize; i++) {
                    OrderDetailModel.GuideCarBean serviceCarBean = orderDetailModel.getGuide_cars().get(i);
                    if (position == i) {
                        serviceCarBean.setSelectTag(true);
                    } else {
                        serviceCarBean.setSelectTag(false);
                    }
                }
            }
        });
    }

    private void setServiceCarText(OrderDetailModel.GuideCarBean carBean) {
        if (carBean != null) {
            String car_no = carBean.getCar_no();
            String car_brand = carBean.getCar_brand();
            String car_model = carBean.getCar_model();
            // Text is the plate, a space, then brand and model joined. For example, "A1", "X" and
            // "Y" give "A1 XY".
            service_car_select_tv.setText(car_no + " " + car_brand + car_model);
        }
    }

    public void doLoadOrderNetData() {
        if (TextUtil.isEmpty(orderid)) {
            return;
        }
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String resultcode = response.getString("resultcode");
                    // Only resultcode "0" counts as success. Any other code, a JSON error or a
                    // transport failure switches to the failed layer, which offers reload.
                    if ("0".equals(resultcode)) {
                        // The invite dialog opens before the new response is parsed, so it reads
                        // the model from before the reload.
                        if (isFinish) {
                            showInivteEvaluatePhone();
                        }

                        Gson gson = new Gson();
                        // Gson maps the entire response object, so the order fields sit at the top
                        // level of the reply.
                        orderDetailModel = gson.fromJson(response.toString(), OrderDetailModel.class);
                        setView();
                        clContent.setViewLayer(ContentLayout.LAYER_CONTENT);
                    } else {
                        clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                    }
                } catch (JSONException e) {
                    clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
                }
            }

            @Override
            public void onFailure(String msg) {
                clContent.setViewLayer(ContentLayout.LAYER_LOAD_FAILD);
            }
        }, "POST");
        // The request body carries a function code plus the current user name and the order id.
        httpRequest.addJSONParams("function", "241");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("orderid", orderid);
        httpRequest.start();
    }

    //上一次点击的时间
    private long lastClickTime = 0;
    /**
     * Written by initTripLayout on each row drawn. It is not read anywhere else in this class.
     */
    OrderDetailModel.DetailBean detailBean = null;

    //立即抢单
    public void clickQiangOrder(String orderid, String type) {
        // An empty order id does nothing at all, with no toast and no loading dialog.
        if (TextUtil.isEmpty(orderid)) return;
        // A grab needs a chosen car. Without one, only a toast is shown and no request is sent.
        if ("立即抢单".equals(type) && serviceCarBean == null) {
            ToastUtil.show("请选择服务车辆");
        } else {
            if (myLoadingDialog == null) {
                myLoadingDialog = new MyLoadingDialog(this);
            }
            myLoadingDialog.showLoadingDialog("请稍候...");
            HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        String resultcode = response.getString("resultcode");
                        if ("0".equals(resultcode)) {
                            handleQiangOrder(response);
                        } else if ("10".equals(resultcode)) {
                            myLoadingDialog.dismiss();
                            showDialog("禁止抢单", "确定", response.getString("msg"));
                        } else {
                            myLoadingDialog.dismiss();
                            showDialog("提示", "知道了", response.getString("msg"));
                        }
                    } catch (JSONException e) {

                    }
                }

                @Override
                public void onFailure(String msg) {
                    myLoadingDialog.dismiss();
                    // A transport failure closes the loading dialog and shows a fixed toast, with
                    // no details from the server.
                    ToastUtil.show("抢单失败");
                }
            }, "POST");
            httpRequest.addJSONParams("function", "235");
            // "3" is sent as the requested status together with the user and order.
            httpRequest.addJSONParams("status", "3");
            httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
            httpRequest.addJSONParams("orderid", orderid);
            if ("立即抢单".equals(type)) {
                if (serviceCarBean == null) {
                    ToastUtil.show("请选择服务车辆");
                    return;
                }
                // Car fields are added only for a "立即抢单" grab. They come from the car currently
                // selected in the picker.
                httpRequest.addJSONParams("car_detail", serviceCarBean.getCar_detail());
                httpRequest.addJSONParams("car_type", serviceCarBean.getCar_type());
            }
            httpRequest.start();
        }
    }

    private void handleQiangOrder(JSONObject response) {
        try {
            // Re-reads resultcode even though the caller only passes responses with "0".
            String resultcode = response.getString("resultcode");
            if ("0".equals(resultcode)) {
                myLoadingDialog.dismiss();
                // The button changes to grey "派单中" and the picker is locked. Later taps then match
                // no action in onClick.
                setOrderButtonText("派单中");
                service_car_select_ll.setEnabled(false);
                service_car_select_icon.setVisibility(View.GONE);
                // After 300 ms, a RefreshOrderBean with viewpager_position 0 is posted on EventBus
                // so subscribers can refresh their order lists.
                order_btn_tv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RefreshOrderBean refreshOrderBean = new RefreshOrderBean();
                        refreshOrderBean.setViewpager_position(0);
                        EventBus.getDefault().post(refreshOrderBean);
                    }
                }, 300);
            } else {
                myLoadingDialog.dismiss();
                ToastUtil.show(response.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            myLoadingDialog.dismiss();
        }
    }

    //服务已完成
    public void clickConfirmOrder(String orderid) {
        if (myLoadingDialog == null) {
            myLoadingDialog = new MyLoadingDialog(this);
        }
        myLoadingDialog.showLoadingDialog("请稍候...");
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String resultcode = response.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        myLoadingDialog.dismiss();
                        // After 300 ms, this posts a refresh with sucess true and position 2, sets
                        // isFinish and reloads. The reload then opens the invite-evaluation
                        // dialog.
                        order_btn_tv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RefreshOrderBean refreshOrderBean = new RefreshOrderBean();
                                refreshOrderBean.setSucess(true);
                                refreshOrderBean.setViewpager_position(2);
                                EventBus.getDefault().post(refreshOrderBean);

                                isFinish = true;
                                doLoadOrderNetData();
                            }
                        }, 300);
                    } else {
                        // A non-zero code shows the server's message and leaves the page as it
                        // was.
                        ToastUtil.show(response.getString("msg"));
                        myLoadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(String msg) {
                myLoadingDialog.dismiss();
                ToastUtil.show("操作失败");
            }
        }, "POST");
        httpRequest.addJSONParams("function", "249");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("orderid", orderid);
        httpRequest.start();
    }

    //待联系刷新服务状态
    public void goContact() {
        // Reads the order id from orderDetailModel, not from the orderid field, so it needs a
        // loaded model.
        if (myLoadingDialog == null) {
            myLoadingDialog = new MyLoadingDialog(this);
        }
        myLoadingDialog.showLoadingDialog("请稍候...");
        HttpRequest httpRequest = new HttpRequest("", new HCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String resultcode = response.getString("resultcode");
                    if ("0".equals(resultcode)) {
                        // Only the label changes locally. The page is not reloaded, so the other
                        // sections keep their old state.
                        setOrderButtonText("已联系客户");
                        //通知刷新订单列表
                        RefreshOrderBean refreshOrderBean = new RefreshOrderBean();
                        refreshOrderBean.setContact(true);
                        refreshOrderBean.setOrderid(orderDetailModel.getOrderid());
                        // The refresh event carries contact true, the order id and position 5, so
                        // subscribers can update that one order.
                        refreshOrderBean.setViewpager_position(5);
                        EventBus.getDefault().post(refreshOrderBean);
                    } else {
                        ToastUtil.show(response.getString("msg"));
                    }
                    myLoadingDialog.dismiss();
                } catch (JSONException e) {
                    myLoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String msg) {
                myLoadingDialog.dismiss();
                ToastUtil.show("网络出错");
            }
        }, "POST");
        httpRequest.addJSONParams("function", "236");
        httpRequest.addJSONParams("username", UserAccountManager.getInstance().getCurrentUserName());
        httpRequest.addJSONParams("orderid", orderDetailModel.getOrderid());
        httpRequest.start();
    }

    /**
     * Holds a single prompt at a time. showDialog dismisses any earlier prompt before building a
     * new one.
     */
    private MyPromptDialog myDialog;

    private void showDialog(String title, String btn_str, String content) {
        if (myDialog != null) {
            myDialog.dismiss();
        }

        myDialog = new MyPromptDialog(this);
        myDialog.setTitleText(title);
        myDialog.setContentText(content);
        myDialog.setModel(1);
        myDialog.setLeft(btn_str, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }


    /**
     * @param orderDetailModel 为null时联系客服，否则联系该订单下的用户
     */
    private void contactUser(final OrderDetailModel orderDetailModel) {
        // Logged-out users get a toast and are sent to LoginActivity, and no chat opens.
        if (!UserAccountManager.getInstance().isLogin()) {
            ToastUtil.show("请登录后重试");
            LoginActivity.start(this, -1);
        } else {
            // An empty chat token starts a one-time fetch first. The chat opens on the retry after
            // the fetch.
            String token = UserAccountManager.getInstance().getUserInfo().getToken();
            if (TextUtils.isEmpty(token)) {
                if (myLoadingDialog == null) {
                    myLoadingDialog = new MyLoadingDialog(this);
                }
                myLoadingDialog.showLoadingDialog("第一次使用该功能，初始化中...请稍候");
                GetToken.getInstance().GetRongIMToken(new GetToken.RongIMTokenCallback() {
                    @Override
                    public void getToken(String token) {
                        UserInfo userInfo = UserAccountManager.getInstance().getUserInfo();
                        // The new token is saved into the stored user info, so the retry finds it.
                        userInfo.setToken(token);
                        UserAccountManager.getInstance().setUserInfo(userInfo);
                        // Sends message 100008 to MainActivity's handler.
                        // MainActivity.mainActivity must be set for this call.
                        MainActivity.mainActivity.handler.sendEmptyMessage(100008);
                        // Waits 3000 ms, then closes the loading dialog and calls contactUser
                        // again with the same argument. That second call now finds a token and
                        // opens the chat.
                        order_btn_tv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                myLoadingDialog.dismiss();
                                contactUser(orderDetailModel);
                            }
                        }, 3000);
                    }

                    @Override
                    public void getFial(String msg) {
                        myLoadingDialog.dismiss();
                        ToastUtil.show("初始化失败，请稍候在试！");
                    }
                }, false);
            } else {
                //没有订单时联系客服，否则与该订单下的用户聊天
                if (orderDetailModel == null) {
                    // A null argument opens customer service. A non-null argument opens a chat
                    // with the order's client.
                    contactService();
                } else {
                    String client_account = orderDetailModel.getClient_account();
                    // Without the client's account, a toast is shown and no chat opens.
                    if (TextUtil.isEmpty(client_account)) {
                        ToastUtil.show("用户账号丢失~");
                        return;
                    }
                    if (RongIM.getInstance() != null && !TextUtil.isEmpty(client_account)) {
                        // Opens a private chat addressed by client_account and titled with the
                        // client's name.
                        RongIM.getInstance().startPrivateChat(this, client_account, orderDetailModel.getClient_name());
                    }
                }
            }
        }
    }

    private void contactService() {
        // Builds the customer-service info with a fixed nickname and opens the service chat titled
        // "在线客服".
        CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder()
                .nickName("融云")
                .build();
        RongIM.getInstance().startCustomerServiceChat(this, "YOUR_CUSTOMER_SERVICE_ID", "在线客服", csInfo);
    }

    private void doCopy() {
        ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the loaded model's order id, so the model must exist when this runs.
        copy.setText(orderDetailModel.getOrderid());
        Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
    }

    private void setCompoundDrawables(TextView textview, int drawableid, int type) {
        Drawable drawable = getResources().getDrawable(drawableid);
        // setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set to
        // its minimum size here first; without this the icon would not be drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Type 0 clears every side, 1 puts the icon on the left and 2 on the right. Any other
        // value leaves the text view unchanged.
        switch (type) {
            case 0:
                textview.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                textview.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2:
                textview.setCompoundDrawables(null, null, drawable, null);
                break;
        }
    }

    /**
     * The extra key must match the one onCreate reads.
     */
    public static void start(Context context, String orderid) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderid", orderid);
        context.startActivity(intent);
    }

    /**
     * Assigned in initView. The load callbacks use it to switch between the content layer and the
     * failed layer.
     */
    private ContentLayout clContent;
}
