package com.zallavan.todolist.acty;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.BuildConfig;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.model.AppConfig;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetConfig;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.SlideDrawerLayout;
import com.zallavan.todolist.widget.UpdateDialog;

/**
 * The main screen: the tabs (to-do, month view, pomodoro, report, me) over a bottom bar, and the
 * list drawer of the to-do tab. Launch extras (new_main_todo, taskId, selectDay) are handed to the
 * to-do tab as its arguments; shared text goes to the to-do tab's add dialog.
 */
public class MainActivity extends AppCompatActivity {

    /** The scanner's result extra (see the scanner activity). */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    private DrawerLayout drawerLayout;
    private SlideDrawerLayout slideDrawerLayout;
    private View tabBar;
    private TodoFragment todoFragment;
    private TomatoFragment tomatoFragment;
    private final Fragment[] fragments = new Fragment[5];
    private final int[] tabIds = {R.id.tab_todo, R.id.tab_calendar, R.id.tab_tomato, R.id.tab_chart, R.id.tab_me};
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Application.currentTheme);
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        readSharedText(getIntent());

        drawerLayout = findViewById(R.id.drawer_layout);
        slideDrawerLayout = new SlideDrawerLayout(this, drawerLayout, (RelativeLayout) findViewById(R.id.drawer_left));
        tabBar = findViewById(R.id.main_tab_bar);

        todoFragment = new TodoFragment();
        todoFragment.setArguments(getIntent().getExtras());
        tomatoFragment = new TomatoFragment();
        fragments[0] = todoFragment;
        fragments[1] = new CalendarFragment();
        fragments[2] = tomatoFragment;
        fragments[3] = new Chart2Fragment();
        fragments[4] = new SetFragment();
        // The month-view and pomodoro tabs can be turned off in the tab settings (both on by default).
        findViewById(R.id.tab_calendar).setVisibility(
                SharedPre.instance().getBooleanDefTrue(SharedPre.SET_MONTH_VIEW_SHOW) ? View.VISIBLE : View.GONE);
        findViewById(R.id.tab_tomato).setVisibility(
                SharedPre.instance().getBooleanDefTrue(SharedPre.SET_TOMATO_MODULE) ? View.VISIBLE : View.GONE);
        for (int i = 0; i < tabIds.length; i++) {
            final int index = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(0);

        // The server's configuration (activities, prices, speech limits) is stored by the parser; a newer version is offered.
        HttpRestClient.api(new ApiGetConfig(), new OnApiListener() {
            @Override
            public void Success(String key, Object obj) {
                AppConfig config = (AppConfig) obj;
                if (config.getVersionCode() > BuildConfig.VERSION_CODE && !isFinishing()) {
                    new UpdateDialog(MainActivity.this, config).show();
                }
            }

            @Override
            public void Failed(String key, int code, String msg) {
                // The configuration stored before (or the app's defaults) stays in use.
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readSharedText(intent);
        // 11 (from the widgets) asks for the to-do tab.
        if (intent.getIntExtra("new_main_todo", 0) == 11 || Application.tempActionSend != null) {
            showTab(0);
        }
    }

    /** Text shared into the app (ACTION_SEND, text/plain) becomes a new task in the to-do tab. */
    private void readSharedText(Intent intent) {
        if (Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(text)) {
                Application.tempActionSend = text;
            }
        }
    }

    /**
     * Every tab stays added; only the shown one is resumed, so each tab's onResume runs when it
     * comes to the front and a running pomodoro keeps its state while hidden.
     */
    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            if (i == index && !fragment.isAdded()) {
                transaction.add(R.id.main_container, fragment);
            }
            if (!fragment.isAdded() && i != index) {
                continue;
            }
            if (i == index) {
                transaction.show(fragment).setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            } else {
                transaction.hide(fragment).setMaxLifecycle(fragment, Lifecycle.State.STARTED);
            }
        }
        transaction.commitNow();
        currentTab = index;
        for (int i = 0; i < tabIds.length; i++) {
            TextView tab = findViewById(tabIds[i]);
            tab.setTextColor(i == index ? ViewUtil.getAttrColor(this, R.attr.color_5) : getResources().getColor(R.color.grey_4));
        }
    }

    public SlideDrawerLayout getSlideDrawerLayout() {
        return slideDrawerLayout;
    }

    /** A task row's tomato button: the pomodoro tab picks the task up in its onResume. */
    public void linkTomatoTask(Task task) {
        Application.tempSwitchTomatoLinkTask = task;
        Application.tempSwitchTomatoNeedLink = true;
        showTab(2);
    }

    /** Restarts the main screen in the given theme style. */
    public void switchTheme(int styleRes) {
        Application.currentTheme = styleRes;
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        finish();
    }

    /** The list drawer reloads the lists after they were managed. */
    public void refreshCategory() {
        slideDrawerLayout.apiGetCategoryList();
    }

    /** The pomodoro's full-screen clock hides the tab bar and the status bar. */
    public void setFullScreen(boolean fullScreen) {
        tabBar.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void switchToChart() {
        showTab(3);
    }

    /** -1 when no pomodoro runs (TomatoFragment's clock states). */
    public int getClockState() {
        return Application.isTomatoRun ? TomatoFragment.CLOCK_STATE_RUN : TomatoFragment.CLOCK_STATE_STOP;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TodoFragment.SCAN_REQUEST && resultCode == RESULT_OK && data != null) {
            String content = data.getStringExtra(SCAN_RESULT);
            if (!TextUtils.isEmpty(content)) {
                todoFragment.requestScanQr(content);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == TodoFragment.PERMISSION_CAMERA_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            todoFragment.requestPermissionCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the overlay-permission screen: the pomodoro starts its floating bubble if allowed.
        if (tomatoFragment.isAdded()) {
            tomatoFragment.requestPermissionFloating();
        }
    }
}
