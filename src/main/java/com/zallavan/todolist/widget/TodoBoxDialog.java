/*
 * Shows a bottom-anchored dialog that lists tasks in a RecyclerView, with an ItemTouchHelper for
 * drag or swipe and a category filter chip above the list. The active filter lives in the shared
 * preference "box_screen_categoryId": a constructor writes it, onCreate reads it back to draw the
 * chip, and each pick or clear in the category picker rewrites it and then calls onBoxScreen on
 * the listener. That callback carries no id, so its handler has to read the preference to learn
 * the new filter and can then pass a rebuilt list to setBoxList; the dialog never loads tasks
 * itself.
 */
package com.zallavan.todolist.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.adapter.BoxTaskItemTouchHelperCallback;
import com.zallavan.todolist.adapter.TodoBoxAdapter;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.model.CategoryList;
import com.zallavan.todolist.model.PopupMenuItemListener;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.api.ApiGetCategoryList;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TodoBoxDialog extends Dialog {

    private RecyclerView recyclerView;
    private TodoBoxAdapter todoBoxAdapter;
    /**
     * Held until onCreate, because the adapter it is handed to does not exist when the constructor
     * runs; the picker callbacks also call it directly after each filter change.
     */
    private TodoBoxAdapter.OnBoxListListener onBoxListListener;
    private View categoryScreenLayout;
    private ImageView categoryScreenIcon;
    private FontTextView categoryScreenName;
    private View tipView;
    /**
     * Kept apart from getContext() because Dialog wraps a context given with a theme in a
     * ContextThemeWrapper, and that wrapper can't be cast to Activity as the touch helper setup in
     * onCreate requires.
     */
    private Context context;

    /**
     * Writes the starting filter into preferences rather than a field, so onCreate and later
     * picker changes all work from the same stored value.
     */
    public TodoBoxDialog(Context context, int categoryId, TodoBoxAdapter.OnBoxListListener onBoxListListener) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.onBoxListListener = onBoxListListener;
        SharedPre.instance().setInt("box_screen_categoryId", categoryId);
    }

    /**
     * Same as the other constructor, but resets the stored filter to 0, the value the picker also
     * stores when the selection is cleared.
     */
    public TodoBoxDialog(Context context, TodoBoxAdapter.OnBoxListListener onBoxListListener) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.onBoxListListener = onBoxListListener;
        SharedPre.instance().setInt("box_screen_categoryId", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs during the first show(), so the views, adapter and listeners below don't exist
        // before then.
        setContentView(R.layout.dialog_todo_box);

        // Anchors the window to the bottom of the screen with a slide-in animation; a touch
        // outside the window closes the dialog.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.from_bot_anim);
        this.setCanceledOnTouchOutside(true);

        recyclerView = findViewById(R.id.recycler);
        tipView = findViewById(R.id.tip_box);
        categoryScreenLayout = findViewById(R.id.category_screen);
        categoryScreenIcon = findViewById(R.id.category_screen_icon);
        categoryScreenName = findViewById(R.id.category_screen_name);

        // Reads the filter back from preferences, so the chip shows whichever value a constructor
        // stored.
        configCategory(SharedPre.instance().getInt("box_screen_categoryId"));

        findViewById(R.id.box_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipView.setVisibility(View.VISIBLE);
            }
        });
        // Tapping the tip overlay hides it and records in preferences that the tip has been seen.
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPre.instance().setBoolean("have_show_tip_box_2020217", true);
                tipView.setVisibility(View.GONE);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts empty; rows appear only once setBoxList is called.
        todoBoxAdapter = new TodoBoxAdapter(context);
        todoBoxAdapter.setOnBoxListListener(onBoxListListener);
        recyclerView.setAdapter(todoBoxAdapter);

        // The cast needs the context passed to the constructor to be an Activity; any other
        // Context throws ClassCastException here.
        BoxTaskItemTouchHelperCallback mCallback = new BoxTaskItemTouchHelperCallback((Activity) context, todoBoxAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mCallback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);


        categoryScreenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 10 (API 29) and later the filter opens as a popup menu anchored to
                // the chip; earlier versions get a full CategorySelectDialog. A pick or a clear
                // has the same effect on both paths.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    List<CategoryList> categotyListTotal = new ArrayList<>();
                    String cacheCategory = SharedPre.instance().getString("last_category_data_cache");
                    // Categories come only from the string cached in preferences, parsed by the
                    // category-list API's parser; with no cache the popup gets an empty list, and
                    // no request is made on this path.
                    if (!TextUtils.isEmpty(cacheCategory)) {
                        categotyListTotal.addAll((List<CategoryList>) new ApiGetCategoryList().getParser().parse(cacheCategory));
                    }
                    ViewUtil.screenPopupMenuForCategory(context, categoryScreenLayout, categotyListTotal, new PopupMenuItemListener() {
                        @Override
                        public void itemClick(int menuItemPos, Object object) {
                            // Redraws the chip, stores the new id, and only then tells the
                            // listener, so a handler that reads the preference sees the new value.
                            CategoryList categoryObject = (CategoryList) object;
                            int category = categoryObject.getCategoryId();
                            configCategory(category);
                            SharedPre.instance().setInt("box_screen_categoryId", category);
                            if (onBoxListListener != null) {
                                onBoxListListener.onBoxScreen();
                            }
                        }

                        @Override
                        public void onNotSelect() {
                            // Clearing the selection stores 0 and redraws the chip for that id.
                            configCategory(0);
                            SharedPre.instance().setInt("box_screen_categoryId", 0);
                            if (onBoxListListener != null) {
                                onBoxListListener.onBoxScreen();
                            }
                        }

                        @Override
                        public void onGoAdd() {
                        }
                    });
                } else {
                    int categoryId = SharedPre.instance().getInt("box_screen_categoryId");
                    // Passes the stored id so the picker can start from the current filter; the 1
                    // is passed on unchanged.
                    new CategorySelectDialog(context, categoryId, 1, new CategorySelectDialog.onCategorySelectListener() {
                        @Override
                        public void onSelect(CategoryList categoryObject) {
                            int category = categoryObject.getCategoryId();
                            configCategory(category);
                            SharedPre.instance().setInt("box_screen_categoryId", category);
                            if (onBoxListListener != null) {
                                onBoxListListener.onBoxScreen();
                            }
                        }

                        @Override
                        public void onNotSelect() {
                            configCategory(0);
                            SharedPre.instance().setInt("box_screen_categoryId", 0);
                            if (onBoxListListener != null) {
                                onBoxListListener.onBoxScreen();
                            }
                        }

                        @Override
                        public void onGoAdd() {
                            // Adding a category here only shows a toast and fires a category-list
                            // request with a null callback; neither the chip nor the open picker
                            // is redrawn.
                            new CategoryAddDialog(context, new CategoryAddDialog.OnCategoryAddListener() {
                                @Override
                                public void onAddSuccess() {
                                    ToastHelper.show(context, R.string.tip_add_success);
                                    HttpRestClient.api(new ApiGetCategoryList(), null);
                                }
                            }).show();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }
            }
        });

        findViewById(R.id.close_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodoBoxDialog.this.dismiss();
            }
        });

    }

    /**
     * Redraws the filter chip for an id. If ViewUtil reports no categories, the chip is hidden. If
     * the lookup finds a category, the chip shows a dot tinted with that category's color, or the
     * grey tune icon when it has no color, plus its name. If the lookup returns null, the chip
     * shows the tune icon and the "show all" label.
     */
    private void configCategory(int categoryId) {
        CategoryList select = ViewUtil.getCategoryList(categoryId);
        if (ViewUtil.haveCategory()) {
            categoryScreenLayout.setVisibility(View.VISIBLE);
            if (select != null) {
                if (!TextUtils.isEmpty(select.getCategoryColor())) {
                    // Color.parseColor throws IllegalArgumentException on a string it can't read,
                    // such as "blue-ish"; the catch falls back to the same grey tune icon used
                    // when no color is set.
                    try {
                        categoryScreenIcon.setImageResource(R.drawable.shape_cir_link);
                        categoryScreenIcon.setColorFilter(Color.parseColor(select.getCategoryColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        categoryScreenIcon.setImageResource(R.drawable.ic_tune_black_24dp);
                        categoryScreenIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_5));
                    }
                } else {
                    categoryScreenIcon.setImageResource(R.drawable.ic_tune_black_24dp);
                    categoryScreenIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_5));
                }
                categoryScreenName.setText(select.getCategoryName());
                categoryScreenName.setTextColor(context.getResources().getColor(R.color.grey_5));
            } else {
                categoryScreenIcon.setImageResource(R.drawable.ic_tune_black_24dp);
                categoryScreenIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_5));
                categoryScreenName.setText(R.string.show_all_category);
                categoryScreenName.setTextColor(context.getResources().getColor(R.color.grey_5));
            }
        } else {
            categoryScreenLayout.setVisibility(View.GONE);
        }
    }

    public void setBoxList(List<Task> boxEntryList) {
        todoBoxAdapter.addList(boxEntryList);
    }

    @Override
    public void show() {
        super.show();
        // Sized after super.show(), once the content has been created: the width fills the screen
        // and the height follows the content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Zeroing the decor view padding lets the sheet reach both screen edges instead of keeping
        // the window's default inset.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }
}
