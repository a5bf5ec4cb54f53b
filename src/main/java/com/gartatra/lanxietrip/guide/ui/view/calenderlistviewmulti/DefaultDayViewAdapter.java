package com.gartatra.lanxietrip.guide.ui.view.calenderlistviewmulti;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Gives each cell a centred text view for its day of month.
 */
public class DefaultDayViewAdapter implements DayViewAdapter {
  @Override
  public void makeCellView(CalendarCellView parent) {
    TextView textView = new TextView(parent.getContext());
    textView.setGravity(Gravity.CENTER);
    parent.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));
    // buildCell reads this text view right after makeCellView, so it must be registered here.
    parent.setDayOfMonthTextView(textView);
  }
}
