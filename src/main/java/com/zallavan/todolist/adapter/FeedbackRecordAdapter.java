/*
 * Shows the user's feedback entries, each with the text sent and the reply to it. addList replaces
 * the rows and redraws them. onBindViewHolder fills each row and uses a default reply string when
 * no real reply is present.
 */
package com.zallavan.todolist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.model.Feedback;
import com.zallavan.todolist.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackRecordAdapter extends RecyclerView.Adapter<FeedbackRecordAdapter.ViewHolder>{
    private static final int ITEM_TASK = 0;
    private Context context;
    /**
     * Null until the first addList, so getItemCount reports 0 before then.
     */
    private List<Feedback> list;

    public FeedbackRecordAdapter(Context context) {
        this.context = context;
    }

    public void addList(List<Feedback> lists){
        if (lists == null) return;
        if (list == null){
            list = new ArrayList<>();
        }
        list.clear();
        list.addAll(lists);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        View cellView;
        FontTextView feedbackContent;
        FontTextView godReply;

        ViewHolder(View v) {
            super(v);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder vh = null;
        // Always taken, since getItemViewType returns ITEM_TASK for every position.
        if (viewType == ITEM_TASK){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_feedback_record, parent, false);
            vh = new ViewHolder(v);
            vh.cellView = v.findViewById(R.id.hm_device_layout);
            vh.feedbackContent = (FontTextView) v.findViewById(R.id.feedback_content);
            vh.godReply = (FontTextView) v.findViewById(R.id.god_reply);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TASK){
            final Feedback feedback = list.get(position);
            viewHolder.cellView.setTag(feedback);
            viewHolder.feedbackContent.setText(feedback.getText());
            // A reply counts as missing when it is null, empty, the literal text "null", or two
            // characters or fewer. For example, "ok" shows the default string, while "yes" is
            // shown as it is. The isEmpty check runs first, so the later calls never see null.
            if (TextUtils.isEmpty(feedback.getGodReply()) || feedback.getGodReply().equals("null") || feedback.getGodReply().length() <= 2){
                viewHolder.godReply.setText(R.string.default_feedback_godreply);
            }else {
                viewHolder.godReply.setText(feedback.getGodReply());
            }
        }
    }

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
        return list == null ? 0 : list.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
