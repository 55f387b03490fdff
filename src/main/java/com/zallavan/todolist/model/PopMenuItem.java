package com.zallavan.todolist.model;

/**
 * One entry of a plain popup menu: its name and an optional "#RRGGBB" colour for that name.
 */
public class PopMenuItem {
    private String itemName;
    private String itemColor;

    public PopMenuItem(String itemName, String itemColor) {
        this.itemName = itemName;
        this.itemColor = itemColor;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemColor() {
        return itemColor;
    }
}
