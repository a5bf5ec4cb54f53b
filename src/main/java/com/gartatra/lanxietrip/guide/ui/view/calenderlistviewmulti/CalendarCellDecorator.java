package com.gartatra.lanxietrip.guide.ui.view.calenderlistviewmulti;

import java.util.Date;

/**
 * 日期格子装饰接口
 */
public interface CalendarCellDecorator {

  /**
   * 绘制接口
   *
   * @param cellView the cell view supplied to the adapter
   * @param date the date for the cell view
   */
  public void decorate(CalendarCellView cellView, Date date);
}
