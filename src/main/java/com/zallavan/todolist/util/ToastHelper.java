/*
 * Shows Android toasts from a plain string, a styled SpannableString or a string resource id, in
 * short or long form or with a duration chosen by the caller. Every overload catches and prints
 * any Exception raised while building or showing the toast, so such failures do not reach the
 * caller.
 */
package com.zallavan.todolist.util;

import android.content.Context;
import android.text.SpannableString;
import android.widget.Toast;

public class ToastHelper {


    public static void show(Context context, SpannableString text) {
        try {
            Toast.makeText(context,text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Context context, String text) {
        try {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLong(Context context, String text) {
        try {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * res is a string resource id that Toast resolves. An id that cannot be found raises an
     * exception, which the catch block prints.
     */
    public static void show(Context context, int res) {
        try {
            Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * duration is passed straight to Toast, so callers are expected to pass Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void show(Context context, String text, int duration) {
        try {
            Toast.makeText(context, text, duration).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Context context, int res, int duration) {
        try {
            Toast.makeText(context, res, duration).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
