/*
 * Static date helpers that work on Date, Calendar and "yyyy-MM-dd" strings. The string overload of
 * differentDays parses its inputs and hands them to the Date overload, which counts calendar-day
 * boundaries. getBeforeDay and getAfterDay build a Calendar through setCalendar and let it
 * normalise the shifted day. getDatesBetweenTwoCount is derived from the list built by
 * getDatesBetweenTwoDate. Parse failures in the string-based methods are caught and give 0, an
 * empty string or a shortened list rather than an exception.
 */
package com.gartatra.lanxietrip.guide.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeDifferent {

	/**
	 * 获得时间间距天数
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int differentDays(Date date1, Date date2) {
		// Time of day is ignored; the whole years from year1 up to year2 are summed, then the
		// day-of-year difference is added, e.g. 2015-12-31 to 2016-01-01 gives 365 + (1 - 365) =
		// 1.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		int day1 = cal1.get(Calendar.DAY_OF_YEAR);
		int day2 = cal2.get(Calendar.DAY_OF_YEAR);

		int year1 = cal1.get(Calendar.YEAR);
		int year2 = cal2.get(Calendar.YEAR);
		if (year1 != year2) // 不同年
		{
			int timeDistance = 0;
			for (int i = year1; i < year2; i++) {
				// Gregorian leap-year rule: divisible by 4 but not by 100, or divisible by 400.
				if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) // 闰年
				{
					timeDistance += 366;
				} else // 不是闰年
				{
					timeDistance += 365;
				}
			}
			return timeDistance + (day2 - day1);
		} else // 同一年
		{
			return day2 - day1;
		}
	}
	/**
	 * 通过比较以毫秒为单位的时间差返回天数间隔
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int differentDaysByMillisecond(Date date1, Date date2) {
		// Counts whole 24-hour spans and truncates toward zero, so 2015-1-1 21:21:28 to 2015-1-2
		// 1:21:28 (4 hours) gives 0, while differentDays gives 1 for the same pair.
		int days = (int) ((date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));
		return days;
		
	}

	/**
	 * time2-time1
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static int differentDays(String time1, String time2) {

		// A parse failure leaves difDate at 0, which a caller cannot tell apart from two dates on
		// the same day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		int difDate = 0;
		try{
			Date date1 = formatter.parse(time1);
			Date date2 = formatter.parse(time2);
			difDate = differentDays(date1, date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return difDate;
	}

	/**
	 * 解析日期时间，返回毫秒数
	 * @param datetime
	 * @return
	 */
	public static long getDateTime(String datetime){
		// Returns 0 when the text does not match "yyyy-MM-dd HH:mm:ss".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long time = 0;
		try {
			Date date = formatter.parse(datetime);
			time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	/**
	 * 设置年 月 日
	 *
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static Calendar setCalendar(int year, int month, int day) {
		// Only year, month and day are set, so the hour, minute and second of the current moment
		// are kept.
		Calendar cl = Calendar.getInstance();
		//month由于源码中是0-11,所以代表多少就要-1
		cl.set(year, month - 1, day);
		return cl;
	}

	/**
	 * 获得指定前面多少天的日期
	 *
	 * @param currentTime
	 *            日期格式：yyyy-MM-dd
	 * @param beforDay
	 *            前几天
	 * @return
	 */
	public static String getBeforeDay(String currentTime, int beforDay) {
		String result = "";
		int d_year, d_month, d_day;
		try {
			String[] arrTime = currentTime.split("-");
			d_year = Integer.parseInt(arrTime[0]);
			d_month = Integer.parseInt(arrTime[1]);
			d_day = Integer.parseInt(arrTime[2]);

			Calendar cl = setCalendar(d_year, d_month, d_day);
			// An out-of-range day is normalised by the lenient Calendar, e.g. 2015-03-01 minus 1
			// sets day 0, which reads back as 2015-02-28.
			cl.set(Calendar.DAY_OF_MONTH, cl.get(Calendar.DAY_OF_MONTH)
					- beforDay);
			int year = cl.get(Calendar.YEAR);
			int month = cl.get(Calendar.MONTH) + 1;
			int day = cl.get(Calendar.DAY_OF_MONTH);

			// Month and day are zero-padded to two digits, but the year is not.
			result = year + "-" + ((month > 9) ? month : "0" + month) + "-"
					+ ((day > 9) ? day : "0" + day);
		} catch (Exception e) {
		}

		// Stays "" when the input does not split into three integer parts on "-".
		return result;
	}

	/**
	 * 获得指定后面多少天的日期
	 *
	 * @param currentTime
	 *            日期格式：yyyy-MM-dd
	 * @param afertDay
	 *            后几天
	 * @return
	 */
	public static String getAfterDay(String currentTime, int afertDay) {
		String result = "";
		int d_year, d_month, d_day;
		try {
			String[] arrTime = currentTime.split("-");
			d_year = Integer.parseInt(arrTime[0]);
			d_month = Integer.parseInt(arrTime[1]);
			d_day = Integer.parseInt(arrTime[2]);

			Calendar cl = setCalendar(d_year, d_month, d_day);
			cl.set(Calendar.DAY_OF_MONTH, cl.get(Calendar.DAY_OF_MONTH)
					+ afertDay);
			int year = cl.get(Calendar.YEAR);
			int month = cl.get(Calendar.MONTH) + 1;
			int day = cl.get(Calendar.DAY_OF_MONTH);

			result = year + "-" + ((month > 9) ? month : "0" + month) + "-"
					+ ((day > 9) ? day : "0" + day);

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获得2个日期之间的日子
	 *
	 * @param beginDate
	 * @param endDate
	 * @return 比如 2013-4-25 和 2013-4-27返回2013-4-25 2013-04-26 2013-4-27；两个日期相同时返回null
	 */
	public static List<String> getDatesBetweenTwoDate(String beginDate, String endDate) {

		// Equal strings return null rather than an empty list, so callers such as
		// getDatesBetweenTwoCount must check for null.
		if(beginDate.equals(endDate)){
			return null;
		}
		List<String> strDate = new ArrayList<String>();
		// beginDate and endDate are stored exactly as passed, while the days between them are
		// re-formatted with zero padding, as in 2013-4-25, 2013-04-26, 2013-4-27.
		strDate.add(beginDate);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try{
			Date begin = format.parse(beginDate);
			Date end = format.parse(endDate);

			Calendar cal = Calendar.getInstance();
			cal.setTime(begin);
			// Adds one day at a time and keeps only days strictly before end. For 2013-4-25 to
			// 2013-4-27, 04-26 is added, then 04-27 is not after end, so the loop stops.
			while (true) {
				cal.add(Calendar.DAY_OF_MONTH, 1);
				if (end.after(cal.getTime())) {
					strDate.add(format.format(cal.getTime()));
				} else {
					break;
				}
			}
		}catch (ParseException e) {
			e.printStackTrace();
		}
		// endDate is appended even after a parse failure, so an unparsable pair still gives a
		// two-element list.
		strDate.add(endDate);
		return strDate;
	}

	/**
	 * 获取两个时间之间的总天数
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public static int getDatesBetweenTwoCount(String beginDate, String endDate)
	{
		List<String> dates = getDatesBetweenTwoDate(beginDate,endDate);
		// 同一天时没有日期列表
		if (dates == null) {
			return 0;
		}
		// The list holds both ends, so its size minus one is the day count, e.g. 3 entries for
		// 2013-4-25 to 2013-4-27 give 2.
		return dates.size()-1;
	}
	/**
	 * Prints both day counts for the same pair of times so the boundary-based and
	 * millisecond-based results can be compared.
	 */
	public static void main(String[] args) 
	{ 
		String dateStr ="2015-1-1 21:21:28";  
		String dateStr2 ="2015-1-2 1:21:28";  

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		try { 
			Date date2 = format.parse(dateStr2);  
			Date date = format.parse(dateStr);  
			System.out.println("两个日期的差距：" + differentDays(date,date2));  
			System.out.println("两个日期的差距：" + differentDaysByMillisecond(date,date2));  

		} catch (ParseException e) {  
			e.printStackTrace();  
		}    
	} 
}
