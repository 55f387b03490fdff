/*
 * A RecyclerView subclass that only forwards the three standard view constructors and adds no
 * behavior, so it can be inflated from XML just like RecyclerView.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CusRecyclerView extends RecyclerView {
    public CusRecyclerView(Context context) {
        super(context);
    }

    public CusRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
