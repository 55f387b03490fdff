/*
 * Builds an overflow menu in a ListPopupWindow anchored to a given view, backed by an inner
 * adapter that draws ten rows from seven PopupMenuItem entries: a header row of icon shortcuts, a
 * sync-status row, and the items split by a divider row. Clicking an item row does one of three
 * things: it flips a boolean preference and tells the OnChromeMenuListener to refresh, it forwards
 * a share request, or it starts an activity. Every click on a list row ends with dismiss().
 * getView stores each item row's id in a keyed view tag, and the click handler reads that id back
 * because list positions don't match item indexes. show() sizes the popup from the item count and
 * view mode, and destroy() drops the window so later calls do nothing.
 */
package com.zallavan.todolist.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.acty.HelpActivity;
import com.zallavan.todolist.acty.MainActivity;
import com.zallavan.todolist.acty.NoteActivity;
import com.zallavan.todolist.acty.SetActivity;
import com.zallavan.todolist.acty.SetSyncActivity;
import com.zallavan.todolist.acty.SetWidgetThemeActivity;
import com.zallavan.todolist.acty.TodoFragment;
import com.zallavan.todolist.model.PopupMenuItem;
import com.zallavan.todolist.service.TaskOperateManager;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.king.zxing.CaptureActivity;

import java.util.ArrayList;

public class TodoChromeMenu {

    /**
     * Used to start activities and request permissions; the scan item casts it to Activity and,
     * when camera permission is missing, to MainActivity.
     */
    private Context context;
    private LayoutInflater mInflater;
    private PopupMenuAdapter adapter;
    private ListPopupWindow mPopupWindow;
    private OnChromeMenuListener onChromeMenuListener;

