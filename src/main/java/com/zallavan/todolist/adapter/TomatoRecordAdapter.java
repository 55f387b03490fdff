/*
 * Shows focus-session records as rows with start and end times, an HH:mm:ss focus duration, an
 * optional task name and a marker for focus sessions. addList replaces the rows, and each bind
 * stores the record as the cell's tag. The long-press listener, set once per holder, reads that
 * tag, asks for confirmation, then sends a delete request whose result goes to the OnApiListener
 * given to the constructor. The adapter does not remove the row itself.
 */
package com.zallavan.todolist.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.db.Tomato;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiDeleteTomatoRecord;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class TomatoRecordAdapter extends RecyclerView.Adapter<TomatoRecordAdapter.ViewHolder> {

    private static final int ITEM_TASK = 0;

    private Context context;

    /**
     * Receives the outcome of delete requests; the adapter only forwards it to HttpRestClient.
     */
    private OnApiListener onApiListener;

    /**
     * Null until the first non-null addList call, and while null getItemCount reports no rows.
     */
    private List<Tomato> list;

    public TomatoRecordAdapter(Context context, OnApiListener onApiListener) {
        this.context = context;
        this.onApiListener = onApiListener;

    }

    public void addList(List<Tomato> list) {
        if (null == list) {
            return;
        }
        if (null == this.list) this.list = new ArrayList<>();
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        View cellView;
        FontTextView startAndEnd;

        FontTextView focusTime;
        View taskContentLayout;
        FontTextView taskContent;

        View tomato;

        ViewHolder(View view) {
            super(view);
        }
    }

    private void deleteTomatoRecord(int id, String tomatoId) {
        HttpRestClient.api(new ApiDeleteTomatoRecord(id, tomatoId), onApiListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (viewType == ITEM_TASK) {

            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            View view = layoutInflater.inflate(R.layout.cell_tomato_record, parent, false);
            viewHolder = new ViewHolder(view);
            viewHolder.cellView = view.findViewById(R.id.record_layout);

            viewHolder.startAndEnd = view.findViewById(R.id.start_end_text);
            viewHolder.focusTime = view.findViewById(R.id.focus_duration);
            viewHolder.taskContentLayout = view.findViewById(R.id.task_content_layout);
            viewHolder.taskContent = view.findViewById(R.id.task_content);
            viewHolder.tomato = view.findViewById(R.id.tomato);

            // Attached once per holder but reads the tag at press time, so it acts on whichever
            // record is currently bound; a cell without a tag is ignored. Returning false reports
            // the long press as not consumed.
            viewHolder.cellView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (null == v.getTag()) {
                        return false;
                    }
                    Tomato tomato = (Tomato) v.getTag();

                    ViewUtil.showConfirmDialog(context, context.getString(R.string.warn_delete),
                            context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteTomatoRecord(tomato.getId(), tomato.getTomatoId());
                                }
                            });
                    return false;
                }
            });
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TASK) {
            // Only the first row gets an 80 dp top margin scaled by screen density (density 2.0
            // gives 160 px); other rows reset it to 0 because holders are reused across positions.
            if (position == 0) {
                ViewUtil.reTopMarginRelativeLayout(holder.cellView, (int) (Global.density * 80));
            } else {
                ViewUtil.reTopMarginRelativeLayout(holder.cellView, 0);
            }

            Tomato tomato = list.get(position);
            holder.cellView.setTag(tomato);

            String startStr = DateUtil.getDateStrMd(tomato.getStartTime()) + "   " + DateUtil.getDateStrHHmmss(tomato.getStartTime());

            // An end time of 0 or less omits the " - end" part, leaving only the start date and
            // time.
            if (tomato.getEndTime() > 0) {
                String endStr = DateUtil.getDateStrHHmmss(tomato.getEndTime());
                startStr += " - " + endStr;
            }

            holder.startAndEnd.setText(startStr);
            String focusTimeStr = getHmsStr(tomato.getFocusDuration());
            holder.focusTime.setText(focusTimeStr);

            // The literal string "null" is treated like empty content and hides the task line.
            if (TextUtils.isEmpty(tomato.getTaskContent()) || tomato.getTaskContent().equals("null")) {
                holder.taskContentLayout.setVisibility(View.GONE);
            } else {
                holder.taskContentLayout.setVisibility(View.VISIBLE);
                holder.taskContent.setText(tomato.getTaskContent());
            }

            if (tomato.isFocus()) {
                holder.tomato.setVisibility(View.VISIBLE);
            } else {
                holder.tomato.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Splits seconds into hours, minutes and seconds, zero-padding each below 10. Example: 3725
     * gives 5 seconds and 62 minutes, then 1 hour and 2 minutes, so "01:02:05". Hours wrap at 24,
     * so 90000 seconds (25 hours) shows as "01:00:00".
     */
    private String getHmsStr(long focusDuration) {

        long second = focusDuration;
        long min = focusDuration / 60;
        second = second % 60;
        long hour = min / 60;
        min = min % 60;
        hour = hour % 24;

        String hourStr = String.valueOf(hour);
        String minStr = String.valueOf(min);
        String secondStr = String.valueOf(second);

        if (hour < 10) {
            hourStr = "0" + hour;
        }
        if (min < 10) {
            minStr = "0" + min;
        }
        if (second < 10) {
            secondStr = "0" + second;
        }

        return hourStr + ":" + minStr + ":" + secondStr;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only one row type exists, so onCreateViewHolder always takes the ITEM_TASK branch.
        return ITEM_TASK;
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }


    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
