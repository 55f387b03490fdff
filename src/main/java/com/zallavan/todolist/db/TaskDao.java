package com.zallavan.todolist.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.zallavan.todolist.model.ChartPoint;
import com.zallavan.todolist.model.DistinctRepeatId;
import com.zallavan.todolist.model.RepeatGroup;

import java.util.List;

/**
 * Room generates the implementation of this interface at build time and checks each query string
 * against the task table's columns. Every method is synchronous and returns a plain list or
 * primitive, so by Room's default a call made on the main thread throws unless the database was
 * built to allow it.
 */
@Dao
public interface TaskDao {

    /**
     * Has no isDeleting filter, so soft-deleted rows are returned with the rest; the most recently
     * updated rows come first.
     */
    @Query(value = "select * from task where  userId=:userId order by updateTime desc")
    List<Task> queryAllTasks(int userId);

    //统计指定taskId的任务个数
    @Query(value = "select count(id) from task where userId=:userId and taskId=:taskId  order by updateTime")
    int queryTaskCountByDate(int userId, String taskId);

    //根据日期查询任务
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime order by sort,id")
    List<Task> queryTasksByDate_ComBot(int userId, long startTime, long endTime);

    @Query(value = "select * from task where userId=:userId and isDeleting=0 and date(todoTime/1000,'unixepoch','localtime')=:startTime order by sort,id")
    List<Task> queryTasksByDate_ComBot(int userId, String startTime);

    /**
     * Same day match as the overload above, limited to tasks with isComplete = 0; its filter is
     * the same as that of queryTasksByDate_unCom.
     */
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and date(todoTime/1000,'unixepoch','localtime')=:startTime and isComplete = 0 order by sort,id")
    List<Task> queryTasksByDate_ComBot_unCom(int userId, String startTime);
    //根据日期查询任务
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime order by sort,id limit :limit")
    List<Task> queryTasksByDate_ComBot_Limit(int userId,long startTime, long endTime, int limit);

    //根据日期查询所有未删除任务，按todoTime降序排列
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime order by todoTime desc,id desc")
    List<Task> queryTasksByDateDESC_ComBot(int userId, long startTime, long endTime);

    @Query(value = "select * from task where userId=:userId and isDeleting=0 and date(todoTime/1000,'unixepoch','localtime')=:startTime order by todoTime desc,id desc")
    List<Task> queryTasksByDateDESC_ComBot(int userId,String startTime);

    /**
     * Adds isComplete = 0 to the descending day match; the filter and order are the same as those
     * of queryTasksByDateDESC_unCom.
     */
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and date(todoTime/1000,'unixepoch','localtime')=:startTime and isComplete = 0 order by todoTime desc,id desc")
    List<Task> queryTasksByDateDESC_ComBot_unCom(int userId,String startTime);
    //根据日期查询所有未删除任务，按todoTime降序排列
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime order by todoTime desc,id desc limit :limit")
    List<Task> queryTasksByDateDESC_ComBot_Limit(int userId,long startTime, long endTime,int limit);

    //根据日期查询所有未完成且未删除任务
    @Query(value = "select * from task where userId=:userId and isComplete = 0 and isDeleting=0 and date(todoTime/1000,'unixepoch','localtime')=:startTime order by sort,id")
    List<Task> queryTasksByDate_unCom(int userId,String startTime);

    //根据日期查询所有未完成且未删除任务
    @Query(value = "select * from task where userId=:userId and isComplete = 0 and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime order by sort,id limit :limit")
    List<Task> queryTasksByDate_Limit(int userId,long startTime, long endTime,int limit);

    //根据日期查询所有未完成且未删除任务，按todoTime降序排列
    @Query(value = "select * from task where userId=:userId and isComplete = 0 and isDeleting=0 and date(todoTime/1000,'unixepoch','localtime')=:startTime order by todoTime desc,id desc")
    List<Task> queryTasksByDateDESC_unCom(int userId,String startTime);

