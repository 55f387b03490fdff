/*
 * Shows a centred, full-width dialog where a SnowAdjuster picks a number of minutes, one filled
 * cell per minute up to 60, echoed into a formatted title. Slider callbacks keep selectMinutes in
 * step, raised to at least minNum, and dragging vibrates once per change in cell count when the
 * vibration setting is on. The confirm button hands selectMinutes to OnTimeSelectListener and
 * dismisses; cancelling by back or an outside touch reports nothing.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.SoundUtils;

/**
 * 专注时长调节dialog
 */
public class TimeAdjusterDialog extends Dialog
{
    private Context context;
    private SnowAdjuster snowAdjuster;
    private FontTextView title;
    private FontTextView sureBtn;

    private int selectMinutes; // 选中的分钟数
    /**
     * The last raw cell count checked for vibration; starts at 0.
     */
    private int lastCount;
    private int titleStrId;
    /**
     * Floor applied to slider values; the short constructor uses 5, so dragging to 2 cells selects
     * 5 minutes.
     */
    private int minNum;

    private OnTimeSelectListener onTimeSelectListener;

    public TimeAdjusterDialog(Context context, int selectMinutes)
    {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.selectMinutes = selectMinutes;
        this.titleStrId = R.string.tomato_focus_duration_m;
        this.minNum = 5;
    }

    public TimeAdjusterDialog(Context context, int selectMinutes, int titleStrId, int minNum)
    {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.selectMinutes = selectMinutes;
        this.titleStrId = titleStrId;
        this.minNum = minNum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_adjuster);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.from_alpha_anim);
        setCanceledOnTouchOutside(true);

        title = (FontTextView) findViewById(R.id.title);
        sureBtn = (FontTextView) findViewById(R.id.sure);
        snowAdjuster = (SnowAdjuster) findViewById(R.id.snow_adjuster);

        // titleStrId has to be a format string taking one argument, which receives the minute
        // count as text.
        title.setText(context.getString(titleStrId, String.valueOf(selectMinutes)));
        // Runs before the listener is attached, so nothing is reported back and the passed value
        // is kept without the minNum floor.
        snowAdjuster.setCurrent(selectMinutes);
        snowAdjuster.setOnChangeListener(new SnowAdjuster.OnChangeListener() {
            @Override
            public void onChangeResult(int max, int cur)
            {
                selectMinutes = cur < minNum ? minNum : cur;
                title.setText(context.getString(titleStrId, String.valueOf(selectMinutes)));
            }

            @Override
            public void onChangeMove(int max, int cur)
            {
                selectMinutes = cur < minNum ? minNum : cur;
                title.setText(context.getString(titleStrId, String.valueOf(selectMinutes)));

                // 震动
                if (lastCount != cur)
                {
                    // 设置震动开者生效
                    if (SharedPre.instance().getBooleanDefTrue("set_vibrator_open"))
                        SoundUtils.vibrator(context, 30);
                    // Updated whether or not vibration is on and compared with the raw count, so
                    // going from 2 to 1 cells still vibrates although the title stays at minNum.
                    lastCount = cur;
                }
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Sends the value selectMinutes last held; if the slider was never touched, that
                // is the constructor's value.
                if (onTimeSelectListener != null)
                    onTimeSelectListener.onSelect(selectMinutes);
                dismiss();
            }
        });

        // cancel 触发
        setOnCancelListener(new OnCancelListener()
        {
            // Empty, so cancelling closes the dialog without any callback.
            @Override
            public void onCancel(DialogInterface dialog)
            {

            }
        });
    }

    public void setOnTimeSelectListener(OnTimeSelectListener lis)
    {
        this.onTimeSelectListener = lis;
    }

    @Override
    public void show()
    {
        super.show();
        // Runs after super.show(), which calls onCreate the first time, and on every show makes
        // the window span the full width with no decor padding.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setAttributes(lp);
    }

    public interface OnTimeSelectListener
    {
        void onSelect(int minute);
    }
}
