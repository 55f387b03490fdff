/*
 * Lists repeat groups by their content text, and tapping a row opens a RepeatTaskDialog for that
 * group's repeat id. The dialog reports when a deletion starts and when it succeeds. On start the
 * adapter shows a loading dialog. On success it dismisses that dialog, shows a toast, sets
 * Application.tempNeedUpdateTaskList to true and then calls OnRepeatGroupListener.onDeleteSuccess.
 * addList replaces all rows, and each row's group travels to the click handler through the row
 * view's tag.
 */
package com.zallavan.todolist.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.model.RepeatGroup;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.LoadingDialog;
import com.zallavan.todolist.widget.RepeatTaskDialog;

import java.util.ArrayList;
import java.util.List;

public class RepeatGroupAdapter extends RecyclerView.Adapter<RepeatGroupAdapter.ViewHolder> {
    /**
     * The only value getItemViewType returns, so every row uses cell_repeat_group.
     */
    private static final int ITEM_TASK = 0;

    private Context context;
    private List<RepeatGroup> list;

    /**
     * Shared by all rows. It is created when a deletion starts and reset to null by its dismiss
     * listener, which is why the success handler checks it for null.
     */
    private LoadingDialog loadingDialog;

    /**
     * Lets the host react after a group's tasks have been deleted.
     */
    public interface OnRepeatGroupListener {
        void onDeleteSuccess();
    }

    private OnRepeatGroupListener onRepeatGroupListener;

    /**
     * Optional; while it is null, a successful delete still shows the toast and sets the flag but
     * notifies no one.
     */
    public void setOnRepeatGroupListener(OnRepeatGroupListener onRepeatGroupListener) {
        this.onRepeatGroupListener = onRepeatGroupListener;
    }

    public RepeatGroupAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument keeps the current rows; otherwise the contents are replaced and the whole
     * list is redrawn.
     */
    public void addList(List<RepeatGroup> data) {
        if (data == null) {
            return;
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RepeatGroupAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RepeatGroupAdapter.ViewHolder holder = null;

        if (viewType == ITEM_TASK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_repeat_group, parent, false);
            holder = new RepeatGroupAdapter.ViewHolder(view);
            holder.cellView = view.findViewById(R.id.layout);
            holder.content = view.findViewById(R.id.content);
            holder.count = view.findViewById(R.id.count);

            // Attached once per holder; the group is read from the tag set in onBindViewHolder, so
            // an unbound row ignores taps.
            holder.cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) {
                        return;
                    }
                    RepeatGroup group = (RepeatGroup) v.getTag();

                    // The deletion itself runs inside RepeatTaskDialog; this adapter only reacts
                    // to its start and success callbacks.
                    RepeatTaskDialog repeatTaskDialog = new RepeatTaskDialog(context, group.getRepeatId(),
                            new RepeatTaskDialog.OnRepeatTaskListener() {
                        @Override
                        public void onDeleteStart() {
                            loadingDialog = new LoadingDialog(context);
                            if (!loadingDialog.isShowing()) {
                                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        loadingDialog = null;
                                    }
                                });
                                loadingDialog.show();
                            }
                        }

                        @Override
                        public void onDeleteSuccess() {
                            // Checked because the dismiss listener may already have set the field
                            // to null.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            ToastHelper.show(context, R.string.tip_delete_repeat_success);
                            // Raised before the host callback, so the flag is already set when the
                            // host runs.
                            Application.tempNeedUpdateTaskList = true;
                            if (onRepeatGroupListener != null) {
                                onRepeatGroupListener.onDeleteSuccess();
                            }
                        }
                    });
                    repeatTaskDialog.show();
                }
            });
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RepeatGroupAdapter.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TASK) {
            RepeatGroup group = list.get(position);
            // The tag is what the shared click listener uses to find this row's group.
            holder.cellView.setTag(group);
            holder.content.setText(group.getContent());
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Zero rows until the first non-null addList.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onViewRecycled(@NonNull RepeatGroupAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // A single row type for all positions.
        return ITEM_TASK;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View cellView;
        FontTextView content;
        FontTextView count;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
