package com.gartatra.lanxietrip.guide.ui.view.calenderlistviewmulti;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One day cell of CalendarPickerView. Its background tells the states apart: teal when selected,
 * light grey when the day cannot be chosen, white otherwise. A DayViewAdapter gives it the text
 * view that shows the day of month.
 */
public class CalendarCellView extends FrameLayout {

    private TextView dayOfMonthTextView;

    public CalendarCellView(Context context) {
        super(context);
        // A StateListDrawable uses the first state that matches. The selected state is therefore
        // checked before disabled, and the empty state, which matches anything, must stay last.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(Color.parseColor("#00A5B2")));
        background.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#EEEEEE")));
        background.addState(new int[]{}, new ColorDrawable(Color.WHITE));
        setBackgroundDrawable(background);
    }

    public void setDayOfMonthTextView(TextView textView) {
        dayOfMonthTextView = textView;
    }

    public TextView getDayOfMonthTextView() {
        return dayOfMonthTextView;
    }
}