    //根据日期查询所有未完成且未删除任务，按todoTime降序排列
    @Query(value = "select * from task where userId=:userId and isComplete = 0 and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime order by todoTime desc,id desc limit :limit")
    List<Task> queryTasksByDateDESC_Limit(int userId,long startTime, long endTime,int limit);

    //根据日期查询所有任务，
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime order by sort,id")
    List<Task> queryTasksByDate(int userId,long startTime, long endTime);
    /**
     * Unlike the range overload just above, this string form has no isDeleting condition, so
     * soft-deleted tasks of that day are included in the result.
     */
    @Query(value = "select * from task where userId=:userId and date(todoTime/1000,'unixepoch','localtime')=:startTime order by sort,id")
    List<Task> queryTasksByDate(int userId,String startTime);

    //根据日期查询所有任务，按todoTime降序排列
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime order by todoTime desc,id desc")
    List<Task> queryTasksByDateDESC(int userId,long startTime, long endTime);
    /**
     * Like the ascending string overload, this one omits isDeleting=0, so deleted tasks of the day
     * are returned along with the rest.
     */
    @Query(value = "select * from task where userId=:userId and date(todoTime/1000,'unixepoch','localtime')=:startTime order by todoTime desc,id desc")
    List<Task> queryTasksByDateDESC(int userId,String startTime);

    //根据日期查询第一个未完成且未删除任务
    @Query(value = "select * from task where userId=:userId and isComplete = 0 and isDeleting=0 and date(todoTime/1000,'unixepoch','localtime')=:date order by sort,id limit 1")
    List<Task> queryUncompleteTaskByDate(int userId, String date);

    //根据日期查询所有未完成且未删除任务
    @Query(value = "select * from task where userId=:userId and isComplete = 0 and isDeleting=0 and date(todoTime/1000,'unixepoch','localtime')=:date order by sort,id")
    List<Task> queryUncompleteTaskListByDate(int userId, String date);

    //根据todoTime查询任务
    @Query(value = "select * from task where userId=:userId and todoTime=:todoTime limit 1")
    List<Task> queryTasksByTodoTime(int userId, long todoTime);

    //查询所有未删除任务，无todoTime,无分类
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and todoTime=0 and categoryId=0 order by sort,id")
    List<Task> queryTasksInBox(int userId);

    //统计所有未删除任务的个数，无todoTime,无分类
    @Query(value = "select count(id) from task where userId=:userId and isDeleting=0 and todoTime=0 and categoryId=0")
    int queryTasksInBoxNum(int userId);

    // 查询所有未删除任务，无todoTime,无分类，隐藏已完成
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and todoTime=0 and categoryId=0 and isComplete=0 and reminderTime=0 order by sort,id")
    List<Task> queryTasksNoDateNoCategory_hideCom(int userId);
    /**
     * Uses the same SQL as queryTasksInBox; the _hideCom variant above differs by also dropping
     * completed rows and rows with a reminderTime.
     */
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and todoTime=0 and categoryId=0 order by sort,id")
    List<Task> queryTasksNoDateNoCategory(int userId);

    // 每日任务：查询所有无日期任务，隐藏已完成
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and isComplete=0 and ((repeat not null and repeat<>'') or (repeatId not null and repeatId<>''))  and todoTime=0  order by todoTime desc,id desc")
    List<Task> queryTasksRecentlyNoDate_hideCom(int  userId);
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and isComplete=0 and ((repeat not null and repeat<>'') or (repeatId not null and repeatId<>''))  and todoTime=0 and categoryId=:categoryId order by todoTime desc,id desc")
    List<Task> queryTasksRecentlyNoDate_hideCom(int  userId, int categoryId);

