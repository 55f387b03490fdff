/*
 * Lets the user pick a category, pick none, jump to creating one, or cancel, and reports the
 * choice through onCategorySelectListener before closing. The list is filled from the cached
 * category response when the dialog opens. Only the refresh button asks the server for a new list,
 * and the reply is passed to the adapter with a toast.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.adapter.CategoryListAdapter;
import com.zallavan.todolist.model.CategoryList;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetCategoryList;
import com.zallavan.todolist.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectDialog extends Dialog implements OnApiListener {
    private Context context;
    /**
     * Id of the category currently in use, passed to the adapter.
     */
    private int currentViewSelectId;
    /**
     * When type is 0, the none option is labelled as not choosing a list; any other value labels
     * it as showing all. The value is also passed to the adapter.
     */
    private int type;
    private RecyclerView recyclerView;
    private CategoryListAdapter categoryListAdapter;
    private onCategorySelectListener onCategorySelectListener;
    private FontTextView noneCategoryText;

    public CategorySelectDialog(Context context,
                                int currentViewSelectId,
                                int type,
                                onCategorySelectListener onCategorySelectListener) {
        super(context);
        this.context = context;
        this.type = type;
        this.currentViewSelectId = currentViewSelectId;
        this.onCategorySelectListener = onCategorySelectListener;
    }

    /**
     * Leaves type at its default of 0, so the none option reads as not selecting a list.
     */
    public CategorySelectDialog(Context context,
                                int currentViewSelectId,
                                onCategorySelectListener onCategorySelectListener) {
        super(context);
        this.context = context;
        this.currentViewSelectId = currentViewSelectId;
        this.onCategorySelectListener = onCategorySelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_category_select);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        noneCategoryText = findViewById(R.id.none_category_text);
        recyclerView = findViewById(R.id.list_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        if (type == 0) {
            noneCategoryText.setText(R.string.dont_select_category_list);
        } else {
            noneCategoryText.setText(R.string.show_all_category);
        }
        // The false argument and type are passed straight to CategoryListAdapter. Both item
        // callbacks report to the listener and then close; with a null listener they simply close.
        categoryListAdapter = new CategoryListAdapter(context, currentViewSelectId, false, type, new CategoryListAdapter.OnCategoryListener() {
            @Override
            public void onCategoryClick(CategoryList categoryList) {
                if (onCategorySelectListener != null) {
                    onCategorySelectListener.onSelect(categoryList);
                }
                dismiss();
            }

            @Override
            public void onCategoryAdd() {
                if (onCategorySelectListener != null) {
                    onCategorySelectListener.onGoAdd();
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(categoryListAdapter);

        // A back press or a touch outside cancels the dialog, which is reported as onCancel. A
        // plain dismiss() does not run this listener, which is why the close button calls onCancel
        // itself.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCategorySelectListener != null) {
                    onCategorySelectListener.onCancel();
                }
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCategorySelectListener != null) {
                    onCategorySelectListener.onCancel();
                }
                dismiss();
            }
        });

        findViewById(R.id.dont_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCategorySelectListener != null) {
                    onCategorySelectListener.onNotSelect();
                }
                dismiss();
            }
        });

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apiGetCategoryList();
            }
        });

        // Only the cache fills the list at open. With an empty cache the list stays empty until
        // refresh is tapped.
        String categoryCache = SharedPre.instance().getString("last_category_data_cache");
        if (!TextUtils.isEmpty(categoryCache)) {
            List<CategoryList> cacheList = (List<CategoryList>) new ApiGetCategoryList().getParser().parse(categoryCache);
            categoryListAdapter.addList(cacheList);
        }
    }

    private void apiGetCategoryList() {
        HttpRestClient.api(new ApiGetCategoryList(), this);
    }

    /**
     * The refreshed toast is shown only after a successful category fetch; other actions are
     * ignored.
     */
    @Override
    public void Success(String action, Object response) {
        if (action.equals("todoList/getCategoryList")) {
            ArrayList<CategoryList> list = (ArrayList<CategoryList>) response;
            categoryListAdapter.addList(list);
            ToastHelper.show(context, R.string.refreshed);
        }
    }

    @Override
    public void Failed(String action, int code, String msg) {
        // Code -1 shows the message alone; any other code is appended in parentheses.
        if (code != -1) {
            ToastHelper.show(context, msg + " (" + code + ")");
        } else {
            ToastHelper.show(context, msg);
        }
    }

    /**
     * Each method matches one way the dialog closes: onGoAdd for the add entry, onSelect for a
     * tapped category, onNotSelect for the none option, and onCancel for close, back or an outside
     * touch.
     */
    public interface onCategorySelectListener {
        void onGoAdd();
        void onSelect(CategoryList categoryList);
        void onNotSelect();
        void onCancel();
    }

}
