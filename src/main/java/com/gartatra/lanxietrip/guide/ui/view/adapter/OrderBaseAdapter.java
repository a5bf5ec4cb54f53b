/*
 * Binds a list of order beans to a ListView and picks one of six row layouts for each order from
 * its category and pickup flag. getView asks getItemViewType for the row type, then either
 * inflates that layout and builds a holder or reuses the holder stored in a recycled row's tag,
 * and passes the bean and holder to that type's bind method. The chartered, lines, transfer and
 * single-shuttle binders fill in dates, car, places, day count and price, then share
 * setBottomViewVisibity. That method reads the numeric status and decides whether the price row,
 * the finished block, the cancelled block and the status label show. Pickup and drop-off orders
 * share one layout and holder and differ only by the title and icon that setTransferView sets.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.model.QiangOrderBean;
import com.gartatra.lanxietrip.guide.ui.activity.CostExplainActivity;
import com.gartatra.lanxietrip.guide.ui.activity.OrderDetailActivity;
import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Because getViewTypeCount returns more than one type, ListView keeps a separate recycle pool per
 * type, so getView only receives a convertView whose holder class matches the type it computes.
 */
public class OrderBaseAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, not a copy, so the caller's later changes to it show up on
     * the next getCount or getView; the list must not be null because every method reads it
     * directly.
     */
    private List<QiangOrderBean> list;
    /**
     * Used for inflating row layouts and, in the click listeners, for starting the detail and
     * cost-explanation activities.
     */
    private Context context;

    //item类型，包车
    private final int view_type_chartered = 0;
    //线路
    private final int view_type_lines = 1;
    //接机
    private final int view_type_transfer_on = 2;
    //送机
    private final int view_type_transfer_off = 3;
    //导游服务
    private final int view_type_guide_services = 4;
    //单次接送
    private final int view_type_single_shuttle = 5;

    /**
     * Must equal the number of distinct values getItemViewType can return (0 through 5), since
     * ListView uses each type value as an index below this count.
     */
    private int VIEW_TYPE_COUNT = 6;


    /**
     * Stores both arguments by reference; no row is built until the ListView calls getView.
     */
    public OrderBaseAdapter(List<QiangOrderBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Row count follows the list size directly, so an empty list gives an empty ListView and a
        // null list would throw here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across reorders of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder matching item_type is assigned below; the rest stay null and are never
        // passed on, because the bind switch uses the same item_type.
        ViewHolderTransfer viewHolderTransfer = null;
        ViewHolderChartered viewHolderChartered = null;
        ViewHolderGuideService viewHolderGuideService = null;
        ViewHolderLines viewHolderLines = null;
        ViewHolderSingleShuttle viewHolderSingleShuttle=null;
        // Computed once and used by all three switches so that inflation, holder lookup and
        // binding always agree on the row type.
        int item_type = getItemViewType(position);
        // A null convertView means ListView has no recycled row of this type, so a fresh layout
        // and holder are made.
        if (convertView == null) {

            switch (item_type) {

                case view_type_chartered:
                    // Inflating with a null parent means the root element's layout_* attributes in
                    // the XML are not applied; ListView gives the row default layout params
                    // instead.
                    convertView = LayoutInflater.from(context).inflate(R.layout.order_list_chartered_item, null);
                    // Each holder constructor calls setTag on the row, which is what lets the
                    // recycled-row branch below get the holder back.
                    viewHolderChartered = new ViewHolderChartered(convertView);
                    break;

                case view_type_lines:
                    convertView = LayoutInflater.from(context).inflate(R.layout.order_list_lines_item, null);
                    viewHolderLines = new ViewHolderLines(convertView);
                    break;

                // Pickup and drop-off use the same layout and holder class but count as separate
                // view types, so a recycled row is only reused for the same direction.
                case view_type_transfer_on:
                    convertView = LayoutInflater.from(context).inflate(R.layout.order_list_transfer_item, null);
                    viewHolderTransfer = new ViewHolderTransfer(convertView);
                    break;
                case view_type_transfer_off:
                    convertView = LayoutInflater.from(context).inflate(R.layout.order_list_transfer_item, null);
                    viewHolderTransfer = new ViewHolderTransfer(convertView);
                    break;
                case view_type_guide_services:
                    convertView = LayoutInflater.from(context).inflate(R.layout.order_list_guide_services_item, null);
                    viewHolderGuideService = new ViewHolderGuideService(convertView);
                    break;
                case view_type_single_shuttle:
                    convertView = LayoutInflater.from(context).inflate(R.layout.order_list_single_shuttle_item, null);
                    viewHolderSingleShuttle = new ViewHolderSingleShuttle(convertView);
                    break;
            }

        } else {
            // The casts hold because a recycled view only comes back for the type it was created
            // with; the two transfer types both carry a ViewHolderTransfer.
            switch (item_type) {
                case view_type_chartered:
                    viewHolderChartered = (ViewHolderChartered) convertView.getTag();
                    break;
                case view_type_lines:
                    viewHolderLines = (ViewHolderLines) convertView.getTag();
                    break;
                case view_type_transfer_on:
                    viewHolderTransfer = (ViewHolderTransfer) convertView.getTag();
                    break;
                case view_type_transfer_off:
                    viewHolderTransfer = (ViewHolderTransfer) convertView.getTag();
                    break;
                case view_type_guide_services:
                    viewHolderGuideService = (ViewHolderGuideService) convertView.getTag();
                    break;
                case view_type_single_shuttle:
                    viewHolderSingleShuttle = (ViewHolderSingleShuttle) convertView.getTag();
                    break;
            }
        }

        // Binding runs for new and recycled rows alike, so every bind method must set each visible
        // field again or a recycled row would keep the previous order's values.
        final QiangOrderBean qiangOrderBean = list.get(position);
        switch (item_type) {
            case view_type_chartered:
                setCharteredView(qiangOrderBean, viewHolderChartered);
                break;
            case view_type_lines:
                setLinesView(qiangOrderBean, viewHolderLines);
                break;
            case view_type_transfer_on:
                // The last argument chooses the pickup title and icon (0) or the drop-off ones (1)
                // inside setTransferView.
                setTransferView(qiangOrderBean, viewHolderTransfer, 0);
                break;
            case view_type_transfer_off:
                setTransferView(qiangOrderBean, viewHolderTransfer, 1);
                break;
            case view_type_guide_services:
                setGuideServiceView(qiangOrderBean, viewHolderGuideService);
                break;
            case view_type_single_shuttle:
                setSingleShuttleView(qiangOrderBean,viewHolderSingleShuttle);
                break;
        }
        // Returns the same view that now carries the holder in its tag, ready for reuse on a later
        // call.
        return convertView;
    }

    /**
     * Caches the chartered row's child views so that rebinding a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolderChartered {
        private TextView order_statu_tv;
        private TextView order_chartered_date_tv;
        private TextView order_chartered_car_type_tv;
        private TextView end_address_tv;
        private TextView start_address_tv;
        private TextView order_chartered_cycledate_tv;
        private TextView order_chartered_money_tv;
        private LinearLayout order_strokecycle_price_ll;//包含行程周期和价格控件的布局ll
        private View order_finish_time_view;
        private TextView order_finish_time_txt;
        private View cancel_time_view;
        private View order_divider_view;
        private TextView cancel_time_txt;
        private TextView cancel_reason_txt;

        public ViewHolderChartered(View view) {
            order_statu_tv = (TextView) view.findViewById(R.id.order_statu_tv);
            order_chartered_date_tv = (TextView) view.findViewById(R.id.order_chartered_date_tv);
            order_chartered_car_type_tv = (TextView) view.findViewById(R.id.order_chartered_car_type_tv);
            end_address_tv = (TextView) view.findViewById(R.id.order_chartered_end_address_tv);
            start_address_tv = (TextView) view.findViewById(R.id.order_chartered_start_address_tv);
            order_chartered_cycledate_tv = (TextView) view.findViewById(R.id.order_chartered_cycledate_tv);
            order_chartered_money_tv = (TextView) view.findViewById(R.id.order_chartered_money_tv);
            order_strokecycle_price_ll = (LinearLayout) view.findViewById(R.id.order_strokecycle_price_ll);
            order_finish_time_view = view.findViewById(R.id.order_finish_time_view);
            // The finished text is looked up inside the finished block rather than the whole row,
            // so it resolves within that included view.
            order_finish_time_txt = (TextView) order_finish_time_view.findViewById(R.id.order_finish_time_txt);
            cancel_time_view = view.findViewById(R.id.order_cancel_time_view);
            order_divider_view = view.findViewById(R.id.order_divider_view);
            cancel_time_txt = (TextView) cancel_time_view.findViewById(R.id.order_cancel_time_txt);
            cancel_reason_txt = (TextView) cancel_time_view.findViewById(R.id.order_cancel_reason_txt);

            // Makes the holder reachable from the row through getTag when ListView recycles it.
            view.setTag(this);
        }


    }

    /**
     * Fills a chartered row: a date line, car title, first and last city from the detail list, day
     * count and total, then the finished or cancelled texts whose visibility setBottomViewVisibity
     * decides.
     */
    private void setCharteredView(final QiangOrderBean qiangOrderBean, ViewHolderChartered viewHolderChartered) {
        String startDate = qiangOrderBean.getStart_date();
        String endDate = qiangOrderBean.getEnd_date();
        // A one-day order (same start and end, or no end date) gets the start date plus its
        // weekday and the local-time suffix; otherwise it shows "start至end". startDate must not be
        // null because equals is called on it first.
        if (startDate.equals(endDate) || TextUtil.isEmpty(endDate)) {
            viewHolderChartered.order_chartered_date_tv.setText(startDate + "  " + getXingQi(startDate) + "(当地时间)");
        } else {
            viewHolderChartered.order_chartered_date_tv.setText(qiangOrderBean.getStart_date() + "至" + qiangOrderBean.getEnd_date());
        }
        String car_title = qiangOrderBean.getCar_title();
        viewHolderChartered.order_chartered_car_type_tv.setText(car_title);
        String start_address = "";
        String end_address = "";

        // With one detail both cities are its from_city; with three details start is the first
        // from_city and end the third to_city; with an empty list both stay empty strings. The
        // detail list itself must not be null.
        List<QiangOrderBean.DetailBean> details = qiangOrderBean.getDetail();
        if (details.size() == 1) {
            start_address = details.get(0).getFrom_city();
            end_address = start_address;
        } else if (details.size() > 1) {
            start_address = details.get(0).getFrom_city();
            end_address = details.get(details.size() - 1).getTo_city();
        }
        viewHolderChartered.start_address_tv.setText(start_address);
        viewHolderChartered.end_address_tv.setText(end_address);

        // The day count is shown with the 天 suffix and the total with a ¥ prefix, both as the bean
        // returns them without any formatting.
        viewHolderChartered.order_chartered_cycledate_tv.setText(qiangOrderBean.getDays() + "天");
        viewHolderChartered.order_chartered_money_tv.setText("¥" + qiangOrderBean.getTotal_amount());

        // Both the finished and cancelled lines are always filled with the modify date; which
        // block is shown is left to setBottomViewVisibity.
        viewHolderChartered.order_finish_time_txt.setText(qiangOrderBean.getModify_date() + "服务已完成");
        viewHolderChartered.cancel_time_txt.setText(qiangOrderBean.getModify_date() + "服务已取消");
        // The reason line is hidden when there is no refund remark and shown again otherwise, so a
        // recycled row never keeps the visibility of the previous order.
        if(TextUtil.isEmpty(qiangOrderBean.getRemark_refund())){
            viewHolderChartered.cancel_reason_txt.setVisibility(View.GONE);
        }else {
            viewHolderChartered.cancel_reason_txt.setText("取消原因："+qiangOrderBean.getRemark_refund());
            viewHolderChartered.cancel_reason_txt.setVisibility(View.VISIBLE);
        }
        // Must run after the texts are set, because it only switches visibility and the status
        // label, depending on the order's status code.
        setBottomViewVisibity(viewHolderChartered.order_strokecycle_price_ll, viewHolderChartered.order_finish_time_view, viewHolderChartered.cancel_time_view, viewHolderChartered.order_statu_tv, qiangOrderBean);
    }


    /**
     * Holds the lines row's child views; it mirrors the chartered holder but has a trip-title
     * field where the chartered one has start and end cities.
     */
    class ViewHolderLines {
        private TextView statu_tv;
        private TextView date_tv;
        private TextView car_type_tv;
        private TextView trip_tv;
        private TextView cycledate_tv;
        private TextView money_tv;
        private LinearLayout order_strokecycle_price_ll;//包含行程周期和价格控件的布局ll
        private View order_finish_time_view;
        private TextView order_finish_time_txt;
        private View cancel_time_view;
        private View order_divider_view;
        private TextView cancel_time_txt;
        private TextView cancel_reason_txt;

        public ViewHolderLines(View view) {
            statu_tv = (TextView) view.findViewById(R.id.order_statu_tv);
            date_tv = (TextView) view.findViewById(R.id.order_lines_date_tv);
            car_type_tv = (TextView) view.findViewById(R.id.order_lines_car_type_tv);
            trip_tv = (TextView) view.findViewById(R.id.order_lines_trip_tv);
            cycledate_tv = (TextView) view.findViewById(R.id.order_lines_cycledate_tv);
            money_tv = (TextView) view.findViewById(R.id.order_lines_money_tv);
            order_strokecycle_price_ll = (LinearLayout) view.findViewById(R.id.order_strokecycle_price_ll);
            order_finish_time_view = view.findViewById(R.id.order_finish_time_view);
            order_finish_time_txt = (TextView) order_finish_time_view.findViewById(R.id.order_finish_time_txt);
            cancel_time_view = view.findViewById(R.id.order_cancel_time_view);
            cancel_time_txt = (TextView) cancel_time_view.findViewById(R.id.order_cancel_time_txt);
            cancel_reason_txt = (TextView) cancel_time_view.findViewById(R.id.order_cancel_reason_txt);
            order_divider_view = view.findViewById(R.id.order_divider_view);
            view.setTag(this);
        }
    }

    /**
     * Binds a route order the same way as a chartered one, but shows the order title as the trip
     * text instead of cities taken from the detail list.
     */
    private void setLinesView(final QiangOrderBean qiangOrderBean, ViewHolderLines viewHolderLines) {
        String startDate = qiangOrderBean.getStart_date();
        String endDate = qiangOrderBean.getEnd_date();
        // Same one-day versus range rule as the chartered row: equal or missing end date gives the
        // weekday form, otherwise the "至" range.
        if (startDate.equals(endDate) || TextUtil.isEmpty(endDate)) {
            viewHolderLines.date_tv.setText(startDate + "  " + getXingQi(startDate) + "(当地时间)");
        } else {
            viewHolderLines.date_tv.setText(qiangOrderBean.getStart_date() + "至" + qiangOrderBean.getEnd_date());
        }
        String car_title = qiangOrderBean.getCar_title();
        viewHolderLines.car_type_tv.setText(car_title);
        // The route name comes straight from the order title; the detail list is not read for this
        // layout.
        viewHolderLines.trip_tv.setText(qiangOrderBean.getTitle());
        viewHolderLines.cycledate_tv.setText(qiangOrderBean.getDays() + "天");
        viewHolderLines.money_tv.setText("¥" + qiangOrderBean.getTotal_amount());
        viewHolderLines.order_finish_time_txt.setText(qiangOrderBean.getModify_date() + "服务已完成");
        viewHolderLines.cancel_time_txt.setText(qiangOrderBean.getModify_date() + "服务已取消");
        if(TextUtil.isEmpty(qiangOrderBean.getRemark_refund())){
            viewHolderLines.cancel_reason_txt.setVisibility(View.GONE);
        }else {
            viewHolderLines.cancel_reason_txt.setText("取消原因："+qiangOrderBean.getRemark_refund());
            viewHolderLines.cancel_reason_txt.setVisibility(View.VISIBLE);
        }
        // Passes this holder's own status label and blocks so the shared status rules apply to
        // route rows as well.
        setBottomViewVisibity(viewHolderLines.order_strokecycle_price_ll, viewHolderLines.order_finish_time_view, viewHolderLines.cancel_time_view, viewHolderLines.statu_tv, qiangOrderBean);
    }

    /**
     * Shared by pickup and drop-off rows; unlike the other holders it also keeps a title and an
     * icon, because those are what tell the two directions apart.
     */
    class ViewHolderTransfer {
        private TextView title;
        private TextView statu_tv;
        private TextView date_tv;
        private TextView car_type_tv;
        private TextView end_address_tv;
        private TextView start_address_tv;
        private TextView distance_tv;
        private TextView money_tv;
        private LinearLayout order_strokecycle_price_ll;//包含行程周期和价格控件的布局ll
        private View order_finish_time_view;
        private TextView order_finish_time_txt;
        private View cancel_time_view;
        private View order_divider_view;
        private TextView cancel_time_txt;
        private TextView cancel_reason_txt;
        private ImageView order_icon;

        /**
         * Looks up the title and icon along with the common fields so setTransferView can change
         * them per direction on every bind.
         */
        public ViewHolderTransfer(View view) {
            title = (TextView) view.findViewById(R.id.order_title);
            statu_tv = (TextView) view.findViewById(R.id.order_statu_tv);
            date_tv = (TextView) view.findViewById(R.id.order_transfer_date_tv);
            car_type_tv = (TextView) view.findViewById(R.id.order_transfer_car_type_tv);
            end_address_tv = (TextView) view.findViewById(R.id.order_transfer_end_address_tv);
            start_address_tv = (TextView) view.findViewById(R.id.order_transfer_start_address_tv);
            distance_tv = (TextView) view.findViewById(R.id.order_transfer_distance_tv);
            money_tv = (TextView) view.findViewById(R.id.order_transfer_money_tv);
            order_strokecycle_price_ll = (LinearLayout) view.findViewById(R.id.order_strokecycle_price_ll);
            order_finish_time_view = view.findViewById(R.id.order_finish_time_view);
            order_finish_time_txt = (TextView) order_finish_time_view.findViewById(R.id.order_finish_time_txt);
            cancel_time_view = view.findViewById(R.id.order_cancel_time_view);
            cancel_time_txt = (TextView) cancel_time_view.findViewById(R.id.order_cancel_time_txt);
            cancel_reason_txt = (TextView) cancel_time_view.findViewById(R.id.order_cancel_reason_txt);
            order_divider_view = view.findViewById(R.id.order_divider_view);
            order_icon = (ImageView) view.findViewById(R.id.order_icon);

            view.setTag(this);
        }
    }

    /**
     * type 0 sets the pickup title and icon, type 1 the drop-off ones; any other value leaves
     * whatever title and icon the row already had.
     */
    private void setTransferView(final QiangOrderBean qiangOrderBean, ViewHolderTransfer viewHolderTransfer, int type) {
        if (type == 0) {
            viewHolderTransfer.title.setText("中文接机");
            viewHolderTransfer.order_icon.setImageResource(R.mipmap.order_jie_transfer_icon);
        } else if (type == 1) {
            viewHolderTransfer.title.setText("中文送机");
            viewHolderTransfer.order_icon.setImageResource(R.mipmap.order_song_transfer_icon);
        }

        String address = qiangOrderBean.getStart_address() + "--" + qiangOrderBean.getEnd_address();
        String startDate = qiangOrderBean.getStart_date();
        // Requires the start time to hold a space followed by the clock part; a value without a
        // space makes index 1 out of range and throws.
        String startTime = qiangOrderBean.getStart_time().split(" ")[1];
        // The clock part is cut at its last colon, so "08:30:00" has its last colon at index 5 and
        // shows as "08:30", while "08:30" would show as "08".
        viewHolderTransfer.date_tv.setText(startDate + "  " + getXingQi(startDate) + "  " + startTime.substring(0, startTime.lastIndexOf(":")) + "(当地时间)");
        String car_title = qiangOrderBean.getCar_title();
        String luggage_num = qiangOrderBean.getCar_luggage();
        viewHolderTransfer.car_type_tv.setText(car_title);
        viewHolderTransfer.start_address_tv.setText(qiangOrderBean.getStart_address());
        viewHolderTransfer.end_address_tv.setText(qiangOrderBean.getEnd_address());
        // Mileage is shown as the bean supplies it, with no unit added here.
        viewHolderTransfer.distance_tv.setText(qiangOrderBean.getMiliage());
        viewHolderTransfer.money_tv.setText("¥" + qiangOrderBean.getTotal_amount());
        viewHolderTransfer.order_finish_time_txt.setText(qiangOrderBean.getModify_date() + "服务已完成");
        viewHolderTransfer.cancel_time_txt.setText(qiangOrderBean.getModify_date() + "服务已取消");
        // Same refund-remark rule as the other rows: the reason line is hidden for an empty remark
        // and shown with the 取消原因 prefix otherwise.
        if(TextUtil.isEmpty(qiangOrderBean.getRemark_refund())){
            viewHolderTransfer.cancel_reason_txt.setVisibility(View.GONE);
        }else {
            viewHolderTransfer.cancel_reason_txt.setText("取消原因："+qiangOrderBean.getRemark_refund());
            viewHolderTransfer.cancel_reason_txt.setVisibility(View.VISIBLE);
        }
        // Applies the shared status rules to the transfer row, reusing the same layout ids as the
        // other non-guide rows.
        setBottomViewVisibity(viewHolderTransfer.order_strokecycle_price_ll, viewHolderTransfer.order_finish_time_view, viewHolderTransfer.cancel_time_view, viewHolderTransfer.statu_tv, qiangOrderBean);

    }

    /**
     * The guide-service row has no price, finished or cancelled blocks; it keeps check and
     * dispatch buttons instead.
     */
    class ViewHolderGuideService {
        private TextView statu_tv;
        private TextView date_tv;
        private TextView address_tv;
        private TextView cycledate_tv;
        private TextView money_tv;
        private TextView check_order_btn;
        private TextView dispatch_btn;

        /**
         * Looks up both buttons as TextViews; the bind method for this type does not set their
         * text or visibility.
         */
        public ViewHolderGuideService(View view) {
            statu_tv = (TextView) view.findViewById(R.id.order_statu_tv);
            date_tv = (TextView) view.findViewById(R.id.order_guide_services_date_tv);
            address_tv = (TextView) view.findViewById(R.id.order_guide_services_address_tv);
            cycledate_tv = (TextView) view.findViewById(R.id.order_guide_services_cycledate_tv);
            money_tv = (TextView) view.findViewById(R.id.order_guide_services_money_tv);
            check_order_btn = (TextView) view.findViewById(R.id.check_order_btn);
            dispatch_btn = (TextView) view.findViewById(R.id.dispatch_btn);
            view.setTag(this);
        }
    }

    /**
     * Fills the guide-service row with its date line, a "from--to" city string, day count and
     * total; status and buttons are not bound here.
     */
    private void setGuideServiceView(final QiangOrderBean qiangOrderBean, ViewHolderGuideService viewHolderGuideService) {
        String startDate = qiangOrderBean.getStart_date();
        String endDate = qiangOrderBean.getEnd_date();
        // Parsed before the date check, so even multi-day orders need a start time with a space
        // and clock part or this line throws.
        String startTime = qiangOrderBean.getStart_time().split(" ")[1];
        // One-day orders show date, weekday and the trimmed clock time (for example "08:30:00"
        // becomes "08:30"); multi-day ones show only the "至" range without a time.
        if (startDate.equals(endDate) || TextUtil.isEmpty(endDate)) {
            viewHolderGuideService.date_tv.setText(startDate + "  " + getXingQi(startDate) + "  " + startTime.substring(0, startTime.lastIndexOf(":")) + "(当地时间)");
        } else {
            viewHolderGuideService.date_tv.setText(qiangOrderBean.getStart_date() + "至" + qiangOrderBean.getEnd_date());
        }

        String address = "";
        List<QiangOrderBean.DetailBean> details = qiangOrderBean.getDetail();
        // One detail gives its from_city on both sides of "--"; more details give the first
        // from_city and the last to_city; an empty list leaves the address blank.
        if (details.size() == 1) {
            address = details.get(0).getFrom_city() + "--" + details.get(0).getFrom_city();
        } else if (details.size() > 1) {
            address = details.get(0).getFrom_city() + "--" + details.get(details.size() - 1).getTo_city();
        }
        viewHolderGuideService.address_tv.setText(address);
        viewHolderGuideService.cycledate_tv.setText(qiangOrderBean.getDays() + "天");
        viewHolderGuideService.money_tv.setText("¥" + qiangOrderBean.getTotal_amount());
    }

    /**
     * Same child views as the transfer holder except the title and icon, because single-shuttle
     * rows do not vary by direction.
     */
    class ViewHolderSingleShuttle {
        private TextView statu_tv;
        private TextView date_tv;
        private TextView car_type_tv;
        private TextView end_address_tv;
        private TextView start_address_tv;
        private TextView distance_tv;
        private TextView money_tv;
        private LinearLayout order_strokecycle_price_ll;//包含行程周期和价格控件的布局ll
        private View order_finish_time_view;
        private TextView order_finish_time_txt;
        private View cancel_time_view;
        private View order_divider_view;
        private TextView cancel_time_txt;
        private TextView cancel_reason_txt;

        public ViewHolderSingleShuttle(View view) {
            statu_tv = (TextView) view.findViewById(R.id.order_statu_tv);
            date_tv = (TextView) view.findViewById(R.id.order_single_shuttle_date_tv);
            car_type_tv = (TextView) view.findViewById(R.id.order_single_shuttle_car_type_tv);
            end_address_tv = (TextView) view.findViewById(R.id.order_single_shuttle_end_address_tv);
            start_address_tv = (TextView) view.findViewById(R.id.order_single_shuttle_start_address_tv);
            distance_tv = (TextView) view.findViewById(R.id.order_single_shuttle_distance_tv);
            money_tv = (TextView) view.findViewById(R.id.order_single_shuttle_money_tv);
            order_strokecycle_price_ll = (LinearLayout) view.findViewById(R.id.order_strokecycle_price_ll);
            order_finish_time_view = view.findViewById(R.id.order_finish_time_view);
            order_finish_time_txt = (TextView) order_finish_time_view.findViewById(R.id.order_finish_time_txt);
            cancel_time_view = view.findViewById(R.id.order_cancel_time_view);
            cancel_time_txt = (TextView) cancel_time_view.findViewById(R.id.order_cancel_time_txt);
            cancel_reason_txt = (TextView) cancel_time_view.findViewById(R.id.order_cancel_reason_txt);
            order_divider_view = view.findViewById(R.id.order_divider_view);
            view.setTag(this);
        }
    }

    /**
     * Binds a one-way shuttle row like a transfer row, but tolerates a start time that has no
     * clock part.
     */
    private void setSingleShuttleView(final QiangOrderBean qiangOrderBean, ViewHolderSingleShuttle viewHolderSingleShuttle) {

        String startDate = qiangOrderBean.getStart_date();
        String[] startTimes = qiangOrderBean.getStart_time().split(" ");
        // When the start time has no space there is no clock part, so the date line is left
        // untouched and keeps whatever text the row already had.
        if (startTimes.length > 1) {
            String startTime = startTimes[1];
            // Trims seconds the same way as the transfer row, cutting at the last colon:
            // "14:05:00" becomes "14:05".
            viewHolderSingleShuttle.date_tv.setText(startDate + "  " + getXingQi(startDate) + "  " + startTime.substring(0, startTime.lastIndexOf(":")) + "(当地时间)");
        }
        String car_title = qiangOrderBean.getCar_title();
        String luggage_num = qiangOrderBean.getCar_luggage();
        viewHolderSingleShuttle.car_type_tv.setText(car_title);
        String address = qiangOrderBean.getStart_address() + "--" + qiangOrderBean.getEnd_address();
        viewHolderSingleShuttle.start_address_tv.setText(qiangOrderBean.getStart_address());
        viewHolderSingleShuttle.end_address_tv.setText(qiangOrderBean.getEnd_address());
        viewHolderSingleShuttle.distance_tv.setText(qiangOrderBean.getMiliage());
        viewHolderSingleShuttle.money_tv.setText("¥" + qiangOrderBean.getTotal_amount());

        // As in the other rows, both footer texts are always filled and only their visibility
        // differs by status.
        viewHolderSingleShuttle.order_finish_time_txt.setText(qiangOrderBean.getModify_date() + "服务已完成");
        viewHolderSingleShuttle.cancel_time_txt.setText(qiangOrderBean.getModify_date() + "服务已取消");
        if(TextUtil.isEmpty(qiangOrderBean.getRemark_refund())){
            viewHolderSingleShuttle.cancel_reason_txt.setVisibility(View.GONE);
        }else {
            viewHolderSingleShuttle.cancel_reason_txt.setText("取消原因："+qiangOrderBean.getRemark_refund());
            viewHolderSingleShuttle.cancel_reason_txt.setVisibility(View.VISIBLE);
        }
        // Called last so the status-driven visibility is applied over a fully bound row.
        setBottomViewVisibity(viewHolderSingleShuttle.order_strokecycle_price_ll, viewHolderSingleShuttle.order_finish_time_view, viewHolderSingleShuttle.cancel_time_view, viewHolderSingleShuttle.statu_tv, qiangOrderBean);
    }

    /**
     * Sets the status label and the visibility of the price row, finished block and cancelled
     * block from the order's status code. Each handled code sets all four, so a recycled row is
     * fully reset; any other code changes nothing here.
     */
    private void setBottomViewVisibity(LinearLayout price_layout, View finish_time_view, View cancel_time_view, TextView status_tv, QiangOrderBean qiangOrderBean) {
        // The status must be a decimal integer string; a null or non-numeric value makes parseInt
        // throw and the row cannot be built.
        int order_statu = Integer.parseInt(qiangOrderBean.getStatus());
        switch (order_statu) {
            // Open orders show the price row; the label text is set but hidden, so nothing about
            // status appears on the row.
            case 2:
                //待抢单
                price_layout.setVisibility(View.VISIBLE);
                status_tv.setText("待抢单");
                status_tv.setVisibility(View.GONE);
                finish_time_view.setVisibility(View.GONE);
                cancel_time_view.setVisibility(View.GONE);
                break;
            // Accepted orders keep the price visible and show the 待联系 label only while no contact
            // time is recorded; once one exists the label is hidden.
            case 3:
                price_layout.setVisibility(View.VISIBLE);
                finish_time_view.setVisibility(View.GONE);
                cancel_time_view.setVisibility(View.GONE);
                if (TextUtil.isEmpty(qiangOrderBean.getContact_time())) {
                    status_tv.setVisibility(View.VISIBLE);
                    status_tv.setText("待联系");
                } else {
                    status_tv.setVisibility(View.GONE);
                }
                break;
            // Finished orders swap the price row for the finished block; the label reads 已结算 only
            // when the trade flag is the string "1", otherwise 已完成.
            case 6:
                //服务结束
                price_layout.setVisibility(View.GONE);
                status_tv.setVisibility(View.VISIBLE);
                cancel_time_view.setVisibility(View.GONE);
                finish_time_view.setVisibility(View.VISIBLE);

                if ("1".equals(qiangOrderBean.getIstrade())) {
                    status_tv.setText("已结算");
                } else {
                    status_tv.setText("已完成");
                }

                break;
            // Status 7 is handled exactly like 6, with the same settled-or-finished label.
            case 7:
                //服务结束
                price_layout.setVisibility(View.GONE);
                status_tv.setVisibility(View.VISIBLE);
                cancel_time_view.setVisibility(View.GONE);
                finish_time_view.setVisibility(View.VISIBLE);
                if ("1".equals(qiangOrderBean.getIstrade())) {
                    status_tv.setText("已结算");
                } else {
                    status_tv.setText("已完成");
                }
                break;
            // Cancelled orders hide price and label and show the cancelled block, which carries
            // the modify time and, if any, the refund reason.
            case 8:
                status_tv.setText("已取消");
                status_tv.setVisibility(View.GONE);
                price_layout.setVisibility(View.GONE);
                cancel_time_view.setVisibility(View.VISIBLE);
                finish_time_view.setVisibility(View.GONE);
                break;
            // Status 10 is treated the same as 8.
            case 10:
                status_tv.setText("已取消");
                status_tv.setVisibility(View.GONE);
                price_layout.setVisibility(View.GONE);

                cancel_time_view.setVisibility(View.VISIBLE);
                finish_time_view.setVisibility(View.GONE);
                break;
            // Orders being dispatched show both the price row and a visible 派单中 label, and hide
            // both footer blocks.
            case 25:
                status_tv.setText("派单中");
                status_tv.setVisibility(View.VISIBLE);
                price_layout.setVisibility(View.VISIBLE);
                cancel_time_view.setVisibility(View.GONE);
                finish_time_view.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Wires the two buttons and the price-question text of a row, then sets the status label and
     * which button shows from the same status codes as setBottomViewVisibity.
     */
    private void setCheckOrderAndQiangDanVisibity(TextView check_order_btn, TextView dispatch_btn, TextView order_money_question_tv, TextView status_tv, final QiangOrderBean qiangOrderBean) {
        check_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check and dispatch buttons both open the order detail screen for this order
                // id; they differ only in which statuses show them.
                OrderDetailActivity.start(context, qiangOrderBean.getOrderid());
            }
        });
        dispatch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.start(context, qiangOrderBean.getOrderid());
            }
        });
        order_money_question_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cost explanation screen with a fixed title and the order's notice text
                // as its body.
                CostExplainActivity.startActivity(context, "优质服务费说明", qiangOrderBean.getNotice());

            }
        });
        // The question text is always hidden after its listener is set, so that listener only runs
        // if something makes the view visible again.
        order_money_question_tv.setVisibility(View.GONE);
        // Same precondition as setBottomViewVisibity: a non-numeric status throws here.
        int order_statu = Integer.parseInt(qiangOrderBean.getStatus());
        switch (order_statu) {
            // For every handled status except 25 the check button shows and the dispatch button is
            // hidden; only the label text differs.
            case 2:
                //待抢单
                status_tv.setText("待抢单");
                check_order_btn.setVisibility(View.VISIBLE);
                dispatch_btn.setVisibility(View.GONE);
                break;
            case 3:
                status_tv.setText("待出行");
                dispatch_btn.setVisibility(View.GONE);
                check_order_btn.setVisibility(View.VISIBLE);
                break;
            case 6:
                //服务结束
                status_tv.setText("已完成");
                dispatch_btn.setVisibility(View.GONE);
                check_order_btn.setVisibility(View.VISIBLE);
                break;
            case 7:
                //服务结束
                status_tv.setText("已完成");
                dispatch_btn.setVisibility(View.GONE);
                check_order_btn.setVisibility(View.VISIBLE);
                break;
            // 8 and 10 both read 已取消, matching the shared footer rules, which treat them the same.
            case 8:
                status_tv.setText("已取消");
                dispatch_btn.setVisibility(View.GONE);
                check_order_btn.setVisibility(View.VISIBLE);
                break;
            case 10:
                status_tv.setText("已取消");
                dispatch_btn.setVisibility(View.GONE);
                check_order_btn.setVisibility(View.VISIBLE);
                break;
            // Dispatching orders are the only case that hides the check button and shows the
            // dispatch button.
            case 25:
                status_tv.setText("派单中");
                check_order_btn.setVisibility(View.GONE);
                dispatch_btn.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Tells ListView how many recycle pools to keep; it must cover every value getItemViewType
     * returns.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts as the chartered type so an unknown or null category falls back to the chartered
        // layout and binder.
        int result = view_type_chartered;
        QiangOrderBean qiangOrderBean = list.get(position);
        String category = qiangOrderBean.getCategory();
        String is_pickup = qiangOrderBean.getIs_pickup();
        // Category strings "1" to "5" map to chartered, lines, transfer, guide service and single
        // shuttle; the comparisons are put on the literal side so a null category just matches
        // none.
        if ("1".equals(category)) {
            result = view_type_chartered;
        } else if ("2".equals(category)) {
            result = view_type_lines;
        } else if ("3".equals(category)) {
            // Within category "3", only is_pickup equal to "1" gives the pickup type; "0", null or
            // any other value gives drop-off. For example "3" with "0" returns 3, which getView
            // binds with direction 1.
            if ("1".equals(is_pickup)) {
                result = view_type_transfer_on;
            } else {
                result = view_type_transfer_off;
            }
        } else if ("4".equals(category)) {
            result = view_type_guide_services;
        } else if ("5".equals(category)) {
            result = view_type_single_shuttle;
        }
        // Always within 0 to 5, so it stays below getViewTypeCount.
        return result;
    }

    /**
     * Turns a year-month-day string into an abbreviated weekday name for the date lines, or
     * returns an empty string if the text cannot be parsed.
     */
    private String getXingQi(String startdate) {
        String dateString = "";
        // Parses only the leading year-month-day part, so trailing text after the day is ignored;
        // the default time zone and locale are used.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(startdate);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateString;
        }
        // The "E" pattern gives the short weekday name in the device's default locale, so the same
        // date displays differently on devices set to different languages.
        SimpleDateFormat weekFormat = new SimpleDateFormat("E");
        dateString = weekFormat.format(date);
        return dateString;
    }
}
