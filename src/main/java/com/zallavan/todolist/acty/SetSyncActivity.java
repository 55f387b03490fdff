package com.zallavan.todolist.acty;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.db.AppDatabase;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.service.TaskOperateManager;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.ExcelUtils;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontButton;
import com.zallavan.todolist.widget.FontTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SetSyncActivity extends Activity implements OnApiListener{
    /**
     * Request code sent with the storage permission request and handed back to
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together by verifyStoragePermissions.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };

    private View syncView;
    private FontTextView syncDate;
    private FontTextView syncedText;
    private FontTextView syncGuideText;
    private FontTextView loginDeviceNum;
    private View syncWebView;
    private FontTextView syncWebText;
    private FontButton syncOpenBtn;
    private ImageView guideImage;
    private FontTextView windowsDownload;
    private FontTextView macDownload;

    /**
     * Snapshot of "isDoublemint" taken once in onCreate and used only for the open button's
     * visibility; the click handlers read the flag fresh each time.
     */
    private boolean isDtnim;
    /**
     * Address shown in and copied from the desktop download dialogs; those handlers return early
     * if it is empty or the text "null".
     */
    private String desktopVersionUrl;
    /**
     * Filled by queryTasks and read by loadRecordData, which turns it into recordList.
     */
    private List<Task> taskList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_sync);
        Util.setStatusBarWhiteColor(this);


        syncView = findViewById(R.id.sync_layout);
        syncDate = findViewById(R.id.sync_date);
        syncedText = findViewById(R.id.sync_ed);
        syncGuideText = findViewById(R.id.sync_guide);
        syncWebView = findViewById(R.id.sync_web_layout);
        syncWebText = findViewById(R.id.sync_web_text);
        syncOpenBtn = findViewById(R.id.sync_open_btn);
        guideImage = findViewById(R.id.sync_guide_image);
        windowsDownload = findViewById(R.id.windows_download_text);
        macDownload = findViewById(R.id.mac_download_text);
        loginDeviceNum = findViewById(R.id.login_device_num);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetSyncActivity.this.finish();
            }
        });

        isDtnim = SharedPre.instance().getBoolean("isDoublemint");

        desktopVersionUrl = "https://todo.vendor.example";
        int loginDeviceNumer = SharedPre.instance().getInt("loginDeviceNum");
        // The stored device count is inserted as text into the current_login_device_num string.
        loginDeviceNum.setText(getString(R.string.current_login_device_num,String.valueOf(loginDeviceNumer)));

        syncView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-members are sent to Vip3Activity, with rechargeFrom 7, the value every
                // purchase entry on this screen uses; for members the tap does nothing.
                if(!SharedPre.instance().getBoolean("isDoublemint")){
                    Intent intent = new Intent(SetSyncActivity.this,Vip3Activity.class);
                    intent.putExtra("rechargeFrom",7);
                    startActivity(intent);
                }
            }
        });
        syncWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unset reads as true, meaning Wi-Fi and 4G. The label follows the new value: an
                // old value of false is stored as true and shows wifi_and_4g.
                boolean isAllWeb = SharedPre.instance().getBooleanDefTrue("set_sync_all_web");
                SharedPre.instance().setBoolean("set_sync_all_web",!isAllWeb);
                if(!isAllWeb)
                    syncWebText.setText(R.string.wifi_and_4g);
                else
                    syncWebText.setText(R.string.only_wifi);
            }
        });

        // The Windows and Mac rows both open the same guide screen.
        findViewById(R.id.windows_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetSyncActivity.this, DesktopVersionGuideActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.mac_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetSyncActivity.this, DesktopVersionGuideActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.login_device_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetSyncActivity.this,SetDeviceActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.learn_more_hm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.tempWebUrl = "https://www.vendor-blog.example/?p=722";
                Intent intent = new Intent(SetSyncActivity.this,WebActivity.class);
                startActivity(intent);
            }
        });

        syncOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SharedPre.instance().getBoolean("isDoublemint")){
                    Intent intent = new Intent(SetSyncActivity.this,Vip3Activity.class);
                    intent.putExtra("rechargeFrom",7);
                    startActivity(intent);
                }
            }
        });
        macDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the current time in epoch milliseconds with a fixed cutoff. Before it,
                // a chain of dialogs runs; at or after it, DesktopDownloadActivity opens directly.
                if(new Date().getTime() < 1603627684000l){
                    if(TextUtils.isEmpty(desktopVersionUrl) || "null".equals(desktopVersionUrl))
                        return;
                    // Checks run in order: membership, then account or phone, then the copy
                    // dialog. Each failed check shows its own dialog and returns, so only one
                    // dialog appears per tap.
                    if(!SharedPre.instance().getBoolean("isDoublemint")){
                        ViewUtil.showConfirmDialog(SetSyncActivity.this, getString(R.string.multi_only_vip_can_use), getString(R.string.open_vip), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(SetSyncActivity.this,Vip3Activity.class);
                                intent.putExtra("rechargeFrom",7);
                                startActivity(intent);
                            }
                        });
                        return;
                    }
                    String userAccount = SharedPre.instance().getString("userAccount");
                    long phoneNumber = SharedPre.instance().getLong("phoneNumber");
                    // Blocked only when the account is both empty or "null" and the phone number
                    // is 0; either one alone is enough to continue.
                    if((TextUtils.isEmpty(userAccount) || "null".equals(userAccount)) && phoneNumber == 0){
                        ViewUtil.showConfirmDialog(SetSyncActivity.this, getString(R.string.tip_set_account_or_phone), getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(SetSyncActivity.this,SetUserActivity.class);
                                startActivity(intent);
                            }
                        });
                        return;
                    }
                    ViewUtil.showConfirmDialog(SetSyncActivity.this, getString(R.string.open_client_browser_to_download,desktopVersionUrl), getString(R.string.copy_url), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming copies the address to the clipboard and confirms with a
                            // toast.
                            Util.addClipboard(SetSyncActivity.this,desktopVersionUrl);
                            ToastHelper.show(SetSyncActivity.this, R.string.copy_success);

                        }
                    });
                }else{
                    Intent intent = new Intent(SetSyncActivity.this,DesktopDownloadActivity.class);
                    startActivity(intent);
                }
            }
        });
        windowsDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same cutoff and dialog chain as the Mac handler above.
                if(new Date().getTime() < 1603627684000l){
                    if(TextUtils.isEmpty(desktopVersionUrl) || "null".equals(desktopVersionUrl))
                        return;
                    if(!SharedPre.instance().getBoolean("isDoublemint")){
                        ViewUtil.showConfirmDialog(SetSyncActivity.this, getString(R.string.multi_only_vip_can_use), getString(R.string.open_vip), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(SetSyncActivity.this,Vip3Activity.class);
                                intent.putExtra("rechargeFrom",7);
                                startActivity(intent);
                            }
                        });
                        return;
                    }
                    String userAccount = SharedPre.instance().getString("userAccount");
                    long phoneNumber = SharedPre.instance().getLong("phoneNumber");
                    if((TextUtils.isEmpty(userAccount) || "null".equals(userAccount)) && phoneNumber == 0){
                        ViewUtil.showConfirmDialog(SetSyncActivity.this, getString(R.string.tip_set_account_or_phone), getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(SetSyncActivity.this,SetUserActivity.class);
                                startActivity(intent);
                            }
                        });
                        return;
                    }
                    ViewUtil.showConfirmDialog(SetSyncActivity.this, getString(R.string.open_client_browser_to_download,desktopVersionUrl), getString(R.string.copy_url), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Util.addClipboard(SetSyncActivity.this,desktopVersionUrl);
                            ToastHelper.show(SetSyncActivity.this, R.string.copy_success);

                        }
                    });
                }else{
                    Intent intent = new Intent(SetSyncActivity.this,DesktopDownloadActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Both labels start as get_download_url, whichever branch a later tap takes.
        macDownload.setText(R.string.get_download_url);
        windowsDownload.setText(R.string.get_download_url);
        syncOpenBtn.setVisibility(isDtnim ? View.GONE : View.VISIBLE);

        // Width is the window width minus 28 density units, and height is half of that. A 1080 px
        // window at density 3 gives 1080 - 84 = 996 by 498.
        int guideWidth = (int) (Global.windowsWidth - 28*Global.density);
        int guideHeight = guideWidth/2;
        ViewUtil.reSizeLinearLayout(guideImage,guideWidth,guideHeight);
    }

    private void loadMouthSyncData(){
        TaskOperateManager operateManager = new TaskOperateManager();
        // Asks for the sync count with 0 as the first argument; the result goes to updateSyncView
        // when the listener reports success.
        operateManager.querySyncTaskNum(0, new TaskOperateManager.OnUpdateSyncNumListener() {
            @Override
            public void updateSuccess(int syncNum) {
                updateSyncView(syncNum,true);
            }
        });
    }

    /**
     * Redraws the sync card from the count and the current preferences. Members get the
     * have_sync_record_num text on green with the guide hidden; non-members get the count before
     * sync_not_yet_num_ on red with the guide shown. The date and network label are refreshed too,
     * so the label is correct on every resume.
     */
    private void updateSyncView(int syncNum,boolean isMouth){
        if(SharedPre.instance().getBoolean("isDoublemint")){
            syncGuideText.setVisibility(View.GONE);
            syncedText.setText(getString(R.string.have_sync_record_num,String.valueOf(syncNum)));
            syncView.setBackgroundResource(R.drawable.green_rect_gradient_5);
        }else{
            syncGuideText.setVisibility(View.VISIBLE);
            // The number is concatenated before the resource text, so a count of 5 shows "5"
            // followed by that string.
            syncedText.setText(syncNum+getString(R.string.sync_not_yet_num_));
            syncView.setBackgroundResource(R.drawable.red_rect_gradient_5);
        }
        syncDate.setText(DateUtil.getSyncTimeStr());
        if(SharedPre.instance().getBooleanDefTrue("set_sync_all_web")){
            syncWebText.setText(R.string.wifi_and_4g);
        }else{
            syncWebText.setText(R.string.only_wifi);
        }
    }

    private File file;
    private String fileName;
    private ArrayList<ArrayList<String>> recordList;
    /**
     * recordList is reused and cleared rather than replaced, so each export starts from an empty
     * list. Each task gives one row of 8 strings in the same order as the headers in exportExcel.
     */
    private void loadRecordData(){
        if (recordList == null) {
            recordList = new ArrayList<>();
        } else {
            recordList.clear();
        }

        for(int i = 0; i < taskList.size(); i++) {
            Task task = taskList.get(i);
            ArrayList<String> record = new ArrayList<>();
            record.add(task.getId() +"");
            record.add(task.getTaskId() );
            record.add(DateUtil.getDateStryyyyMMddHHmmss(task.getCreateLocalTime()));
            // Null text fields become "" so every row has the same column count.
            record.add(task.getTaskContent() == null ? "" : task.getTaskContent());
            record.add(task.getTaskDescribe() == null ? "" : task.getTaskDescribe());
            record.add(task.getStandbyStr2() == null ? "" : task.getStandbyStr2());
            record.add(task.getSnowAssess() + "");
            // The reminder is formatted as a time only when it is positive; otherwise the cell is
            // "0".
            record.add(task.getReminderTime() > 0l ? DateUtil.getDateStrHHmmss(task.getReminderTime()) : "0");
            recordList.add(record);
        }
    }
    public void exportExcel(){
        queryTasks();
        // Writes nothing when there are no tasks or no rows.
        if(taskList == null || taskList.size() == 0)
            return;
        // The whole row list is logged before writing.
        String tag = recordList.toString();
        LogHelper.i(ExcelUtils.class,"loadRecordData " + tag);
        if(recordList.size() == 0){
            return;
        }
        String fileNameR = "/todoList_"+DateUtil.getDateStrYmd(new Date().getTime())+new Date().getTime()/1000+".xls";
        // Null when external storage is not mounted, which ends the export.
        String sdPath = getSDPath();
        if (sdPath == null)
            return;
        file = new File(sdPath+"/TodoList");
        // File.mkdir returns false when the folder already exists; the result is only logged, and
        // the export carries on.
        boolean flag = makeDir(file);
        LogHelper.i(ExcelUtils.class,"exportExcel "+sdPath+"/TodoList  isMakeDir = " + flag);
        try {
            File fileR = new File(file.toString() + fileNameR);
            if (!fileR.exists()) {
                fileR.createNewFile();
            }
            // The 8 headers line up with the 8 fields added in loadRecordData.
            String[] excelTitle = new String[]{"id", "taskId", "time","task_content", "task_describe", "sub_task", "workload", "reminderTime"};
            ExcelUtils.initExcel(this,fileR, excelTitle);
            ExcelUtils.writeObjListToExcel(recordList, fileR.toString(), this);
        } catch (Exception e) {
            // An exception while creating or writing the file is printed and swallowed; the user
            // sees no message.
            e.printStackTrace();
        }
    }
    private String getSDPath(){
        // The external root is used only when the state is MEDIA_MOUNTED; otherwise the method
        // returns null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        LogHelper.i(ExcelUtils.class,"getSDPath exist? " + sdCardExist);
        File sdDir = null;
        if(sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory();   //获取根目录
        }
        String dir = sdDir == null ? null : sdDir.toString();
        LogHelper.i(ExcelUtils.class,"getSDPath dir = " + dir);
        return dir;
    }
    public boolean makeDir(File file){
        // Missing parents are created first, recursively, then this directory; the returned value
        // is the mkdir result for this last level only.
        if (!file.getParentFile().exists()) {
            makeDir(file.getParentFile());
        }
        return file.mkdir();
    }

    @Override
    public void Success(String api, Object object) {

    }

    @Override
    public void Failed(String api, int code, String msg) {
        // When code is -1 only msg is shown; otherwise the code follows in parentheses, such as
        // "msg (404)".
        if(code != -1){
            ToastHelper.show(this,msg+" ("+code+")");
        }else{
            ToastHelper.show(this, msg);
        }
    }

    private ProgressDialog progressDialog;
    /**
     * 显示ProgressDialog进度条
     */
    public void buildProgressDialog(String msg) {
        // The dialog is built once and reused, and later calls only change the message and show it
        // again; being cancelable lets the back button dismiss it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void cancelProgressDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (null != progressDialog && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sync count is reloaded on every resume, so changes made on other screens appear.
        loadMouthSyncData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /** The signed-in user's tasks, and their rows for the export. */
    private void queryTasks(){
        // Tasks are filtered by the stored userId, and loadRecordData runs right away, so
        // recordList always matches the latest query.
        taskList = AppDatabase.getInstance(this).taskDao().queryAllTasks(SharedPre.instance().getInt("userId"));
        loadRecordData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    //判断Storage访问权限
    private boolean havePermissions(){
        // Only write permission is checked, though verifyStoragePermissions requests read and
        // write together.
        int permission = ActivityCompat.checkSelfPermission(SetSyncActivity.this
                , Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Checks if the app has permission to write to device storage
     *
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    private void verifyStoragePermissions() {
        try {
            if (!havePermissions()) {
                // The user's answer arrives in onRequestPermissionsResult with
                // REQUEST_EXTERNAL_STORAGE as the request code.
                ActivityCompat.requestPermissions(SetSyncActivity.this
                        , PERMISSIONS_STORAGE
                        , REQUEST_EXTERNAL_STORAGE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