    // 每日任务：查询所有无日期任务
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and ((repeat not null and repeat<>'') or (repeatId not null and repeatId<>''))  and todoTime=0  order by todoTime desc,id desc")
    List<Task> queryTasksRecentlyNoDate(int  userId);
    /**
     * Same as the category overload above, but keeps completed rows as well, because isComplete is
     * not tested.
     */
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and ((repeat not null and repeat<>'') or (repeatId not null and repeatId<>'')) and todoTime=0 and categoryId=:categoryId order by todoTime desc,id desc")
    List<Task> queryTasksRecentlyNoDate(int  userId, int categoryId);

    //近期任务：查询所有未删除任务，有todoTime,包括近期未完成和已完成的
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime  order by todoTime desc,id desc")
    List<Task> queryTasksRecently(int  userId, long startTime,long endTime);

    //近期任务：查询所有未删除任务，有todoTime,包括近期未完成和已完成的 ,指定categoryId
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and (categoryId=:categoryId or (categoryId=-1 and bindCategory=:categoryId)) and todoTime>=:startTime and todoTime<=:endTime  order by todoTime desc,id desc")
    List<Task> queryTasksRecently(int  userId, long startTime,long endTime, int categoryId);

    //近期任务：查询所有未删除任务，有todoTime,包括近期未完成和已完成的  , 排序 复制鹤望兰任务数据
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and (categoryId=:categoryId  or (categoryId=-1 and bindCategory=:categoryId)) and todoTime>=:startTime and todoTime<=:endTime  order by todoTime desc,sort,id desc")
    List<Task> queryTasksRecentlyForHM(int  userId, long startTime,long endTime, int categoryId);

    //近期任务：查询所有未删除任务(无分类或周期任务)，有todoTime , 排序 复制鹤望兰任务数据
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and (categoryId=0  or categoryId=-1) and todoTime>=:startTime and todoTime<=:endTime  order by todoTime desc,sort,id desc")
    List<Task> queryTasksRecentlyNoCom(int  userId, long startTime,long endTime);

    //近期任务：查询所有未删除未完成任务，有todoTime
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and isComplete=0 and todoTime<=:endTime order by todoTime desc,id desc")
    List<Task> queryTasksRecently_overdue(int userId, long startTime,long endTime);

    //过去任务：查询所有未删除未完成任务，有todoTime
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and isComplete=0 and todoTime<=:endTime and (categoryId=0  or categoryId=-1 ) order by todoTime desc,id desc")
    List<Task> queryTasksRecently_overdue_none_category(int userId, long startTime,long endTime);

    //过去任务：查询所有未删除未完成任务，有todoTime
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and isComplete=0 and todoTime<=:endTime and categoryId=:categoryId  order by todoTime desc,id desc")
    List<Task> queryTasksRecently_overdue(int userId, long startTime,long endTime, int categoryId);

    //过去任务：查询所有未删除已完成任务，有todoTime
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and isComplete=1 and todoTime<=:endTime and todoTime>=:startTime and (categoryId=0  or categoryId=-1)  order by todoTime desc,id desc")
    List<Task> queryTasksRecently_none_category(int userId, long startTime,long endTime);

    //过去任务：查询所有未删除已完成任务(无分类)，有todoTime
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and isComplete=1 and todoTime<=:endTime and todoTime>=:startTime and categoryId=0  order by todoTime desc,id desc")
    List<Task> queryTasksRecently_none_category_noCom(int userId, long startTime,long endTime);
    //过去任务：查询所有未删除已完成任务，有todoTime
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and isComplete=1 and todoTime<=:endTime and todoTime>=:startTime and categoryId=:categoryId  order by todoTime desc,id desc")
    List<Task> queryTasksRecently_noCom(int userId, long startTime,long endTime,int categoryId);

    //这个月完成：查询所有未删除已完成任务，有todoTime
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime and isComplete=1  order by sort,id")
    List<Task> queryTasksThisMonthCom(int userId, long startTime,long endTime);

    //这个月未完成：查询所有未删除未完成任务，有todoTime
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime and isComplete=0  order by sort,id")
    List<Task> queryTasksThisMonthUnCom(int userId, long startTime,long endTime);

