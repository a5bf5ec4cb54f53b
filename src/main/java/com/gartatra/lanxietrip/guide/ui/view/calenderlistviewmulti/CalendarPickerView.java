/*
 * Builds a vertical stack of month grids inside a scroll view, one per calendar month from
 * minDate's month to the month of the day before maxDate. The chosen days are kept in
 * selectedDates as midnight Dates. init sets the bounds, clears the choices and builds the months;
 * the returned FluentInitializer can then seed choices, which rebuilds every month so the cells
 * show them. A tap toggles only that day's entry and refreshes only its own cell. The day adapter
 * and decorators are read only while cells are built, so set them before init.
 */
package com.gartatra.lanxietrip.guide.ui.view.calenderlistviewmulti;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A scrolling list of months from the month of the first selectable day to the month of the
 * last one. Days from minDate up to (not including) maxDate can be tapped; a tap adds or removes
 * the day (MULTIPLE, the only mode the app uses).
 */
public class CalendarPickerView extends ScrollView {

  /**
   * Only MULTIPLE exists and inMode ignores its argument, so every picker toggles days
   * independently.
   */
  public enum SelectionMode {
    MULTIPLE
  }

  private final LinearLayout monthsLayout;
  /**
   * Builds a centred text cell by default; setCustomDayView replaces it.
   */
  private DayViewAdapter dayViewAdapter = new DefaultDayViewAdapter();
  /**
   * Starts as an empty list so buildCell can loop before setDecorators is called; passing null
   * there would make that loop throw.
   */
  private List<CalendarCellDecorator> decorators = Collections.emptyList();
  private Date minDate;
  private Date maxDate;
  /**
   * Lookups use Date.equals, which compares milliseconds, so every stored date must be at midnight
   * like the cell dates.
   */
  private final List<Date> selectedDates = new ArrayList<Date>();

