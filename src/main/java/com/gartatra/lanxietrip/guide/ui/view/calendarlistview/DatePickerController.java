package com.gartatra.lanxietrip.guide.ui.view.calendarlistview;

public interface DatePickerController {

  /**
   * 日期选择回调
   *
   * @param year
   * @param month
   * @param day
   */
  void onDayOfMonthSelected(int year, int month, int day);

  /**
   * 起始日期回调
   * @param selectedDays
   */
  void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);

  /**
   * Upper bound on the year a date picker implementation is expected to offer.
   */
  int getMaxYear();
}
