/*
 * Lists the account's login sessions, one Token per row, showing the device type, login time,
 * login IP and an icon chosen from the channel code. addList replaces the rows. onBindViewHolder
 * stores each row's Token as a tag, and the logout listener set up in onCreateViewHolder reads it
 * on click. For any session other than the current device, the logout button sends an
 * ApiLogoutDevice request through HttpRestClient with the OnApiListener given to the constructor.
 * The adapter does not change its rows itself, so the list shown changes only when addList is
 * called again.
 */
package com.zallavan.todolist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.model.Token;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiLogoutDevice;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder>{
    private static final int ITEM_TASK = 0;
    private Context context;
    private List<Token> list;
    /**
     * Receives the result of every logout request started from these rows.
     */
    private OnApiListener onApiListener;

    public DeviceAdapter(Context context, OnApiListener onApiListener) {
        this.context = context;
        this.onApiListener = onApiListener;
    }

    /**
     * Replaces all rows and redraws them; a null argument leaves the list as it is.
     */
    public void addList(List<Token> lists){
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
        ImageView deviceIcon;
        FontTextView name;
        FontTextView time;
        FontTextView ipStr;
        FontTextView logout;

        ViewHolder(View v) {
            super(v);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder vh = null;
        // getItemViewType always returns ITEM_TASK, so this branch is always taken and vh is not
        // null.
        if (viewType == ITEM_TASK){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_device, parent, false);
            vh = new ViewHolder(v);
            vh.deviceIcon = (ImageView) v.findViewById(R.id.div_1);
            vh.cellView = v.findViewById(R.id.device_layout2);
            vh.name = (FontTextView) v.findViewById(R.id.user_name);
            vh.time = (FontTextView) v.findViewById(R.id.time);
            vh.ipStr = (FontTextView) v.findViewById(R.id.ip);
            vh.logout = (FontTextView) v.findViewById(R.id.logout_device);


            vh.cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) return;
                    Token token = (Token)v.getTag();
                }
            });

            // Reads the row's Token at click time, so a recycled holder logs out the session it
            // currently shows.
            vh.logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) return;
                    final Token token = (Token)v.getTag();
                    // The current device's row shows a label in place of a working button, and a
                    // click there sends nothing.
                    if (token.isCurrentDevice()) return;
                    HttpRestClient.api(new ApiLogoutDevice(token.getId()), onApiListener);
                }
            });
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TASK){
            final Token token = list.get(position);
            viewHolder.cellView.setTag(token);
            viewHolder.logout.setTag(token);
            viewHolder.name.setText(token.getDeviceType());
            viewHolder.time.setText(DateUtil.getDateStryyyyMMddHHmmss(token.getLoginTime()));
            viewHolder.ipStr.setText(token.getLoginIp());
            // Both branches set the colour and the text, so a recycled holder does not keep the
            // other row's state.
            if (token.isCurrentDevice()){
                viewHolder.logout.setTextColor(ViewUtil.getColor(context, R.color.grey_3));
                viewHolder.logout.setText(R.string.current_device);
            }else {
                viewHolder.logout.setTextColor(ViewUtil.getAttrColor(context,R.attr.color_5));
                viewHolder.logout.setText(R.string.logout);
            }

            // The icon is picked by an exact, case-sensitive match on the channel code. "Mac",
            // "PC", "iOS" and the two watch codes get their own icons, any other non-empty code
            // gets the Android phone icon, and an empty or null code gets the multiple-devices
            // icon.
            if (!TextUtils.isEmpty(token.getTdChannelCode())) {
                if ("Mac".equals(token.getTdChannelCode())) {
                    viewHolder.deviceIcon.setImageResource(R.mipmap.icon_mac);
                } else if ("PC".equals(token.getTdChannelCode())) {
                    viewHolder.deviceIcon.setImageResource(R.drawable.ic_windows);
                } else if ("iOS".equals(token.getTdChannelCode())) {
                    viewHolder.deviceIcon.setImageResource(R.drawable.ic_iphone);
                } else if ("HarmonyWearable".equals(token.getTdChannelCode()) || "samsungWatch".equals(token.getTdChannelCode())) {
                    viewHolder.deviceIcon.setImageResource(R.drawable.ic_watch);
                } else {
                    viewHolder.deviceIcon.setImageResource(R.drawable.ic_android_phone);
                }
            } else {
                viewHolder.deviceIcon.setImageResource(R.mipmap.icon_multiple_devices);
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
