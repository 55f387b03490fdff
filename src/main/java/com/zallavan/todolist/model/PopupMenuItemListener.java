/*
 * Callbacks for a popup menu: an item picked, nothing selected, or an add requested.
 */
package com.zallavan.todolist.model;

public interface PopupMenuItemListener {
    void itemClick(int snowAssess, Object obj);

    void onNotSelect();

    void onGoAdd();
}
