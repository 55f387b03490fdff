/*
 * Reads and writes task rows in table_task, one user at a time, through Room's low-level API. Each
 * query method binds its arguments into a pooled RoomSQLiteQuery in the order of the ? marks in
 * its SQL, which is not always the order of the Java parameters, and hands it to one reader helper
 * (__readTasks, __readInt, __readFloat, __readChartPoints, __readDistinctRepeatIds or
 * __readRepeatGroups); the helper runs it, maps the cursor, then closes the cursor and releases
 * the query. Single-column updates bind into a SharedSQLiteStatement built in the constructor and
 * run through __execute, which wraps the write in a transaction and hands the statement back for
 * reuse. Whole-row insert and update go through the two entity adapters, whose column lists and
 * bind positions have to stay in step. Every query and every single-column update filters on
 * userId; the whole-row update matches on id alone.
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

import com.zallavan.todolist.model.ChartPoint;
import com.zallavan.todolist.model.DistinctRepeatId;
import com.zallavan.todolist.model.RepeatGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for Task rows in table_task, written in the form Room 2.2 generates. TaskDao's queries
 * name the columns of another schema; here each one runs on the columns that hold those values:
 * sort is taskSort, updateTime updateLocalTime, content and describe taskContent and
 * taskDescribe, the list (categoryId, bindCategory) standbyInt1, the repeat group (repeatId)
 * standbyStr1, subTask standbyStr2, and a date is the local day of todoTime. A task waits for
 * upload while its status is not "sync". That schema's repeat rule and authorityId have no
 * column here, so their conditions hold for every row.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskDao_Impl implements TaskDao {
  // The database behind every read, write and transaction in this class; the readers query it
  // through DBUtil.query, and the writers call its begin and end transaction methods.
  private final RoomDatabase __db;

  // Inserts one whole Task; built once in the constructor and reused by every insertTask call.
  private final EntityInsertionAdapter<Task> __insertionAdapterOfTask;

  // Rewrites one whole Task, matched by id; updateTasks runs it once for each Task passed in.
  private final EntityDeletionOrUpdateAdapter<Task> __updateAdapterOfTask;

  // Each SharedSQLiteStatement field compiles its SQL once and is reused. A method acquires it,
  // binds it, and runs it through __execute, which releases it, so no caller keeps a statement
  // between calls.
  private final SharedSQLiteStatement __preparedStmtOfChangeNewSort;

  private final SharedSQLiteStatement __preparedStmtOfChangeNewSortAndTodoTime;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSubTask;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSubTaskCom;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDescribeById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIsCompleteById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIsDeletingById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateContentById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTodoTimeById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateReminderTimeById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSnowAssessById;

  // Matches on the taskId string and sets status only; the _1 variant below also sets anchor.
  private final SharedSQLiteStatement __preparedStmtOfUpdateTaskStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTaskStatus_1;

  // Builds both adapters and all fourteen shared statements; none of them runs SQL until a DAO
  // method first uses it.
  public TaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTask = new EntityInsertionAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        // The 37 column names here and bind positions 1 to 37 in bind() have to list the columns
        // in the same order; a column added to one and not the other shifts every later value into
        // the wrong column. nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next
        // rowid. OR ABORT makes an insert whose id is already in use fail with an exception rather
        // than overwrite the row.
        return "INSERT OR ABORT INTO `table_task` (`id`,`userId`,`taskId`,`createLocalTime`,`status`,`taskSort`,`createServerTime`,`anchor`,`syncLocalTime`,`updateLocalTime`,`isDeleting`,`todoTime`,`isComplete`,`taskContent`,`taskDescribe`,`snowAssess`,`reminderTime`,`standbyStr1`,`standbyStr2`,`standbyStr3`,`standbyStr4`,`standbyStr5`,`standbyInt1`,`standbyInt2`,`standbyInt3`,`standbyInt4`,`standbyInt5`,`standbyLong1`,`standbyLong2`,`standbyLong3`,`standbyLong4`,`standbyLong5`,`standbyBoolean1`,`standbyBoolean2`,`standbyBoolean3`,`standbyBoolean4`,`standbyBoolean5`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
        // A new Task with id 0 gets its key generated through nullif; any other id is stored as
        // given.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        // Nullable strings bind SQL NULL when null; primitive fields always bind a number, so they
        // can never be NULL in a row written here.
        if (value.getTaskId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskId());
        }
        stmt.bindLong(4, value.getCreateLocalTime());
        if (value.getStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStatus());
        }
        // taskSort is a float, widened to double for SQLite's REAL binding; the readers narrow it
        // back with getFloat.
        stmt.bindDouble(6, value.getTaskSort());
        stmt.bindLong(7, value.getCreateServerTime());
        stmt.bindLong(8, value.getAnchor());
        stmt.bindLong(9, value.getSyncLocalTime());
        stmt.bindLong(10, value.getUpdateLocalTime());
        // Booleans are stored as 1 or 0; __readTasks reads any nonzero value back as true.
        final int _tmp;
        _tmp = value.isDeleting() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        stmt.bindLong(12, value.getTodoTime());
        final int _tmp_1;
        _tmp_1 = value.isComplete() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        if (value.getTaskContent() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTaskContent());
        }
        if (value.getTaskDescribe() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTaskDescribe());
        }
        stmt.bindLong(16, value.getSnowAssess());
        stmt.bindLong(17, value.getReminderTime());
        if (value.getStandbyStr1() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getStandbyStr1());
        }
        if (value.getStandbyStr2() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getStandbyStr2());
        }
        if (value.getStandbyStr3() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getStandbyStr3());
        }
        if (value.getStandbyStr4() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getStandbyStr4());
        }
        if (value.getStandbyStr5() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getStandbyStr5());
        }
        stmt.bindLong(23, value.getStandbyInt1());
        stmt.bindLong(24, value.getStandbyInt2());
        stmt.bindLong(25, value.getStandbyInt3());
        stmt.bindLong(26, value.getStandbyInt4());
        stmt.bindLong(27, value.getStandbyInt5());
        stmt.bindLong(28, value.getStandbyLong1());
        stmt.bindLong(29, value.getStandbyLong2());
        stmt.bindLong(30, value.getStandbyLong3());
        // The getter for the standbyLong4 column is named getStandbyLon4; its value goes to
        // position 31, which is standbyLong4 in the column list.
        stmt.bindLong(31, value.getStandbyLon4());
        stmt.bindLong(32, value.getStandbyLong5());
        final int _tmp_2;
        _tmp_2 = value.isStandbyBoolean1() ? 1 : 0;
        stmt.bindLong(33, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isStandbyBoolean2() ? 1 : 0;
        stmt.bindLong(34, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isStandbyBoolean3() ? 1 : 0;
        stmt.bindLong(35, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isStandbyBoolean4() ? 1 : 0;
        stmt.bindLong(36, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isStandbyBoolean5() ? 1 : 0;
        stmt.bindLong(37, _tmp_6);
      }
    };
    this.__updateAdapterOfTask = new EntityDeletionOrUpdateAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        // Writes all 37 columns, id included, to the row whose id is the 38th argument, so any
        // field the Task holds at its default overwrites the stored value. OR REPLACE makes a
        // constraint conflict delete the conflicting row, where OR ABORT would make the update
        // fail.
        return "UPDATE OR REPLACE `table_task` SET `id` = ?,`userId` = ?,`taskId` = ?,`createLocalTime` = ?,`status` = ?,`taskSort` = ?,`createServerTime` = ?,`anchor` = ?,`syncLocalTime` = ?,`updateLocalTime` = ?,`isDeleting` = ?,`todoTime` = ?,`isComplete` = ?,`taskContent` = ?,`taskDescribe` = ?,`snowAssess` = ?,`reminderTime` = ?,`standbyStr1` = ?,`standbyStr2` = ?,`standbyStr3` = ?,`standbyStr4` = ?,`standbyStr5` = ?,`standbyInt1` = ?,`standbyInt2` = ?,`standbyInt3` = ?,`standbyInt4` = ?,`standbyInt5` = ?,`standbyLong1` = ?,`standbyLong2` = ?,`standbyLong3` = ?,`standbyLong4` = ?,`standbyLong5` = ?,`standbyBoolean1` = ?,`standbyBoolean2` = ?,`standbyBoolean3` = ?,`standbyBoolean4` = ?,`standbyBoolean5` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
        // Position 1 writes the id back to itself; the same id is bound again at 38 for the WHERE
        // clause.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        if (value.getTaskId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskId());
        }
        stmt.bindLong(4, value.getCreateLocalTime());
        if (value.getStatus() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStatus());
        }
        stmt.bindDouble(6, value.getTaskSort());
        stmt.bindLong(7, value.getCreateServerTime());
        stmt.bindLong(8, value.getAnchor());
        stmt.bindLong(9, value.getSyncLocalTime());
        stmt.bindLong(10, value.getUpdateLocalTime());
        final int _tmp;
        _tmp = value.isDeleting() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        stmt.bindLong(12, value.getTodoTime());
        final int _tmp_1;
        _tmp_1 = value.isComplete() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        if (value.getTaskContent() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTaskContent());
        }
        if (value.getTaskDescribe() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTaskDescribe());
        }
        stmt.bindLong(16, value.getSnowAssess());
        stmt.bindLong(17, value.getReminderTime());
        if (value.getStandbyStr1() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getStandbyStr1());
        }
        if (value.getStandbyStr2() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getStandbyStr2());
        }
        if (value.getStandbyStr3() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getStandbyStr3());
        }
        if (value.getStandbyStr4() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getStandbyStr4());
        }
        if (value.getStandbyStr5() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getStandbyStr5());
        }
        stmt.bindLong(23, value.getStandbyInt1());
        stmt.bindLong(24, value.getStandbyInt2());
        stmt.bindLong(25, value.getStandbyInt3());
        stmt.bindLong(26, value.getStandbyInt4());
        stmt.bindLong(27, value.getStandbyInt5());
        stmt.bindLong(28, value.getStandbyLong1());
        stmt.bindLong(29, value.getStandbyLong2());
        stmt.bindLong(30, value.getStandbyLong3());
        stmt.bindLong(31, value.getStandbyLon4());
        stmt.bindLong(32, value.getStandbyLong5());
        final int _tmp_2;
        _tmp_2 = value.isStandbyBoolean1() ? 1 : 0;
        stmt.bindLong(33, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isStandbyBoolean2() ? 1 : 0;
        stmt.bindLong(34, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isStandbyBoolean3() ? 1 : 0;
        stmt.bindLong(35, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isStandbyBoolean4() ? 1 : 0;
        stmt.bindLong(36, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isStandbyBoolean5() ? 1 : 0;
        stmt.bindLong(37, _tmp_6);
        // The WHERE id. A Task whose id matches no row changes nothing and adds 0 to the count
        // that updateTasks returns.
        stmt.bindLong(38, value.getId());
      }
    };
    this.__preparedStmtOfChangeNewSort = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This statement and the id-based ones after it match on both userId and id, so a call
        // with the wrong userId changes nothing and raises no error.
        final String _query = "update table_task set taskSort = ? where userId = ? and id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfChangeNewSortAndTodoTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Five SET values, then userId and id; changeNewSortAndTodoTime binds positions 1 to 7 in
        // exactly this order.
        final String _query = "update table_task set taskSort = ?, todoTime = ?, reminderTime = ?, status = ?, anchor = ? where userId = ? and id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSubTask = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Replaces the whole standbyStr2 value with the bound string; it does not merge into the
        // old one.
        final String _query = "update table_task set standbyStr2 = ? where userId = ? and id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSubTaskCom = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the subtask text and the completion flag in one statement, so both change or
        // neither does.
        final String _query = "update table_task set standbyStr2 = ?, isComplete = ? where userId = ? and id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDescribeById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update table_task set taskDescribe = ? where userId = ? and id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsCompleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update table_task set isComplete = ? where userId = ? and id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsDeletingById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Soft delete: the row stays in the table with isDeleting = 1, the lists that filter on
        // isDeleting = 0 stop showing it, and queryRecycleTasks reads exactly those rows.
        final String _query = "update table_task set isDeleting = ? where userId = ? and id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateContentById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update table_task set taskContent = ? where userId = ? and id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTodoTimeById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update table_task set todoTime = ? where userId = ? and id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateReminderTimeById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // queryTaskHaveReminder only returns rows whose reminderTime is above 0 and under its
        // fixed bound, so writing 0 here takes the task out of that list.
        final String _query = "update table_task set reminderTime = ? where userId = ? and id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSnowAssessById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // queryCompleteSnowSumPerDay counts only rows where this value is exactly 2.
        final String _query = "update table_task set snowAssess = ? where userId = ? and id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTaskStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on the taskId string rather than the row id, so every row of the user that
        // carries the string changes. A null taskId matches no row, because = NULL is never true
        // in SQL.
        final String _query = "update table_task set status = ? where userId = ? and taskId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTaskStatus_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same match as the statement above; status and anchor are written together in one
        // statement.
        final String _query = "update table_task set status = ?, anchor = ? where userId = ? and taskId = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Task> queryAllTasks(final int userId) {
    // Includes deleted and completed rows; the most recently changed row comes first.
    final String _sql = "select * from table_task where userId = ? order by updateLocalTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __readTasks(_statement);
  }

  @Override
  public int queryTaskCountByDate(final int userId, final String taskId) {
    // Counts matching rows, so two rows sharing one taskId give 2; the order by has no effect on a
    // single count. A null taskId gives 0.
    final String _sql = "select count(id) from table_task where userId = ? and taskId = ? order by updateLocalTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    return __readInt(_statement);
  }

  @Override
  public List<Task> queryTasksByDate_ComBot(final int userId, final long startTime, final long endTime) {
    // Both bounds are inclusive millisecond times. Rows with equal taskSort are ordered by id,
    // ascending.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? order by taskSort, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksByDate_ComBot(final int userId, final String startTime) {
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and date(todoTime/1000,'unixepoch','localtime') = ? order by taskSort, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksByDate_ComBot_unCom(final int userId, final String startTime) {
    // As the string overload above, with completed tasks left out.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and date(todoTime/1000,'unixepoch','localtime') = ? and isComplete = 0 order by taskSort, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksByDate_ComBot_Limit(final int userId, final long startTime, final long endTime, final int limit) {
    // The limit applies after sorting, so the first limit tasks by taskSort and then id are kept;
    // SQLite treats a negative limit as no limit at all.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? order by taskSort, id limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksByDateDESC_ComBot(final int userId, final long startTime, final long endTime) {
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksByDateDESC_ComBot(final int userId, final String startTime) {
    // Same day match as queryTasksByDate_ComBot(String), in descending time order.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and date(todoTime/1000,'unixepoch','localtime') = ? order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksByDateDESC_ComBot_unCom(final int userId, final String startTime) {
    // Open tasks of one local day, latest first.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and date(todoTime/1000,'unixepoch','localtime') = ? and isComplete = 0 order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksByDateDESC_ComBot_Limit(final int userId, final long startTime, final long endTime, final int limit) {
    // The limit applies after the descending sort, so it keeps the latest tasks in the range.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? order by todoTime desc, id desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksByDate_unCom(final int userId, final String startTime) {
    // Selects the same rows in the same order as queryTasksByDate_ComBot_unCom; only the order of
    // the conditions differs.
    final String _sql = "select * from table_task where userId = ? and isComplete = 0 and isDeleting = 0 and date(todoTime/1000,'unixepoch','localtime') = ? order by taskSort, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksByDate_Limit(final int userId, final long startTime, final long endTime, final int limit) {
    // Unlike queryTasksByDate_ComBot_Limit, this also leaves out completed tasks before the limit
    // is applied.
    final String _sql = "select * from table_task where userId = ? and isComplete = 0 and isDeleting = 0 and todoTime >= ? and todoTime <= ? order by taskSort, id limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksByDateDESC_unCom(final int userId, final String startTime) {
    // Open, not deleted tasks of one local day, latest first.
    final String _sql = "select * from table_task where userId = ? and isComplete = 0 and isDeleting = 0 and date(todoTime/1000,'unixepoch','localtime') = ? order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksByDateDESC_Limit(final int userId, final long startTime, final long endTime, final int limit) {
    // Open tasks in the range, latest first, cut to limit rows after the sort.
    final String _sql = "select * from table_task where userId = ? and isComplete = 0 and isDeleting = 0 and todoTime >= ? and todoTime <= ? order by todoTime desc, id desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksByDate(final int userId, final long startTime, final long endTime) {
    // Same SQL as the range overload of queryTasksByDate_ComBot.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? order by taskSort, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksByDate(final int userId, final String startTime) {
    // Unlike the range overload, there is no isDeleting condition, so soft-deleted rows of that
    // day come back too.
    final String _sql = "select * from table_task where userId = ? and date(todoTime/1000,'unixepoch','localtime') = ? order by taskSort, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksByDateDESC(final int userId, final long startTime, final long endTime) {
    // Same SQL as the range overload of queryTasksByDateDESC_ComBot.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksByDateDESC(final int userId, final String startTime) {
    // No isDeleting condition: deleted and completed rows of the day are both returned.
    final String _sql = "select * from table_task where userId = ? and date(todoTime/1000,'unixepoch','localtime') = ? order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryUncompleteTaskByDate(final int userId, final String date) {
    // limit 1 gives at most one task: the open one of that day with the lowest taskSort, and the
    // lowest id among ties. The list is empty when the day has none.
    final String _sql = "select * from table_task where userId = ? and isComplete = 0 and isDeleting = 0 and date(todoTime/1000,'unixepoch','localtime') = ? order by taskSort, id limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryUncompleteTaskListByDate(final int userId, final String date) {
    // Same SQL as queryTasksByDate_unCom.
    final String _sql = "select * from table_task where userId = ? and isComplete = 0 and isDeleting = 0 and date(todoTime/1000,'unixepoch','localtime') = ? order by taskSort, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksByTodoTime(final int userId, final long todoTime) {
    final String _sql = "select * from table_task where userId = ? and todoTime = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, todoTime);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksInBox(final int userId) {
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and todoTime = 0 and standbyInt1 = 0 order by taskSort, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __readTasks(_statement);
  }

  @Override
  public int queryTasksInBoxNum(final int userId) {
    // Counts the same rows that queryTasksInBox returns.
    final String _sql = "select count(id) from table_task where userId = ? and isDeleting = 0 and todoTime = 0 and standbyInt1 = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __readInt(_statement);
  }

  @Override
  public List<Task> queryTasksNoDateNoCategory_hideCom(final int userId) {
    // The box set without completed tasks.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and todoTime = 0 and standbyInt1 = 0 and isComplete = 0 order by taskSort, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksNoDateNoCategory(final int userId) {
    // Same SQL as queryTasksInBox.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and todoTime = 0 and standbyInt1 = 0 order by taskSort, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksRecentlyNoDate_hideCom(final int userId) {
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and isComplete = 0 and standbyStr1 not null and standbyStr1 <> '' and todoTime = 0 order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksRecentlyNoDate_hideCom(final int userId, final int categoryId) {
    // As above, limited to the list bound in the second argument.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and isComplete = 0 and standbyStr1 not null and standbyStr1 <> '' and todoTime = 0 and standbyInt1 = ? order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, categoryId);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksRecentlyNoDate(final int userId) {
    // Undated repeat-group tasks, completed ones included.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and standbyStr1 not null and standbyStr1 <> '' and todoTime = 0 order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksRecentlyNoDate(final int userId, final int categoryId) {
    // As above, limited to one list.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and standbyStr1 not null and standbyStr1 <> '' and todoTime = 0 and standbyInt1 = ? order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, categoryId);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksRecently(final int userId, final long startTime, final long endTime) {
    // Same SQL as the range overload of queryTasksByDateDESC.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksRecently(final int userId, final long startTime, final long endTime, final int categoryId) {
    // categoryId is the last Java parameter but the second ? in the SQL, so it is bound at
    // position 2 and the times at 3 and 4.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and standbyInt1 = ? and todoTime >= ? and todoTime <= ? order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, categoryId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endTime);
    return __readTasks(_statement);
  }

  /**
   * The caller (queryTasksForWatch) passes its row cap in the last argument.
   */
  @Override
  public List<Task> queryTasksRecentlyForHM(final int userId, final long startTime, final long endTime, final int categoryId) {
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? order by todoTime desc, taskSort, id desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, categoryId);
    return __readTasks(_statement);
  }

  /**
   * The recent list with completed tasks hidden, as its caller uses it.
   */
  @Override
  public List<Task> queryTasksRecentlyNoCom(final int userId, final long startTime, final long endTime) {
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and isComplete = 0 and todoTime >= ? and todoTime <= ? order by todoTime desc, taskSort, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readTasks(_statement);
  }

  /**
   * Overdue: open tasks dated before startTime (today) and from endTime (the earliest day looked back to) on.
   */
  @Override
  public List<Task> queryTasksRecently_overdue(final int userId, final long startTime, final long endTime) {
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and isComplete = 0 and todoTime < ? and todoTime >= ? order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksRecently_overdue_none_category(final int userId, final long startTime, final long endTime) {
    // The overdue window limited to tasks in no list (standbyInt1 = 0).
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and isComplete = 0 and todoTime < ? and todoTime >= ? and standbyInt1 = 0 order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksRecently_overdue(final int userId, final long startTime, final long endTime, final int categoryId) {
    // The overdue window limited to one list; categoryId is bound fourth, after both times.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and isComplete = 0 and todoTime < ? and todoTime >= ? and standbyInt1 = ? order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, categoryId);
    return __readTasks(_statement);
  }

  /**
   * Tasks in no list, completed ones included; the _noCom forms below leave completed ones out.
   */
  @Override
  public List<Task> queryTasksRecently_none_category(final int userId, final long startTime, final long endTime) {
    // Both bounds are inclusive.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? and standbyInt1 = 0 order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksRecently_none_category_noCom(final int userId, final long startTime, final long endTime) {
    // In range, in no list, open tasks only.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and isComplete = 0 and todoTime >= ? and todoTime <= ? and standbyInt1 = 0 order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksRecently_noCom(final int userId, final long startTime, final long endTime, final int categoryId) {
    // In range, in one list, open tasks only; categoryId is bound fourth.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and isComplete = 0 and todoTime >= ? and todoTime <= ? and standbyInt1 = ? order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, categoryId);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksThisMonthCom(final int userId, final long startTime, final long endTime) {
    // Completed means isComplete = 1; deleted rows are left out.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? and isComplete = 1 order by taskSort, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksThisMonthUnCom(final int userId, final long startTime, final long endTime) {
    // Open, not deleted tasks in the range, in taskSort order.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? and isComplete = 0 order by taskSort, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksInBoxByCategory(final int userId, final int categoryId) {
    // Undated tasks of one list; with categoryId 0 this is the same set as queryTasksInBox.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and todoTime = 0 and standbyInt1 = ? order by taskSort, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, categoryId);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTasksByCategoryId(final int userId, final int categoryId) {
    // Every task of a list, with no date, deletion or completion condition.
    final String _sql = "select * from table_task where userId = ? and standbyInt1 = ? order by taskSort, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, categoryId);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTaskHaveReminder(final int userId) {
    // reminderTime must lie strictly between 0 and the fixed upper bound in the query, on open,
    // not deleted tasks. There is no order by, so rows come back in whatever order SQLite yields.
    final String _sql = "select * from table_task where userId = ? and reminderTime > 0 and reminderTime < 1900000000000 and isComplete = 0 and isDeleting = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryRecycleTasks(final int userId, final long startTime, final int limit) {
    final String _sql = "select * from table_task where userId = ? and isDeleting = 1 and todoTime >= ? order by updateLocalTime limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryCompleteTasks(final int userId, final long startTime, final int limit) {
    // Completed, not deleted tasks, the most recently changed first, at most limit rows.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and isComplete = 1 and todoTime >= ? order by updateLocalTime desc, id desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    return __readTasks(_statement);
  }

  /**
   * A task waits for upload until sync3DataHandle marks it "sync".
   */
  @Override
  public List<Task> queryNeedSyncTask(final int userId) {
    // A row whose status is NULL is not returned, because NULL <> 'sync' is not true in SQL.
    final String _sql = "select * from table_task where userId = ? and status <> 'sync'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Unlike the other queries, this read runs inside a transaction, so all returned rows come
    // from one consistent state of the table.
    __db.beginTransaction();
    try {
      final List<Task> _result = __readTasks(_statement);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Task> queryTaskById(final int userId, final int taskId) {
    // taskId here is the integer row id, not the taskId string column; the list is empty when the
    // user has no row with that id.
    final String _sql = "select * from table_task where userId = ? and id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, taskId);
    return __readTasks(_statement);
  }

  @Override
  public int queryCurrentMouthSyncNum(final int userId) {
    // Counts rows dated from the first of the current local month on, future days included, with
    // no status or deletion condition. On the 15th, 'start of month' gives the 1st, '-1 day' gives
    // the last day of the month before, and > then keeps the 1st onward. Comparing YYYY-MM-DD
    // strings orders them as the dates they stand for.
    final String _sql = "select count(id) from table_task where userId = ? and date(todoTime/1000,'unixepoch','localtime') > date(date('now','localtime'),'start of month','-1 day')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __readInt(_statement);
  }

  @Override
  public int querySyncNum(final int userId) {
    final String _sql = "select count(id) from table_task where userId = ? and status <> 'sync' and date(todoTime/1000,'unixepoch','localtime') < date('now','localtime')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __readInt(_statement);
  }

  @Override
  public int querySyncNumCurrentMonth(final int userId) {
    // Rows not yet synced, dated from the first of this month up to yesterday. On the first of a
    // month the lower bound is the last day of the month before and the upper bound is the 1st
    // itself, so no day fits and the count is 0.
    final String _sql = "select count(id) from table_task where userId = ? and status <> 'sync' and date(todoTime/1000,'unixepoch','localtime') > date(date('now','localtime'),'start of month','-1 day') and date(todoTime/1000,'unixepoch','localtime') < date('now','localtime')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __readInt(_statement);
  }

  /**
   * The highest anchor among synced rows, 0 when there is none.
   */
  @Override
  public int querySyncTaskMaxAnchor(final int userId) {
    final String _sql = "select max(anchor) from table_task where userId = ? and status = 'sync'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __readInt(_statement);
  }

  /**
   * 0 when the user has no task yet.
   */
  @Override
  public int queryMaxAnchor(final int userId) {
    final String _sql = "select max(anchor) from table_task where userId = ? and anchor > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __readInt(_statement);
  }

  @Override
  public List<DistinctRepeatId> queryRecently_distinctRepeatId(final int userId, final long startTime, final long endTime) {
    final String _sql = "select standbyStr1 as repeatId, max(todoTime) as maxTodoTime, min(todoTime) as minTodoTime from table_task where userId = ? and standbyStr1 not null and standbyStr1 <> '' and todoTime >= ? and todoTime <= ? group by standbyStr1 order by taskSort desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readDistinctRepeatIds(_statement);
  }

  @Override
  public List<DistinctRepeatId> queryRecently_distinctRepeatId_none_category(final int userId, final long startTime, final long endTime) {
    // As above, limited to tasks in no list.
    final String _sql = "select standbyStr1 as repeatId, max(todoTime) as maxTodoTime, min(todoTime) as minTodoTime from table_task where userId = ? and standbyStr1 not null and standbyStr1 <> '' and todoTime >= ? and todoTime <= ? and standbyInt1 = 0 group by standbyStr1 order by taskSort desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readDistinctRepeatIds(_statement);
  }

  @Override
  public List<DistinctRepeatId> queryRecently_distinctRepeatId(final int userId, final long startTime, final long endTime, final int categoryId) {
    // As above, limited to one list; categoryId is bound fourth.
    final String _sql = "select standbyStr1 as repeatId, max(todoTime) as maxTodoTime, min(todoTime) as minTodoTime from table_task where userId = ? and standbyStr1 not null and standbyStr1 <> '' and todoTime >= ? and todoTime <= ? and standbyInt1 = ? group by standbyStr1 order by taskSort desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, categoryId);
    return __readDistinctRepeatIds(_statement);
  }

  @Override
  public List<Task> queryTaskRecently_byRepeatId(final int userId, final long startTime, final long endTime, final String repeatId, final int limit) {
    // Members of one group in the range, latest first, at most limit rows, deleted ones included;
    // a null repeatId matches none. repeatId is bound second, before the times.
    final String _sql = "select * from table_task where userId = ? and standbyStr1 = ? and todoTime >= ? and todoTime <= ? order by todoTime desc, id desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (repeatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, repeatId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 5;
    _statement.bindLong(_argIndex, limit);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTaskRecently_byRepeatId_none_category(final int userId, final long startTime, final long endTime, final String repeatId, final int limit) {
    // Runs the same SQL as the five-argument queryTaskRecently_byRepeatId, with no standbyInt1
    // condition.
    final String _sql = "select * from table_task where userId = ? and standbyStr1 = ? and todoTime >= ? and todoTime <= ? order by todoTime desc, id desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (repeatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, repeatId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 5;
    _statement.bindLong(_argIndex, limit);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTaskRecently_byRepeatId(final int userId, final long startTime, final long endTime, final int categoryId, final String repeatId, final int limit) {
    // Binding follows the SQL: categoryId second, repeatId third, then the times and limit.
    final String _sql = "select * from table_task where userId = ? and standbyInt1 = ? and standbyStr1 = ? and todoTime >= ? and todoTime <= ? order by todoTime desc, id desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, categoryId);
    _argIndex = 3;
    if (repeatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, repeatId);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 5;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 6;
    _statement.bindLong(_argIndex, limit);
    return __readTasks(_statement);
  }

  @Override
  public List<ChartPoint> queryTaskNumPerDay(final int userId, final long startTime, final long endTime) {
    final String _sql = "select date(todoTime/1000,'unixepoch','localtime') as label, count(*) as value from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? group by date(todoTime/1000,'unixepoch','localtime') order by todoTime asc limit 7";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readChartPoints(_statement);
  }

  @Override
  public List<ChartPoint> queryTaskNumPerDay(final int userId, final long startTime, final long endTime, final int categoryId) {
    // Per-day counts for one list; categoryId is bound fourth.
    final String _sql = "select date(todoTime/1000,'unixepoch','localtime') as label, count(*) as value from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? and standbyInt1 = ? group by date(todoTime/1000,'unixepoch','localtime') order by todoTime asc limit 7";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, categoryId);
    return __readChartPoints(_statement);
  }

  @Override
  public List<ChartPoint> queryTaskCompleteNumPerDay(final int userId, final long startTime, final long endTime) {
    // Per-day counts of completed tasks in the range, earliest seven days.
    final String _sql = "select date(todoTime/1000,'unixepoch','localtime') as label, count(*) as value from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? and isComplete = 1 group by date(todoTime/1000,'unixepoch','localtime') order by todoTime asc limit 7";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readChartPoints(_statement);
  }

  @Override
  public List<ChartPoint> queryTaskCompleteNumPerDay(final int userId, final long startTime, final long endTime, final int categoryId) {
    // Completed tasks per day for one list.
    final String _sql = "select date(todoTime/1000,'unixepoch','localtime') as label, count(*) as value from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? and isComplete = 1 and standbyInt1 = ? group by date(todoTime/1000,'unixepoch','localtime') order by todoTime asc limit 7";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, categoryId);
    return __readChartPoints(_statement);
  }

  @Override
  public List<ChartPoint> queryCompleteNumPerDay(final int userId, final long startTime) {
    // Only a lower bound: completed tasks dated after now count too, and limit 7 keeps the first
    // seven days from startTime on.
    final String _sql = "select date(todoTime/1000,'unixepoch','localtime') as label, count(*) as value from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and isComplete = 1 group by date(todoTime/1000,'unixepoch','localtime') order by todoTime asc limit 7";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    return __readChartPoints(_statement);
  }

  @Override
  public List<ChartPoint> queryCompleteNumPerDay(final int userId, final long startTime, final long endTime) {
    // Same SQL as the three-argument queryTaskCompleteNumPerDay.
    final String _sql = "select date(todoTime/1000,'unixepoch','localtime') as label, count(*) as value from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? and isComplete = 1 group by date(todoTime/1000,'unixepoch','localtime') order by todoTime asc limit 7";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readChartPoints(_statement);
  }

  @Override
  public List<ChartPoint> queryCompleteSnowSumPerDay(final int userId, final long startTime, final long endTime) {
    // value is a count of completed rows whose snowAssess is exactly 2, not a sum of snowAssess
    // values.
    final String _sql = "select date(todoTime/1000,'unixepoch','localtime') as label, count(*) as value from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? and isComplete = 1 and snowAssess = 2 group by date(todoTime/1000,'unixepoch','localtime') order by todoTime asc limit 7";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    return __readChartPoints(_statement);
  }

  @Override
  public List<ChartPoint> queryCompleteSnowSumPerDay(final int userId, final long startTime, final long endTime, final int categoryId) {
    // As above, for one list; categoryId is bound fourth.
    final String _sql = "select date(todoTime/1000,'unixepoch','localtime') as label, count(*) as value from table_task where userId = ? and isDeleting = 0 and todoTime >= ? and todoTime <= ? and isComplete = 1 and snowAssess = 2 and standbyInt1 = ? group by date(todoTime/1000,'unixepoch','localtime') order by todoTime asc limit 7";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, categoryId);
    return __readChartPoints(_statement);
  }

  /**
   * One row per repeat group with open members, whatever list the group is in.
   */
  @Override
  public List<RepeatGroup> queryRepeatGroup(final int userId) {
    final String _sql = "select standbyStr1 as repeatId, taskContent as content, count(id) as count from table_task where userId = ? and isDeleting = 0 and isComplete = 0 and standbyStr1 not null and standbyStr1 <> '' group by standbyStr1 order by todoTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __readRepeatGroups(_statement);
  }

  /**
   * The whole group, completed members included: its callers list, edit and delete the group through it.
   */
  @Override
  public List<Task> queryRepeatTasks(final int userId, final String repeatId) {
    // A null repeatId matches no row, so the list is empty.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and standbyStr1 = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (repeatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, repeatId);
    }
    return __readTasks(_statement);
  }

  /**
   * The members whose completion is isData; deleteRepeatTasks passes false for the open ones.
   */
  @Override
  public List<Task> queryRepeatTasks(final int userId, final String repeatId, final boolean isData) {
    // isData is bound as 1 or 0 against isComplete.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and standbyStr1 = ? and isComplete = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (repeatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, repeatId);
    }
    _argIndex = 3;
    final int _tmp;
    _tmp = isData ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return __readTasks(_statement);
  }

  @Override
  public List<Task> queryTaskByTaskId(final int userId, final String taskId) {
    // Not deleted rows that carry the taskId string; the result is a list because nothing here
    // keeps taskId unique.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and taskId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    return __readTasks(_statement);
  }

  @Override
  public float queryTaskMaxSortByDate(final int userId, final String date) {
    // Highest taskSort among that day's open, not deleted tasks in no list. A day with no such
    // task gives 0f, the same as a real maximum of 0.
    final String _sql = "select max(taskSort) from table_task where userId = ? and date(todoTime/1000,'unixepoch','localtime') = ? and isComplete = 0 and isDeleting = 0 and standbyInt1 = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    return __readFloat(_statement);
  }

  @Override
  public float queryTaskMinSortByDate(final int userId, final String date) {
    // Lowest taskSort of the same set; 0f when the day has none.
    final String _sql = "select min(taskSort) from table_task where userId = ? and date(todoTime/1000,'unixepoch','localtime') = ? and isComplete = 0 and isDeleting = 0 and standbyInt1 = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    return __readFloat(_statement);
  }

  @Override
  public List<Task> searchTaskByLike(final int userId, final String content) {
    // Substring match through '%' || content || '%': "buy" matches "Buy milk", since SQLite's LIKE
    // ignores case for ASCII letters. A '%' or '_' in content acts as a wildcard. A null content
    // makes the pattern NULL, which returns nothing, and an empty string matches every non-null
    // taskContent.
    final String _sql = "select * from table_task where userId = ? and isDeleting = 0 and taskContent like '%' || ? || '%' order by todoTime desc, id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (content == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, content);
    }
    return __readTasks(_statement);
  }

  @Override
  public void insertTask(final Task task) {
    // Room's guard against running this blocking call inside one of its suspending transactions.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      // The generated id is not handed back by this method.
      __insertionAdapterOfTask.insert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateTasks(final Task... task) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTask.handleMultiple(task);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void changeNewSort(final int userId, final int taskId, final float sort) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeNewSort.acquire();
    int _argIndex = 1;
    _stmt.bindDouble(_argIndex, sort);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, taskId);
    __execute(__preparedStmtOfChangeNewSort, _stmt);
  }

  /**
   * Its caller (changeNewSort) passes the new status and anchor in the last two arguments.
   */
  @Override
  public void changeNewSortAndTodoTime(final int userId, final int taskId, final long todoTime, final long reminderTime, final float sort, final String repeat, final int categoryId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeNewSortAndTodoTime.acquire();
    int _argIndex = 1;
    _stmt.bindDouble(_argIndex, sort);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, todoTime);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, reminderTime);
    _argIndex = 4;
    if (repeat == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, repeat);
    }
    _argIndex = 5;
    _stmt.bindLong(_argIndex, categoryId);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, taskId);
    __execute(__preparedStmtOfChangeNewSortAndTodoTime, _stmt);
  }

  @Override
  public void updateSubTask(final int userId, final int id, final String subTask) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubTask.acquire();
    int _argIndex = 1;
    if (subTask == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subTask);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __execute(__preparedStmtOfUpdateSubTask, _stmt);
  }

  @Override
  public void updateSubTaskCom(final int userId, final int id, final String subTask, final boolean isComplete) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubTaskCom.acquire();
    int _argIndex = 1;
    if (subTask == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subTask);
    }
    _argIndex = 2;
    final int _tmp;
    _tmp = isComplete ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, id);
    __execute(__preparedStmtOfUpdateSubTaskCom, _stmt);
  }

  @Override
  public void updateDescribeById(final int userId, final int id, final String describe) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDescribeById.acquire();
    int _argIndex = 1;
    if (describe == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, describe);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __execute(__preparedStmtOfUpdateDescribeById, _stmt);
  }

  @Override
  public void updateIsCompleteById(final int userId, final int id, final boolean isComplete) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsCompleteById.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = isComplete ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __execute(__preparedStmtOfUpdateIsCompleteById, _stmt);
  }

  @Override
  public void updateIsDeletingById(final int userId, final int id, final boolean isDeleting) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsDeletingById.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = isDeleting ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __execute(__preparedStmtOfUpdateIsDeletingById, _stmt);
  }

  @Override
  public void updateContentById(final int userId, final int id, final String content) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateContentById.acquire();
    int _argIndex = 1;
    if (content == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, content);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __execute(__preparedStmtOfUpdateContentById, _stmt);
  }

  @Override
  public void updateTodoTimeById(final int userId, final int id, final long todoTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTodoTimeById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, todoTime);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __execute(__preparedStmtOfUpdateTodoTimeById, _stmt);
  }

  @Override
  public void updateReminderTimeById(final int userId, final int id, final long reminderTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReminderTimeById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, reminderTime);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __execute(__preparedStmtOfUpdateReminderTimeById, _stmt);
  }

  @Override
  public void updateSnowAssessById(final int userId, final int id, final int snowAssess) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSnowAssessById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, snowAssess);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __execute(__preparedStmtOfUpdateSnowAssessById, _stmt);
  }

  @Override
  public void updateTaskStatus(final int userId, final String taskId, final String status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTaskStatus.acquire();
    int _argIndex = 1;
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 3;
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskId);
    }
    __execute(__preparedStmtOfUpdateTaskStatus, _stmt);
  }

  /**
   * Its callers pass the row's new anchor in the last argument.
   */
  @Override
  public void updateTaskStatus(final int userId, final String taskId, final String status, final int categoryId) {
    // categoryId is bound at position 2, the anchor column, and userId and taskId follow.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTaskStatus_1.acquire();
    int _argIndex = 1;
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, categoryId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 4;
    if (taskId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskId);
    }
    __execute(__preparedStmtOfUpdateTaskStatus_1, _stmt);
  }

  // Runs one shared statement inside a transaction. The release sits in finally after
  // endTransaction, so the statement goes back for reuse even when the update throws. The
  // changed-row count from executeUpdateDelete is dropped, so callers cannot tell whether any row
  // matched.
  private void __execute(SharedSQLiteStatement _preparedStmt, SupportSQLiteStatement _stmt) {
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      _preparedStmt.release(_stmt);
    }
  }

  // Column indexes are looked up once before the loop. getColumnIndexOrThrow throws when a column
  // is missing, so this reader only fits queries that select every column. The finally block
  // closes the cursor and releases the pooled query, so a statement passed in cannot be run again
  // afterwards.
  private List<Task> __readTasks(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfCreateLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createLocalTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTaskSort = CursorUtil.getColumnIndexOrThrow(_cursor, "taskSort");
      final int _cursorIndexOfCreateServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createServerTime");
      final int _cursorIndexOfAnchor = CursorUtil.getColumnIndexOrThrow(_cursor, "anchor");
      final int _cursorIndexOfSyncLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "syncLocalTime");
      final int _cursorIndexOfUpdateLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateLocalTime");
      final int _cursorIndexOfIsDeleting = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleting");
      final int _cursorIndexOfTodoTime = CursorUtil.getColumnIndexOrThrow(_cursor, "todoTime");
      final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
      final int _cursorIndexOfTaskContent = CursorUtil.getColumnIndexOrThrow(_cursor, "taskContent");
      final int _cursorIndexOfTaskDescribe = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDescribe");
      final int _cursorIndexOfSnowAssess = CursorUtil.getColumnIndexOrThrow(_cursor, "snowAssess");
      final int _cursorIndexOfReminderTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderTime");
      final int _cursorIndexOfStandbyStr1 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyStr1");
      final int _cursorIndexOfStandbyStr2 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyStr2");
      final int _cursorIndexOfStandbyStr3 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyStr3");
      final int _cursorIndexOfStandbyStr4 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyStr4");
      final int _cursorIndexOfStandbyStr5 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyStr5");
      final int _cursorIndexOfStandbyInt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyInt1");
      final int _cursorIndexOfStandbyInt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyInt2");
      final int _cursorIndexOfStandbyInt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyInt3");
      final int _cursorIndexOfStandbyInt4 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyInt4");
      final int _cursorIndexOfStandbyInt5 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyInt5");
      final int _cursorIndexOfStandbyLong1 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyLong1");
      final int _cursorIndexOfStandbyLong2 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyLong2");
      final int _cursorIndexOfStandbyLong3 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyLong3");
      final int _cursorIndexOfStandbyLong4 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyLong4");
      final int _cursorIndexOfStandbyLong5 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyLong5");
      final int _cursorIndexOfStandbyBoolean1 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyBoolean1");
      final int _cursorIndexOfStandbyBoolean2 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyBoolean2");
      final int _cursorIndexOfStandbyBoolean3 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyBoolean3");
      final int _cursorIndexOfStandbyBoolean4 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyBoolean4");
      final int _cursorIndexOfStandbyBoolean5 = CursorUtil.getColumnIndexOrThrow(_cursor, "standbyBoolean5");
      // Sized from the row count, so the list does not grow while filling.
      final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Task _item = new Task();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
        _item.setTaskId(_cursor.getString(_cursorIndexOfTaskId));
        _item.setCreateLocalTime(_cursor.getLong(_cursorIndexOfCreateLocalTime));
        _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
        _item.setTaskSort(_cursor.getFloat(_cursorIndexOfTaskSort));
        _item.setCreateServerTime(_cursor.getLong(_cursorIndexOfCreateServerTime));
        _item.setAnchor(_cursor.getInt(_cursorIndexOfAnchor));
        _item.setSyncLocalTime(_cursor.getLong(_cursorIndexOfSyncLocalTime));
        _item.setUpdateLocalTime(_cursor.getLong(_cursorIndexOfUpdateLocalTime));
        // Any nonzero stored value reads as true.
        _item.setDeleting(_cursor.getInt(_cursorIndexOfIsDeleting) != 0);
        _item.setTodoTime(_cursor.getLong(_cursorIndexOfTodoTime));
        _item.setComplete(_cursor.getInt(_cursorIndexOfIsComplete) != 0);
        _item.setTaskContent(_cursor.getString(_cursorIndexOfTaskContent));
        _item.setTaskDescribe(_cursor.getString(_cursorIndexOfTaskDescribe));
        _item.setSnowAssess(_cursor.getInt(_cursorIndexOfSnowAssess));
        _item.setReminderTime(_cursor.getLong(_cursorIndexOfReminderTime));
        _item.setStandbyStr1(_cursor.getString(_cursorIndexOfStandbyStr1));
        _item.setStandbyStr2(_cursor.getString(_cursorIndexOfStandbyStr2));
        _item.setStandbyStr3(_cursor.getString(_cursorIndexOfStandbyStr3));
        _item.setStandbyStr4(_cursor.getString(_cursorIndexOfStandbyStr4));
        _item.setStandbyStr5(_cursor.getString(_cursorIndexOfStandbyStr5));
        _item.setStandbyInt1(_cursor.getInt(_cursorIndexOfStandbyInt1));
        _item.setStandbyInt2(_cursor.getInt(_cursorIndexOfStandbyInt2));
        _item.setStandbyInt3(_cursor.getInt(_cursorIndexOfStandbyInt3));
        _item.setStandbyInt4(_cursor.getInt(_cursorIndexOfStandbyInt4));
        _item.setStandbyInt5(_cursor.getInt(_cursorIndexOfStandbyInt5));
        _item.setStandbyLong1(_cursor.getLong(_cursorIndexOfStandbyLong1));
        _item.setStandbyLong2(_cursor.getLong(_cursorIndexOfStandbyLong2));
        _item.setStandbyLong3(_cursor.getLong(_cursorIndexOfStandbyLong3));
        // setStandbyLon4 is the setter paired with the standbyLong4 column.
        _item.setStandbyLon4(_cursor.getLong(_cursorIndexOfStandbyLong4));
        _item.setStandbyLong5(_cursor.getLong(_cursorIndexOfStandbyLong5));
        _item.setStandbyBoolean1(_cursor.getInt(_cursorIndexOfStandbyBoolean1) != 0);
        _item.setStandbyBoolean2(_cursor.getInt(_cursorIndexOfStandbyBoolean2) != 0);
        _item.setStandbyBoolean3(_cursor.getInt(_cursorIndexOfStandbyBoolean3) != 0);
        _item.setStandbyBoolean4(_cursor.getInt(_cursorIndexOfStandbyBoolean4) != 0);
        _item.setStandbyBoolean5(_cursor.getInt(_cursorIndexOfStandbyBoolean5) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // max(), min() and count() read as 0 when no row matches.
  private int __readInt(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  // Reads the first column of the first row as a float, and gives 0f when there is no row.
  private float __readFloat(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final float _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getFloat(0);
      } else {
        _result = 0f;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // label holds the YYYY-MM-DD day string, and value holds the count, read as a float.
  private List<ChartPoint> __readChartPoints(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final List<ChartPoint> _result = new ArrayList<ChartPoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChartPoint _item = new ChartPoint();
        _item.setLabel(_cursor.getString(_cursorIndexOfLabel));
        _item.setValue(_cursor.getFloat(_cursorIndexOfValue));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<DistinctRepeatId> __readDistinctRepeatIds(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRepeatId = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatId");
      final int _cursorIndexOfMaxTodoTime = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTodoTime");
      final int _cursorIndexOfMinTodoTime = CursorUtil.getColumnIndexOrThrow(_cursor, "minTodoTime");
      final List<DistinctRepeatId> _result = new ArrayList<DistinctRepeatId>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DistinctRepeatId _item = new DistinctRepeatId();
        _item.setRepeatId(_cursor.getString(_cursorIndexOfRepeatId));
        _item.setMaxTodoTime(_cursor.getLong(_cursorIndexOfMaxTodoTime));
        _item.setMinTodoTime(_cursor.getLong(_cursorIndexOfMinTodoTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The count column is read with getFloat and passed to setCount.
  private List<RepeatGroup> __readRepeatGroups(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRepeatId = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final List<RepeatGroup> _result = new ArrayList<RepeatGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RepeatGroup _item = new RepeatGroup();
        _item.setRepeatId(_cursor.getString(_cursorIndexOfRepeatId));
        _item.setContent(_cursor.getString(_cursorIndexOfContent));
        _item.setCount(_cursor.getFloat(_cursorIndexOfCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
