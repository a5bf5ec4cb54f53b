/*
 * Stand-in for CalendarPager's MonthView (com.test.tudou.library.monthswitchpager.view): the day
 * grid of one month, seven columns from Sunday. Each day is a TextView with its number; days
 * outside the allowed range are disabled; tapping a day selects it and tells the
 * OnDayClickListener.
 */
package com.test.tudou.library.monthswitchpager.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.tudou.library.model.CalendarDay;

import java.util.Calendar;

public class MonthView extends LinearLayout {
    public interface OnDayClickListener {
        void onDayClick(CalendarDay calendarDay);
    }

    private OnDayClickListener onDayClickListener;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    /** Shows month (1-12) of year; days from start to end can be chosen; selected is marked. */
    void show(int year, int month, CalendarDay start, CalendarDay end, CalendarDay selected) {
        removeAllViews();
        LinearLayout week = new LinearLayout(getContext());
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            week.addView(cell(name), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week);
        Calendar first = new CalendarDay(year, month, 1).toCalendar();
        int lead = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int i = 0; i < lead + days; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            TextView cell = cell(i < lead ? "" : String.valueOf(i - lead + 1));
            if (i >= lead) {
                final CalendarDay day = new CalendarDay(year, month, i - lead + 1);
                boolean inRange = !before(day, start) && !before(end, day);
                cell.setEnabled(inRange);
                cell.setTextColor(inRange ? Color.BLACK : Color.LTGRAY);
                if (day.equals(selected)) {
                    cell.setSelected(true);
                    cell.setBackgroundColor(Color.parseColor("#FF5D1E"));
                    cell.setTextColor(Color.WHITE);
                }
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.isEnabled() && onDayClickListener != null) {
                            onDayClickListener.onDayClick(day);
                        }
                    }
                });
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        return view;
    }

    static boolean before(CalendarDay a, CalendarDay b) {
        return a != null && b != null && a.toCalendar().before(b.toCalendar());
    }
}
