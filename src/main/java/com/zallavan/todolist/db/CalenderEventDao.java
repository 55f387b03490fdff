/*
 * Declares the access to table_calender_event. Every read and delete is scoped by userId, so these
 * queries never return or remove another user's rows.
 */
package com.zallavan.todolist.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface CalenderEventDao {

    /**
     * With no unique indices, a conflict can only come from the primary key id; inserting an
     * event with an existing id throws.
     */
    @Insert
    void insertCalenderEvent(CalenderEvent event);

    /**
     * Rows are matched by primary key id. The result is the number of rows changed, 0 when no id
     * exists, and REPLACE resolves a constraint conflict by replacing the clashing row.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateCalenderEvent(CalenderEvent... events);

    @Query("SELECT * from table_calender_event WHERE userId = :userId")
    List<CalenderEvent> queryAllLocalEvents(int userId);

    /**
     * A null taskId matches nothing, since taskId = NULL is never true in SQL.
     */
    @Query("SELECT * from table_calender_event WHERE userId = :userId AND taskId = :taskId")
    List<CalenderEvent> queryEventByTaskId(int userId, String taskId);

    @Query("DELETE FROM table_calender_event WHERE userId = :userId")
    void deleteAllEventByUserId(int userId);

    @Query("DELETE FROM table_calender_event WHERE userId = :userId AND taskId = :taskId")
    void deleteEventByTaskId(int userId, String taskId);

    /**
     * All three keys must match; taskDescribe is left unchanged.
     */
    @Query("UPDATE table_calender_event SET taskContent = :taskContent, startTime = :startTime, endTime = :endTime, minutes = :minutes where taskId = :taskId AND eventId = :eventId AND userId = :userId")
    void updateEventByTaskId(int userId, String taskId, String eventId, String taskContent, long startTime, long endTime, long minutes);
}