    //查询指定分类下的所有未删除任务，无todoTime
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and todoTime=0 and categoryId=:categoryId order by sort,id")
    List<Task> queryTasksInBoxByCategory(int userId, int categoryId);

    //查询指定分类下的所有任务
    @Query(value = "select * from task where userId=:userId and categoryId=:categoryId order by sort,id")
    List<Task> queryTasksByCategoryId(int userId, int categoryId);

    //查询拥有提醒时间的提醒任务
    @Query(value = "select * from task where userId=:userId and reminderTime>0 and reminderTime<1900000000000 and repeat=0 and isComplete = 0 and isDeleting = 0")
    List<Task> queryTaskHaveReminder(int userId);

    // 回收站查询该用户的所有有删除标签的任务
    @Query(value = "select * from task where userId=:userId and isDeleting = 1 and todoTime>=:startTime order by updateTime limit :limit")
    List<Task> queryRecycleTasks(int userId, long startTime, int limit);

    // 未删除已完成任务
    @Query(value = "select * from task where userId=:userId and isDeleting = 0 and isComplete = 1 and todoTime>=:startTime order by updateTime desc,id desc limit :limit")
    List<Task> queryCompleteTasks(int userId, long startTime, int limit);

    // 查询所有的需要上传的任务
    @Query(value = "select * from task where userId=:userId and todoTime>0 and anchor=0")
    @Transaction
    List<Task> queryNeedSyncTask(int userId);

    // 查询指定id的任务
    @Query(value = "select * from task where userId=:userId and id=:taskId")
    List<Task> queryTaskById(int userId, int taskId);

    // 当月上传id个数
    @Query(value = "select count(id) from task where userId=:userId and date > date(date('now','localtime'),'start of month','-1 day') and authorityId < 0")
    int queryCurrentMouthSyncNum(int userId);

    /**
     * Counts rows with no anchor yet (anchor=0) and a negative authorityId whose date column is
     * earlier than today's local date. The comparison is between text values, so it orders
     * correctly only when the date column holds zero-padded YYYY-MM-DD strings.
     */
    @Query(value = "select count(id) from task where userId=:userId and anchor=0 and date < date('now','localtime') and authorityId < 0")
    int querySyncNum(int userId);

    /**
     * date(date('now','localtime'),'start of month','-1 day') yields the last day of the previous
     * month. Therefore date > that value means on or after the 1st of the current month, and date
     * < today ends the window at yesterday. For example, on the 15th this counts rows dated from
     * the 1st through the 14th. Rows with a repeat value other than 0 are excluded.
     */
    @Query(value = "select count(id) from task where userId=:userId and anchor=0 and date > date(date('now','localtime'),'start of month','-1 day') and date < date('now','localtime') and authorityId < 0 and repeat=0")
    int querySyncNumCurrentMonth(int userId);

    // 上传任务的id最大值
    @Query(value = "select max(taskId) from task where userId=:userId and anchor=0 and authorityId < 0 and repeat=0")
    int querySyncTaskMaxAnchor(int userId);

    // 任务的anchor里的最大值
    // 需要判断 count number 是0的情况
    @Query(value = "select max(anchor) from task where userId=:userId and anchor>0 and repeat=0")
    int queryMaxAnchor(int userId);

    /**----------------------------------------------------------------------------- SQL io缓存 ---------------------------------------------------------------------------------------------*/

    /**
     * 查询近期的不同repeatId
     */
    @Query(value = "select repeatId,max(todoTime) as maxTodoTime,min(todoTime) as minTodoTime from task where userId=:userId and categoryId = -1 and " +
            "repeatId not null and repeatId <>'' and todoTime>=:startTime and todoTime<=:endTime GROUP BY repeatId order by sort desc")
    List<DistinctRepeatId> queryRecently_distinctRepeatId(int  userId, long startTime,long endTime);

