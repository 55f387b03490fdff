/*
 * Reads and writes Tomato rows through one RoomDatabase. The insert adapter and the status update
 * statement are built once in the constructor and reused on every call. Both writes run inside
 * their own transaction. Every row-returning query goes through the shared reader, which closes
 * the cursor and releases the statement in finally. Most reads keep only rows whose status is
 * 'add'.
 */
package com.zallavan.todolist.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zallavan.todolist.model.ChartPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for Tomato rows in table_tomato, written in the form Room 2.2 generates. TomatoDao's
 * queries name the columns of another schema; here a record's time (todoTime) is its startTime,
 * updateTime its endTime, type its isFocus flag, and a record waiting for upload ('local') has
 * status "add" until updateTomatoStatus marks it "sync".
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TomatoDao_Impl implements TomatoDao {
  // Every method calls assertNotSuspendingTransaction on this before it touches the database.
  private final RoomDatabase __db;

  // Binds a Tomato's twelve fields to the twelve placeholders, in the same order as the column
  // list in its query.
  private final EntityInsertionAdapter<Tomato> __insertionAdapterOfTomato;

  // Reused across calls: each acquire must be matched by a release, which updateTomatoStatus does
  // in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfUpdateTomatoStatus;

  public TomatoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTomato = new EntityInsertionAdapter<Tomato>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes an insert whose id already exists fail instead of replacing the
        // row. nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the key.
        return "INSERT OR ABORT INTO `table_tomato` (`id`,`userId`,`tomatoId`,`status`,`startTime`,`endTime`,`focusDuration`,`restDuration`,`isFocus`,`isRest`,`taskId`,`taskContent`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tomato value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        // Null strings are bound as SQL NULL explicitly, because bindString does not accept null.
        if (value.getTomatoId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTomatoId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStatus());
        }
        stmt.bindLong(5, value.getStartTime());
        stmt.bindLong(6, value.getEndTime());
        stmt.bindLong(7, value.getFocusDuration());
        stmt.bindLong(8, value.getRestDuration());
        final int _tmp;
        // SQLite has no boolean type, so each flag is written as 1 or 0. __readTomatoes turns any
        // nonzero value back into true.
        _tmp = value.isFocus() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isRest() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        if (value.getTaskId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTaskId());
        }
        if (value.getTaskContent() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTaskContent());
        }
      }
    };
    this.__preparedStmtOfUpdateTomatoStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders are bound in text order: status, then userId, then tomatoId. Every row
        // matching that user and tomatoId is updated.
        final String _query = "update table_tomato set status = ? where userId = ? and tomatoId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertTomato(final Tomato tomato) {
    // Rejects calls made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped, and endTransaction in finally rolls
    // the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTomato.insert(tomato);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTomatoStatus(final int userId, final String tomatoId, final String status) {
    __db.assertNotSuspendingTransaction();
    // Must be paired with release, which runs in finally after the transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTomatoStatus.acquire();
    int _argIndex = 1;
    // A null status is stored as SQL NULL. Such a row no longer matches the status = 'add' filters
    // used by the reads.
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 3;
    // With a null tomatoId the condition tomatoId = NULL is never true in SQL, so no row is
    // updated.
    if (tomatoId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tomatoId);
    }
    __db.beginTransaction();
    try {
      // The changed-row count is discarded. A call that matches no row is not treated as an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTomatoStatus.release(_stmt);
    }
  }

  @Override
  public List<Tomato> queryNeedSyncTomato(final int userId) {
    // Rows still marked 'add' for this user. There is no order by, so the row order is not fixed.
    final String _sql = "select * from table_tomato where userId = ? and status = 'add'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __readTomatoes(_statement);
  }

  @Override
  public List<Tomato> queryAllLocalTomatos() {
    // Covers every user, not just one, with the latest endTime first.
    final String _sql = "select * from table_tomato where status = 'add' order by endTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __readTomatoes(_statement);
  }

  @Override
  public List<ChartPoint> queryCompleteNumPerDay(final int userId, final long startTime, final long endTime) {
    // Groups rows by the local calendar day of startTime, within [startTime, endTime): the end
    // bound is excluded. sum(isFocus) counts focus records per day. For example, three rows on one
    // day with isFocus 1, 0 and 1 give a point with value 2. The label is SQLite's date() text in
    // YYYY-MM-DD form.
    final String _sql = "select date(startTime/1000,'unixepoch','localtime') as label, sum(isFocus) as value from table_tomato where userId = ? and startTime >= ? and startTime < ? and status = 'add' group by date(startTime/1000,'unixepoch','localtime') order by startTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // Days with no rows produce no point. The list can therefore have gaps, and it is empty when
      // nothing matches.
      final List<ChartPoint> _result = new ArrayList<ChartPoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChartPoint _item = new ChartPoint();
        _item.setLabel(_cursor.getString(_cursorIndexOfLabel));
        // The integer sum is read as a float to fit ChartPoint's value.
        _item.setValue(_cursor.getFloat(_cursorIndexOfValue));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Tomato> queryTomato(final int userId, final String date) {
    // date is compared with the text that SQLite's date() returns, so it must be in YYYY-MM-DD
    // form to match. A null date matches no row.
    final String _sql = "select * from table_tomato where userId = ? and status = 'add' and date(startTime/1000,'unixepoch','localtime') = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    return __readTomatoes(_statement);
  }

  @Override
  public List<Tomato> queryTomatoByTomatoId(final int userId, final String tomatoId) {
    // Unlike the other reads, this has no status filter, so rows already marked 'sync' are
    // returned too.
    final String _sql = "select * from table_tomato where userId = ? and tomatoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (tomatoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tomatoId);
    }
    return __readTomatoes(_statement);
  }

  @Override
  public List<Tomato> queryTomato(final int userId, final String date, final long startTime, final long endTime) {
    // Both bounds are inclusive here, unlike queryCompleteNumPerDay, which excludes endTime.
    final String _sql = "select * from table_tomato where userId = ? and status = 'add' and startTime >= ? and startTime <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readTomatoes(_statement);
  }

  @Override
  public int queryTomatoGetByDate(final int userId, final String date) {
    // Counts only focus rows (isFocus = 1) on that local day. date must be in YYYY-MM-DD form.
    final String _sql = "select count(*) from table_tomato where userId = ? and status = 'add' and date(startTime/1000,'unixepoch','localtime') = ? and isFocus = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) with no group by yields exactly one row. The fallback of 0 only covers an empty
      // cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Shared reader for the select * queries. It copies each row into a new Tomato and closes the
  // cursor and releases the statement even if mapping throws. Callers acquire a new statement for
  // each call.
  private List<Tomato> __readTomatoes(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the order of columns in the table does not matter. A missing
      // column makes getColumnIndexOrThrow throw.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfTomatoId = CursorUtil.getColumnIndexOrThrow(_cursor, "tomatoId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfFocusDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "focusDuration");
      final int _cursorIndexOfRestDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "restDuration");
      final int _cursorIndexOfIsFocus = CursorUtil.getColumnIndexOrThrow(_cursor, "isFocus");
      final int _cursorIndexOfIsRest = CursorUtil.getColumnIndexOrThrow(_cursor, "isRest");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfTaskContent = CursorUtil.getColumnIndexOrThrow(_cursor, "taskContent");
      // Sized from the row count up front. No matching rows gives an empty list, never null.
      final List<Tomato> _result = new ArrayList<Tomato>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Tomato _item = new Tomato();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
        _item.setTomatoId(_cursor.getString(_cursorIndexOfTomatoId));
        _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
        _item.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
        _item.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
        _item.setFocusDuration(_cursor.getLong(_cursorIndexOfFocusDuration));
        _item.setRestDuration(_cursor.getLong(_cursorIndexOfRestDuration));
        // Any nonzero stored value reads back as true.
        _item.setFocus(_cursor.getInt(_cursorIndexOfIsFocus) != 0);
        _item.setRest(_cursor.getInt(_cursorIndexOfIsRest) != 0);
        _item.setTaskId(_cursor.getString(_cursorIndexOfTaskId));
        _item.setTaskContent(_cursor.getString(_cursorIndexOfTaskContent));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
