/*
 * Runs the left navigation drawer of the task list. It binds the fixed rows (calendar, recent,
 * uncategorized, settings, completed, recycle bin) and a category RecyclerView, and turns each
 * choice into an OnSlideListener.onSwitchSlide(type, categoryId) call or a dialog or activity
 * launch, then closes the drawer. Swipe gestures are locked, so the drawer opens only through
 * toggleDrawer. Each opening resizes the panel, highlights the row matching the stored view mode
 * and feeds the cached category text to the adapter. The constructor also sends the category-list
 * request, whose answer comes back through Success or Failed as the OnApiListener.
 */
package com.zallavan.todolist.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.acty.CompleteTaskActivity;
import com.zallavan.todolist.acty.RecycleTaskActivity;
import com.zallavan.todolist.adapter.CategoryListAdapter;
import com.zallavan.todolist.model.CategoryList;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiGetCategoryList;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表抽屉
 */
public class SlideDrawerLayout implements OnApiListener
{
    /**
     * Must be an Activity: it is cast for ActionBarDrawerToggle and used directly to start
     * activities.
     */
    private Context context;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Used as the drawer view in every open, close and isDrawerOpen call, and resized each time
     * the drawer opens.
     */
    private RelativeLayout leftDrawerLayout; // 分类列表容器view
    private View drawerCalender;
    private ImageView drawerCalenderIcon;
    private FontTextView drawerCalenderText;
    private View drawerRecently;
    private ImageView drawerRecentlyIcon;
    private FontTextView drawerRecentlyText;
    private RecyclerView recyclerView;
    private View listNoneCategoryLayout; // 无分类

    private CategoryListAdapter categoryListAdapter;
    /**
     * Null until setSlideListener is called; every handler checks it, so clicks before that only
     * close the drawer.
     */
    private OnSlideListener onSlideListener;

