/*
 * Thin wrappers over android.util.Log that tag each message with the calling class's simple name
 * and add a fixed prefix. They write only when Application.DEBUG is set, and a null message is
 * dropped before the flag is checked.
 */
package com.zallavan.todolist.util;

import android.util.Log;

import com.zallavan.todolist.Application;

public class LogHelper {

    /**
     * This prefix goes in front of every message, so all of this app's lines can be filtered
     * together in the log output whatever class tag they carry.
     */
    private static String vytas = "applog ";
    public static void i(Class cls,String msg) {
        if (msg == null) {
            return;
        }
        if(Application.DEBUG) {
                Log.i(cls.getSimpleName(), vytas+msg);
        }
    }
    public static void v(Class cls,String msg) {
        if (msg == null) {
            return;
        }
        if(Application.DEBUG){
            Log.v(cls.getSimpleName(), vytas+msg);
        }
    }
    public static void d(Class cls,String msg) {
        if (msg == null) {
            return;
        }
        if(Application.DEBUG){
            Log.d(cls.getSimpleName(), vytas+msg);
        }
    }
    public static void e(Class cls,String msg) {
        if (msg == null) {
            return;
        }
        if(Application.DEBUG){
            Log.e(cls.getSimpleName(), vytas+msg);
        }
    }
    public static void w(Class cls,String msg) {
        if (msg == null) {
            return;
        }
        if(Application.DEBUG){
            Log.w(cls.getSimpleName(), vytas+msg);
        }
    }

}
