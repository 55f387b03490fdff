/*
 * Maps a widget theme number to an accent color resource, a color name string and top and bottom
 * background drawables. All four methods share the same 1 to 6 numbering, so one stored theme
 * value selects matching resources from each.
 */
package com.zallavan.todolist.widget.table;

import android.content.Context;

import com.zallavan.todolist.R;

public class WidgetThemeUtil {

    // 0 默认,1 白色,2 黑色, 3 红色, 4 橘色, 5 粉色, 6 蓝色
    public static int getTypeResourceColor(int theme) {
        if (theme == 1) {
            return R.color.white;
        }
        if (theme == 2) {
            return R.color.grey_6;
        }
        if (theme == 3) {
            return R.color.red_5;
        }
        if (theme == 4) {
            return R.color.orange_5;
        }
        if (theme == 5) {
            return R.color.pink_5;
        }
        if (theme == 6) {
            return R.color.classics_blue_5;
        }
        return R.color.marrs_green_5;
    }

    /**
     * Returns a localized name for the theme; numbers outside 1 to 6 give the mars_green string.
     */
    public static String getBackTypeColorName(Context context, int theme) {
        switch (theme) {
            case 1:
                return context.getString(R.string.white);
            case 2:
                return context.getString(R.string.black);
            case 3:
                return context.getString(R.string.red);
            case 4:
                return context.getString(R.string.orange_s);
            case 5:
                return context.getString(R.string.pink);
            case 6:
                return context.getString(R.string.blue);
            default:
                return context.getString(R.string.mars_green);
        }
    }

    /**
     * The top background drawable for the theme; unknown numbers give widget_top_green.
     */
    public static int getTopBackTypeColor(int theme) {
        switch (theme) {
            case 1:
                return R.drawable.widget_top_white;
            case 2:
                return R.drawable.widget_top_black;
            case 3:
                return R.drawable.widget_top_red;
            case 4:
                return R.drawable.widget_top_orange;
            case 5:
                return R.drawable.widget_top_pink;
            case 6:
                return R.drawable.widget_top_blue;
            default:
                return R.drawable.widget_top_green;
        }
    }

    /**
     * The bottom background drawable, matching getTopBackTypeColor case for case; unknown numbers
     * give widget_bottom_green.
     */
    public static int getBottomBackTypeColor(int theme) {
        switch (theme) {
            case 1:
                return R.drawable.widget_bottom_white;
            case 2:
                return R.drawable.widget_bottom_black;
            case 3:
                return R.drawable.widget_bottom_red;
            case 4:
                return R.drawable.widget_bottom_orange;
            case 5:
                return R.drawable.widget_bottom_pink;
            case 6:
                return R.drawable.widget_bottom_blue;
            default:
                return R.drawable.widget_bottom_green;
        }
    }
}
