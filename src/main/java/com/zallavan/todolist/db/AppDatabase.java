package com.zallavan.todolist.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The task database: tasks, pomodoro records and the calendar reminder rows, in the schema that
 * AppDatabase_Impl creates (version 3). Room finds AppDatabase_Impl by name.
 */
@Database(entities = {Task.class, Tomato.class, CalenderEvent.class}, version = 3)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DB_NAME = "todo_list.db";

    private static volatile AppDatabase sInstance;

    public abstract TaskDao taskDao();

    public abstract TomatoDao tomatoDao();

    public abstract CalenderEventDao calenderEventDao();

    /**
     * One instance per process, built on the application context. Main-thread queries are
     * allowed because DatabaseTestActivity queries from its click handlers.
     */
    public static AppDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return sInstance;
    }
}
