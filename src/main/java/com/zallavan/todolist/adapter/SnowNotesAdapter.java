/*
 * Shows snow-note records in a RecyclerView, one row per record with its time, signed amount,
 * source label and two optional badges. Callers pass a whole list to addList, which replaces the
 * adapter's copy and redraws every row; before that the adapter reports zero items. Tapping a
 * row's double area opens WebActivity on a guide page.
 */
package com.zallavan.todolist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.acty.WebActivity;
import com.zallavan.todolist.model.SnowNote;
import com.zallavan.todolist.widget.FontTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SnowNotesAdapter extends RecyclerView.Adapter<SnowNotesAdapter.ViewHolder> {
    /**
     * Created by the first non-null addList; until then it stays null, which getItemCount treats
     * as an empty list.
     */
    private ArrayList<SnowNote> list;
    private Context context;
    /**
     * Formats record times as date plus 24-hour clock in the device's default time zone; one
     * instance serves every bind.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public SnowNotesAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the shown rows rather than appending to them. A null argument leaves the current
     * rows untouched, while an empty list clears them. Elements are copied into the adapter's own
     * list, so later additions or removals in the caller's list don't appear until addList runs
     * again.
     */
    public void addList(ArrayList<SnowNote> list) {
        if (list == null) {
            return;
        }
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        FontTextView type, content, time, headDouble, vipDouble;
        ImageView snowIcon;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public SnowNotesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_snow_notes, parent, false);
        SnowNotesAdapter.ViewHolder vh = new SnowNotesAdapter.ViewHolder(v);
        vh.time = v.findViewById(R.id.time);
        vh.type = v.findViewById(R.id.type);
        vh.content = v.findViewById(R.id.content);
        vh.headDouble = v.findViewById(R.id.head_double);
        vh.vipDouble = v.findViewById(R.id.vip_double);
        vh.snowIcon = v.findViewById(R.id.snow_icon);

        // The guide URL goes into the static Application.tempWebUrl field, not into the intent,
        // which carries no extras.
        v.findViewById(R.id.double_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.tempWebUrl = "https://www.todo-app.example/todoList/guideSnow.html";
                Intent intent = new Intent(context, WebActivity.class);
                context.startActivity(intent);
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SnowNote snowNote = list.get(position);
        String time = sf.format(new Date(snowNote.getTime()));
        holder.time.setText(time);
        // Non-negative amounts get an explicit plus sign: 5 shows "+5" and 0 shows "+0", while -3
        // shows "-3" from its own minus sign.
        if (snowNote.getNotes() >= 0) {
            holder.content.setText("+" + snowNote.getNotes());
        } else if (snowNote.getNotes() < 0) {
            holder.content.setText("" + snowNote.getNotes());
        }
        // Type 0 is labelled as earned by completing a task and type 1 by a tomato; any other type
        // clears the label, so a reused row never keeps old text.
        switch (snowNote.getType()) {
            case 0:
                holder.type.setText(R.string.get_by_task_complete);
                break;
            case 1:
                holder.type.setText(R.string.get_by_tomato);
                break;
            default:
                holder.type.setText("");
        }
        holder.headDouble.setVisibility(snowNote.isHeadDouble() ? View.VISIBLE : View.GONE);
        holder.vipDouble.setVisibility(snowNote.isDtnimDouble() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
