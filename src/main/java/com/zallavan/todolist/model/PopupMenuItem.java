package com.zallavan.todolist.model;

/**
 * One row of the to-do page's top menu: an id the click handler switches on, an icon and a name
 * resource, and whether the row shows a check box.
 */
public class PopupMenuItem {
    private int id;
    private int iconId;
    private int nameId;
    private boolean showCheck;

    public PopupMenuItem(int id, int iconId, int nameId) {
        this(id, iconId, nameId, false);
    }

    public PopupMenuItem(int id, int iconId, int nameId, boolean showCheck) {
        this.id = id;
        this.iconId = iconId;
        this.nameId = nameId;
        this.showCheck = showCheck;
    }

    public int getId() {
        return id;
    }

    public int getIconId() {
        return iconId;
    }

    public int getNameId() {
        return nameId;
    }

    public boolean isShowCheck() {
        return showCheck;
    }
}
