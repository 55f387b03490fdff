/*
 * Holds a list of LuckItemInfo entries, set once in the constructor and read through its getter.
 */
package com.zallavan.todolist.widget;

import java.util.List;

public class LuckBean {

    private List<LuckItemInfo> details;

    public LuckBean(List<LuckItemInfo> details) {
        this.details = details;
    }

    public List<LuckItemInfo> getDetails() {
        return details;
    }
}
