/*
 * Shows a single-date calendar that opens on the date passed in and reports the chosen day to
 * OnDateSelectListener. Tapping a day reports it and closes at once, and the confirm button
 * reports the currently selected day the same way. The notRequestListener flag lets the today
 * button move the calendar without that move being reported as a choice. The repeat button hands
 * off to onRepeat. Cancelling by back or outside touch calls onCancel, while the cancel button
 * only dismisses.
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
import com.zallavan.todolist.widget.calendarview.CalendarView;

import java.util.Calendar;

public class DateSelectDialog extends AlertDialog {
    private Context context;
    private FontTextView currentMonth;
    private FontTextView currentSelectText;
    private CalendarView mCalendarView;
    private FontTextView cancelSelect;
    private FontTextView sureSelect;
    private OnDateSelectListener onDateSelectListener;
    /**
     * Millisecond time of the initial date. A value of 0 or less leaves the calendar on its
     * default page and the title as laid out.
     */
    private long selectDate;
    /**
     * Set by the today button. The next selection callback or confirm click clears it and returns
     * instead of reporting and closing, so exactly one such event is skipped.
     */
    private boolean notRequestListener;
    public DateSelectDialog(Context context, long selectDate) {
        super(context, R.style.dialog_grey_back);
        this.context = context ;
        this.selectDate = selectDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_select);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.from_alpha_quick_anim);
        setCanceledOnTouchOutside(true);
        currentMonth = (FontTextView) findViewById(R.id.current_month);
        currentSelectText = (FontTextView) findViewById(R.id.current_date);
        sureSelect = (FontTextView) findViewById(R.id.sure_select);
        cancelSelect = (FontTextView) findViewById(R.id.cancel_select);
        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        //false代表从周一开始，true代表从星期天开始，周天默认显示在周的最右边
        boolean weekSunFrist = SharedPre.instance().getBoolean("set_week_start_sun");
        if (weekSunFrist) {
            mCalendarView.setWeekStarWithSun();
        }else {
            mCalendarView.setWeekStarWithMon();
        }
        if (selectDate > 0) {
            Calendar crtCalendar = Calendar.getInstance();
            crtCalendar.setTimeInMillis(selectDate);
            // The +1 converts java.util.Calendar's 0-based month to the 1-based month CalendarView
            // takes, so a March date (MONTH 2) scrolls to month 3.
            mCalendarView.scrollToCalendar(crtCalendar.get(Calendar.YEAR), crtCalendar.get(Calendar.MONTH) + 1, crtCalendar.get(Calendar.DAY_OF_MONTH));
            int year = mCalendarView.getSelectedCalendar().getYear();
            int month = mCalendarView.getSelectedCalendar().getMonth();
            int day = mCalendarView.getSelectedCalendar().getDay();
            // The title is the year, a dot, the month and a trailing space, with no zero padding.
            currentMonth.setText(year +"." + month +" ");
        }

        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                currentMonth.setText(year +"." + month +" ");
            }
        });
        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {

            @Override
            public void onCalendarSelect(com.zallavan.todolist.widget.calendarview.Calendar calendar, boolean isClick) {
                // The title updates even for a skipped event, so the header follows the calendar
                // after the today jump.
                int year = calendar.getYear();
                int month = calendar.getMonth();
                int day = calendar.getDay();
                currentMonth.setText(year +"." + month +" ");
                if (notRequestListener) {
                    notRequestListener = false;
                    return;
                }
                if (onDateSelectListener != null) {
                    // Reports the calendar's currently selected day rather than the calendar
                    // argument.
                    onDateSelectListener.onSelect(mCalendarView.getSelectedCalendar().getTimeInMillis());
                }
                dismiss();
            }

            @Override
            public void onCalendarOutOfRange(com.zallavan.todolist.widget.calendarview.Calendar calendar) {

            }
        });
        sureSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same one-shot check as in the selection callback: if the flag is still set here,
                // this click only clears it and reports nothing.
                if (notRequestListener) {
                    notRequestListener = false;
                    return;
                }
                if (onDateSelectListener != null) {
                    onDateSelectListener.onSelect(mCalendarView.getSelectedCalendar().getTimeInMillis());
                }
                dismiss();
            }
        });
        cancelSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through dismiss, so the cancel listener below and onCancel are not
                // called.
                dismiss();
            }
        });
        findViewById(R.id.move_today_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised before scrolling so that a selection event caused by the
                // scroll is not taken as the user's choice.
                notRequestListener = true;
                mCalendarView.scrollToSelectCalendar();
            }
        });
        findViewById(R.id.task_repeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDateSelectListener != null) {
                    // Choosing repeat closes the dialog without reporting a date.
                    onDateSelectListener.onRepeat();
                }
                dismiss();
            }
        });
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs only on back press or outside touch, since every button closes the dialog
                // with dismiss.
                if (onDateSelectListener != null) {
                    onDateSelectListener.onCancel();
                }
            }
        });
    }

    public interface OnDateSelectListener {
        public void onCancel();
        public void onRepeat();
        public void onSelect(long selectedTime);
    }

    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        this.onDateSelectListener = onDateSelectListener;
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
