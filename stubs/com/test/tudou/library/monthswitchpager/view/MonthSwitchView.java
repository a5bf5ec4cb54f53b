/*
 * Stand-in for CalendarPager's MonthSwitchView (com.test.tudou.library.monthswitchpager.view): a
 * month calendar with "<" / ">" to switch between the months of the range given by setData, a
 * "yyyy年M月" title and a MonthView. A tapped day becomes the selection and is passed to the
 * OnDayClickListener.
 */
package com.test.tudou.library.monthswitchpager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.test.tudou.library.model.CalendarDay;

import java.util.Calendar;

public class MonthSwitchView extends LinearLayout {
    private final TextView previous;
    private final TextView title;
    private final TextView next;
    private final MonthView monthView;
    private CalendarDay start;
    private CalendarDay end;
    private CalendarDay selected;
    private int year;
    private int month;
    private MonthView.OnDayClickListener onDayClickListener;

    public MonthSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        previous = arrow("<");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        next = arrow(">");
        bar.addView(previous);
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(next);
        addView(bar);
        monthView = new MonthView(context);
        monthView.setOnDayClickListener(new MonthView.OnDayClickListener() {
            @Override
            public void onDayClick(CalendarDay calendarDay) {
                selected = calendarDay;
                refresh();
                if (onDayClickListener != null) {
                    onDayClickListener.onDayClick(calendarDay);
                }
            }
        });
        addView(monthView);
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                move(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                move(1);
            }
        });
        CalendarDay today = new CalendarDay();
        year = today.getYear();
        month = today.getMonth();
        refresh();
    }

    private TextView arrow(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(32, 16, 32, 16);
        return view;
    }

    public void setData(CalendarDay start, CalendarDay end) {
        this.start = start;
        this.end = end;
        year = start.getYear();
        month = start.getMonth();
        refresh();
    }

    public void setOnDayClickListener(MonthView.OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    /** Selects the day and shows its month (a day past the month's end rolls into the next). */
    public void setSelectDay(CalendarDay day) {
        Calendar calendar = day.toCalendar();
        selected = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        year = selected.getYear();
        month = selected.getMonth();
        refresh();
    }

    private void move(int months) {
        Calendar calendar = new CalendarDay(year, month, 1).toCalendar();
        calendar.add(Calendar.MONTH, months);
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        if ((start != null && y * 12 + m < start.getYear() * 12 + start.getMonth())
                || (end != null && y * 12 + m > end.getYear() * 12 + end.getMonth())) {
            return;
        }
        year = y;
        month = m;
        refresh();
    }

    private void refresh() {
        title.setText(year + "年" + month + "月");
        previous.setEnabled(start == null || year * 12 + month > start.getYear() * 12 + start.getMonth());
        next.setEnabled(end == null || year * 12 + month < end.getYear() * 12 + end.getMonth());
        monthView.show(year, month, start, end, selected);
    }
}
