/*
 * Presents a bottom-anchored, full-width dialog for picking one day and reports the confirmed day
 * to a caller-supplied Handler. initData limits the range from the day a no-argument CalendarDay
 * holds to the last day of the month five months ahead, and preselects the day two days after
 * today. Day clicks only update selectCalendarDay; the confirm button posts it as a
 * CALENDER_SELECT_DATE message and dismisses the dialog. setHandler must be called before
 * confirming for the result to arrive.
 */
package com.gartatra.lanxietrip.guide.ui.view.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.gartatra.lanxietrip.guide.R;
import com.test.tudou.library.model.CalendarDay;
import com.test.tudou.library.monthswitchpager.view.MonthSwitchView;
import com.test.tudou.library.monthswitchpager.view.MonthView;

import java.util.Calendar;
import java.util.Date;

public class CalenderSingleDialogFragment extends DialogFragment implements MonthView.OnDayClickListener{
    private String TAG = "CalenderSingleDialogFragment";
    /**
     * Value of Message.what that the receiving Handler checks to recognise a picked day; the
     * message obj holds the CalendarDay.
     */
    public static final int CALENDER_SELECT_DATE = 80;

    private MonthSwitchView mMonthPagerView;
    /**
     * Day sent on confirm; it starts two days ahead and is replaced by each day click.
     */
    private CalendarDay selectCalendarDay;
    private Button sure_btn;

    /**
     * Receiver of the result message; while it is null, the confirmed day is dropped.
     */
    private Handler handler;

    public static CalenderSingleDialogFragment newInstance() {
        CalenderSingleDialogFragment fragment = new CalenderSingleDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with the platform Holo light dialog theme at minimum width; onStart then
        // overrides the window's position and size.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calender_dialog_single_layout, container, false);
        if (getArguments() != null) {

        }
        // Views are looked up before initData uses them.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mMonthPagerView = (MonthSwitchView) view.findViewById(R.id.view_month);
        sure_btn = (Button) view.findViewById(R.id.sure_btn);
    }

    private void initData() {
        CalendarDay selectDay = new CalendarDay();
        Calendar maxCalender = Calendar.getInstance();
        // Adding six months lands on the month after the last selectable one, because
        // getSupportEndDayofMonth steps back one day from that month's first day. If now is in
        // month index 2, adding 6 gives index 8, so the range ends on the last day of index 7.
        maxCalender.add(Calendar.MONTH, 6);
        Date endDate = getSupportEndDayofMonth(maxCalender.get(Calendar.YEAR),maxCalender.get(Calendar.MONTH));
        maxCalender.setTime(endDate);
        int endYear = maxCalender.get(Calendar.YEAR);
        // CalendarDay is given months counted from 1, so Calendar's 0-based month gets 1 added
        // here and for the default day.
        int endMonth = maxCalender.get(Calendar.MONTH) + 1;
        int endDay = maxCalender.get(Calendar.DAY_OF_MONTH);

        mMonthPagerView.setData(new CalendarDay(selectDay.getYear(), selectDay.getMonth(),
                selectDay.getDay()),new CalendarDay(endYear, endMonth
                , endDay));
        mMonthPagerView.setOnDayClickListener(this);
        // The default selection is two days after today, carried into the next month when needed.
        Calendar defaultDay = Calendar.getInstance();
        defaultDay.add(Calendar.DAY_OF_MONTH, 2);
        selectCalendarDay = new CalendarDay(defaultDay.get(Calendar.YEAR), defaultDay.get(Calendar.MONTH) + 1,
                defaultDay.get(Calendar.DAY_OF_MONTH));
        mMonthPagerView.setSelectDay(selectCalendarDay);

        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A day is sent only if one is selected. It reaches the caller only if setHandler
                // was called before confirming.
                if (selectCalendarDay != null){
                    sendMessage();
                    dismiss();
                }
            }
        });
    }

    private void sendMessage(){
        Message message = new Message();
        message.what = CALENDER_SELECT_DATE;
        message.obj = selectCalendarDay;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setWindow();
    }
    /**
     * Runs on each onStart: makes the dialog cancelable by back or an outside touch, gives it a
     * transparent background and pins it to the bottom at full width, with its height set by the
     * content.
     */
    private void setWindow(){
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.translate);
        Window win = getDialog().getWindow();
        win.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translate)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(
                dm);
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
    }

    @Override
    public void onDayClick(CalendarDay calendarDay) {
        // Only records the click; nothing is sent until the confirm button is pressed.
        selectCalendarDay = calendarDay;
    }

    public void setHandler(Handler handler){
        this.handler = handler;
    }

    /**
     * Returns the last day of the month before monthOfYear (0-based, like Calendar.MONTH) at
     * 23:59:59, keeping the current milliseconds. All three date fields are set before add
     * recomputes the time, so the day starts at 1 whatever today is. Stepping back one day then
     * crosses into the previous month or year: month index 0 yields the last day of index 11 of
     * year minus one.
     */
    public Date getSupportEndDayofMonth(int year, int monthOfYear) {
        Calendar cal = Calendar.getInstance();
        // year年
        cal.set(Calendar.YEAR, year);
        // monthOfYear月
        cal.set(Calendar.MONTH, monthOfYear);
        // 1日
        cal.set(Calendar.DATE, 1);
        // 时分秒

        cal.set(Calendar.HOUR_OF_DAY,23);
        cal.set(Calendar.MINUTE,59);
        cal.set(Calendar.SECOND,59);

        // 日期减1,(得到上个月最后一天)
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }
}
