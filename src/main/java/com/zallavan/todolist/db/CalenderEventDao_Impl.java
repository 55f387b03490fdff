/*
 * Maps CalenderEvent objects to rows of table_calender_event and back through Room. The
 * constructor builds one insert adapter, one update adapter and three reusable statements, all
 * tied to the same RoomDatabase. Each write method binds its arguments, runs inside a transaction
 * that is begun and ended on that database, and hands any pooled statement back afterwards. The
 * two query methods bind the ids, read every column by name from a cursor and build a fresh list
 * of events. Every delete, the keyed update and both queries filter on userId; updateCalenderEvent
 * alone matches rows by id.
 */
package com.zallavan.todolist.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CalenderEventDao_Impl implements CalenderEventDao {
  // Database that owns every adapter and statement below; every transaction in this class begins
  // and ends on it.
  private final RoomDatabase __db;

  // Inserts one event per call with the statement from createQuery; bind fills the nine
  // placeholders in the order the columns are listed there.
  private final EntityInsertionAdapter<CalenderEvent> __insertionAdapterOfCalenderEvent;

  // Rewrites whole rows matched by their id; used only by updateCalenderEvent.
  private final EntityDeletionOrUpdateAdapter<CalenderEvent> __updateAdapterOfCalenderEvent;

  // Reusable delete statement: acquire it before binding and release it after use so the next call
  // can take it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEventByTaskId;

  // Same acquire-and-release pattern, deleting every event row of one user.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEventByUserId;

  // Partial update keyed by user and task, leaving id, userId, taskId and eventId as stored.
  private final SharedSQLiteStatement __preparedStmtOfUpdateEventByTaskId;

  public CalenderEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCalenderEvent = new EntityInsertionAdapter<CalenderEvent>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an event whose id was never set does not store 0
        // as its id; any other id is written as given. OR ABORT makes a constraint conflict, such
        // as a duplicate id, throw instead of overwriting the row.
        return "INSERT OR ABORT INTO `table_calender_event` (`id`,`userId`,`taskId`,`eventId`,`taskContent`,`taskDescribe`,`startTime`,`endTime`,`minutes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalenderEvent value) {
        // Placeholders are 1-based and follow the column list: 1 id, 2 userId, 3 to 6 the four
        // strings, 7 to 9 the three longs.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        // Null strings are bound with bindNull so the column holds SQL NULL; the id, userId and
        // long fields are primitives and are always bound.
        if (value.getTaskId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskId());
        }
        if (value.getEventId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEventId());
        }
        if (value.getTaskContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskContent());
        }
        if (value.getTaskDescribe() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTaskDescribe());
        }
        stmt.bindLong(7, value.getStartTime());
        stmt.bindLong(8, value.getEndTime());
        stmt.bindLong(9, value.getMinutes());
      }
    };
    this.__updateAdapterOfCalenderEvent = new EntityDeletionOrUpdateAdapter<CalenderEvent>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause uses a tenth placeholder bound to the same id as the first, so the key
        // is rewritten with its current value. OR REPLACE means that if the new values collide
        // with another row's unique constraint, that other row is removed.
        return "UPDATE OR REPLACE `table_calender_event` SET `id` = ?,`userId` = ?,`taskId` = ?,`eventId` = ?,`taskContent` = ?,`taskDescribe` = ?,`startTime` = ?,`endTime` = ?,`minutes` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalenderEvent value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        if (value.getTaskId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskId());
        }
        if (value.getEventId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEventId());
        }
        if (value.getTaskContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskContent());
        }
        if (value.getTaskDescribe() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTaskDescribe());
        }
        stmt.bindLong(7, value.getStartTime());
        stmt.bindLong(8, value.getEndTime());
        stmt.bindLong(9, value.getMinutes());
        // This placeholder selects the row: an event whose id matches no row changes nothing and
        // adds 0 to the returned count.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfDeleteEventByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM table_calender_event WHERE userId = ? and taskId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllEventByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM table_calender_event WHERE userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEventByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order differs from the method's argument order: the five new values come
        // first, then userId and taskId for the WHERE clause.
        final String _query = "UPDATE table_calender_event SET taskContent = ? , taskDescribe = ?, startTime = ?, endTime = ?, minutes = ? WHERE userId = ? and taskId = ?";
        return _query;
      }
    };
  }

  // Inserts one event in its own transaction.
  @Override
  public void insertCalenderEvent(CalenderEvent event) {
    // Fails fast when called inside a suspending transaction, where this blocking call is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, for example on an abort conflict, setTransactionSuccessful is skipped
      // and endTransaction in finally rolls the insert back.
      __insertionAdapterOfCalenderEvent.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows actually changed across all given events; an empty array returns 0.
  @Override
  public int updateCalenderEvent(CalenderEvent... events) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per event and sums the affected counts; three events
      // of which one has no matching id give 2.
      _total += __updateAdapterOfCalenderEvent.handleMultiple(events);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one task's events for one user. A null taskId is bound as NULL, and because taskId =
  // NULL is never true in SQL, nothing is deleted.
  @Override
  public void deleteEventByTaskId(int userId, String taskId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEventByTaskId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskId);
    }
    __db.beginTransaction();
    try {
      // The affected row count is dropped, so callers cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and sits in finally, so the statement returns for reuse
      // even when execution throws.
      __preparedStmtOfDeleteEventByTaskId.release(_stmt);
    }
  }

  @Override
  public void deleteAllEventByUserId(int userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEventByUserId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllEventByUserId.release(_stmt);
    }
  }

  // Changes content, description and the three times on every row matching userId and taskId;
  // eventId and id stay as stored. With no matching row, or a null taskId, nothing changes and no
  // error is raised.
  @Override
  public void updateEventByTaskId(int userId, String taskId, String taskContent,
      String taskDescribe, long startTime, long endTime, long minutes) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEventByTaskId.acquire();
    int _argIndex = 1;
    if (taskContent == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskContent);
    }
    _argIndex = 2;
    if (taskDescribe == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskDescribe);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, startTime);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, endTime);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, minutes);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 7;
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateEventByTaskId.release(_stmt);
    }
  }

  // Returns every event of one user as new objects; a user with no rows gets an empty list, not
  // null.
  @Override
  public List<CalenderEvent> queryAllLocalEvents(int userId) {
    final String _sql = "SELECT * FROM table_calender_event WHERE userId = ?";
    // acquire takes a query object from a shared pool sized for one argument; the finally block
    // releases it after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // Runs the query at once on the calling thread, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow throws
      // if a name is absent from the result, so a renamed column must be renamed here as well.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfTaskContent = CursorUtil.getColumnIndexOrThrow(_cursor, "taskContent");
      final int _cursorIndexOfTaskDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDescribe");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "minutes");
      // Capacity is preset from the row count; with zero rows the loop never runs and the empty
      // list is returned.
      final List<CalenderEvent> _result = new ArrayList<CalenderEvent>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CalenderEvent _item;
        // Each row gets its own CalenderEvent filled through its setters, so no two results share
        // an object.
        _item = new CalenderEvent();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpTaskId;
        _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        _item.setTaskId(_tmpTaskId);
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        _item.setEventId(_tmpEventId);
        final String _tmpTaskContent;
        _tmpTaskContent = _cursor.getString(_cursorIndexOfTaskContent);
        _item.setTaskContent(_tmpTaskContent);
        final String _tmpTaskDescribe;
        _tmpTaskDescribe = _cursor.getString(_cursorIndexOfTaskDescribe);
        _item.setTaskDescribe(_tmpTaskDescribe);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
        final long _tmpMinutes;
        _tmpMinutes = _cursor.getLong(_cursorIndexOfMinutes);
        _item.setMinutes(_tmpMinutes);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both happen even if reading
      // a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Same mapping as queryAllLocalEvents, narrowed to one task; a list is returned because the
  // filter on user and task can match several rows. A null taskId yields an empty list.
  @Override
  public List<CalenderEvent> queryEventByTaskId(int userId, String taskId) {
    final String _sql = "SELECT * FROM table_calender_event WHERE userId = ? and taskId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfTaskContent = CursorUtil.getColumnIndexOrThrow(_cursor, "taskContent");
      final int _cursorIndexOfTaskDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDescribe");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "minutes");
      final List<CalenderEvent> _result = new ArrayList<CalenderEvent>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CalenderEvent _item;
        _item = new CalenderEvent();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpTaskId;
        _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        _item.setTaskId(_tmpTaskId);
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        _item.setEventId(_tmpEventId);
        final String _tmpTaskContent;
        _tmpTaskContent = _cursor.getString(_cursorIndexOfTaskContent);
        _item.setTaskContent(_tmpTaskContent);
        final String _tmpTaskDescribe;
        _tmpTaskDescribe = _cursor.getString(_cursorIndexOfTaskDescribe);
        _item.setTaskDescribe(_tmpTaskDescribe);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
        final long _tmpMinutes;
        _tmpMinutes = _cursor.getLong(_cursorIndexOfMinutes);
        _item.setMinutes(_tmpMinutes);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
