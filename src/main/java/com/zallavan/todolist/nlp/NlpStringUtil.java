/*
 * Treats null, empty and whitespace-only text such as "  " as empty.
 */
package com.zallavan.todolist.nlp;

public class NlpStringUtil {
    public static boolean isEmpty(String str) {
        if(str == null || str.trim().length() == 0)
            return true;
        else return false;
    }
}
