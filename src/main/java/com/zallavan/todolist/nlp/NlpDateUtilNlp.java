package com.zallavan.todolist.nlp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NlpDateUtilNlp {
    /**
     * yyyy-MM-dd HH:mm:ss in the default time zone.
     */
    public static String formatDateDefault(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }
}
