/*
 * Builds the dialog once, in the constructor: a date picker bounded by the parsed start and end
 * dates, plus a cancel and a confirm button. show sets the picker's starting day and displays the
 * dialog. Confirming dismisses the dialog, formats the picked day with the same pattern used for
 * the bounds and passes it to the handler. The same dialog and picker are reused for every show.
 */
package com.gartatra.lanxietrip.guide.ui.view.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择对话框：在 startDate..endDate（"yyyy-MM-dd HH:mm"）之间选一天，
 * 确定后把 "yyyy-MM-dd HH:mm" 交给 ResultHandler。
 */
public class TimeSelector {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private Context context;
    private ResultHandler handler;
    private Date startDate;
    private Date endDate;
    private Dialog dialog;
    private DatePicker datePicker;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        try {
            this.startDate = DateUtil.parse(startDate, FORMAT);
            this.endDate = DateUtil.parse(endDate, FORMAT);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context);
        dialog.setTitle("选择日期");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        if (startDate != null) {
            datePicker.setMinDate(startDate.getTime());
        }
        if (endDate != null) {
            datePicker.setMaxDate(endDate.getTime());
        }
        layout.addView(datePicker);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.RIGHT);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(30, 20, 30, 20);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sure = new TextView(context);
        sure.setText("确定");
        sure.setPadding(30, 20, 30, 20);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // clear() zeroes the time fields, so the result always ends in 00:00. The picker's
                // month is zero-based like Calendar's, so it passes through unchanged.
                calendar.clear();
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                dialog.dismiss();
                handler.handle(new SimpleDateFormat(FORMAT).format(calendar.getTime()));
            }
        });
        buttons.addView(cancel);
        buttons.addView(sure);
        layout.addView(buttons);
        dialog.setContentView(layout);
    }

    /**
     * 以 date（"yyyy-MM-dd"）为初始日期显示，超出范围时取最近的端点。
     */
    public void show(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            Date initDate = DateUtil.parse(date, "yyyy-MM-dd");
            // The starting day is clamped to the bounds; when clamped, it takes the bound's full
            // date and time.
            if (startDate != null && initDate.before(startDate)) {
                initDate = startDate;
            }
            if (endDate != null && initDate.after(endDate)) {
                initDate = endDate;
            }
            calendar.setTime(initDate);
        } catch (ParseException e) {
            // If the date cannot be parsed, the calendar keeps the current time, so the picker
            // starts on today.
            e.printStackTrace();
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
