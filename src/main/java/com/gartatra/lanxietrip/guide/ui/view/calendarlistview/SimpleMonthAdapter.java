package com.gartatra.lanxietrip.guide.ui.view.calendarlistview;

/**
 * Month list adapter of the date-range picker; DatePickerController reports its choices with the
 * two types below (nothing in the app uses that picker, so they carry no members).
 */
public class SimpleMonthAdapter {

    /**
     * The first and last day of a chosen range.
     */
    public static class SelectedDays<K> {
    }

    /**
     * A day given by year, month and day of month.
     */
    public static class CalendarDay {
    }
}
