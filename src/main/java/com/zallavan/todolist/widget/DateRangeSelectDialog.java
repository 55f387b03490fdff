/*
 * Lets the user pick a range of days on a calendar bounded above by the moment the dialog was
 * constructed, then reports the two day times to OnDateRangeSelectListener. CalendarView's range
 * callback fills startTime and endTime. The title shows the visible year and month, and tapping it
 * toggles the year picker. The confirm button reports only when both ends are set; otherwise it
 * warns and stays open. Cancelling by back or outside touch calls onCancel, while confirm closes
 * through dismiss and does not.
 */
package com.zallavan.todolist.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.widget.calendarview.CalendarView;

import java.util.Calendar;

public class DateRangeSelectDialog extends AlertDialog {
    private Context context;
    private FontTextView currentMonth;
    private CalendarView mCalendarView;
    private OnDateRangeSelectListener onDateRangeSelectListener;
    /**
     * Captured once in the constructor as the current time. It caps the selectable range and is
     * the target of the today button.
     */
    private long maxTime;
    /**
     * Both stay 0 until picked; 0 means not chosen yet, which is what the confirm button checks.
     */
    private long startTime;
    private long endTime;
    public DateRangeSelectDialog(Context context) {
        super(context, R.style.dialog_grey_back);
        this.context = context ;
        maxTime = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_range_select);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.from_alpha_quick_anim);
        setCanceledOnTouchOutside(true);
        currentMonth = (FontTextView) findViewById(R.id.current_month);
        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        //false代表从周一开始，true代表从星期天开始，周天默认显示在周的最右边
        boolean weekSunFrist = SharedPre.instance().getBoolean("set_week_start_sun");
        if (weekSunFrist) {
            mCalendarView.setWeekStarWithSun();
        }else {
            mCalendarView.setWeekStarWithMon();
        }
        if (maxTime > 0) {
            Calendar crtCalendar = Calendar.getInstance();
            crtCalendar.setTimeInMillis(maxTime);
            // java.util.Calendar months start at 0 while CalendarView takes 1-based months, hence
            // the +1: March is MONTH 2 and is passed as 3.
            mCalendarView.scrollToCalendar(crtCalendar.get(Calendar.YEAR), crtCalendar.get(Calendar.MONTH) + 1, crtCalendar.get(Calendar.DAY_OF_MONTH));
            int year = mCalendarView.getSelectedCalendar().getYear();
            int month = mCalendarView.getSelectedCalendar().getMonth();
            int day = mCalendarView.getSelectedCalendar().getDay();
            // The title is the year and month joined by a dot with no zero padding, so month 3
            // ends in ".3".
            currentMonth.setText(year +"." + month);
            // The selected day is read back after the scroll, so the upper bound is the day just
            // scrolled to, which is today; later days fall out of range.
            mCalendarView.setRange(2016, 1, 1,
                    year, month,day);
        }

        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                currentMonth.setText(year +"." + month);
            }
        });
        mCalendarView.setOnYearChangeListener(new CalendarView.OnYearChangeListener() {
            @Override
            public void onYearChange(int year) {
                // The year picker supplies only a year, so the month shown comes from the
                // currently selected day.
                int month = mCalendarView.getSelectedCalendar().getMonth();
                int day = mCalendarView.getSelectedCalendar().getDay();
                currentMonth.setText(year +"." + month);
            }
        });
        mCalendarView.setOnCalendarRangeSelectListener(new CalendarView.OnCalendarRangeSelectListener() {

            @Override
            public void onSelectOutOfRange(com.zallavan.todolist.widget.calendarview.Calendar calendar,  boolean isOutOfMinRange) {
                LogHelper.i(DateRangeSelectDialog.class,"onSelectOutOfRange  calendar = " + calendar.toString() + "  isOutOfMinRange = " + isOutOfMinRange);

            }


            @Override
            public void onCalendarSelectOutOfRange(com.zallavan.todolist.widget.calendarview.Calendar calendar) {

            }
            /**
             * 开始选择 和 选择完毕
             * @param isEnd 时候结束  false：开始选择日期  ture：结束选择日期
             */
            @Override
            public void onCalendarRangeSelect(com.zallavan.todolist.widget.calendarview.Calendar calendar, boolean isEnd) {
                LogHelper.i(DateRangeSelectDialog.class,"onCalendarRangeSelect  calendar = " + calendar.toString() + "  isEnd = " + isEnd);
                // The first tap of a range (isEnd false) starts over: it stores the start and
                // clears endTime, so any earlier end is discarded until the second tap sets a new
                // one.
                if (!isEnd) {
                    startTime = calendar.getTimeInMillis();
                    endTime = 0;
                }else {
                    endTime = calendar.getTimeInMillis();
                }
            }
        });
        findViewById(R.id.sure_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ends are required; a half-finished range keeps the dialog open with a
                // warning.
                if (startTime != 0 && endTime != 0) {
                    if (onDateRangeSelectListener != null) {
                        onDateRangeSelectListener.onSelect(startTime, endTime);
                    }
                    dismiss();
                }else {
                    ToastHelper.show(context, R.string.warn_no_select_range_date);
                }
            }
        });
        currentMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCalendarView.isYearSelectLayoutVisible()) {
                    mCalendarView.closeYearSelectLayout();
                }else {
                    // Opens the year picker at the selected day's year, not the year of the
                    // visible page.
                    mCalendarView.showYearSelectLayout(mCalendarView.getSelectedCalendar().getYear());
                }
            }
        });
        findViewById(R.id.move_today_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar crtCalendar = Calendar.getInstance();
                // Scrolls back to the page of maxTime, the moment of construction, using the same
                // +1 month conversion as onCreate.
                crtCalendar.setTimeInMillis(maxTime);
                mCalendarView.scrollToCalendar(crtCalendar.get(Calendar.YEAR), crtCalendar.get(Calendar.MONTH) + 1, crtCalendar.get(Calendar.DAY_OF_MONTH));

            }
        });
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onDateRangeSelectListener != null) {
                    onDateRangeSelectListener.onCancel();
                }
            }
        });
    }

    public interface OnDateRangeSelectListener {
        public void onCancel();
        public void onSelect(long startTime, long endTime);
    }

    public void setOnDateRangeSelectListener(OnDateRangeSelectListener onDateRangeSelectListener) {
        this.onDateRangeSelectListener = onDateRangeSelectListener;
    }

    /**
     * 使弹出框在水平方向上占满全屏。
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }
}
