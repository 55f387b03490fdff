/*
 * Builds and checks the SQLite store behind AppDatabase. It creates the tables table_task,
 * table_tomato and table_calender_event, and on each open it validates an existing file against
 * the expected column layout. It also hands out one lazily built DAO per table. createOpenHelper
 * wraps a RoomOpenHelper delegate, whose hooks Room calls on create, open and migration, in the
 * SQLite helper made by the configured factory. The table list recurs in createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, so a table added
 * or renamed must change in all five.
 */
package com.zallavan.todolist.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO instances, built on first request. They are volatile so that a thread reading a
  // non-null value on the unsynchronized fast path sees a fully constructed object.
  private volatile TaskDao _taskDao;

  private volatile TomatoDao _tomatoDao;

  private volatile CalenderEventDao _calenderEventDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate version 3 is the schema version. Opening a file at a lower version makes Room run
    // the registered migrations, or recreate the tables through dropAllTables when destructive
    // fallback is configured. The two strings after the delegate are the identity hash and the
    // legacy hash that Room checks against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every INTEGER and REAL column is NOT NULL and every TEXT column is nullable, which are
        // the same notNull flags onValidateSchema expects. IF NOT EXISTS keeps a rerun from
        // failing on tables that are already present.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_task` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `taskId` TEXT, `createLocalTime` INTEGER NOT NULL, `status` TEXT, `taskSort` REAL NOT NULL, `createServerTime` INTEGER NOT NULL, `anchor` INTEGER NOT NULL, `syncLocalTime` INTEGER NOT NULL, `updateLocalTime` INTEGER NOT NULL, `isDeleting` INTEGER NOT NULL, `todoTime` INTEGER NOT NULL, `isComplete` INTEGER NOT NULL, `taskContent` TEXT, `taskDescribe` TEXT, `snowAssess` INTEGER NOT NULL, `reminderTime` INTEGER NOT NULL, `standbyStr1` TEXT, `standbyStr2` TEXT, `standbyStr3` TEXT, `standbyStr4` TEXT, `standbyStr5` TEXT, `standbyInt1` INTEGER NOT NULL, `standbyInt2` INTEGER NOT NULL, `standbyInt3` INTEGER NOT NULL, `standbyInt4` INTEGER NOT NULL, `standbyInt5` INTEGER NOT NULL, `standbyLong1` INTEGER NOT NULL, `standbyLong2` INTEGER NOT NULL, `standbyLong3` INTEGER NOT NULL, `standbyLong4` INTEGER NOT NULL, `standbyLong5` INTEGER NOT NULL, `standbyBoolean1` INTEGER NOT NULL, `standbyBoolean2` INTEGER NOT NULL, `standbyBoolean3` INTEGER NOT NULL, `standbyBoolean4` INTEGER NOT NULL, `standbyBoolean5` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_tomato` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `tomatoId` TEXT, `status` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `focusDuration` INTEGER NOT NULL, `restDuration` INTEGER NOT NULL, `isFocus` INTEGER NOT NULL, `isRest` INTEGER NOT NULL, `taskId` TEXT, `taskContent` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_calender_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `taskId` TEXT, `eventId` TEXT, `taskContent` TEXT, `taskDescribe` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `minutes` INTEGER NOT NULL)");
        // room_master_table holds a single row with id 42. INSERT OR REPLACE overwrites it, so
        // after creation the stored hash equals the literal passed to RoomOpenHelper below and the
        // next open passes the identity check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a7f1d460a798d574db122e6518d52fb0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three app tables are dropped; room_master_table stays. After that, every
        // registered callback receives onDestructiveMigration with the same database handle.
        _db.execSQL("DROP TABLE IF EXISTS `table_task`");
        _db.execSQL("DROP TABLE IF EXISTS `table_tomato`");
        _db.execSQL("DROP TABLE IF EXISTS `table_calender_event`");
        // The null check lets a database with no registered callbacks skip notification; the same
        // guard recurs in onCreate and onOpen.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables, only when the file is new, and not on later opens of an
        // existing file.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised, so that the tracker and
        // then the callbacks work on the handle that was just opened.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops FTS sync triggers before migrations run. None of the three tables here is declared
        // as FTS.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty because no FTS triggers exist for these tables that would need recreating after
      // migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each table as read from the file with its expected TableInfo, in the order
      // table_task, table_tomato, table_calender_event, and returns at the first mismatch. An
      // invalid result makes Room refuse to open the database, and the error carries the Expected
      // and Found text.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives the name, the type, the notNull flag, the primary-key position (1 for
        // id, 0 otherwise), the default value (none) and the origin. The initial capacity of 37
        // equals the column count.
        final HashMap<String, TableInfo.Column> _columnsTableTask = new HashMap<String, TableInfo.Column>(37);
        _columnsTableTask.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("taskId", new TableInfo.Column("taskId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("createLocalTime", new TableInfo.Column("createLocalTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("taskSort", new TableInfo.Column("taskSort", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("createServerTime", new TableInfo.Column("createServerTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("anchor", new TableInfo.Column("anchor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("syncLocalTime", new TableInfo.Column("syncLocalTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("updateLocalTime", new TableInfo.Column("updateLocalTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("isDeleting", new TableInfo.Column("isDeleting", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("todoTime", new TableInfo.Column("todoTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("isComplete", new TableInfo.Column("isComplete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("taskContent", new TableInfo.Column("taskContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("taskDescribe", new TableInfo.Column("taskDescribe", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("snowAssess", new TableInfo.Column("snowAssess", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("reminderTime", new TableInfo.Column("reminderTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyStr1", new TableInfo.Column("standbyStr1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyStr2", new TableInfo.Column("standbyStr2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyStr3", new TableInfo.Column("standbyStr3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyStr4", new TableInfo.Column("standbyStr4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyStr5", new TableInfo.Column("standbyStr5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyInt1", new TableInfo.Column("standbyInt1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyInt2", new TableInfo.Column("standbyInt2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyInt3", new TableInfo.Column("standbyInt3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyInt4", new TableInfo.Column("standbyInt4", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyInt5", new TableInfo.Column("standbyInt5", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyLong1", new TableInfo.Column("standbyLong1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyLong2", new TableInfo.Column("standbyLong2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyLong3", new TableInfo.Column("standbyLong3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyLong4", new TableInfo.Column("standbyLong4", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyLong5", new TableInfo.Column("standbyLong5", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyBoolean1", new TableInfo.Column("standbyBoolean1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyBoolean2", new TableInfo.Column("standbyBoolean2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyBoolean3", new TableInfo.Column("standbyBoolean3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyBoolean4", new TableInfo.Column("standbyBoolean4", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTask.put("standbyBoolean5", new TableInfo.Column("standbyBoolean5", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty sets mean the file must also have no foreign keys or indices on this table, so
        // an index added directly to the file makes validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableTask = new TableInfo("table_task", _columnsTableTask, _foreignKeysTableTask, _indicesTableTask);
        final TableInfo _existingTableTask = TableInfo.read(_db, "table_task");
        if (! _infoTableTask.equals(_existingTableTask)) {
          return new RoomOpenHelper.ValidationResult(false, "table_task(com.zallavan.todolist.db.Task).\n"
                  + " Expected:\n" + _infoTableTask + "\n"
                  + " Found:\n" + _existingTableTask);
        }
        // Reached only when table_task matched; here 12 columns are expected.
        final HashMap<String, TableInfo.Column> _columnsTableTomato = new HashMap<String, TableInfo.Column>(12);
        _columnsTableTomato.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTomato.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTomato.put("tomatoId", new TableInfo.Column("tomatoId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTomato.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTomato.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTomato.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTomato.put("focusDuration", new TableInfo.Column("focusDuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTomato.put("restDuration", new TableInfo.Column("restDuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTomato.put("isFocus", new TableInfo.Column("isFocus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTomato.put("isRest", new TableInfo.Column("isRest", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTomato.put("taskId", new TableInfo.Column("taskId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableTomato.put("taskContent", new TableInfo.Column("taskContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableTomato = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableTomato = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableTomato = new TableInfo("table_tomato", _columnsTableTomato, _foreignKeysTableTomato, _indicesTableTomato);
        final TableInfo _existingTableTomato = TableInfo.read(_db, "table_tomato");
        if (! _infoTableTomato.equals(_existingTableTomato)) {
          return new RoomOpenHelper.ValidationResult(false, "table_tomato(com.zallavan.todolist.db.Tomato).\n"
                  + " Expected:\n" + _infoTableTomato + "\n"
                  + " Found:\n" + _existingTableTomato);
        }
        // Reached only when both earlier tables matched; here 9 columns are expected.
        final HashMap<String, TableInfo.Column> _columnsTableCalenderEvent = new HashMap<String, TableInfo.Column>(9);
        _columnsTableCalenderEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCalenderEvent.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCalenderEvent.put("taskId", new TableInfo.Column("taskId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCalenderEvent.put("eventId", new TableInfo.Column("eventId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCalenderEvent.put("taskContent", new TableInfo.Column("taskContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCalenderEvent.put("taskDescribe", new TableInfo.Column("taskDescribe", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCalenderEvent.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCalenderEvent.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableCalenderEvent.put("minutes", new TableInfo.Column("minutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableCalenderEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableCalenderEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableCalenderEvent = new TableInfo("table_calender_event", _columnsTableCalenderEvent, _foreignKeysTableCalenderEvent, _indicesTableCalenderEvent);
        final TableInfo _existingTableCalenderEvent = TableInfo.read(_db, "table_calender_event");
        if (! _infoTableCalenderEvent.equals(_existingTableCalenderEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "table_calender_event(com.zallavan.todolist.db.CalenderEvent).\n"
                  + " Expected:\n" + _infoTableCalenderEvent + "\n"
                  + " Found:\n" + _existingTableCalenderEvent);
        }
        // All three tables matched. Extra tables in the file do not affect the result, because
        // only these three names are read.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a7f1d460a798d574db122e6518d52fb0", "bf5626aa62a72b45c8fd27d8432f0897");
    // The helper gets the file name from the configuration and the RoomOpenHelper callback above.
    // The factory supplied to the builder therefore picks the SQLite implementation, while Room's
    // hooks still run on create and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are mapped. Observers registered for any of the three named tables
    // are notified after writes to that table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_task","table_tomato","table_calender_event");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed, because the
    // deletes, the checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so either all tables are emptied or, on failure,
      // none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_task`");
      _db.execSQL("DELETE FROM `table_tomato`");
      _db.execSQL("DELETE FROM `table_calender_event`");
      super.setTransactionSuccessful();
    } finally {
      // This still runs after a failed delete, and endTransaction then rolls back because
      // setTransactionSuccessful was not reached.
      super.endTransaction();
      // A full WAL checkpoint moves pending writes into the main file so that the following VACUUM
      // can shrink it. The cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. When clearAllTables runs within an outer
      // transaction, compaction is therefore skipped and only the deletes take effect, once the
      // outer transaction commits.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TaskDao taskDao() {
    // Double-checked locking: the unsynchronized read returns the cached DAO in the common case.
    // The second check under the lock stops two racing threads from each building one, so each
    // database instance holds one TaskDao_Impl.
    if (_taskDao != null) {
      return _taskDao;
    } else {
      synchronized(this) {
        if(_taskDao == null) {
          _taskDao = new TaskDao_Impl(this);
        }
        return _taskDao;
      }
    }
  }

  @Override
  public TomatoDao tomatoDao() {
    // Same lazy pattern, giving one TomatoDao_Impl per database instance.
    if (_tomatoDao != null) {
      return _tomatoDao;
    } else {
      synchronized(this) {
        if(_tomatoDao == null) {
          _tomatoDao = new TomatoDao_Impl(this);
        }
        return _tomatoDao;
      }
    }
  }

  @Override
  public CalenderEventDao calenderEventDao() {
    // Same lazy pattern, giving one CalenderEventDao_Impl per database instance.
    if (_calenderEventDao != null) {
      return _calenderEventDao;
    } else {
      synchronized(this) {
        if(_calenderEventDao == null) {
          _calenderEventDao = new CalenderEventDao_Impl(this);
        }
        return _calenderEventDao;
      }
    }
  }
}
