/*
 * Parses text with a new SimpleDateFormat for each call; text that does not match throws
 * ParseException.
 */
package com.gartatra.lanxietrip.guide.ui.view.timeselector.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期解析
 */
public class DateUtil {

    public static Date parse(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(date);
    }
}