    /**
     * vHideKeyBoard becomes the anchor the popup drops from, aligned END|TOP; the popup is modal,
     * so an outside touch closes it instead of reaching the screen below.
     */
    public TodoChromeMenu(Context context, View vHideKeyBoard, final OnChromeMenuListener onChromeMenuListener) {
        this.context = context;
        this.onChromeMenuListener = onChromeMenuListener;
        if (mPopupWindow == null) {
            mPopupWindow = new ListPopupWindow(context);
            mPopupWindow.setAnimationStyle(R.style.ChromeMenuAnimation);
            mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rect_white_10));
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            adapter = new PopupMenuAdapter();
            mPopupWindow.setAnchorView(vHideKeyBoard);
            mPopupWindow.setAdapter(adapter);
            mPopupWindow.setDropDownGravity(Gravity.END | Gravity.TOP);
            mPopupWindow.setModal(true);
            mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(final AdapterView<?> parent, final View view,
                                        final int position, long id) {
                    // Position 1 is the sync-status row, which never gets an id tag, so it is
                    // matched by position before the tag lookup.
                    if (position == 1) {
                        Intent intent = new Intent(context, SetSyncActivity.class);
                        context.startActivity(intent);
                    } else {
                        // Only ITEM_NORMAL rows get this tag in getView; for the header and
                        // divider rows it is null, so a click there just dismisses. The header's
                        // own buttons use separate listeners.
                        if (view.getTag(R.string.tag_key) != null) {
                            int id_temp = (int) view.getTag(R.string.tag_key);
                            // Ids 1 to 3 flip a stored boolean. The trends and completed-task
                            // switches are read with a default of true, the calendar switch with
                            // plain getBoolean. The handler then reports the new trends value or
                            // asks for a list refresh.
                            if (id_temp == 1) {
                                boolean status = SharedPre.instance().getBooleanDefTrue("set_show_workload_trends");
                                SharedPre.instance().setBoolean("set_show_workload_trends", !status);
                                if (onChromeMenuListener != null) {
                                    onChromeMenuListener.onVisibleTrends(!status);
                                }
                            } else if (id_temp == 2) {
                                boolean status = SharedPre.instance().getBooleanDefTrue("set_show_complete_task");
                                SharedPre.instance().setBoolean("set_show_complete_task", !status);
                                if (onChromeMenuListener != null) {
                                    onChromeMenuListener.onUpdateList();
                                }
                            } else if (id_temp == 3) {
                                boolean status = SharedPre.instance().getBoolean("calendar_subscribe_open");
                                SharedPre.instance().setBoolean("calendar_subscribe_open", !status);
                                if (onChromeMenuListener != null) {
                                    onChromeMenuListener.onUpdateList();
                                }
                            } else if (id_temp == 4) {
                                if (onChromeMenuListener != null) {
                                    onChromeMenuListener.onShare();
                                }
                            } else if (id_temp == 5) {
                                Intent intent = new Intent(context, SetWidgetThemeActivity.class);
                                context.startActivity(intent);
                            } else if (id_temp == 6) {
                                Intent intent = new Intent(context, SetActivity.class);
                                context.startActivity(intent);
                            } else if (id_temp == 7) {
                                // Without camera permission the permission is requested instead,
                                // and the scanner is not started by this click.
                                boolean havePermissionCamera = Util.havePermissionCamera((Activity) context);
                                // The host Activity's onActivityResult receives the scan result
                                // under SCAN_REQUEST.
                                if (havePermissionCamera) {
                                    ((Activity) context).startActivityForResult(new Intent(context, CaptureActivity.class), TodoFragment.SCAN_REQUEST);
                                } else {
                                    // This cast needs the menu to have been created from
                                    // MainActivity.
                                    Util.requestPermissionCamera((MainActivity) context);
                                }
                            }
                        }
                    }
                    // Runs after every branch, including the sync row and rows without a tag.
                    dismiss();
                }


            });
        }
    }

    /**
     * Rebinds every row, so checkbox states and the sync row pick up the current preferences and
     * sync state.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Does nothing while already showing. The width is 250dp. In view mode 0 the height is (7 + 1)
     * × 45dp + 93dp = 453dp, which is 1359px at density 3. Other modes drop two 45dp rows, giving
     * 363dp, which matches the two items getView hides in those modes.
     */
    public void show() {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.setWidth((int) (250 * Global.density));
            if (SharedPre.instance().getInt("todo_view_mode_2020217", 0) == 0) {
                int height = (int) ((adapter.getItemsSize() + 1) * 45 * Global.density + 93 * Global.density);
                mPopupWindow.setHeight(height);
            } else {
                int height = (int) ((adapter.getItemsSize() + 1 - 2) * 45 * Global.density + 93 * Global.density);
                mPopupWindow.setHeight(height);
            }
            mPopupWindow.show();

            // The list view exists only once the popup has been shown, so the staggered entry
            // animation, with a 0.2 delay between rows, is attached after show().
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.translate_from_top);
            LayoutAnimationController controller = new LayoutAnimationController(animation, 0.2f);
            mPopupWindow.getListView().setLayoutAnimation(controller);
        }
    }


    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }


    /**
     * With the window set to null, isShowing returns false and show and dismiss do nothing; the
     * adapter and the listener stay referenced.
     */
    public void destroy() {
        dismiss();
        mPopupWindow = null;
    }

    /**
     * Implemented by the host. onUpdateList follows a toggle of completed tasks or calendar
     * subscription, onVisibleTrends gets the new trends setting, onSearch comes from the header's
     * search button, and onShare comes from item id 4.
     */
    public interface OnChromeMenuListener {
        void onUpdateList();

        void onVisibleTrends(boolean visibleTrends);

        void onSearch();

        void onShare();
    }

    /**
     * Maps ten list rows onto seven items: row 0 is the header, 1 is sync, rows 2–4 are items 0–2
     * (ids 1–3), 5 is the divider, and rows 6–9 are items 3–6 (ids 4–7).
     */
    private class PopupMenuAdapter extends BaseAdapter {
        private static final int ITEM_FIRST = 0;
        private static final int ITEM_SYNC = 1;
        private static final int ITEM_NORMAL = 2;
        private static final int ITEM_DIV = 3;
        ArrayList<PopupMenuItem> popupMenuItems;

        public PopupMenuAdapter() {

            popupMenuItems = new ArrayList<>();
            // The order and the ids are tied to the row mapping in getView and to the id switch in
            // the click handler; the trailing true marks items drawn with a checkbox.
            popupMenuItems.add(new PopupMenuItem(1, R.mipmap.icon_trends, R.string.show_workload_trends, true));
            popupMenuItems.add(new PopupMenuItem(2, R.mipmap.icon_cir_point, R.string.show_complete_task, true));
            popupMenuItems.add(new PopupMenuItem(3, R.mipmap.icon_subscribe, R.string.calendar_subscribe, true));
            popupMenuItems.add(new PopupMenuItem(4, R.mipmap.icon_task_share, R.string.share_this_page_list));
            popupMenuItems.add(new PopupMenuItem(5, R.mipmap.icon_widget, R.string.vip_power_widget));
            popupMenuItems.add(new PopupMenuItem(6, R.mipmap.icon_set, R.string.settings));
            popupMenuItems.add(new PopupMenuItem(7, R.mipmap.icon_scan, R.string.scan));
        }

        /**
         * Counts only real items, not the header, sync or divider rows; show() builds the popup
         * height from it.
         */
        public int getItemsSize() {
            return popupMenuItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return ITEM_FIRST;
            } else if (position == 1) {
                return ITEM_SYNC;
            } else if (position == 5) {
                return ITEM_DIV;
            } else {
                return ITEM_NORMAL;
            }
        }

        /**
         * Must equal the number of distinct values getItemViewType returns, so ListView reuses a
         * view only for rows of its own type and the holder's fields match it.
         */
        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getCount() {
            // Seven items, plus one header row, plus the sync and divider rows, gives ten rows.
            return getItemsSize() + 1 + 2;
        }

        @Override
        public Object getItem(int position) {
            return popupMenuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The header's click listeners and entry animation are set once, at inflation; a
                // reused view keeps its type, so they stay on the header row.
                if (viewType == ITEM_FIRST) {
                    convertView = mInflater.inflate(R.layout.cell_todo_menu_top, parent, false);
                    holder.menuItemNote = convertView.findViewById(R.id.first_item_note);
                    holder.menuItemSearch = convertView.findViewById(R.id.first_item_search);
                    holder.menuItemFeed = convertView.findViewById(R.id.first_item_feed);
                    holder.menuItemClose = convertView.findViewById(R.id.first_item_close);
                    holder.menuItemNote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, NoteActivity.class);
                            context.startActivity(intent);
                            dismiss();
                        }
                    });
                    holder.menuItemSearch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onChromeMenuListener != null) {
                                onChromeMenuListener.onSearch();
                            }
                            dismiss();
                        }
                    });

                    holder.menuItemFeed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, HelpActivity.class);
                            context.startActivity(intent);
                            dismiss();
                        }
                    });
                    holder.menuItemClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The close button only dismisses the popup and notifies no one.
                            dismiss();
                        }
                    });

                    ViewGroup layout = convertView.findViewById(R.id.first_root);
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_todo_menu_top);
                    LayoutAnimationController controller = new LayoutAnimationController(animation, 0.2f);
                    layout.setLayoutAnimation(controller);

                } else if (viewType == ITEM_SYNC) {
                    convertView = mInflater.inflate(R.layout.cell_todo_menu_sync, parent, false);
                    holder.syncLayout = convertView.findViewById(R.id.sync_layout);
                    holder.syncIcon = convertView.findViewById(R.id.sync_icon);
                    holder.syncText = convertView.findViewById(R.id.sync_text);
                } else if (viewType == ITEM_NORMAL) {
                    convertView = mInflater.inflate(R.layout.cell_todo_menu_list, parent, false);
                    holder.menuItemView = convertView.findViewById(R.id.menu_layout);
                    holder.menuIcon = convertView.findViewById(R.id.menu_icon);
                    holder.menuText = convertView.findViewById(R.id.menu_text);
                    holder.smoothCheckBox = convertView.findViewById(R.id.checkbox);
                } else if (viewType == ITEM_DIV) {
                    convertView = mInflater.inflate(R.layout.cell_todo_menu_div, parent, false);
                }

                // The holder goes in the default tag and the item id in a keyed tag, so neither
                // overwrites the other.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (viewType == ITEM_NORMAL) {
                // Rows 2-4 map to the first three items; rows after the divider at 5 shift by one more
                if (position>=2&&position <= 4) {
                    position = position - 2;
                } else {
                    position = position - 3;
                }
                PopupMenuItem item = popupMenuItems.get(position);
                // The click handler reads this back to choose the action for the row.
                convertView.setTag(R.string.tag_key, item.getId());
                holder.menuText.setText(item.getNameId());
                holder.menuIcon.setImageResource(item.getIconId());
                // Reset to visible first, because a reused row may have been hidden while showing
                // item 1 or 3.
                holder.menuItemView.setVisibility(View.VISIBLE);
                if (item.isShowCheck()) {
                    holder.smoothCheckBox.setVisibility(View.VISIBLE);
                    int todoViewMode = SharedPre.instance().getInt("todo_view_mode_2020217", 0);
                    if (item.getId() == 1) {
                        // In view modes other than 0 the trends and calendar rows are hidden;
                        // these are the two rows show() leaves out of the height.
                        holder.menuItemView.setVisibility(todoViewMode == 0 ? View.VISIBLE : View.GONE);
                        boolean checked = SharedPre.instance().getBooleanDefTrue("set_show_workload_trends");
                        holder.smoothCheckBox.setChecked(checked);
                    } else if (item.getId() == 2) {
                        boolean checked = SharedPre.instance().getBooleanDefTrue("set_show_complete_task");
                        holder.smoothCheckBox.setChecked(checked);
                    } else if (item.getId() == 3) {
                        holder.menuItemView.setVisibility(todoViewMode == 0 ? View.VISIBLE : View.GONE);
                        boolean checked = SharedPre.instance().getBoolean("calendar_subscribe_open");
                        holder.smoothCheckBox.setChecked(checked);
                    }
                } else {
                    holder.smoothCheckBox.setVisibility(View.GONE);
                }
            } else if (viewType == ITEM_SYNC) {
                // The "isDoublemint" flag selects the green synced style; while
                // Application.isSyncTask is set, the icon is hidden and the text reads as syncing.
                if (SharedPre.instance().getBoolean("isDoublemint")) {
                    holder.syncLayout.setBackgroundResource(R.drawable.green_rect_stroke_15_chrome);
                    holder.syncIcon.setImageResource(R.drawable.ic_cloud_done_black_24dp);
                    holder.syncIcon.setColorFilter(ViewUtil.getColor(context, R.color.green));
                    holder.syncText.setTextColor(ViewUtil.getColor(context, R.color.green));
                    if (Application.isSyncTask) {
                        holder.syncIcon.setVisibility(View.GONE);
                        holder.syncText.setText(R.string.sync_ing);
                    } else {
                        holder.syncIcon.setVisibility(View.VISIBLE);
                        holder.syncText.setText(R.string.sync_success);
                    }
                } else {
                    holder.syncLayout.setBackgroundResource(R.drawable.red_rect_stroke_15);
                    holder.syncIcon.setImageResource(R.mipmap.icon_no_sync);
                    holder.syncIcon.setColorFilter(ViewUtil.getColor(context, R.color.red_6));
                    holder.syncText.setTextColor(ViewUtil.getColor(context, R.color.red_6));
                    // Otherwise the row is drawn red, and the count of unsynced tasks fills the
                    // text when querySyncTaskNum calls back; until then the text keeps its earlier
                    // content.
                    TaskOperateManager tom = new TaskOperateManager();
                    tom.querySyncTaskNum(0, new TaskOperateManager.OnUpdateSyncNumListener() {
                        @Override
                        public void updateSuccess(int num) {
                            holder.syncText.setText(context.getString(R.string.sync_not_yet_num, String.valueOf(num)));
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * Only the fields for the row's own view type are set; the rest stay null.
         */
        private class ViewHolder {
            SmoothCheckBox smoothCheckBox;
            ImageView menuIcon;
            FontTextView menuText;
            View menuItemView;
            View syncLayout;
            ImageView syncIcon;
            FontTextView syncText;
            ImageView menuItemNote, menuItemSearch, menuItemFeed, menuItemClose;
        }
    }
}
