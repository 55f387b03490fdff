/*
 * Builds an .xls export in two steps that must run in order on the same file. First, initExcel
 * creates the workbook with one sheet whose row 0 holds the column titles. Then
 * writeObjListToExcel reopens that file, copies it into a writable workbook and fills the rows
 * beneath the titles. Both steps use the same UTF-8 settings, and both print and swallow every
 * exception, so callers get no failure signal.
 */
package com.zallavan.todolist.util;

import android.content.Context;

import com.zallavan.todolist.R;

import java.io.File;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes task records to an .xls file: initExcel makes the file with a title row, and
 * writeObjListToExcel adds one row per record below it.
 */
public class ExcelUtils {

    private static final String ENCODING = "UTF-8";

    public static void initExcel(Context context, File file, String[] colName) {
        WritableWorkbook workbook = null;
        try {
            // Creates the file or replaces whatever was there, so calling this again wipes rows
            // written earlier.
            workbook = Workbook.createWorkbook(file, settings());
            // Index 0 is the sheet that writeObjListToExcel reads back with getSheet(0).
            WritableSheet sheet = workbook.createSheet("TodoList", 0);
            for (int col = 0; col < colName.length; col++) {
                sheet.addCell(new Label(col, 0, colName[col]));
            }
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(workbook);
        }
    }

    /**
     * Rows go below the title row in list order, one cell per string.
     */
    public static void writeObjListToExcel(ArrayList<ArrayList<String>> objList, String fileName, Context context) {
        // A null or empty list leaves the file as it is and shows no toast.
        if (objList == null || objList.size() == 0) {
            return;
        }
        WritableWorkbook workbook = null;
        try {
            Workbook book = Workbook.getWorkbook(new File(fileName), settings());
            try {
                // The read-only book is copied into a writable one over the same path, and the
                // source is closed once the copy exists.
                workbook = Workbook.createWorkbook(new File(fileName), book, settings());
            } finally {
                book.close();
            }
            WritableSheet sheet = workbook.getSheet(0);
            for (int row = 0; row < objList.size(); row++) {
                ArrayList<String> record = objList.get(row);
                for (int col = 0; col < record.size(); col++) {
                    // row + 1 skips the title row, so every call starts filling at row 1.
                    sheet.addCell(new Label(col, row + 1, record.get(col)));
                }
            }
            workbook.write();
            LogHelper.i(ExcelUtils.class, "writeObjListToExcel " + fileName + " rows = " + objList.size());
            // Reached only after write returns without throwing, so an error never shows the
            // success toast.
            ToastHelper.show(context, context.getString(R.string.scr_excel_exported, fileName));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(workbook);
        }
    }

    private static WorkbookSettings settings() {
        WorkbookSettings setEncode = new WorkbookSettings();
        setEncode.setEncoding(ENCODING);
        return setEncode;
    }

    /**
     * An error on close is printed and dropped, so it cannot hide an exception from the try block.
     */
    private static void close(WritableWorkbook workbook) {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
