/*
 * Static helpers turn millisecond timestamps and Dates into day boundaries, reminder instants,
 * display strings and calendar comparisons, all in the device's default time zone. Most day-level
 * methods format a timestamp as "yyyy-MM-dd" and parse it back with a fixed time-of-day suffix,
 * which cuts the instant down to a chosen moment of that local day. Most methods catch
 * ParseException, print it and return a fallback (0, the input time or false); daysBetween and the
 * no-argument getZeroTime throw it instead. The Context overloads read format patterns and labels
 * from string resources, and only getVipDeadTimeStr uses the shared static Calendar calS, which
 * each call re-points at new times.
 */
package com.zallavan.todolist.util;

import android.content.Context;

import com.zallavan.todolist.R;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class DateUtil {

	/**
	 * Used only by getVipDeadTimeStr, which sets its time twice per call, so calls running at the
	 * same time would overwrite each other's values.
	 */
	private static Calendar calS = Calendar.getInstance();
	private static Pattern datePattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");

	/**
	 * Counts local calendar days from smdate to bdate, ignoring the time of day. For example,
	 * 23:00 on one day to 01:00 on the next gives 1, not 0. Rounding also absorbs daylight-saving
	 * days of 23 or 25 hours: 23/24 ≈ 0.96 rounds to 1.
	 */
	public static int daysBetween(Date smdate, Date bdate) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		// Formatting to "yyyy-MM-dd" and parsing it back sets both dates to local midnight, so the
		// later subtraction is a whole number of days, give or take a daylight-saving hour.
		smdate = sdf.parse(sdf.format(smdate));
		bdate = sdf.parse(sdf.format(bdate));
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(bdate);
		long time2 = cal.getTimeInMillis();
		// Negative when bdate is earlier; the quotient is rounded to the nearest whole day.
		long between_days = Math.round((time2-time1)/(1000.0*3600*24));

		// The long goes through a String into an int, so a span outside int range throws
		// NumberFormatException.
		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * Wraps both millisecond values in Dates and delegates, so it also returns a signed, rounded
	 * day count.
	 */
	public static int daysBetween(long time1, long time2) throws ParseException{
		Date d1 = new Date();
		d1.setTime(time1);
		Date d2 = new Date();
		d2.setTime(time2);
		return daysBetween(d1 ,d2);
	}

	public static boolean isSameDay(long time1, long time2){
		Date d1 = new Date();
		d1.setTime(time1);
		Date d2 = new Date();
		d2.setTime(time2);
		return isSameDay(d1 ,d2);
	}

	/**
	 * Both year and day-of-year are compared, because the same day-of-year appears in every year.
	 */
	public static boolean isSameDay(Date day1, Date day2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(day1);
        int y1 = c1.get(Calendar.YEAR);
        int d1 = c1.get(Calendar.DAY_OF_YEAR);
        c2.setTime(day2);
        int y2 = c2.get(Calendar.YEAR);
        int d2 = c2.get(Calendar.DAY_OF_YEAR);
        return y1 == y2 && d1 == d2;
	}

	public static boolean isSameMonth(long time1, long time2){
		Date d1 = new Date();
		d1.setTime(time1);
		Date d2 = new Date();
		d2.setTime(time2);
		return isSameMonth(d1 ,d2);
	}

	/**
	 * MONTH is zero-based, but that does not matter here because the two values are only compared
	 * with each other.
	 */
	public static boolean isSameMonth(Date day1, Date day2) {
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(day1);
		int y1 = c1.get(Calendar.YEAR);
		int m1 = c1.get(Calendar.MONTH);
		c2.setTime(day2);
		int y2 = c2.get(Calendar.YEAR);
		int m2 = c2.get(Calendar.MONTH);
		return y1 == y2 && m1 == m2;
	}

	/**
	 * 给当前的时间添加提醒时间
	 * @param currOfTodo 当前时间戳
	 * @param reminderTime 提醒时间
	 * @return 提醒时间戳
	 */
	public static long getReminderTime(long currOfTodo, String reminderTime){
		SimpleDateFormat sDf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		SimpleDateFormat ddf = new SimpleDateFormat("yyyy-MM-dd H:m:s", Locale.CHINA);
		try {
			return ddf.parse(sDf.format(currOfTodo) + " " + reminderTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 合并任务时间戳与提醒时间戳
	 * @param currOfTodo 当前任务时间戳
	 * @param currOfReminder 当前提醒时间戳
	 * @return 任务时间戳
	 */
	public static long mergeTodo_Reminder(long currOfTodo, long currOfReminder){
		// Takes the day from currOfTodo and the hour, minute and second from currOfReminder.
		// Milliseconds of the reminder are dropped because "H:m:s" has no millisecond field. If
		// parsing fails, the reminder timestamp is returned unchanged.
		SimpleDateFormat ddf = new SimpleDateFormat("yyyy-MM-dd H:m:s", Locale.CHINA);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		SimpleDateFormat dsdf = new SimpleDateFormat("H:m:s", Locale.CHINA);
		try {
			return ddf.parse(sdf.format(currOfTodo) + " " + dsdf.format(currOfReminder)).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return currOfReminder;
	}

	/**
	 * Moves time by delay days through getFrontTime, then sets the result to 02:00:00 local on
	 * that day. For example, delay 1 gives 02:00 the following day, and delay 0 gives 02:00 on the
	 * same day, even if time is already later than that.
	 */
	public static long getNextDay0200Time(long time, int delay){
		SimpleDateFormat sDf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			long taskDay = getFrontTime(time, delay);
			String dateStr = sDf.format(taskDay);
			return sdf.parse(dateStr + " 02:00:00").getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	public static long getZeroTime(long time){
		// A zero input returns zero, instead of being mapped to local midnight of the epoch day.
		if (time == 0) return time;
		SimpleDateFormat sDf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			return sdf.parse(sDf.format(time) + " 00:00:00").getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	public static long getDayEndTime(long time){
		SimpleDateFormat sDf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			// The result is 23:59:59.000, so instants inside the last second of the day, such as
			// 23:59:59.500, fall after it.
			return sdf.parse(sDf.format(time) + " 23:59:59").getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Calendar.add carries across hour, day and month boundaries, and a negative minute moves
	 * backwards. For example, 23:50 plus 20 gives 00:10 the next day.
	 */
	public static long getTimeMinutes(long time, int minute){
		Calendar cal;
		cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.add(Calendar.MINUTE, minute);
		return cal.getTimeInMillis();
	}

	/**
	 * Midnight of today in local time. Unlike getZeroTime(long), this overload lets ParseException
	 * reach the caller.
	 */
	public static long getZeroTime()throws ParseException{
		SimpleDateFormat sDf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date usedDate = new Date();
		long todayZeroTimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(sDf.format(usedDate.getTime()) + " 00:00:00").getTime();
		return todayZeroTimeStamp;
	}

	public static String getDateStryyyyMMddHHmmss(long timestamp){
		SimpleDateFormat sDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		return sDf.format(cal.getTime());
	}

	public static String getDateStrYmd(long timestamp){
		SimpleDateFormat sDf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		return sDf.format(cal.getTime());
	}

	public static String getDateStrYmd2(long timestamp){
		// "M" and "d" are not zero-padded, unlike getDateStrYmd, which pads both.
		SimpleDateFormat sDf = new SimpleDateFormat("yyyy.M.d", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		return sDf.format(cal.getTime());
	}
	public static String getDateStrd(long timestamp){
		// Day of the month alone, from 1 to 31, with no padding.
		SimpleDateFormat sDf = new SimpleDateFormat("d", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		return sDf.format(cal.getTime());
	}

	public static String getDateStrHHmmss(long timestamp){
		SimpleDateFormat sDf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		return sDf.format(cal.getTime());
	}

	/**
	 * 获取H:mm，小时不足两位不补零
	 * @param timestamp 时间戳
	 * @return String
	 */
	public static String getDateStrHmm(long timestamp){
		SimpleDateFormat sDf = new SimpleDateFormat("H:mm", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		return sDf.format(cal.getTime());
	}
	
	public static int getDateStrH(long timestamp){
		SimpleDateFormat sDf = new SimpleDateFormat("H:m:s", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		// The first field of "H:m:s" is the hour of day from 0 to 23, the same value as
		// Calendar.HOUR_OF_DAY.
		return Integer.valueOf(sDf.format(cal.getTime()).split(":")[0]);
	}
	public static int getDateStrm(long timestamp){
		SimpleDateFormat sDf = new SimpleDateFormat("H:m:s", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		// The second field of the formatted string is the minute, from 0 to 59.
		return Integer.valueOf(sDf.format(cal.getTime()).split(":")[1]);
	}

	public static String getDateStrMd(long timestamp){
		SimpleDateFormat sDfY = new SimpleDateFormat("yy.MM.dd", Locale.CHINA);
		SimpleDateFormat sDf = new SimpleDateFormat("MM.dd", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		int yearTodoTime = cal.get(Calendar.YEAR);
		// The year is shown only when the timestamp falls outside the current year, and then as
		// two digits ("yy.MM.dd").
		if (Calendar.getInstance().get(Calendar.YEAR) == yearTodoTime){
			return sDf.format(cal.getTime());
		} else {
			return sDfY.format(cal.getTime());
		}
	}

	public static String getDateStrMd2(Context context, long timestamp){
		// The resource text is filled with the pattern letters "M" and "d" and then used as a
		// SimpleDateFormat pattern. Any literal words it contains must therefore be quoted or be
		// non-letters, or construction throws IllegalArgumentException.
		String str = context.getString(R.string.mm_dd_str, "M", "d");
		SimpleDateFormat sDf = new SimpleDateFormat(str, Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		return sDf.format(cal.getTime());
	}

	public static String getDateStrMd2_(long timestamp){
		// Uses fixed Chinese month and day characters instead of a resource, so the output does
		// not change with the app language.
		SimpleDateFormat sDf = new SimpleDateFormat("M月d日", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		return sDf.format(cal.getTime());
	}

	public static String getDateStrMd3(long timestamp){
		SimpleDateFormat sDf = new SimpleDateFormat("M.d", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		return sDf.format(cal.getTime());
	}

	/**
	 * 当年只显示月、日，否则显示四位年、月、日
	 */
	public static String getDateStrYyyyMd(Context context, long timestamp){
		// Both patterns come from resources filled with pattern letters. The four-digit-year
		// pattern is chosen only when the timestamp's year differs from the current year.
		String patternYyyy = context.getString(R.string.mm_y_dd_str, "yyyy", "M", "d");
		String patternYMd = context.getString(R.string.mm_dd_str, "M", "d");
		SimpleDateFormat sDfY = new SimpleDateFormat(patternYyyy, Locale.CHINA);
		SimpleDateFormat sDf = new SimpleDateFormat(patternYMd, Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		int yearTodoTime = cal.get(Calendar.YEAR);
		Calendar nowCal = Calendar.getInstance();
		nowCal.setTime(new Date());
		if (nowCal.get(Calendar.YEAR) == yearTodoTime){
			return sDf.format(cal.getTime());
		} else {
			return sDfY.format(cal.getTime());
		}
	}

	/**
	 * 当年只显示月、日，否则同时显示年、月、日
	 */
	public static String getDateStrYMd(Context context, long timestamp){
		// Same choice as getDateStrYyyyMd, but the year, when shown, has two digits.
		String patternYy = context.getString(R.string.mm_y_dd_str, "yy", "M", "d");
		String patternMd = context.getString(R.string.mm_dd_str, "M", "d");
		SimpleDateFormat sDfY = new SimpleDateFormat(patternYy, Locale.CHINA);
		SimpleDateFormat sDf = new SimpleDateFormat(patternMd, Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		int yearTodoTime = cal.get(Calendar.YEAR);
		Calendar nowCal = Calendar.getInstance();
		nowCal.setTime(new Date());
		if (nowCal.get(Calendar.YEAR) == yearTodoTime){
			return sDf.format(cal.getTime());
		} else {
			return sDfY.format(cal.getTime());
		}
	}

	/**
	 * 只显示年、月，当年只显示月
	 */
	public static String getDateStrYM(Context context, long timestamp){
		// Month only within the current year; otherwise a two-digit year and the month.
		String patternYM = context.getString(R.string.mm_y_mm_str, "yy", "M");
		String patternMM = context.getString(R.string.mm_mm_str, "M");
		SimpleDateFormat sDfY = new SimpleDateFormat(patternYM, Locale.CHINA);
		SimpleDateFormat sDf = new SimpleDateFormat(patternMM, Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		int yearTodoTime = cal.get(Calendar.YEAR);
		Calendar nowCal = Calendar.getInstance();
		nowCal.setTime(new Date());
		if (nowCal.get(Calendar.YEAR) == yearTodoTime){
			return sDf.format(cal.getTime());
		} else {
			return sDfY.format(cal.getTime());
		}
	}

	public static String getDateStryyyyMM(long timestamp){
		SimpleDateFormat sDf = new SimpleDateFormat("yyyy.M", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		return sDf.format(cal.getTime());
	}

	public static Date getFrontDate(Date date, int days, int calendarField) {
		// The parameter named days is added in whatever unit calendarField selects. The result is
		// then formatted to whole seconds and rebuilt with Timestamp.valueOf, which drops
		// milliseconds and returns a Timestamp, a subclass of Date.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(calendarField, days);
		Date d = c.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s = sdf.format(d);
		return Timestamp.valueOf(s);
	}

	public static long getFrontTime(long time, int delay){
		Date date = new Date();
		date.setTime(time);
		// Adding to DAY_OF_MONTH rolls over into later or earlier months and years, so delay 1 on
		// the last day of a month gives the first of the next month.
		return getFrontDate(date, delay, Calendar.DAY_OF_MONTH).getTime();
	}

	public static long getFrontMonthTime(long time, int delay){
		Date date = new Date();
		date.setTime(time);
		// Calendar clamps the day when the target month is shorter, so day 31 plus one month into
		// a 30-day month lands on day 30.
		return getFrontDate(date, delay, Calendar.MONTH).getTime();
	}

	/**
	 * 得到前后月的1日，若为当月，则得到当天
	 */
	public static long getFrontMonthTimeDay1(long time, int delay){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.add(Calendar.MONTH, delay);
		// When the shifted month is the current month, the result is the present moment, not the
		// first day of that month.
		if (isSameMonth(cal.getTimeInMillis(), Calendar.getInstance().getTimeInMillis())) {
			cal.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
		} else {
			// Only the day changes, so the hour, minute and second of the input time carry over to
			// day 1.
			cal.set(Calendar.DAY_OF_MONTH, 1);
		}
		return cal.getTimeInMillis();
	}

	/**
	 * 判断当前时间是否在某个时间段内
	 */
	public static boolean isEffectiveTime(String startTime, String endTime, long currTime) {
		// Checks whether the time of day of currTime lies in [startTime, endTime], inclusive at
		// both ends. Strings must be "HH:mm:ss". A window that crosses midnight, such as 22:00 to
		// 06:00, never matches, because start is then after end.
		SimpleDateFormat sDf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String currHHmmss = sDf.format(currTime);
		try {
			// All three times are parsed onto the same fixed date, so only the time of day takes
			// part in the comparison.
			Date now = sdf.parse("2019-6-12 " + currHHmmss);
			Date start = sdf.parse("2019-6-12 " + startTime);
			Date end = sdf.parse("2019-6-12 " + endTime);
			if(now.getTime() >= start.getTime() && now.getTime() <= end.getTime()) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isInDisturbTime(){
		long currTime = new Date().getTime();
		String endTime1 = "23:00:00";
		String endTime2 = "23:59:59";
		String startTime2 = "00:00:00";
		String endTime3 = "07:00:00";
		// The quiet window from 23:00:00 to 07:00:00 crosses midnight, so it is split into two
		// same-day ranges for isEffectiveTime.
		return isEffectiveTime(endTime1, endTime2, currTime) || isEffectiveTime(startTime2, endTime3, currTime);
	}

	public static int getWeek(long time){
		int dayForWeek;
		Calendar cal;
		cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// Calendar numbers Sunday as 1 and Saturday as 7. Subtracting 1 and mapping 0 to 7 gives
		// Monday as 1 up to Sunday as 7. For example, Sunday gives 1, then 0, then 7.
		dayForWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		dayForWeek = dayForWeek == 0 ? 7 : dayForWeek;
		return dayForWeek;
	}

	public static String getWeekStr(Context context, long time){
		String[] dayForWeekStrArr;
		String dayForWeekStr;
		int dayForWeek;
		Calendar cal;
		dayForWeekStrArr = context.getResources().getStringArray(R.array.week_string_array);
		cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		dayForWeek = cal.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK - 1 is used as the index, so entry 0 of the resource array is read for
		// Sunday and entry 6 for Saturday.
		dayForWeekStr = dayForWeekStrArr[dayForWeek - 1];
		return dayForWeekStr;
	}

	public static String getSyncTimeStr(){
		Calendar cal = Calendar.getInstance();
		// MONTH is zero-based, and +1 turns it into the 1 to 12 range that getEngMonth expects.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String monthStr = getEngMonth(month);
		String dayStr = String.valueOf(day);
		String datetimeStr = "";
		// 11th–13th keep "th"; otherwise the suffix follows the last digit
		int lastDigit = (day >= 11 && day <= 13) ? 0 : day % 10;
		if (lastDigit == 1){
			datetimeStr = dayStr + "st";
		} else if (lastDigit == 2) {
			datetimeStr = dayStr + "nd";
		} else if (lastDigit == 3) {
			datetimeStr = dayStr + "rd";
		} else {
			datetimeStr = dayStr + "th";
		}
		return datetimeStr + " " + monthStr;
	}

	/**
	 * VIP剩余时间的描述
	 */
	public static String getVipDeadTimeStr(Context context, long currTime, long expiredTime){
		// Splits the time from currTime to expiredTime into years, months and days, then builds a
		// localized text from the parts that are non-zero. The days part appears only when there
		// are no whole years.
		int year = 0;
		int month = 0;
		int day = 0;
		int day_week = 1;
		StringBuilder sb = new StringBuilder();
		String forever = "";
		Date current = new Date(currTime);
		Date expired = new Date(expiredTime);
		// 将传进来的时间转换为Date类型计算
		calS.setTime(current);
		int currentyear = calS.get(Calendar.YEAR);
		int currentmonth = calS.get(Calendar.MONTH);
		int currentday = calS.get(Calendar.DATE);
		int currentDays = calS.getActualMaximum(Calendar.DATE);
		calS.setTime(expired);
		int expiredyear = calS.get(Calendar.YEAR);
		int expiredmonth = calS.get(Calendar.MONTH);
		// day_week adds one day, so the expiry day itself is counted. For example, current day 10
		// and expiry day 25 of the same month give 26 - 10 = 16 days.
		int expiredday = calS.get(Calendar.DATE) + day_week;
		int expiredDays = calS.getActualMaximum(Calendar.DATE);

		// Past expiry is checked only after both dates have been read, and returns the overdue
		// text without any counting.
		if(expired.compareTo(current) < 0) {
			sb.append(context.getString(R.string.overdue));
			return sb.toString();
		}

		day = expiredday - currentday;
		// A negative day difference borrows one month, using the length of the current month. For
		// example, day 28 of a 31-day month and expiry day 5 give 6 - 28 + 31 = 9 days and one
		// month fewer.
		if(day < 0){
			month = month -1;
			day = day + currentDays;
		}
		// A day count equal to the expiry month's length is turned into one whole month.
		if(day == expiredDays){
			month = month + 1;
			day = 0;
		}
		// Month and year differences are folded into one month total and then split again. For
		// example, 14 months gives 1 year and 2 months.
		month = month + (expiredyear - currentyear)*12 + (expiredmonth - currentmonth);
		year = month / 12;
		month = month % 12;
		// More than 60 whole years returns only the lifelong text, which isVipForever looks for.
		if (year > 60){
			forever = context.getString(R.string.lifelong);
			return forever;
		}
		if(year > 0){
			sb.append(year + context.getString(R.string.years));
		}
		if(month > 0){
			sb.append(month + context.getString(R.string.months));
		}
		if(day > 0 && year <= 0){
			sb.append(day + context.getString(R.string.days));
		}
		return sb.toString();
	}

	/**
	 * 判断VIP到期的时间为永久
	 */
	public static boolean isVipForever(Context context, long expiredMillis){
		// Compares against the device clock. It is true only when getVipDeadTimeStr returns
		// exactly the lifelong text, which means at least 61 whole years remain.
		long serverTime = Calendar.getInstance().getTimeInMillis();
		String vipExpiredStr = getVipDeadTimeStr(context, serverTime, expiredMillis);
		return context.getString(R.string.lifelong).equals(vipExpiredStr);
	}

	public static long getVipDeadDays(long current, long expired){
		long diff = expired - current;
		// 计算天数
		long dayDiff = diff / 1000 / 60 / 60 / 24;
		return dayDiff;
	}

	public static String getEngMonth(int mapEngMonth){
		String EngMonth = "";
		// Expects a 1-based month. Any value outside 1 to 12 leaves the empty string.
		switch (mapEngMonth){
			case 1:
				EngMonth = "January";
				break;
			case 2:
				EngMonth = "February";
				break;
			case 3:
				EngMonth = "March";
				break;
			case 4:
				EngMonth = "April";
				break;
			case 5:
				EngMonth = "May";
				break;
			case 6:
				EngMonth = "June";
				break;
			case 7:
				EngMonth = "July";
				break;
			case 8:
				EngMonth = "August";
				break;
			case 9:
				EngMonth = "September";
				break;
			case 10:
				EngMonth = "October";
				break;
			case 11:
				EngMonth = "November";
				break;
			case 12:
				EngMonth = "December";
				break;
		}
		return EngMonth;
	}
}
