/*
 * Writes app tasks into the Android calendar provider and reads other accounts' events from it. A
 * calendar whose NAME is ACCOUNT_NAME is looked up by queryCalendarId, and insertEvent creates it
 * through addAccount when it is missing. The static addAccountFlag counts creation attempts across
 * calls, and only deleteAccount resets it. Inserted events get one alert reminder, update and
 * delete address events by id, and queryEventsExcludeAccount lists other accounts' events that
 * touch a time range. Every provider call goes through Application.sContext and needs the app's
 * calendar permissions.
 */
package com.zallavan.todolist.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.db.CalenderEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class CalendarEventUtils {

	private static Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI;
	private static Uri eventsUri = CalendarContract.Events.CONTENT_URI;
	private static Uri remindersUri = CalendarContract.Reminders.CONTENT_URI;

	/**
	 * Used as account name, calendar name, display name and owner account, and queryCalendarId
	 * matches on the NAME column.
	 */
	public static final String ACCOUNT_NAME = "Todo.List";

	/**
	 * The cursor reads _ID by position 0 and the other columns by name, so _ID must stay first.
	 */
	public static final String[] EVENTS_COLUMNS = new String[]{
			CalendarContract.Events._ID,
			CalendarContract.Events.CALENDAR_ID,
			CalendarContract.Events.TITLE,
			CalendarContract.Events.DESCRIPTION,
			CalendarContract.Events.EVENT_LOCATION,
			CalendarContract.Events.DTSTART,
			CalendarContract.Events.DTEND,
			CalendarContract.Events.EVENT_TIMEZONE,
			CalendarContract.Events.HAS_ALARM,
			CalendarContract.Events.ALL_DAY,
			CalendarContract.Events.AVAILABILITY,
			CalendarContract.Events.ACCESS_LEVEL,
			CalendarContract.Events.STATUS,
			CalendarContract.Events.CALENDAR_DISPLAY_NAME,
			CalendarContract.Events.CALENDAR_COLOR};

	/**
	 * Returns the new event id. When the app calendar is missing it is created and the insert is
	 * retried; null when no calendar could be had or the event insert fails.
	 */
	public static String insertEvent(CalenderEvent calenderEvent) {
		// calId is null when the query fails and empty when no calendar matches; isEmpty treats
		// both as missing.
		String calId = queryCalendarId();
		LogHelper.i(CalendarEventUtils.class, "insertEvent calId = " + calId + "   ,addAccountFlag = " + addAccountFlag);
		if (TextUtils.isEmpty(calId)) {
			LogHelper.i(CalendarEventUtils.class, "insertEvent 暂未找到todolist日历账号，开始创建");
			addAccount();
			// Each addAccount raises the counter. For example, from 0 the calls go 1, 2, 3, 4, 5
			// while the calendar stays missing, and the fifth attempt returns null. Once the
			// counter reaches 5, every later call tries addAccount once and then returns null
			// until deleteAccount resets it.
			if (addAccountFlag < 5) {//尝试小于5次
				return insertEvent(calenderEvent);
			}

			return null;
		}

		ContentValues event = new ContentValues();
		event.put(CalendarContract.Events.CALENDAR_ID, calId);
		event.put(CalendarContract.Events.TITLE, calenderEvent.getTaskContent());
		event.put(CalendarContract.Events.DESCRIPTION, calenderEvent.getTaskDescribe());
		event.put(CalendarContract.Events.EVENT_LOCATION, "");
		event.put(CalendarContract.Events.DTSTART, calenderEvent.getStartTime());
		// The end time comes from the start through DateUtil.getTimeMinutes with 5.
		event.put(CalendarContract.Events.DTEND, DateUtil.getTimeMinutes(calenderEvent.getStartTime(), 5));

		event.put(CalendarContract.Events.STATUS, 1);
		// The device's current zone is stored for both start and end.
		event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		event.put(CalendarContract.Events.EVENT_END_TIMEZONE, TimeZone.getDefault().getID());
		event.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);

		event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
		Uri newEvent = Application.sContext.getContentResolver().insert(eventsUri, event);//添加事件

		if (newEvent == null) {
			return null;
		}
		// The provider returns a URI whose last segment is the new row id, which the reminder row
		// needs.
		long id = Long.parseLong(newEvent.getLastPathSegment());

		/**
		 * 向Reminders表中插入数据
		 * */
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Reminders.EVENT_ID, id);//这条提醒对应的事件id
		values.put(CalendarContract.Reminders.MINUTES, calenderEvent.getMinutes());
		// 提醒的类型(METHOD_DEFAULT = 0，METHOD_ALERT = 1, METHOD_EMAIL = 2, METHOD_SMS = 3)
		values.put(CalendarContract.Reminders.METHOD, 1);
		Uri newEvent2 = Application.sContext.getContentResolver().insert(remindersUri, values);

		String singleNewEvent = newEvent.getLastPathSegment();
		String singleNewReminder = newEvent2.getLastPathSegment();
		LogHelper.i(CalendarEventUtils.class, "calendarReminder insertEvent newEvent = " + singleNewEvent + "  newEvent2 = " + singleNewReminder);
		return newEvent.getLastPathSegment();
	}

	/**
	 * Skips events whose account_name equals ownerAccount. All-day events count when their start
	 * lies in [begin, end). Timed events count when they start inside and end after end, lie
	 * wholly inside, span the whole range, or start before and end inside. For example, with begin
	 * 1000 and end 2000, an event from 500 to 1500 matches the last case.
	 */
	public static List<CalenderEvent> queryEventsExcludeAccount(String ownerAccount, long begin, long end) {
		List<CalenderEvent> calenderEvents = new ArrayList<>();

		ContentResolver cr = Application.sContext.getContentResolver();
		String selection = "account_name != ? and (" +
				"( allDay = 1 and dtstart >= ? and dtstart < ? )" +
				" or " +
				"( allDay = 0 and (" +
				"(dtstart >= ? and dtstart < ? and dtend >= ? )" +
				" or " +
				"( dtstart >= ? and dtend <= ? )" +
				" or " +
				"(  dtstart <= ? and dtend >= ? )" +
				" or " +
				"(  dtstart <= ? and dtend  >= ? and dtend <= ? )))) ";
		// The thirteen values must stay in the same order as the placeholders in selection.
		String[] selectionArgs = new String[]{
				ownerAccount,
				String.valueOf(begin),
				String.valueOf(end),
				String.valueOf(begin),
				String.valueOf(end),
				String.valueOf(end),
				String.valueOf(begin),
				String.valueOf(end),
				String.valueOf(begin),
				String.valueOf(end),
				String.valueOf(begin),
				String.valueOf(begin),
				String.valueOf(end)};
		// A null cursor yields an empty list.
		Cursor eventCursor = cr.query(eventsUri, EVENTS_COLUMNS, selection, selectionArgs, null);// 查询指定账户以外、指定时间段内的日程

		while (eventCursor != null && eventCursor.moveToNext()) {
			CalenderEvent calenderEvent = new CalenderEvent();
			calenderEvent.setEventId(eventCursor.getString(0));
			calenderEvent.setTaskContent(eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE)));
			calenderEvent.setTaskDescribe(eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION)));
			calenderEvent.setStartTime(eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART)));
			calenderEvent.setEndTime(eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTEND)));
			// The owner account field is filled from the calendar's display name, not from
			// account_name.
			calenderEvent.setOwnerAccount(eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.CALENDAR_DISPLAY_NAME)));
			calenderEvent.setCalendarColor(eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events.CALENDAR_COLOR)));
			calenderEvents.add(calenderEvent);
		}
		if (eventCursor != null) {
			eventCursor.close();
		}

		return calenderEvents;
	}

	/**
	 * Changes only the title, description and times of the row whose id is getEventId(), leaving
	 * its reminder as it was, and returns the number of rows changed.
	 */
	public static int updateEvent(CalenderEvent calenderEvent) {
		ContentValues event = new ContentValues();
		event.put(CalendarContract.Events.TITLE, calenderEvent.getTaskContent());
		event.put(CalendarContract.Events.DESCRIPTION, calenderEvent.getTaskDescribe());
		event.put(CalendarContract.Events.DTSTART, calenderEvent.getStartTime());
		event.put(CalendarContract.Events.DTEND, DateUtil.getTimeMinutes(calenderEvent.getStartTime(), 5));
		return Application.sContext.getContentResolver().update(eventsUri, event, CalendarContract.Events._ID + " =? ", new String[]{calenderEvent.getEventId()});
	}

	public static int deleteEvent(String eventId) {
		// Returns the number of rows deleted, which is 0 when no event has that id.
		return Application.sContext.getContentResolver().delete(eventsUri, CalendarContract.Events._ID + " =? ", new String[]{eventId});
	}

	public static int deleteAllEvent() {
		// Removes every event in the calendar that queryCalendarId finds at the time of the call.
		return Application.sContext.getContentResolver().delete(eventsUri, CalendarContract.Events.CALENDAR_ID + " =? ", new String[]{queryCalendarId()});
	}

	/**
	 * Returns null when the query throws or gives no cursor, an empty string when no calendar has
	 * that name, or the id of the last match.
	 */
	private static String queryCalendarId() {
		String accountName = ACCOUNT_NAME;
		String calId = "";

		Cursor userCursor = null;
		try {
			userCursor = Application.sContext.getContentResolver().query(calendarsUri, null,
					CalendarContract.Calendars.NAME + "=?", new String[]{accountName}, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (userCursor == null)//查询返回空值
			return null;

		int count = userCursor.getCount();

		// Repeated addAccount calls can leave several calendars with this name, and the last row
		// is taken.
		if (count > 0) {//存在现有账户，取最后一个账户的id返回
			userCursor.moveToLast();
			calId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
		}
		userCursor.close();

		return calId;
	}

	private static int addAccountFlag = 0;

	private static void addAccount() {

		ContentValues calendar = new ContentValues();
		calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
		calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL");
		calendar.put(CalendarContract.Calendars._SYNC_ID, "1");
		calendar.put(CalendarContract.Calendars.DIRTY, "1");
		calendar.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
		calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
		calendar.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.GREEN);
		calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
		calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
		calendar.put(CalendarContract.Calendars.VISIBLE, "1");
		calendar.put(CalendarContract.Calendars.SYNC_EVENTS, "1");
		calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
		calendar.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, "1");

		Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
		// The provider only accepts new calendars from callers that mark themselves as a sync
		// adapter and name the account.
		calendarUri = calendarUri.buildUpon()
				.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "1")
				.build();

		Application.sContext.getContentResolver().insert(calendarUri, calendar);
		// The counter rises whether or not the insert worked, which is what bounds insertEvent's
		// retries.
		addAccountFlag++;
	}

	/**
	 * Deletes every calendar under ACCOUNT_NAME and returns the row count; resetting the counter
	 * lets insertEvent try creating the calendar again.
	 */
	public static int deleteAccount() {

		LogHelper.i(CalendarEventUtils.class, "deleteAccount");
		addAccountFlag = 0;// 重置添加账户尝试次数
		return Application.sContext.getContentResolver().delete(calendarsUri, CalendarContract.Calendars.ACCOUNT_NAME + " =?", new String[]{ACCOUNT_NAME});
	}

}
