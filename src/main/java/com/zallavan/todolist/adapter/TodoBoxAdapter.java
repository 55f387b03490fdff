/*
 * Shows tasks in a RecyclerView, each row carrying controls to move the task to today, to tomorrow
 * or to a picked date, and to set its category; every user choice goes to an OnBoxListListener and
 * the adapter never edits a Task itself. addList replaces the held list and redraws.
 * onCreateViewHolder attaches click handlers once per row view, and onBindViewHolder stores the
 * bound Task as the tag of each clickable view, so a handler acts on whatever task the row shows
 * at click time. Swipe-to-delete arrives through ItemTouchHelperAdapter.onItemDismiss, which asks
 * for confirmation before reporting the delete.
 */
package com.zallavan.todolist.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.db.Task;
import com.zallavan.todolist.model.CategoryList;
import com.zallavan.todolist.model.PopupMenuItemListener;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.api.ApiGetCategoryList;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.CategoryAddDialog;
import com.zallavan.todolist.widget.CategorySelectDialog;
import com.zallavan.todolist.widget.DateSelectDialog;
import com.zallavan.todolist.widget.FontTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 任务列表适配器
 *
 */
public class TodoBoxAdapter extends RecyclerView.Adapter<TodoBoxAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    private static final int ITEM_TASK_TIP = 0;
    /**
     * View type for task rows; getItemViewType returns it for every position, and
     * onCreateViewHolder builds a holder only for this type.
     */
    private static final int ITEM_TASK = 1;
    /**
     * The date picker opened by the most recent pick-a-date click; set back to null when that
     * dialog is dismissed.
     */
    private DateSelectDialog dateSelectDialog;
    private Context context;

    /**
     * Null until the first non-null addList; getItemCount treats null as an empty list.
     */
    private List<Task> list;

    private OnBoxListListener onBoxListListener;

    public TodoBoxAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument is ignored and the current rows stay; otherwise the given elements replace
     * the held ones in the adapter's own ArrayList, so later structural changes to the caller's
     * list are not reflected.
     */
    public void addList(List<Task> list) {
        if (list == null) {
            return;
        }
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        // Clearing first makes each call a full replacement rather than an append.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnBoxListListener(OnBoxListListener onBoxListListener) {
        this.onBoxListListener = onBoxListListener;
    }

    /**
     * Callbacks for every user action on a row; the adapter only reports, and the receiver must
     * update the data and call addList again.
     */
    public interface OnBoxListListener {

        /**
         * 点击事件
         *
         * @param task
         */
        void onBoxClick(Task task);

        /**
         * 滑动删除任务
         *
         * @param task
         */
        void onBoxDelete(Task task);

        /**
         * 筛选
         */
        void onBoxScreen();

        /**
         * 移动日期
         *
         * @param task
         * @param date : 时间戳
         */
        void onMoveDate(Task task, long date);

        /**
         * 设置分类
         *
         * @param task
         * @param categoryId : 分类id
         */
        void onBoxSetCategory(Task task, int categoryId);
    }

    @Override
    public void onItemDismiss(final int finalPos, int direction) {
        // Redraws first so the swiped row slides back into place even when the guards below return
        // early or the user cancels the dialog.
        notifyDataSetChanged();
        if (finalPos < 0) {
            return;
        }
        // A position past the end, for example after addList shrank the list mid-swipe, is
        // ignored.
        if (list == null || list.size() <= finalPos) {
            return;
        }
        // Tasks with id 0 cannot be swipe-deleted; no dialog is shown for them.
        if (list.get(finalPos).getId() == 0) {
            return;
        }
        LogHelper.i(getClass(), "onItemDismiss 滑动删除 " + finalPos + "  taskContent = " + list.get(finalPos).getTaskContent());
        // Captured before the dialog so the confirmed delete targets this task even if the list
        // changes while the dialog is open.
        final Task task = list.get(finalPos);
        ViewUtil.showConfirmDialog(context, context.getString(R.string.warn_delete_task) + "\n" + task.getTaskContent(), context.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the other handlers there is no null check, so setOnBoxListListener must
                // have been called before a delete is confirmed.
                onBoxListListener.onBoxDelete(task);
            }
        });
    }

    /**
     * Drag reordering reaches this adapter but changes nothing; rows keep their order.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
    }

    @Override
    public void onItemMoveResult(int fromPosition, int toPosition) {
    }

    @Override
    public boolean enabledItemViewSwipe() {
        return true;
    }

    /**
     * Fields are filled by onCreateViewHolder after construction, not by the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        FontTextView taskContent;
        FontTextView taskDescribe;
        ImageView categoryListIcon;
        FontTextView categoryListName;
        FontTextView moveToday;
        FontTextView moveTomorrow;
        FontTextView moveSelectDate;
        View setCategory;
        View cellView;
        View slideLayout;
        ImageView slideImage;
        View taskDiv;
        View priorityLine;

        ViewHolder(View itemView) {
            super(itemView);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Stays null only for view types other than ITEM_TASK, which getItemViewType never
        // returns.
        ViewHolder holder = null;
        if (viewType == ITEM_TASK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_box, parent, false);
            holder = new ViewHolder(view);
            holder.cellView = view.findViewById(R.id.task_layout);
            holder.taskContent = view.findViewById(R.id.task_content);
            holder.taskDescribe = view.findViewById(R.id.task_describe);
            holder.moveToday = view.findViewById(R.id.box_move_today);
            holder.moveTomorrow = view.findViewById(R.id.box_move_tomorrow);
            holder.moveSelectDate = view.findViewById(R.id.box_select_date);
            holder.taskDiv = view.findViewById(R.id.task_div_start);
            holder.priorityLine = view.findViewById(R.id.priority_line);
            holder.setCategory = view.findViewById(R.id.box_set_category);
            holder.categoryListIcon = view.findViewById(R.id.category_list_icon);
            holder.categoryListName = view.findViewById(R.id.category_list_name);
            holder.slideLayout = view.findViewById(R.id.slide_layout);
            holder.slideImage = view.findViewById(R.id.slide_img);
            // Handlers are created once per inflated view and read the Task from the view's tag,
            // so a recycled view reports the task it is currently bound to.
            holder.cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is null until onBindViewHolder has run for this view.
                    if (v.getTag() == null) {
                        return;
                    }
                    Task task = (Task) v.getTag();
                    if (onBoxListListener != null) {
                        onBoxListListener.onBoxClick(task);
                    }
                }
            });

            holder.moveToday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    final Task task = (Task) v.getTag();
                    ViewUtil.showConfirmDialog(context, context.getString(R.string.tip_sure_move_to_today), context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (onBoxListListener != null) {
                                // Passes the current moment in milliseconds as the new date.
                                onBoxListListener.onMoveDate(task, new Date().getTime());
                            }
                        }
                    });
                }
            });

            holder.moveTomorrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    final Task task = (Task) v.getTag();
                    ViewUtil.showConfirmDialog(context, context.getString(R.string.tip_sure_move_to_tomorrow), context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (onBoxListListener != null) {
                                // The target is what DateUtil.getFrontTime returns for the current
                                // time and 1.
                                onBoxListListener.onMoveDate(task, DateUtil.getFrontTime(new Date().getTime(), 1));
                            }
                        }
                    });

                }
            });


            holder.moveSelectDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    final Task task = (Task) v.getTag();

                    // A new dialog starting at the current time is built on each click; it has not
                    // been shown yet, so the isShowing check below passes.
                    dateSelectDialog = new DateSelectDialog(context, Calendar.getInstance().getTimeInMillis());
                    if (!dateSelectDialog.isShowing()) {
                        dateSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Drops the field's reference once the picker closes.
                                dateSelectDialog = null;
                            }
                        });
                        dateSelectDialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                            @Override
                            public void onSelect(long time) {
                                // Only a chosen time moves the task; cancel and repeat do nothing
                                // here.
                                if (onBoxListListener != null) {
                                    onBoxListListener.onMoveDate(task, time);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onRepeat() {

                            }
                        });
                        dateSelectDialog.show();
                    }
                }
            });

            holder.setCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    final Task task = (Task) v.getTag();

                    // On Android 10 (API 29) and later a popup menu is used; earlier versions show
                    // CategorySelectDialog instead, with the same callbacks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        List<CategoryList> categoryLists = new ArrayList<>();
                        // Categories come from a cached response under this key, parsed with
                        // ApiGetCategoryList's parser; with no cache the popup gets an empty list.
                        String lastCategoryCache = SharedPre.instance().getString("last_category_data_cache");
                        if (!TextUtils.isEmpty(lastCategoryCache)) {
                            categoryLists.addAll((List<CategoryList>) new ApiGetCategoryList().getParser().parse(lastCategoryCache));
                        }
                        ViewUtil.showPopupMenuForCategory(context, v, categoryLists, new PopupMenuItemListener() {
                            @Override
                            public void itemClick(int position, Object o) {
                                CategoryList categoryList = (CategoryList) o;
                                if (onBoxListListener != null && categoryList != null) {
                                    // A null item is ignored; otherwise the chosen category id is
                                    // reported.
                                    onBoxListListener.onBoxSetCategory(task, categoryList.getCategoryId());
                                }
                            }

                            @Override
                            public void onGoAdd() {
                                new CategoryAddDialog(context, new CategoryAddDialog.OnCategoryAddListener() {
                                    @Override
                                    public void onAddSuccess() {
                                        ToastHelper.show(context, R.string.tip_add_success);
                                        // Requests the category list again with a null callback;
                                        // no result is handled in this adapter.
                                        HttpRestClient.api(new ApiGetCategoryList(), null);
                                    }
                                }).show();
                            }

                            @Override
                            public void onNotSelect() {
                                if (onBoxListListener != null) {
                                    // 0 is the id this adapter reports when the user chooses no
                                    // category.
                                    onBoxListListener.onBoxSetCategory(task, 0);
                                }
                            }
                        });
                    } else {
                        new CategorySelectDialog(context, 0, new CategorySelectDialog.onCategorySelectListener() {
                            @Override
                            public void onSelect(CategoryList categoryList) {
                                if (onBoxListListener != null && categoryList != null) {
                                    onBoxListListener.onBoxSetCategory(task, categoryList.getCategoryId());
                                }
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onNotSelect() {
                                if (onBoxListListener != null) {
                                    onBoxListListener.onBoxSetCategory(task, 0);
                                }
                            }

                            @Override
                            public void onGoAdd() {
                                new CategoryAddDialog(context, new CategoryAddDialog.OnCategoryAddListener() {
                                    @Override
                                    public void onAddSuccess() {
                                        ToastHelper.show(context, R.string.tip_add_success);
                                        HttpRestClient.api(new ApiGetCategoryList(), null);
                                    }
                                }).show();
                            }
                        }).show();
                    }
                }
            });
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (getItemViewType(position) == ITEM_TASK) {
            Task task = list.get(position);
            // Tagging every clickable view with this row's task is what lets the handlers built in
            // onCreateViewHolder find it.
            holder.cellView.setTag(task);
            holder.moveToday.setTag(task);
            holder.moveTomorrow.setTag(task);
            holder.moveSelectDate.setTag(task);
            holder.setCategory.setTag(task);
            holder.taskContent.setText(task.getTaskContent());
            // Strikethrough is applied or removed only while this setting is on; text colour
            // follows completion either way.
            boolean showDeleteLine = SharedPre.instance().getBooleanDefTrue("set_show_delete_line");
            if (task.isComplete()) {
                if (showDeleteLine) {
                    holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                holder.taskContent.setTextColor(context.getResources().getColor(R.color.grey_4));
            } else {
                if (showDeleteLine) {
                    // The flag is cleared explicitly because a recycled view may still carry it
                    // from a completed task bound earlier.
                    holder.taskContent.setPaintFlags(holder.taskContent.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
                holder.taskContent.setTextColor(context.getResources().getColor(R.color.grey_6));
            }
            // The literal text "null" is treated like an empty description and hides the line.
            if (TextUtils.isEmpty(task.getTaskDescribe()) || task.getTaskDescribe().equals("null")) {
                holder.taskDescribe.setVisibility(View.GONE);
            } else {
                holder.taskDescribe.setVisibility(View.VISIBLE);
                holder.taskDescribe.setText(task.getTaskDescribe());
            }
            // Priority bands from getSnowAssess: 5 to 8 show an orange line, 9 and up a red one, 4
            // or below hide it; for example 4 hides, 6 is orange, 9 is red.
            if (task.getSnowAssess() > 4 && task.getSnowAssess() < 9) {
                holder.priorityLine.setVisibility(View.VISIBLE);
                holder.priorityLine.setBackgroundResource(R.color.orange_5);
            } else if (task.getSnowAssess() >= 9) {
                holder.priorityLine.setVisibility(View.VISIBLE);
                holder.priorityLine.setBackgroundResource(R.color.red_6);
            } else {
                holder.priorityLine.setVisibility(View.GONE);
            }

            // getStandbyInt1 is passed as the category id.
            configCategory(task.getStandbyInt1(), holder.setCategory, holder.categoryListIcon, holder.categoryListName);
        }


    }

    /**
     * Hides the category control entirely when ViewUtil.haveCategory is false; otherwise shows the
     * category's colour dot and name, or the inbox icon and label when no category is found for
     * the id.
     */
    private void configCategory(int categoryId, View setCategory, ImageView categoryIcon, FontTextView categoryTitle) {

        CategoryList categoryList = ViewUtil.getCategoryList(categoryId);
        // 开启了分类，才显示分类功能
        if (ViewUtil.haveCategory()) {
            setCategory.setVisibility(View.VISIBLE);
            if (null != categoryList) {
                // 如果有标签颜色，显示标签颜色
                if (!TextUtils.isEmpty(categoryList.getCategoryColor())) {
                    // Color.parseColor throws on a malformed colour string, so the catch falls
                    // back to the grey inbox icon.
                    try {
                        categoryIcon.setImageResource(R.drawable.shape_cir_link);
                        categoryIcon.setColorFilter(Color.parseColor(categoryList.getCategoryColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        categoryIcon.setImageResource(R.mipmap.icon_inbox);
                        categoryIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_3));
                    }
                } else {
                    categoryIcon.setImageResource(R.mipmap.icon_inbox);
                    categoryIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_3));
                }
                categoryTitle.setText(categoryList.getCategoryName());
                categoryTitle.setTextColor(context.getResources().getColor(R.color.grey_5));
            } else {  // 如果没有分类，收集箱
                categoryIcon.setImageResource(R.mipmap.icon_inbox);
                categoryIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_3));
                categoryTitle.setText(R.string.inbox);
                categoryTitle.setTextColor(context.getResources().getColor(R.color.grey_5));
            }
        } else {
            setCategory.setVisibility(View.GONE);
        }
    }

    /**
     * Every position is a task row.
     */
    @Override
    public int getItemViewType(int position) {

        return ITEM_TASK;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Zero rows until addList has supplied a list.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