    @Query(value = "select repeatId,max(todoTime) as maxTodoTime,min(todoTime) as minTodoTime from task where userId=:userId and categoryId = -1 and " +
            "repeatId not null and repeatId <>'' and todoTime>=:startTime and todoTime<=:endTime GROUP BY repeatId order by sort desc")
    List<DistinctRepeatId> queryRecently_distinctRepeatId_none_category(int  userId, long startTime,long endTime);

    /**
     * Room fills DistinctRepeatId by matching result column names, so the aliases maxTodoTime and
     * minTodoTime must keep matching that class's fields if either side is renamed.
     */
    @Query(value = "select repeatId,max(todoTime) as maxTodoTime,min(todoTime) as minTodoTime from task where userId=:userId and categoryId = -1 and " +
            "repeatId not null and repeatId <>'' and todoTime>=:startTime and todoTime<=:endTime GROUP BY repeatId order by sort desc")
    List<DistinctRepeatId> queryRecently_distinctRepeatId(int  userId, long startTime,long endTime,int categoryId);

    /**
     * 根据repeatId查询近期任务
     */
    @Query(value = "select * from task where userId=:userId and categoryId = -1 and bindCategory=:repeatId and todoTime>=:startTime and todoTime<=:endTime order by todoTime desc,id desc limit :limit")
    List<Task> queryTaskRecently_byRepeatId(int  userId, long startTime,long endTime,String repeatId,int limit);

    /**
     * The series key is matched against the bindCategory column rather than repeatId, within
     * categoryId -1 rows only. The newest instances come first, capped at limit rows.
     */
    @Query(value = "select * from task where userId=:userId and categoryId = -1 and bindCategory=:repeatId and todoTime>=:startTime and todoTime<=:endTime order by todoTime desc,id desc limit :limit")
    List<Task> queryTaskRecently_byRepeatId_none_category(int  userId, long startTime,long endTime,String repeatId,int limit);

    /**
     * The Java concatenation produces the SQL text categoryId = bindCategory, which compares two
     * columns of the same row, and bindCategory must also equal the given repeatId.
     */
    @Query(value = "select * from task where userId=:userId and categoryId = "+"bindCategory" + " and bindCategory=:repeatId and todoTime>=:startTime and todoTime<=:endTime order by todoTime desc,id desc limit :limit")
    List<Task> queryTaskRecently_byRepeatId(int  userId, long startTime,long endTime,int categoryId,String repeatId,int limit);

    // SQL IO缓存 ---统计近期的任务数量
    @Query(value = "select date(todoTime/1000,'unixepoch','localtime') AS date, count(*) AS numberPerDay from task where userId=:userId and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime group by date(todoTime/1000, 'unixepoch','localtime') order by todoTime ASC limit 7")
    List<ChartPoint> queryTaskNumPerDay(int  userId,long startTime,long endTime);

    // 当前分类
    // SQL TODO 统计近期的任务数量 byCategoryId
    @Query(value = "select date(todoTime/1000,'unixepoch','localtime') AS date, count(*) AS numberPerDay from task where userId=:userId and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime and (categoryId=-1 AND bindCategory=:categoryId) group by date(todoTime/1000, 'unixepoch','localtime') order by todoTime ASC limit 7")
    List<ChartPoint> queryTaskNumPerDay(int  userId,long startTime,long endTime,int categoryId);

    // SQL IO缓存 ---统计近期的任务数量
    @Query(value = "select date(todoTime/1000,'unixepoch','localtime') AS date, count(*) AS numberPerDay from task where userId=:userId and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime group by date(todoTime/1000, 'unixepoch','localtime') order by todoTime ASC limit 7")
    List<ChartPoint> queryTaskCompleteNumPerDay(int  userId,long startTime,long endTime);

    // SQL TODO 统计近期的任务数量 byCategoryId
    @Query(value = "select date(todoTime/1000,'unixepoch','localtime') AS date, count(*) AS numberPerDay from task where userId=:userId and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime and (categoryId=-1 AND bindCategory=:categoryId) group by date(todoTime/1000, 'unixepoch','localtime') order by todoTime ASC limit 7")
    List<ChartPoint> queryTaskCompleteNumPerDay(int  userId,long startTime,long endTime,int categoryId);


