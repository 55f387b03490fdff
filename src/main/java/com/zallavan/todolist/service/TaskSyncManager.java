/*
 * Runs a three-stage cloud sync of tasks as a chain of callbacks. It asks the server for its
 * current version and lets TaskDBManager answer through dbHandler. When the server is ahead it
 * pulls the newer records, and in either case it then pushes local changes. Network replies arrive
 * in Success and Failed, keyed by action URL, while database stages report back as dbHandler
 * messages whose what code picks the next step. Application.isSyncTask is set true on start and
 * cleared when a push succeeds, when nothing needs uploading, or when any of the three requests
 * fails.
 */
package com.zallavan.todolist.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.db.TaskDBManager;
import com.zallavan.todolist.model.ServerTask;
import com.zallavan.todolist.model.SyncResult;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetCurrentVersion;
import com.zallavan.todolist.net.api.ApiSyncGetData;
import com.zallavan.todolist.net.api.ApiSyncPushData;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.ToastHelper;

import java.util.List;

/**
 * 任务数据云同步
 * 同步流程：
 * 1 拿服务端版本号
 * 2 比较服务端版本号是否大于app版本号
 * 2-1 是：拉取服务端比app版本号新的数据，去处理
 * 2-2 否：不拉取，直接进行第三步
 * 3 取需要上传的任务，传给服务端；没有则直接结束
 * 4 同步成功
 */
public class TaskSyncManager implements OnApiListener {

    /**
     * Volatile so that the double-checked locking in instance() never hands another thread a
     * half-built object.
     */
    private static volatile TaskSyncManager syncManage;
    private OnSyncListener onSyncListener;
    private Context context;

    /**
     * Message codes that tell dbHandler which database stage finished; only their being distinct
     * matters, not their order or values.
     */
    private final int DB_SYNC_1 = 0x10;
    private final int DB_SYNC_2 = 0x12;
    private final int DB_SYNC_3 = 0x11;

    /**
     * The first caller creates the instance under the class lock, and later callers skip the lock
     * once the field is set.
     */
    public static TaskSyncManager instance() {
        if (syncManage == null) {
            synchronized (TaskSyncManager.class) {
                if (syncManage == null) {
                    syncManage = new TaskSyncManager();
                }
            }
        }

        return syncManage;
    }

    /**
     * Callbacks fire in this order: start, then firstSyncGetLargeData only for a large first pull,
     * then syncGetDataSuccess only when data was pulled, and finally syncSuccess or syncFailed.
     */
    public interface OnSyncListener {
        void start();
        void firstSyncGetLargeData();
        void syncGetDataSuccess();
        void syncSuccess();
        void syncFailed();
    }

    /**
     * The context and listener are stored in fields because every later stage reads them, so a
     * second call while a sync runs replaces both.
     */
    public void syncStart(Context context, OnSyncListener listener) {
        this.context = context;
        onSyncListener = listener;
        Application.isSyncTask = true;

        if (onSyncListener != null) {
            onSyncListener.start();
        }

        HttpRestClient.api(new ApiGetCurrentVersion(context), this);
    }

    /**
     * count is the server version minus the local version. For example, server 1200 and local 600
     * give 600, which is over 500, so on a first sync the listener is warned before the pull.
     */
    private void sync2(int count) {
        // The flag reads as true when it was never saved; this class only reads it.
        boolean isFirst = SharedPre.instance().getBooleanDefTrue("is_first_sync");//是否第一次同步
        if (count > 500 && isFirst) {
            if (onSyncListener != null) {
                onSyncListener.firstSyncGetLargeData();
            }
        }

        HttpRestClient.api(new ApiSyncGetData(context, count, isFirst), this);
    }

    /**
     * needSyncList is the string the database stage put in the DB_SYNC_3 message.
     */
    private void sync3(String needSyncList) {
        HttpRestClient.api(new ApiSyncPushData(context, needSyncList), this);
    }

    private void sync1DataHandle(int serverVersion) {
        // TaskDBManager answers with a DB_SYNC_1 message carrying the server and local versions.
        TaskDBManager.instance().sync1DataHandle(dbHandler, DB_SYNC_1, serverVersion);
    }