    public SlideDrawerLayout(Context context, DrawerLayout drawerLayout,
                             RelativeLayout l)
    {
        this.context = context;
        this.drawerLayout = drawerLayout;
        this.leftDrawerLayout = l;

        drawerCalender = l.findViewById(R.id.drawer_calender);
        drawerCalenderIcon = (ImageView)l.findViewById(R.id.drawer_calender_icon);
        drawerCalenderText = (FontTextView)l.findViewById(R.id.drawer_calender_text);
        drawerRecently = l.findViewById(R.id.drawer_recently);
        drawerRecentlyIcon = (ImageView)l.findViewById(R.id.drawer_recently_icon);
        drawerRecentlyText = (FontTextView)l.findViewById(R.id.drawer_recently_text);
        recyclerView = l.findViewById(R.id.list_recycler);
        listNoneCategoryLayout = l.findViewById(R.id.list_none_category);

        // 设置手势模式，只使用代码开关
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // A transparent scrim leaves the content behind the open drawer undimmed.
        drawerLayout.setScrimColor(Color.TRANSPARENT);

        // 侧拉栏点击事件拦截
        l.setOnClickListener(new View.OnClickListener() {
            // Doing nothing is enough: giving the panel a click listener makes it clickable, so
            // taps on its blank areas are consumed instead of reaching the views behind the
            // drawer.
            @Override
            public void onClick(View view) {

            }
        });

        drawerCalender.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Type 0 with category 0. Across this class, types 0, 1, 2 and 3 come from the
                // calendar, recent, uncategorized and category rows; only type 3 carries a real
                // categoryId.
                if (onSlideListener != null)
                    onSlideListener.onSwitchSlide(0, 0);
                closeDrawer();
            }
        });
        drawerRecently.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (onSlideListener != null)
                    onSlideListener.onSwitchSlide(1, 0);
                closeDrawer();
            }
        });
        listNoneCategoryLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Type 2 matches the view mode value that updateSelectItem highlights on this row.
                if (onSlideListener != null)
                    onSlideListener.onSwitchSlide(2, 0);
                closeDrawer();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        categoryListAdapter = new CategoryListAdapter(context, 0,
                true, new CategoryListAdapter.OnCategoryListener(){
            @Override
            public void onCategoryClick(CategoryList categoryList) {
                // 点击响应
                if (onSlideListener != null)
                    onSlideListener.onSwitchSlide(3, categoryList.getCategoryId());
                closeDrawer();
            }

            @Override
            public void onCategoryAdd() {
                // 添加响应
                CategoryAddDialog d = new CategoryAddDialog(context,
                        new CategoryAddDialog.OnCategoryAddListener() {
                            @Override
                            public void onAddSuccess() {
                                // The drawer is already shut here, because closeDrawer runs right
                                // after show(); only a successful add triggers a new request.
                                ToastHelper.show(context, R.string.tip_add_success);
                                // 重新加载
                                apiGetCategoryList();
                            }
                        });
                d.show();
                closeDrawer();
            }
        });
        recyclerView.setAdapter(categoryListAdapter);

        //用于监听DrawerLayout事件
        actionBarDrawerToggle = new ActionBarDrawerToggle((Activity) context,
                drawerLayout, R.string.app_name, R.string.closed_fullscreen_mode) {
            // 菜单打开
            @Override
            public void onDrawerOpened(View drawerView) {
                // Both overrides only delegate to the toggle's own handling; registering it as a
                // drawer listener adds nothing else here.
                super.onDrawerOpened(drawerView);
            }

            // 菜单关闭
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        // 跳转分类设置
        l.findViewById(R.id.list_all_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryManageDialog d = new CategoryManageDialog(context);
                d.show();
                closeDrawer();
            }
        });

        // 已完成， 跳转已完成任务界面
        l.findViewById(R.id.completed_task_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the Activity context, so no new-task flag is needed.
                Intent intent = new Intent(context, CompleteTaskActivity.class);
                context.startActivity(intent);
                closeDrawer();
            }
        });

        // 回收站， 跳转回收站界面
        l.findViewById(R.id.recycle_bin_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RecycleTaskActivity.class);
                context.startActivity(intent);
                closeDrawer();
            }
        });

        // 开启加载分类接口
        apiGetCategoryList();
    }

    // 展示缓存分类信息
    private void showCategoryDataFromCache()
    {
        // An absent or empty cached string skips parsing and leaves the adapter as it is.
        String data = SharedPre.instance().getString("last_category_data_cache");
        if (!TextUtils.isEmpty(data))
        {
            // Uses the category-list API's own parser, so cached text is decoded the same way as a
            // live response; the cast assumes that parser yields a List<CategoryList>.
            List<CategoryList> categoryLists =
                    (List<CategoryList>) new ApiGetCategoryList().getParser().parse(data);
            categoryListAdapter.addList(categoryLists);
        }
    }


    // 加载分类列表 (also MainActivity.refreshCategory, after the lists were managed)
    public void apiGetCategoryList()
    {
        // Returns at once. The list reaches the adapter later through Success, or a toast is shown
        // through Failed. It is also called again after a category is added.
        HttpRestClient.api(new ApiGetCategoryList(), this);
    }

    // 切换监听器
    public void setSlideListener(OnSlideListener listener)
    {
        this.onSlideListener = listener;
    }

    // 判断是否抽屉是否开启
    public boolean isDrawerOpen()
    {
        // Returns false instead of failing when no DrawerLayout was given.
        return drawerLayout != null && drawerLayout.isDrawerOpen(leftDrawerLayout);
    }

    // 打开 - 关闭抽屉
    private void openDrawer()
    {
        // The open check stops updateSelectItem from running while the drawer is already open.
        if (drawerLayout != null && !drawerLayout.isDrawerOpen(leftDrawerLayout))
        {
            drawerLayout.openDrawer(leftDrawerLayout);
            updateSelectItem();
        }
    }
    private void closeDrawer()
    {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(leftDrawerLayout))
            drawerLayout.closeDrawer(leftDrawerLayout);
    }

    /**
     * The only public way to open the drawer, because swipes are locked and openDrawer is private.
     */
    public void toggleDrawer()
    {
        if (drawerLayout != null)
        {
            if (drawerLayout.isDrawerOpen(leftDrawerLayout))
                closeDrawer();
            else
                openDrawer();
        }
    }

    // 刷新选中
    private void updateSelectItem()
    {
        // Requires the panel to be a direct child of the DrawerLayout, or this cast fails.
        DrawerLayout.LayoutParams layoutParams =
                (DrawerLayout.LayoutParams) leftDrawerLayout.getLayoutParams();
        // Divides before multiplying, so the width is two thirds rounded down to an even number:
        // 1080 px gives 1080 / 3 = 360, then 720, and 1081 px also gives 720.
        layoutParams.width = Global.windowsWidth / 3 * 2;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        leftDrawerLayout.setLayoutParams(layoutParams);

        // Mode values line up with the types the fixed rows send: 0 or below highlights the
        // calendar row, 1 the recent row and 2 the uncategorized row. Any higher value, such as 3,
        // leaves all three white.
        int type = SharedPre.instance().getInt("todo_view_mode_2020217", 0);
        if (type <= 0)
        {
            drawerCalender.setBackgroundResource(R.drawable.green1_shape_rect);
            drawerCalenderIcon.setColorFilter(ViewUtil.getAttrColor(context, R.attr.color_6));
            drawerCalenderText.setTextColor(ViewUtil.getAttrColor(context, R.attr.color_6));
            drawerRecently.setBackgroundResource(R.drawable.shape_rect_white);
            drawerRecentlyIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_5));
            drawerRecentlyText.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
            listNoneCategoryLayout.setBackgroundResource(R.drawable.shape_rect_white);
        }
        else if (type == 1)
        {
            drawerCalender.setBackgroundResource(R.drawable.shape_rect_white);
            drawerCalenderIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_5));
            drawerCalenderText.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
            drawerRecently.setBackgroundResource(R.drawable.green1_shape_rect);
            drawerRecentlyIcon.setColorFilter(ViewUtil.getAttrColor(context, R.attr.color_6));
            drawerRecentlyText.setTextColor(ViewUtil.getAttrColor(context, R.attr.color_6));
            listNoneCategoryLayout.setBackgroundResource(R.drawable.shape_rect_white);
        }
        else if (type == 2)
        {
            drawerCalender.setBackgroundResource(R.drawable.shape_rect_white);
            drawerCalenderIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_5));
            drawerCalenderText.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
            drawerRecently.setBackgroundResource(R.drawable.shape_rect_white);
            drawerRecentlyIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_5));
            drawerRecentlyText.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
            listNoneCategoryLayout.setBackgroundResource(R.drawable.green1_shape_rect);
        }
        else
        {
            drawerCalender.setBackgroundResource(R.drawable.shape_rect_white);
            drawerCalenderIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_5));
            drawerCalenderText.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
            drawerRecently.setBackgroundResource(R.drawable.shape_rect_white);
            drawerRecentlyIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_5));
            drawerRecentlyText.setTextColor(ViewUtil.getColor(context, R.color.grey_5));
            listNoneCategoryLayout.setBackgroundResource(R.drawable.shape_rect_white);
        }

        // 更新分类列表选中
        if (categoryListAdapter != null)
            categoryListAdapter.notifyDataSetChanged();

        // Runs on every opening, so the cached list is handed to the adapter again each time the
        // drawer appears.
        showCategoryDataFromCache();
    }

    // 加载分类列表
    @Override
    public void Success(String apiPath, Object result) {
        // Only the category-list path is handled and any other apiPath is ignored; the cast
        // assumes that API's parser returns an ArrayList.
        if (apiPath.equals("todoList/getCategoryList"))
        {
            ArrayList<CategoryList> l = (ArrayList<CategoryList>) result;
            categoryListAdapter.addList(l);
        }
    }

    @Override
    public void Failed(String apiPath, int err_code, String err_msg) {
        // A code of -1 is left out of the toast: message "Network error" with code 500 shows
        // "Network error (500)", with -1 just "Network error".
        if (err_code != -1)
            ToastHelper.show(context, err_msg + " (" + err_code + ")");
        else
            ToastHelper.show(context, err_msg);
    }

    public interface OnSlideListener
    {
        void onSwitchSlide(int type, int categoryId); // 跳转类型
    }
}