    // SQL IO缓存 ----统计近期完成的任务数量
    @Query(value = "select date(todoTime/1000,'unixepoch','localtime') AS date, count(*) AS numberPerDay from task where userId=:userId and isDeleting=0 and todoTime>=:startTime and isComplete = 1 group by date(todoTime/1000, 'unixepoch','localtime') order by todoTime ASC limit 7")
    List<ChartPoint> queryCompleteNumPerDay(int  userId,long startTime);
    /**
     * Produces one ChartPoint per local calendar day, filled by the aliases date and numberPerDay,
     * with the count of completed, undeleted tasks in the range. Days without completions produce
     * no row, so the caller sees gaps rather than zeros. limit 7 keeps at most seven days: a range
     * with completions on ten separate days returns only the seven earliest.
     */
    @Query(value = "select date(todoTime/1000,'unixepoch','localtime') AS date, count(*) AS numberPerDay from task where userId=:userId and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime and isComplete = 1 group by date(todoTime/1000, 'unixepoch','localtime') order by todoTime ASC limit 7")
    List<ChartPoint> queryCompleteNumPerDay(int  userId,long startTime,long endTime);

    // SQL IO缓存 ----统计本周稍后的message数
    @Query(value = "select date(todoTime/1000,'unixepoch','localtime') AS date, count(*) AS numberPerDay from task where userId=:userId and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime AND isComplete = 1 and snowAssess = 2 group by date(todoTime/1000, 'unixepoch','localtime') order by todoTime ASC limit 7")
    List<ChartPoint> queryCompleteSnowSumPerDay(int  userId,long startTime,long endTime);

    // SQL TODO ----统计本周稍后的message数 -- byCategoryId
    @Query(value = "select date(todoTime/1000,'unixepoch','localtime') AS date, count(*) AS numberPerDay from task where userId=:userId and isDeleting=0 and todoTime>=:startTime and todoTime<=:endTime AND isComplete = 1 and snowAssess = 2 and (categoryId=-1 AND bindCategory=:categoryId) group by date(todoTime/1000, 'unixepoch','localtime') order by todoTime ASC limit 7")
    List<ChartPoint> queryCompleteSnowSumPerDay(int  userId,long startTime,long endTime,int categoryId);

    // 按repeatId分组统计未完成任务
    @Query(value = "select repeatId,todoTime,min(sort) as sort,count(id) as sum from task where userId=:userId and isDeleting=0 and isComplete=0 and categoryId=0 GROUP BY repeatId order by todoTime desc")
    List<RepeatGroup> queryRepeatGroup(int  userId);

    // 根据repeatId(按天重复的一类) 查询所有未完成任务
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and isComplete=0 and repeatId=:repeatId and categoryId=0")
    List<Task> queryRepeatTasks(int  userId,String repeatId);

    // 根据repeatId(按天重复的一类) 查询所有任务
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and repeatId=:repeatId")
    List<Task> queryRepeatTasks(int  userId,String repeatId,boolean isData);

    // 根据taskId 查询所有任务
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and taskId=:taskId")
    List<Task> queryTaskByTaskId(int  userId,String taskId);

    /**
     * Gives the highest sort value among the day's open, undeleted tasks with categoryId=0. On a
     * day with no such rows, max() yields SQL NULL, which a primitive float return cannot
     * represent as null.
     */
    @Query(value = "select max(sort) from task where userId=:userId and date(todoTime/1000,'unixepoch','localtime')=:date and isComplete = 0 and isDeleting = 0 and categoryId=0")
    float queryTaskMaxSortByDate(int  userId,String date);