    private void sync2DataHandle(List<ServerTask> reuslt) {
        TaskDBManager.instance().sync2DataHandle(dbHandler, DB_SYNC_2, reuslt);
    }

    private void sync2GetNeedTaskList() {
        TaskDBManager.instance().sync2GetNeedTaskList(dbHandler, DB_SYNC_3);
    }

    private void sync3DataHandle(List<SyncResult> reuslt) {
        // No handler is passed here, so no further stage follows; Success reports syncSuccess
        // straight after this call.
        TaskDBManager.instance().sync3DataHandle(reuslt);
    }



    /**
     * The cast of data depends on which request answered, and replies for any other URL are
     * ignored.
     */
    @Override
    public void Success(String actionUrl, Object data) {
        if (actionUrl.equals("todoList/getCurrentVersion")) {
            sync1DataHandle((int)data);

        } else if (actionUrl.equals("todoList/syncGetData")) {
            sync2DataHandle((List<ServerTask>) data);

        } else if (actionUrl.equals("todoList/syncPushData")) {
            sync3DataHandle((List<SyncResult>)data);
            if (onSyncListener != null) {
                onSyncListener.syncSuccess();
            }
            Application.isSyncTask = false;
        }
    }

    /**
     * A failure in any of the three sync requests ends the sync. For other URLs a toast is shown
     * unless errorCode is -1.
     */
    @Override
    public void Failed(String actionUrl, int errorCode, String errorMsg) {
        if (actionUrl.equals("todoList/getCurrentVersion")) {
            Application.isSyncTask = false;
            if (onSyncListener != null) {
                onSyncListener.syncFailed();
            }

        } else if (actionUrl.equals("todoList/syncGetData")) {
            Application.isSyncTask = false;
            if (onSyncListener != null) {
                onSyncListener.syncFailed();
            }

        } else if (actionUrl.equals("todoList/syncPushData")) {
            Application.isSyncTask = false;
            if (onSyncListener != null) {
                onSyncListener.syncFailed();
            }

        } else {
            if (errorCode != -1) {
                ToastHelper.show(context, errorMsg + " (" + errorCode + ")");
            }
        }
    }

    /**
     * Handler() binds to the Looper of the thread that builds the instance, so instance() must
     * first run on a thread that has one, such as the main thread.
     */
    private Handler dbHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 holds the server version and arg2 the local one. For example, server 30 and
            // local 25 pull 5 records, while equal versions, or a newer local copy, go straight to
            // upload.
            if (msg.what == DB_SYNC_1) {
                int serverVersion = msg.arg1;
                int localVersion = msg.arg2;

                if (localVersion < serverVersion) {//需要下载服务器端的数据
                    int needDownloadCount = serverVersion - localVersion;
                    LogHelper.i(TaskSyncManager.class, "【同步流程2】从服务器拉取" + needDownloadCount +"条新数据");
                    sync2(needDownloadCount);

                } else {


                    LogHelper.i(TaskSyncManager.class, "【同步流程2】暂时没有需要同步下载的新事件");
                    sync2GetNeedTaskList();//直接上传app新增或修改的数据
                }

            } else if (msg.what == DB_SYNC_2) {//下载服务器端数据后回调
                if (onSyncListener != null) {
                    onSyncListener.syncGetDataSuccess();
                }

                sync2GetNeedTaskList();//上传app新增或修改的数据

            } else if (msg.what == DB_SYNC_3) {//上传app新增或修改的数据
                String needSyncList = (String) msg.obj;
                // A null list means there is nothing to upload, so the sync finishes here as a
                // success.
                if (needSyncList != null) {
                    sync3(needSyncList);

                } else {
                    LogHelper.i(TaskSyncManager.class, "【同步流程3】暂时没有需要同步上传的事件");
                    if (onSyncListener != null) {
                        onSyncListener.syncSuccess();
                    }
                    Application.isSyncTask = false;
                }
            }
        }
    };
}
