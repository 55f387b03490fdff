/*
 * Shows a search dialog anchored to the bottom of the screen that runs a keyword query against the
 * task database and lists the matching tasks in a RecyclerView. Typing non-blank text, or pressing
 * the keyboard action, calls searchTaskByLike. That method stores the keyword in the shared
 * Application.lastSearchKeyword and asks TaskDBManager to post the result back to dbHandler, which
 * fills the adapter. Row events from the adapter pass through onSearchTaskListListener, which
 * forwards them to the caller's listener and then either dismisses the dialog or re-runs the last
 * search after a delay. Pending handler work is dropped when the dialog stops.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.adapter.OnTaskListListener;
import com.zallavan.todolist.adapter.SearchTaskAdapter;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.db.TaskDBManager;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.rectcheckbox.RectSmoothCheckBox;

import java.util.List;

public class SearchTaskDialog extends Dialog{

    /**
     * Message code used both when requesting a search and when matching the reply in dbHandler, so
     * the two uses must stay equal.
     */
    private final int DB_SEARCH_TASK = 0;
    private RecyclerView recyclerView;
    private FontEdit inputSearch;
    private View clearIcon;
    private SearchTaskAdapter searchTaskAdapter;
    private Context context;
    private OnTaskListListener onTaskListListener;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the dialog, and results posted here update the adapter on that thread. It also carries the
     * delayed re-search runnables, which lets onStop cancel replies and re-searches with one call.
     */
    private Handler dbHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == DB_SEARCH_TASK){
                // msg.obj must hold the List<Task> produced by the query; the unchecked cast does
                // not verify the element type.
                List<Task> taskList = (List<Task>) msg.obj;
                searchTaskAdapter.addList(taskList, true);
            }
        }
    };

    /**
     * Sits between the adapter and the caller's listener. Events that leave the search (opening a
     * result, tomato link, delete) dismiss the dialog, while sign events keep it open and refresh
     * the list so that changed tasks show their new state.
     */
    private OnTaskListListener onSearchTaskListListener = new OnTaskListListener() {
        @Override
        public void onTaskSearchClick(String taskContent, long originDate) {
            // Dismiss runs before forwarding, so the caller handles the click while the dialog is
            // already closing.
            dismiss();
            if(onTaskListListener != null){
                onTaskListListener.onTaskSearchClick(taskContent, originDate);
            }
        }

        @Override
        public void onTaskSign(Task task, TextView title, RectSmoothCheckBox checkBox) {
            if(onTaskListListener != null){
                onTaskListListener.onTaskSign(task, title, checkBox);
            }
            // Re-queries with the stored keyword rather than the current field text, after a 300
            // ms delay.
            searchTaskByLike();
        }

        @Override
        public void onSubTaskSign(Task task, String subTask, boolean isAdd) {
            if(onTaskListListener != null){
                onTaskListListener.onSubTaskSign(task, subTask, isAdd);
            }
            searchTaskByLike();
        }

        @Override
        public void onTomatoLink(Task task) {
            if(onTaskListListener != null){
                onTaskListListener.onTomatoLink(task);
            }
            // Here the caller is notified first and the dialog is dismissed after, the reverse of
            // the order in onTaskSearchClick.
            dismiss();
        }

        @Override
        public void onDelete(Task task) {
            if(onTaskListListener != null){
                onTaskListListener.onDelete(task);
            }
            dismiss();
        }

        // Adapter events that have no meaning in search results are ignored.
        @Override
        public void onTaskClick(String taskContent) {

        }

        @Override
        public void onTaskSortChange(long startVisibleTaskDate, float lastVisiblePosition, Task viewChildTask) {

        }

    };

    public SearchTaskDialog(Context context, OnTaskListListener onTaskListListener) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.onTaskListListener = onTaskListListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search_task);

        Window w = getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.from_bot_anim);
        setCanceledOnTouchOutside(true);

        recyclerView = findViewById(R.id.recycler);
        inputSearch = findViewById(R.id.search_input);
        clearIcon = findViewById(R.id.clear);

        // Focus is taken before the dialog is shown; the keyboard itself is opened from the show
        // listener below.
        inputSearch.requestFocus();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        searchTaskAdapter = new SearchTaskAdapter(context);
        searchTaskAdapter.setOnTaskListListener(onSearchTaskListListener);
        recyclerView.setAdapter(searchTaskAdapter);

        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //检查是否有输入
                if(inputSearch.length() == 0 || inputSearch.getText().toString().trim().equals("")){
                    // Blank or whitespace-only input shows a toast and returns false, which leaves
                    // the editor action unhandled and sends no query.
                    ToastHelper.show(context, R.string.tip_cannot_empty);
                    return false;
                }

                // The trimmed text is searched, so "  milk " queries "milk".
                searchTaskByLike(inputSearch.getText().toString().trim());
                return true;
            }
        });

        // Hidden at the start; afterTextChanged toggles it from then on.
        clearIcon.setVisibility(View.GONE);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text hides the clear icon but starts no query, so the previous
                // results stay listed. Every edit that leaves non-blank text starts a new query.
                if(s.length() > 0 && !TextUtils.isEmpty(s.toString().trim())){
                    clearIcon.setVisibility(View.VISIBLE);
                    searchTaskByLike(s.toString().trim());
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the field; the watcher then hides the clear icon, but the results
                // already listed are not cleared.
                inputSearch.setText(null);
            }
        });

        // The keyboard request waits until the dialog has been shown, plus another 100 ms inside
        // showSoftKeyBoard.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showSoftKeyBoard();
            }
        });

        // Restores the keyword of the previous search across dialog instances. Because the text
        // watcher is already attached, setText fires afterTextChanged, which reruns the search at
        // once; the cursor is then moved to the end.
        if(!TextUtils.isEmpty(Application.lastSearchKeyword)){
            inputSearch.setText(Application.lastSearchKeyword);
            inputSearch.setSelection(inputSearch.length());
        }

    }

    private void showSoftKeyBoard(){
        inputSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtil.openSoftKeyBoard(context);
            }
        }, 100);
    }

    /**
     * In this class every query passes through here, so lastSearchKeyword holds the most recently
     * searched text, which the no-argument overload and the next dialog reuse.
     */
    private void searchTaskByLike(String serachText){
        Application.lastSearchKeyword = serachText;
        LogHelper.i(getClass(), "queryRepeatGroup " + serachText);
        TaskDBManager.instance().searchTaskByLike(dbHandler, DB_SEARCH_TASK, serachText);
    }

    /**
     * Re-runs the last stored keyword after 300 ms. Posting through dbHandler means onStop's
     * removeCallbacksAndMessages also cancels it if the dialog closes first.
     */
    private void searchTaskByLike() {
        dbHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchTaskByLike(Application.lastSearchKeyword);
            }
        }, 300);
    }


    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // Registering a dismiss listener also drops any pending query replies and delayed
        // re-searches queued at that moment.
        if(dbHandler != null){
            dbHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears queued replies and delayed re-searches so that none reach the adapter after the
        // dialog stops.
        if(dbHandler != null){
            dbHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show(): the window is forced to full width with content height, and
        // the decor padding is zeroed so the dialog spans edge to edge.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }
}