  public CalendarPickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    monthsLayout = new LinearLayout(context);
    monthsLayout.setOrientation(LinearLayout.VERTICAL);
    addView(monthsLayout);
  }

  public void setCustomDayView(DayViewAdapter dayViewAdapter) {
    this.dayViewAdapter = dayViewAdapter;
  }

  public void setDecorators(List<CalendarCellDecorator> decorators) {
    this.decorators = decorators;
  }

  /**
   * minDate counts from the start of its day; maxDate is exclusive.
   */
  public FluentInitializer init(Date minDate, Date maxDate) {
    // minDate is truncated but maxDate is kept as given. For example, minDate at 15:00 on the 3rd
    // still admits the 3rd, and maxDate at midnight on the 10th makes the 9th the last selectable
    // day.
    this.minDate = startOfDay(minDate);
    this.maxDate = maxDate;
    // Choices from an earlier init are dropped before building, so no cell shows a day outside the
    // new range.
    selectedDates.clear();
    buildMonths();
    return new FluentInitializer();
  }

  public class FluentInitializer {
    /**
     * Returns itself for call chaining but stores nothing.
     */
    public FluentInitializer inMode(SelectionMode mode) {
      return this;
    }

    public FluentInitializer withSelectedDates(Collection<Date> dates) {
      for (Date date : dates) {
        // Each date is truncated so it equals a cell date; days outside the range and duplicates
        // are skipped without error.
        Date day = startOfDay(date);
        if (isSelectable(day) && !selectedDates.contains(day)) {
          selectedDates.add(day);
        }
      }
      // A rebuild is needed because the cells made in init read their selected state only once.
      buildMonths();
      return this;
    }
  }

  public List<Date> getSelectedDates() {
    // Returns a sorted copy, so callers get the days in ascending order and cannot alter the
    // picker's own list.
    List<Date> dates = new ArrayList<Date>(selectedDates);
    Collections.sort(dates);
    return dates;
  }

  private boolean isSelectable(Date day) {
    // The lower bound is inclusive and the upper bound exclusive.
    return !day.before(minDate) && day.before(maxDate);
  }

  private static Date startOfDay(Date date) {
    // Uses the default time zone, like buildMonths, so truncated days line up with the cell dates.
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTime();
  }

  private void buildMonths() {
    // Removes earlier month views so repeated builds do not stack duplicates.
    monthsLayout.removeAllViews();
    Calendar month = Calendar.getInstance();
    month.setTime(minDate);
    month.set(Calendar.DAY_OF_MONTH, 1);
    Calendar last = Calendar.getInstance();
    // One millisecond before maxDate gives the month of the last possible day: maxDate at midnight
    // on the 1st of March ends the list at February.
    last.setTime(new Date(maxDate.getTime() - 1));
    // Comparing months as year*12+month lets the loop cross year ends; November of one year to
    // February of the next gives four months, and a last month earlier than minDate's builds none.
    while (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH)
        <= last.get(Calendar.YEAR) * 12 + last.get(Calendar.MONTH)) {
      // A clone is passed because buildMonth moves the calendar's day of month while filling in
      // cells.
      monthsLayout.addView(buildMonth((Calendar) month.clone()));
      month.add(Calendar.MONTH, 1);
    }
  }

  private View buildMonth(Calendar month) {
    Context context = getContext();
    LinearLayout monthLayout = new LinearLayout(context);
    monthLayout.setOrientation(LinearLayout.VERTICAL);
    TextView title = new TextView(context);
    title.setGravity(Gravity.CENTER);
    title.setPadding(0, dp(10), 0, dp(10));
    // Calendar months are zero-based, so 1 is added for the title.
    title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
    monthLayout.addView(title);
    LinearLayout week = newRow(monthLayout);
    for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
      TextView weekDay = new TextView(context);
      weekDay.setGravity(Gravity.CENTER);
      weekDay.setText(name);
      week.addView(weekDay, new LinearLayout.LayoutParams(0, dp(30), 1));
    }
    // Blank cells push day 1 under its weekday column, since the header starts on Sunday;
    // Calendar.SUNDAY is 1, so a month starting on Wednesday (4) gets three blanks.
    int leading = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
    LinearLayout row = newRow(monthLayout);
    for (int i = 0; i < leading; i++) {
      row.addView(new View(context), new LinearLayout.LayoutParams(0, dp(44), 1));
    }
    for (int d = 1; d <= days; d++) {
      // A full row starts a new one only before a day is added, so a month ending on Saturday
      // leaves no empty trailing row.
      if (row.getChildCount() == 7) {
        row = newRow(monthLayout);
      }
      // The time fields stay at midnight from the truncated minDate, so each cell date equals a
      // start-of-day Date in selectedDates.
      month.set(Calendar.DAY_OF_MONTH, d);
      row.addView(buildCell(month.getTime(), d), new LinearLayout.LayoutParams(0, dp(44), 1));
    }
    // Padding to seven weighted children keeps the last row's cells as wide as those in full rows.
    while (row.getChildCount() < 7) {
      row.addView(new View(context), new LinearLayout.LayoutParams(0, dp(44), 1));
    }
    return monthLayout;
  }

  private View buildCell(final Date date, int dayOfMonth) {
    final CalendarCellView cell = new CalendarCellView(getContext());
    // The adapter must call setDayOfMonthTextView, or the next line throws on a null text view.
    dayViewAdapter.makeCellView(cell);
    cell.getDayOfMonthTextView().setText(String.valueOf(dayOfMonth));
    boolean selectable = isSelectable(date);
    // A disabled cell gets CalendarCellView's grey background and, below, no click listener.
    cell.setEnabled(selectable);
    cell.getDayOfMonthTextView().setTextColor(selectable ? Color.BLACK : Color.LTGRAY);
    // Selection is read only at build time, which is why withSelectedDates rebuilds every month.
    cell.setSelected(selectedDates.contains(date));
    if (selectable) {
      cell.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // A second tap on the same day removes it; only this cell's state is refreshed.
          if (selectedDates.contains(date)) {
            selectedDates.remove(date);
          } else {
            selectedDates.add(date);
          }
          cell.setSelected(selectedDates.contains(date));
        }
      });
    }
    // Decorators run last, so they can override the text, colour and states set above.
    for (CalendarCellDecorator decorator : decorators) {
      decorator.decorate(cell, date);
    }
    return cell;
  }

  private LinearLayout newRow(LinearLayout parent) {
    LinearLayout row = new LinearLayout(getContext());
    row.setOrientation(LinearLayout.HORIZONTAL);
    parent.addView(row);
    return row;
  }

  /**
   * Converts dp to pixels and truncates; for example, 44dp at density 2.0 gives 88px.
   */
  private int dp(int value) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
        getResources().getDisplayMetrics());
  }
}
