/*
 * Shows categories as editable rows and turns each edit into a call on an
 * OnCategoryManageListener, leaving storage and refresh to its owner. addList replaces the rows.
 * onBindViewHolder puts each row's CategoryList on its views as tags, and the click listeners,
 * attached once per holder in onCreateViewHolder, read those tags when clicked, so a recycled
 * holder acts on the row it currently shows. Tapping the colour swatch opens a colour picker, the
 * confirm button submits the typed name, and the more button opens a menu to move a row up, move
 * it down or delete it. A move sends a new sort value that getUpSort or getDownSort computes from
 * the neighbouring rows' listSort.
 */
package com.zallavan.todolist.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.model.CategoryList;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontEdit;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class CategoryListManageAdapter extends RecyclerView.Adapter<CategoryListManageAdapter.ViewHolder>{
    private static final int ITEM_ADD = 0;
    /**
     * getItemViewType returns this for every position, so onCreateViewHolder always takes the
     * category-row branch.
     */
    private static final int ITEM_LIST = 1;
    private Context context;
    /**
     * Rows in display order. It stays null until the first addList, which is why getItemCount and
     * the sort helpers check for null.
     */
    private List<CategoryList> list;
    private OnCategoryManageListener onCategoryManageListener;

    public CategoryListManageAdapter(Context context, OnCategoryManageListener onCategoryManageListener) {
        this.context = context;
        this.onCategoryManageListener = onCategoryManageListener;
    }

    /**
     * Replaces all rows with the given ones and redraws the whole list; a null argument leaves the
     * current rows untouched. The entries are added to the adapter's own list, so later adds or
     * removals on the caller's list do not show until the next call.
     */
    public void addList(List<CategoryList> lists){
        if (lists == null) return;
        if (this.list == null){
            this.list = new ArrayList<>();
        }
        this.list.clear();
        list.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, found once in onCreateViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        // item is ITEM_LIST
        ImageView categoryColor;
        FontEdit inputName;
        View submitUpdate;
        View more;

        ViewHolder(View v) {
            super(v);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only filled for ITEM_LIST; with getItemViewType fixed to that value, the null is never
        // returned.
        ViewHolder vh = null;
        if (viewType == ITEM_LIST){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_category_manage, parent, false);
            vh = new ViewHolder(v);
            vh.categoryColor = (ImageView) v.findViewById(R.id.category_color);
            vh.inputName = (FontEdit) v.findViewById(R.id.input_name);
            vh.submitUpdate = v.findViewById(R.id.submit_update);
            vh.more = v.findViewById(R.id.more);

            // Listeners keep no row state of their own. Each reads the row from the view tag set
            // in onBindViewHolder and ignores clicks that come before the first bind.
            vh.categoryColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) return;
                    CategoryList categoryList = (CategoryList) v.getTag();
                    // The picker starts from the category colour. An empty or unparsable colour
                    // starts it from grey_5, as in onBindViewHolder.
                    int initialColor = ViewUtil.getColor(context, R.color.grey_5);
                    try {
                        initialColor = Color.parseColor(categoryList.getCategoryColor());
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    ColorPickerDialogBuilder
                            .with(context)
                            .setTitle(R.string.list_color)
                            .initialColor(initialColor)
                            .showAlphaSlider(false)
                            .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                            .density(8)
                            .setOnColorSelectedListener(new OnColorSelectedListener() {
                                @Override
                                public void onColorSelected(int color) {

                                }
                            })
                            .setPositiveButton(R.string.sure, new ColorPickerClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors) {
                                    // The picker gives an ARGB int, and toHexString keeps the
                                    // alpha byte: 0xFF336699 becomes "#ff336699", which parseColor
                                    // reads as #AARRGGBB. The swatch is tinted at once, and the
                                    // same string is sent with the unchanged name, so only the
                                    // colour is updated.
                                    String color=  "#" + Integer.toHexString(lastSelectedColor);
                                    ((ImageView)v).setColorFilter(Color.parseColor(color));
                                    if (onCategoryManageListener != null){
                                        onCategoryManageListener.onCategoryUpdate(categoryList.getCategoryId(), categoryList.getCategoryName(), color);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .build()
                            .show();
                }
            });

            // Saves the name typed into this row's FontEdit, which onBindViewHolder stored on this
            // button under the tag_2 key. The colour is passed back unchanged.
            vh.submitUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) return;
                    CategoryList categoryList = (CategoryList)v.getTag();
                    FontEdit inputName = (FontEdit)v.getTag(R.string.tag_2);
                    // Blank or whitespace-only names are refused with a toast and no callback.
                    // Accepted names are trimmed, so "  Work " is sent as "Work".
                    if (inputName.length() == 0 || inputName.getText().toString().trim().equals("")){
                        ToastHelper.show(context, R.string.tip_cannot_empty);
                        return;
                    }
                    if (onCategoryManageListener != null){
                        onCategoryManageListener.onCategoryUpdate(categoryList.getCategoryId(), inputName.getText().toString().trim(), categoryList.getCategoryColor());
                    }
                }
            });

            vh.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() == null) return;
                    CategoryList categoryList = (CategoryList)v.getTag();
                    // The menu is built on each click and anchored to the more button.
                    PopupMenu listPopupMenu = new PopupMenu(context, v);
                    listPopupMenu.getMenuInflater().inflate(R.menu.menu_category_manage, listPopupMenu.getMenu());
                    listPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.item_0:{

                                    // Moves the row above its upper neighbour. The -1 and -2
                                    // values that getUpSort can return are passed to the listener
                                    // as they are.
                                    if (onCategoryManageListener != null){
                                        onCategoryManageListener.onCategorySort(categoryList.getCategoryId(), getUpSort(categoryList));
                                    }
                                    break;
                                }
                                case R.id.item_cafe: {

                                    if (onCategoryManageListener != null){
                                        // Moves the row below its lower neighbour, with the value
                                        // from getDownSort passed on as is.
                                        onCategoryManageListener.onCategorySort(categoryList.getCategoryId(), getDownSort(categoryList));
                                    }
                                    break;
                                }
                                case R.id.item_ocean: {
                                    // Deletion is requested only from the listener handed to the
                                    // confirm dialog, not directly on the menu click.
                                    ViewUtil.showConfirmDialog(context, context.getString(R.string.tip_delete_category_list), context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (onCategoryManageListener != null){
                                                onCategoryManageListener.onCategoryDelete(categoryList.getCategoryId());
                                            }
                                        }
                                    });
                                    break;
                                }
                            }
                            return false;
                        }
                    });
                    listPopupMenu.show();
                }
            });
        }
        return vh;
    }

    /**
     * Computes a listSort value that puts the row just above its upper neighbour when rows are in
     * ascending listSort order. It finds the row by categoryId, then averages the sorts of the two
     * rows above it: with sorts [10, 20, 30], the row at index 2 gets (20 + 10) / 2 = 15. At index
     * 1 it halves the first row's sort, so [10, 20] gives 5. It returns -2 when the row is already
     * first, and -1 when there is no list or the id is not in it.
     */
    private float getUpSort(CategoryList categoryList){
        if (categoryList == null || list == null || list.size() == 0)
            return -1;
        int position = -1;
        for (int i = 0; i < list.size(); i++){
            if (categoryList.getCategoryId() == list.get(i).getCategoryId()){
                position = i;
                break;
            }
        }
        if (position == -1)
            return -1;
        if (position == 0)
            return -2;
        float sort = 0;
        if (position == 1){
            sort = list.get(0).getListSort();
        }else {
            sort = list.get(position - 1).getListSort() + list.get(position - 2).getListSort();
        }
        return sort / 2;
    }

    /**
     * Works like getUpSort, but for moving down one place: it averages the sorts of the next two
     * rows, so with [10, 20, 30, 40] the row at index 1 gets (30 + 40) / 2 = 35. The
     * second-to-last row gets the last row's sort plus 100, here 140, to pass the end. It returns
     * -2 for the last row, and -1 when there is no list or the id is not found.
     */
    private float getDownSort(CategoryList categoryList){
        if (categoryList == null || list == null || list.size() == 0)
            return -1;
        int position = -1;
        for (int i = 0; i < list.size(); i++){
            if (categoryList.getCategoryId() == list.get(i).getCategoryId()){
                position = i;
                break;
            }
        }
        if (position == -1)
            return -1;
        if (position == list.size() -1)
            return -2;
        float sort = 0;
        if (position == list.size() -2){
            sort = 100 + list.get(list.size() -1).getListSort();
            return sort;
        }
        //一定不是最后一个和倒数第二个
        sort = (list.get(position + 1).getListSort() + list.get(position + 2).getListSort()) / 2;
        return sort;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == ITEM_LIST){
            final CategoryList categoryList = list.get(position);
            viewHolder.categoryColor.setTag(categoryList);
            viewHolder.inputName.setTag(categoryList);
            viewHolder.submitUpdate.setTag(categoryList);
            // The submit listener needs the edit field of the same row, so that field is stored on
            // the button under a separate key.
            viewHolder.submitUpdate.setTag(R.string.tag_2, viewHolder.inputName);
            viewHolder.more.setTag(categoryList);
            viewHolder.inputName.setText(categoryList.getCategoryName());
            // Puts the cursor after the restored name.
            viewHolder.inputName.setSelection(viewHolder.inputName.length());
            // Every branch sets a filter, so a recycled holder never keeps the previous row's
            // colour. An empty or unparsable colour falls back to grey_5.
            if (!TextUtils.isEmpty(categoryList.getCategoryColor())){
                try {
                    viewHolder.categoryColor.setColorFilter(Color.parseColor(categoryList.getCategoryColor()));
                }catch (Exception ex){
                    ex.printStackTrace();
                    viewHolder.categoryColor.setColorFilter(ViewUtil.getColor(context, R.color.grey_5));
                }
            }else {
                viewHolder.categoryColor.setColorFilter(ViewUtil.getColor(context, R.color.grey_5));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_LIST;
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

    /**
     * Implemented by the owner to persist changes. Apart from the swatch tint, the adapter's rows
     * change only when addList is called again.
     */
    public interface OnCategoryManageListener{
        void onCategoryUpdate(int categoryId, String newName, String color);
        void onCategoryDelete(int categoryId);
        void onCategorySort(int categoryId, float sort);
    }
}
