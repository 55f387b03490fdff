/*
 * Binds categories to rows, each with a coloured icon and a check mark on the selected category
 * id. In slide mode it also highlights the row whose category id is stored in preferences. When
 * type is 0, an extra add row follows the last category. Row clicks reach the listener either as
 * the tapped category, carried in the row view's tag, or as an add request.
 */
package com.zallavan.todolist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.Global;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.CategoryList;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {
    /**
     * View types for the add row and for a category row.
     */
    private static final int ITEM_ADD = 0;
    private static final int ITEM_LIST = 1;
    private Context context;
    private List<CategoryList> list;
    private OnCategoryListener onCategoryListener;
    private int currentViewSelectId;
    private boolean isShowInSlide;

    private int type; // 0 时列表末尾带添加项

    public CategoryListAdapter(Context context, int selectId, boolean isSlide, int type, OnCategoryListener onCategoryListener) {
        this.context = context;
        this.type = type;
        this.currentViewSelectId = selectId;
        this.isShowInSlide = isSlide;
        this.onCategoryListener = onCategoryListener;
    }

    /**
     * Leaves type at its default 0, so adapters built with this constructor always end with the
     * add row.
     */
    public CategoryListAdapter(Context context, int selectId, boolean isSlide, OnCategoryListener onCategoryListener) {
        this.context = context;
        this.currentViewSelectId = selectId;
        this.isShowInSlide = isSlide;
        this.onCategoryListener = onCategoryListener;
    }

    /**
     * A null list is ignored and keeps the current rows. Otherwise the elements are copied into
     * the adapter's own list, so later additions to or removals from the argument are not shown.
     */
    public void addList(List<CategoryList> list) {
        if (list == null)
            return;
        if (this.list == null)
            this.list = new ArrayList<>();
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (viewType == ITEM_LIST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_category_list, parent, false);
            holder = new ViewHolder(view);
            holder.cellView = view.findViewById(R.id.list);
            holder.listIcon = view.findViewById(R.id.list_icon);
            holder.listText = view.findViewById(R.id.list_text);
            holder.checkBox = view.findViewById(R.id.list_checkbox);
            holder.cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set in onBindViewHolder; a row that has not been bound has no
                    // tag, and the click is ignored.
                    if (v.getTag() == null)
                        return;
                    CategoryList categoryList = (CategoryList) v.getTag();
                    if (onCategoryListener != null) {
                        onCategoryListener.onCategoryClick(categoryList);
                    }
                }
            });
        } else if (viewType == ITEM_ADD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_category_add, parent, false);
            holder = new ViewHolder(view);
            holder.addView = view.findViewById(R.id.list);
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCategoryListener != null) {
                        onCategoryListener.onCategoryAdd();
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == ITEM_LIST) {
            CategoryList categoryList = list.get(position);
            holder.cellView.setTag(categoryList);
            holder.listText.setText(categoryList.getCategoryName());
            // An empty colour string, or one that Color.parseColor rejects by throwing, falls back
            // to grey_5.
            if (!TextUtils.isEmpty(categoryList.getCategoryColor())) {
                try {
                    holder.listIcon.setColorFilter(Color.parseColor(categoryList.getCategoryColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.listIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_5));
                }
            } else {
                holder.listIcon.setColorFilter(ViewUtil.getColor(context, R.color.grey_5));
            }

            // Both branches set visibility and checked state because holders are reused for other
            // categories.
            if (currentViewSelectId == categoryList.getCategoryId()) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(true, false);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.checkBox.setChecked(false, false);
            }

            // Slide mode highlights the category whose id is stored under
            // "category_list_mode_2020217"; ids of 0 or less never match. Outside slide mode the
            // background is never touched.
            if (isShowInSlide) {
                int listId = SharedPre.instance().getInt("category_list_mode_2020217");
                if (listId > 0 && listId == categoryList.getCategoryId()) {
                    holder.cellView.setBackgroundResource(R.drawable.green1_shape_rect);
                } else {
                    holder.cellView.setBackgroundResource(R.drawable.shape_rect_white);
                }
            }

        } else if (viewType == ITEM_ADD) {
            // With more than 6 categories the add row gets an 80dp bottom margin, otherwise 0. The
            // margin is set in both cases so a reused holder does not keep the old value.
            if (list != null && list.size() > 6) {
                ViewUtil.reBotMarginRelativeLayout(holder.addView, (int) (80 * Global.density));
            } else {
                ViewUtil.reBotMarginRelativeLayout(holder.addView, 0);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the list size is the trailing add row. For example, 3 categories
        // with type 0 give 4 items: positions 0–2 are categories and 3 is the add row. With a null
        // or empty list, position 0 is the add row.
        if (list == null || list.size() == 0 || list.size() == position) {
            return ITEM_ADD;
        }
        return ITEM_LIST;
    }

    @Override
    public int getItemCount() {
        // Type 0 adds one for the add row, so an empty or null list still shows it; other types
        // show categories only.
        int count = list == null ? 0 : list.size();
        if (type == 0) {
            return count + 1;
        }
        return count;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Only the fields for the holder's view type are set: category rows leave addView null, and
     * the add row leaves the others null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View cellView;
        ImageView listIcon;
        FontTextView listText;
        SmoothCheckBox checkBox;
        View addView;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Click callbacks, called only when a listener was supplied.
     */
    public interface OnCategoryListener {
        void onCategoryClick(CategoryList categoryList);

        void onCategoryAdd();
    }
}
