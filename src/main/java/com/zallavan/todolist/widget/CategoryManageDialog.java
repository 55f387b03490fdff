/*
 * Lists the user's categories for renaming, recolouring, reordering and deleting, all driven by
 * callbacks from CategoryListManageAdapter. Every edit is sent to the server with this dialog as
 * the OnApiListener. Each successful edit triggers a fresh getCategoryList request, and its reply
 * refills the adapter, so the list is reloaded from the server after each successful change. On
 * open, the list is filled first from the cached response in SharedPre and then from the network.
 */
package com.zallavan.todolist.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.acty.MainActivity;
import com.zallavan.todolist.adapter.CategoryListManageAdapter;
import com.zallavan.todolist.model.CategoryList;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiDeleteCategoryList;
import com.zallavan.todolist.net.api.ApiGetCategoryList;
import com.zallavan.todolist.net.api.ApiUpdateCategoryList;
import com.zallavan.todolist.net.api.ApiUpdateCategorySort;
import com.zallavan.todolist.service.TaskOperateManager;
import com.zallavan.todolist.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class CategoryManageDialog extends Dialog implements OnApiListener {
    private Context context;
    private CategoryListManageAdapter categoryListManageAdapter;
    private RecyclerView recyclerView;

    public CategoryManageDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_category_manage);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        recyclerView = findViewById(R.id.list_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter's three callbacks each forward to a private method that issues one API
        // request.
        categoryListManageAdapter = new CategoryListManageAdapter(context, new CategoryListManageAdapter.OnCategoryManageListener() {
            @Override
            public void onCategoryUpdate(int categoryId, String name, String color) {
                updateCategoryList(categoryId, name, color);
            }

            @Override
            public void onCategorySort(int categoryId, float newSort) {
                // The adapter reports -1 for a move that failed, which gets a failure toast. It
                // reports -2 for a move that is dropped silently. Any other value is sent to the
                // server as the category's new sort key.
                if (newSort == -1) {
                    ToastHelper.show(context, R.string.tip_move_failed);
                    return;
                }
                if (newSort == -2) {
                    return;
                }
                updateCategorySort(categoryId, newSort);
            }

            @Override
            public void onCategoryDelete(int categoryId) {
                deleteCategoryList(categoryId);
            }
        });
        recyclerView.setAdapter(categoryListManageAdapter);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The cache is parsed with the same parser as the getCategoryList response, so it must
        // hold that response's raw text. An empty or missing cache skips straight to the network
        // fetch.
        String categoryCache = SharedPre.instance().getString("last_category_data_cache");
        if (!TextUtils.isEmpty(categoryCache)) {
            List<CategoryList> cacheList = (List<CategoryList>) new ApiGetCategoryList().getParser().parse(categoryCache);
            categoryListManageAdapter.addList(cacheList);
        }

        apiGetCategoryList();
    }

    private void apiGetCategoryList() {
        HttpRestClient.api(new ApiGetCategoryList(), this);
    }

    private void updateCategoryList(int categoryId, String name, String color) {
        HttpRestClient.api(new ApiUpdateCategoryList(categoryId, name, color), this);
    }

    private void deleteCategoryList(int categoryId) {
        HttpRestClient.api(new ApiDeleteCategoryList(categoryId), this);
    }

    private void updateCategorySort(int categoryId, float newSort) {
        HttpRestClient.api(new ApiUpdateCategorySort(categoryId, newSort), this);
    }

    @Override
    public void Success(String action, Object response) {
        if (action.equals("todoList/getCategoryList")) {
            ArrayList<CategoryList> list = (ArrayList<CategoryList>) response;
            categoryListManageAdapter.addList(list);
            // After reloading, the host activity's category display is refreshed as well when the
            // dialog was opened from an Activity context.
            if (context instanceof Activity) {
                ((MainActivity)context).refreshCategory();
            }
        } else if (action.equals("todoList/updateCategoryList")) {
            ToastHelper.show(context, R.string.change_success);
            // Raises the shared tempNeedUpdateTaskList flag on Application before reloading
            // categories.
            Application.tempNeedUpdateTaskList = true;
            apiGetCategoryList();
        } else if (action.equals("todoList/deleteCategoryList")) {
            // The response is the deleted category. Its tasks are moved locally to category id 0
            // through TaskOperateManager. A null response skips that step, but the list still
            // reloads.
            CategoryList deleteCategory = (CategoryList) response;
            ToastHelper.show(context, R.string.delete_success);
            apiGetCategoryList();
            if (deleteCategory != null) {
                new TaskOperateManager().updateTasksCategoryId(deleteCategory.getCategoryId(), 0);
            }
        } else if (action.equals("todoList/updateCategorySort")) {
            ToastHelper.show(context, R.string.tip_move_success);
            apiGetCategoryList();
        }
    }

    @Override
    public void Failed(String action, int code, String msg) {
        // Failures only show a toast and leave the list as it was. Code -1 shows the message
        // without the code suffix.
        if (code != -1) {
            ToastHelper.show(context, msg + " (" + code + ")");
        } else {
            ToastHelper.show(context, msg);
        }
    }
}
