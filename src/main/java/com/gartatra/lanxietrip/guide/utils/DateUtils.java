/*
 * Formats a message time relative to a given now, comparing calendar days in the default time
 * zone.
 */
package com.gartatra.lanxietrip.guide.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间显示：当天显示时分，前一天显示“昨天”，今年显示月日，更早显示年月日
 */
public class DateUtils {

    public static String getMsgShowDateTime(long msgTime, long now) {
        Calendar msg = Calendar.getInstance();
        msg.setTimeInMillis(msgTime);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        String pattern;
        if (sameDay(msg, today)) {
            pattern = "HH:mm";
        } else {
            Calendar yesterday = Calendar.getInstance();
            yesterday.setTimeInMillis(now);
            // Subtracting one day rolls the year back when needed, so the last day of the previous
            // year still counts as yesterday when now falls on the first day of the year.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (sameDay(msg, yesterday)) {
                return "昨天";
            }
            // Any other day in now's calendar year shows month and day; every other year shows the
            // full date.
            pattern = msg.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(msgTime));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
