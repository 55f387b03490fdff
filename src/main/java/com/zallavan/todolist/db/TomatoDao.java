/*
 * Stores finished tomato records and reads them back per day or time range, as lists, per-day
 * ChartPoint sums of type, or counts of type 1. Nearly all reads keep only rows whose status is
 * 'local'. updateTomatoStatus can replace that value, which takes a record out of those reads,
 * including the sync list and the chart and count queries.
 */
package com.zallavan.todolist.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.zallavan.todolist.model.ChartPoint;

import java.util.List;

@Dao
public interface TomatoDao {

    /**
     * Uses Room's default ABORT strategy, so a primary-key clash throws. queryTomatoByTomatoId can
     * check beforehand whether a record with that tomatoId already exists.
     */
    @Insert
    void insertTomato(Tomato tomato);

    //查询需要上传的番茄钟
    @Query(value = "select * from tomato where userId=:userId and status = 'local'")
    List<Tomato> queryNeedSyncTomato(int userId);

    //查询所有本地番茄钟
    @Query(value = "select * from tomato where status = 'local' order by updateTime desc")
    List<Tomato> queryAllLocalTomatos();

    /**
     * Matches on the tomatoId string, so every row of this user with that tomatoId gets the new
     * status.
     */
    @Query(value = "update tomato set status=:status where userId=:userId and tomatoId=:tomatoId")
    void updateTomatoStatus(int userId, String tomatoId, String status);

    //查询所有的番茄钟获取个数
    // SQL IO缓存
    @Query(value = "SELECT date(todoTime/1000,'unixepoch','localtime') AS date, sum(type) AS numberPerDay FROM tomato WHERE userId=:userId AND todoTime>=:startTime AND todoTime<:endTime AND status = 'local' group by date(todoTime/1000,'unixepoch','localtime') order by todoTime")
    List<ChartPoint> queryCompleteNumPerDay(int userId, long startTime, long endTime);

    // 某天的被完成番茄
    @Query(value = "select * from tomato where userId=:userId AND status = 'local' and date(todoTime/1000,'unixepoch','localtime')=:date")
    List<Tomato> queryTomato(int userId, String date);

    // The record with this tomatoId, to tell whether a tomato was already written
    @Query(value = "select * from table_tomato where userId=:userId and tomatoId=:tomatoId")
    List<Tomato> queryTomatoByTomatoId(int userId, String tomatoId);

    // 确定时间段的被完成番茄
    @Query(value = "select * from tomato where userId=:userId AND status = 'local' and todoTime>=:startTime and todoTime <=:endTime ")
    List<Tomato> queryTomato(int userId, String date, long startTime, long endTime);

    //获取那天完成的番茄个数
    @Query(value = "SELECT COUNT(*) FROM tomato WHERE userId=:userId AND status = 'local' and date(todoTime/1000,'unixepoch','localtime')=:date AND type = 1")
    int queryTomatoGetByDate(int userId, String date);
}
