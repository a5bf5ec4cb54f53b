package com.gartatra.lanxietrip.guide.ui.view.calenderlistviewmulti;

/**
 * Lets callers customise each calendar cell view once, as it is created.
 */
public interface DayViewAdapter  {
  /**
   * @param view The view to be decorated.
   */
  void makeCellView(CalendarCellView view);
}