    /**
     * Gives the lower end of the same sort span; together with the max query it bounds the day's
     * open uncategorized tasks. Because sort is a float, as in changeNewSort, a value above, below
     * or between existing ones can be chosen without renumbering the other rows.
     */
    @Query(value = "select min(sort) from task where userId=:userId and date(todoTime/1000,'unixepoch','localtime')=:date and isComplete = 0 and isDeleting = 0 and categoryId=0")
    float queryTaskMinSortByDate(int  userId,String date);

    // 按内容模糊搜索未删除任务
    @Query(value = "select * from task where userId=:userId and isDeleting=0 and content like '%' || :content || '%' order by todoTime desc,id desc")
    List<Task> searchTaskByLike(int userId, String content);

    @Insert
    void insertTask(Task task);
    /**
     * Each Task passed in is matched by primary key and all of its columns are written. The
     * returned int counts the rows actually changed, so Tasks with no matching key add nothing to
     * it. REPLACE governs unique-constraint clashes raised by the update.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateTasks(Task... task);
    //更新 sort
    @Query(value = "update task set sort =:sort where userId=:userId and id = :taskId")
    void changeNewSort(int userId, int taskId, float sort);
    //用于拖拽
    @Query(value = "update task set sort =:sort,todoTime=:todoTime,reminderTime=:reminderTime,repeat=:repeat where userId=:userId and id = :taskId and categoryId=:categoryId")
    void changeNewSortAndTodoTime(int userId, int taskId, long todoTime, long reminderTime, float sort, String repeat,int categoryId);
    //更新子任务数据
    @Query(value = "update task set subTask = :subTask where userId=:userId and id = :id")
    void updateSubTask(int userId, int id, String subTask);
    /**
     * Writes the subtask list and the parent's completion flag in one statement, so both change
     * together. Room binds the boolean as 1 or 0, the same values the isComplete filters elsewhere
     * test for.
     */
    @Query(value = "update task set subTask = :subTask,isComplete = :isComplete where userId=:userId and id = :id")
    void updateSubTaskCom(int userId, int id, String subTask, boolean isComplete);

    //更新描述数据
    @Query(value = "update task set describe = :describe where userId=:userId and id = :id")
    void updateDescribeById(int userId, int id, String describe);

    //更新任务完成状态
    @Query(value = "update task set isComplete = :isComplete where userId=:userId and id = :id")
    void updateIsCompleteById(int userId, int id, boolean isComplete);

    /**
     * Soft delete: setting true removes the row from every read that requires isDeleting=0 and
     * makes it visible to queryRecycleTasks. Setting false brings it back; the row itself stays in
     * the table either way.
     */
    @Query(value = "update task set isDeleting = :isDeleting where userId=:userId and id = :id")
    void updateIsDeletingById(int userId, int id, boolean isDeleting);

    //更新任务content
    @Query(value = "update task set content = :content where userId=:userId and id = :id")
    void updateContentById(int userId, int id, String content);

    //更新任务todoTime
    @Query(value = "update task set todoTime = :todoTime where userId=:userId and id = :id")
    void updateTodoTimeById(int userId, int id, long todoTime);

    //更新任务reminderTime
    @Query(value = "update task set reminderTime = :reminderTime where userId=:userId and id = :id")
    void updateReminderTimeById(int userId, int id, long reminderTime);

    //更新任务snowAssess 1, 雪球；2,message
    @Query(value = "update task set snowAssess = :snowAssess where userId=:userId and id = :id")
    void updateSnowAssessById(int userId, int id, int snowAssess);

    /**
     * Keyed by the taskId string rather than the row id, so every row of this user that shares the
     * taskId receives the new status; queryTaskCountByDate counts how many such rows there are.
     */
    @Query(value = "update task set status = :status where userId=:userId and taskId = :taskId")
    void updateTaskStatus(int userId, String taskId, String status);

    /**
     * Same status write as above, narrowed to the rows of one categoryId that carry the taskId.
     */
    @Query(value = "update task set status = :status where userId=:userId and taskId = :taskId and categoryId = :categoryId")
    void updateTaskStatus(int userId, String taskId, String status, int categoryId);
}
