/*
 * Calls onDoubleClick when a click comes within 800 ms of the previous one. The last-click time is
 * static, so every instance shares it.
 */
package com.zallavan.todolist.widget;

import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {
    private static long lastClickTime;
    private static final long DOUBLE_TIME = 800;

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < DOUBLE_TIME)
            onDoubleClick(v);
        lastClickTime = currentTimeMillis;
    }

    public abstract void onDoubleClick(View v);

}
