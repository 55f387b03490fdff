/*
 * Lists recharge records, one row per Recharge, showing goods, price, a three-line detail block
 * and a gift section. The gift section depends on the record's contact address and lottery time.
 * Rows and listeners are created once in onCreateViewHolder, and onBindViewHolder stores the bound
 * Recharge as the more button's tag. The popup menu reads that tag to copy order numbers to the
 * clipboard or to show invoice instructions. The gift button opens an address dialog and sends the
 * entered address through HttpRestClient, and the result goes to the OnApiListener given to the
 * constructor.
 */
package com.zallavan.todolist.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.model.Recharge;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiExchangeLottery;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.ContactAddressDialog;
import com.zallavan.todolist.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class RechargeHistoryAdapter extends RecyclerView.Adapter<RechargeHistoryAdapter.ViewHolder> {
    /**
     * The only view type, returned by getItemViewType for every position.
     */
    private static final int ITEM_TASK = 0;
    private Context context;
    private OnApiListener onApiListener;
    private List<Recharge> list;

    /**
     * onApiListener receives the response of the gift claim sent from any row of this adapter.
     */
    public RechargeHistoryAdapter(Context context, OnApiListener onApiListener) {
        this.context = context;
        this.onApiListener = onApiListener;
    }

    /**
     * Replaces the rows rather than appending. A null list is ignored and keeps the current rows,
     * while an empty list clears them.
     */
    public void addList(List<Recharge> rechargeList) {
        if (rechargeList == null) {
            return;
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        list.addAll(rechargeList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM_TASK:
                View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_recharge_history, parent, false);
                viewHolder = new ViewHolder(cellView);
                viewHolder.cellView = cellView.findViewById(R.id.hm_device_layout);
                viewHolder.goodsName = (FontTextView) cellView.findViewById(R.id.goods_name);
                viewHolder.price = (FontTextView) cellView.findViewById(R.id.price);
                viewHolder.detail = (FontTextView) cellView.findViewById(R.id.detail);
                viewHolder.giftLayout = cellView.findViewById(R.id.gift_layout);
                viewHolder.cExpress = (FontTextView) cellView.findViewById(R.id.c_express);
                viewHolder.cSendOrder = (FontTextView) cellView.findViewById(R.id.c_send_order);
                viewHolder.btnGiftGet = (Button) cellView.findViewById(R.id.get_gift);
                viewHolder.more = cellView.findViewById(R.id.more);
                // The popup reads the Recharge from the tag set in onBindViewHolder. A button that
                // has not been bound yet has no tag and ignores the click.
                viewHolder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == null) {
                            return;
                        }
                        final Recharge recharge = (Recharge) v.getTag();
                        PopupMenu popupMenu = new PopupMenu(context, v);
                        popupMenu.getMenuInflater().inflate(R.menu.menu_recharge_history_more, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // item_0 copies the recharge order number and item_cafe the
                                // shipping number, both as plain text. The labels rechargeOrder
                                // and sendOrder only describe the clip.
                                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                switch (item.getItemId()) {
                                    case R.id.item_0:
                                        clipboard.setPrimaryClip(ClipData.newPlainText("rechargeOrder", recharge.getEveOrder()));
                                        ToastHelper.show(context, R.string.copy_success);
                                        break;
                                    case R.id.item_cafe:
                                        clipboard.setPrimaryClip(ClipData.newPlainText("sendOrder", recharge.getcSendOrder()));
                                        ToastHelper.show(context, R.string.copy_success);
                                        break;
                                    // Shows fixed invoice instructions, and the dialog's button
                                    // listener is empty, so pressing it triggers no further
                                    // action.
                                    case R.id.item_invoice:
                                        ViewUtil.showConfirmDialog(context, "有关发票的开具指引如下\n" +
                                                        "1.请将开票申请发送给客服contact@studio.example\n" +
                                                        "2.需提供充值商户订单号、正确的开票抬头\n" +
                                                        "3.我们会在3-10个工作日内为您开具《增值税普通电子发票》",
                                                context.getString(R.string.i_know), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                });
                                        break;
                                }
                                // Returning false reports that this listener did not consume the
                                // click.
                                return false;
                            }
                        });
                        popupMenu.show();
                    }
                });
                // Unlike the more button, this listener reads no tag. The request is built from
                // the typed address alone, so it is the same whichever row's button was pressed.
                viewHolder.btnGiftGet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ContactAddressDialog reports either an entered address or a refusal, and
                        // only an entered address leads to a network call.
                        ContactAddressDialog addressDialog = new ContactAddressDialog(context,
                                new ContactAddressDialog.OnEnteredListener() {
                                    @Override
                                    public void onEntered(String address) {
                                        ApiExchangeLottery apiExchangeLottery = new ApiExchangeLottery(address);
                                        // The result is delivered to the listener passed in by
                                        // the caller.
                                        HttpRestClient.api(apiExchangeLottery, onApiListener);
                                    }

                                    @Override
                                    public void onDontNeed() {
                                    }
                                });
                        addressDialog.show();
                    }
                });
                break;
        }
        return viewHolder;
    }

    /**
     * Holds the row's subviews, looked up once in onCreateViewHolder. Only more carries a tag.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View cellView;
        FontTextView goodsName;
        FontTextView price;
        FontTextView detail;
        View giftLayout;
        FontTextView cExpress;
        FontTextView cSendOrder;
        Button btnGiftGet;
        View more;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ITEM_TASK:
                final Recharge recharge = list.get(position);
                holder.more.setTag(recharge);
                holder.goodsName.setText(recharge.getGoodsName());
                // The amount is shown as getRechargeMoney returns it, prefixed with the yuan sign
                // and not reformatted.
                holder.price.setText("¥" + recharge.getRechargeMoney());
                String detailStr;
                // The detail text has three lines: the success time formatted by DateUtil, the
                // recharge channel, and the order number. Each follows its localized label.
                detailStr = context.getString(R.string.recharge_time_colon) +
                        DateUtil.getDateStryyyyMMddHHmmss(recharge.getSucceedTime());
                detailStr += "\n" +
                        context.getString(R.string.recharge_channel_colon) + recharge.getRechargeChannel();
                detailStr += "\n" +
                        context.getString(R.string.order_number_colon) + recharge.getEveOrder();
                holder.detail.setText(detailStr);
                // The gift section rules are checked in order. An address longer than 10
                // characters counts as entered and shows shipping info. An empty address, or the
                // literal jump, shows the claim button only when lotteryTime is above 0, and any
                // other short address hides both. For example, jump with lotteryTime 5 shows the
                // button, and an 8-character address hides everything.
                if (TextUtils.isEmpty(recharge.getContactAddress()) ||
                        recharge.getContactAddress().length() <= 10) {
                    if (TextUtils.isEmpty(recharge.getContactAddress()) ||
                            recharge.getContactAddress().equals("jump")) {
                        if (recharge.getLotteryTime() > 0) {
                            holder.giftLayout.setVisibility(View.GONE);
                            holder.btnGiftGet.setVisibility(View.VISIBLE);
                        } else {
                            holder.giftLayout.setVisibility(View.GONE);
                            holder.btnGiftGet.setVisibility(View.GONE);
                        }
                    } else {
                        holder.giftLayout.setVisibility(View.GONE);
                        holder.btnGiftGet.setVisibility(View.GONE);
                    }
                } else {
                    holder.giftLayout.setVisibility(View.VISIBLE);
                    holder.btnGiftGet.setVisibility(View.GONE);
                    // The literal string null is treated like an empty value, both for the
                    // shipping number here and for the carrier name below. With a number but no
                    // carrier, a fixed carrier name is shown. Without a number, the guide and
                    // waiting texts take the place of both lines.
                    if (!TextUtils.isEmpty(recharge.getcSendOrder()) &&
                            !"null".equals(recharge.getcSendOrder())) {
                        if (!TextUtils.isEmpty(recharge.getcExpress()) &&
                                !"null".equals(recharge.getcExpress())) {
                            holder.cExpress.setText(context.getString(R.string.gift_logistics_colon) +
                                    recharge.getcExpress());
                        } else {
                            holder.cExpress.setText(context.getString(R.string.gift_logistics_colon) + "韵达");
                        }
                        holder.cSendOrder.setText(context.getString(R.string.express_number_colon) +
                                recharge.getcSendOrder());
                    } else {
                        holder.cExpress.setText(context.getString(R.string.gift_logistics_colon) +
                                context.getString(R.string.send_out_goods_guide));
                        holder.cSendOrder.setText(context.getString(R.string.express_number_colon) +
                                context.getString(R.string.wait_to_send));
                    }
                }
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Zero until addList has received a non-null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single layout, so both switches above always take the ITEM_TASK branch.
        return ITEM_TASK;
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
