/*
 * Carries one public, mutable prize_name string with no validation.
 */
package com.zallavan.todolist.widget;

public class LuckItemInfo {
    public String prize_name;
}
