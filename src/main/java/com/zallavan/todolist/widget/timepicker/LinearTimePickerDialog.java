/*
 * Shows a centred hour-and-minute choice whose look comes from a Builder: callers chain
 * Builder.with(context), the setters and build(), then show the dialog. The dialog keeps the
 * Builder itself. It reads the colours and the tutorial switch in onCreate, and reads the callback
 * at each click or cancel. Any colour never set stays 0, a fully transparent colour. OK passes the
 * two wheel values to ButtonCallback.onPositive and dismisses, while every cancel path goes
 * through the single OnCancelListener to onNegative.
 */
package com.zallavan.todolist.widget.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;

import com.zallavan.todolist.R;
import com.zallavan.todolist.widget.FontTextView;

import java.util.Calendar;

/**
 * 时间选择弹窗
 * An hour wheel and a minute wheel, starting at the current time, with OK and cancel. OK reports
 * the chosen hour (0-23) and minute (0-59); cancel, back and an outside touch report onNegative.
 * Built through Builder, which carries the colours and the one-line tutorial switch.
 */
public class LinearTimePickerDialog extends Dialog {

    private Builder builder;

    private NumberPicker hourPicker;

    private NumberPicker minutePicker;

    /**
     * Private, so instances come only from Builder.build(); the dialog_grey_back style is applied
     * here, before any content exists.
     */
    private LinearTimePickerDialog(Builder builder) {
        super(builder.context, R.style.dialog_grey_back);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_linear_time_picker);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        findViewById(R.id.dialog_layout).setBackgroundColor(builder.dialogBackgroundColor);
        findViewById(R.id.picker_layout).setBackgroundColor(builder.pickerBackgroundColor);
        findViewById(R.id.line_top).setBackgroundColor(builder.lineColor);
        findViewById(R.id.line_bottom).setBackgroundColor(builder.lineColor);
        // The tutorial row is removed from layout (GONE), not just hidden, when showTutorial is
        // false, which is also the Builder's default.
        findViewById(R.id.tutorial).setVisibility(builder.showTutorial ? View.VISIBLE : View.GONE);
        ((FontTextView) findViewById(R.id.colon)).setTextColor(builder.textColor);
        FontTextView ok = findViewById(R.id.ok);
        FontTextView cancel = findViewById(R.id.cancel);
        ok.setTextColor(builder.buttonColor);
        cancel.setTextColor(builder.buttonColor);

        // Both wheels start at the current local time; at 14:05, for example, the hour wheel shows
        // 14 and the minute wheel 05.
        Calendar now = Calendar.getInstance();
        hourPicker = findViewById(R.id.hour);
        minutePicker = findViewById(R.id.minute);
        initPicker(hourPicker, 23, now.get(Calendar.HOUR_OF_DAY));
        initPicker(minutePicker, 59, now.get(Calendar.MINUTE));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, OK still closes the dialog. The values are read at click
                // time, so they are whatever the wheels show then.
                if (builder.buttonCallback != null) {
                    builder.buttonCallback.onPositive(LinearTimePickerDialog.this, hourPicker.getValue(), minutePicker.getValue());
                }
                // dismiss does not fire the cancel listener, so a confirmed choice never also
                // reports onNegative.
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through cancel() rather than dismiss() makes this button, the back key and
                // an outside touch share one path to onNegative.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (builder.buttonCallback != null) {
                    builder.buttonCallback.onNegative(dialog);
                }
            }
        });
    }

    /**
     * Min is set before max and the range before the value, so setValue is checked against the
     * final 0..max range rather than the picker's earlier one.
     */
    private void initPicker(NumberPicker picker, int max, int value) {
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to two digits, so 5 shows as 05 while getValue still returns 5.
                return String.format("%02d", value);
            }
        });
        picker.setBackgroundColor(builder.textBackgroundColor);
        // NumberPicker.setTextColor exists only from API 29; on older systems the wheel text keeps
        // its theme colour, while the colon and buttons still follow textColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(builder.textColor);
        }
    }

    public interface ButtonCallback {

        void onPositive(DialogInterface dialog, int hourOfDay, int minute);

        void onNegative(DialogInterface dialog);
    }

    public static class Builder {

        private Context context;
        private boolean showTutorial;
        private int dialogBackgroundColor;
        private int pickerBackgroundColor;
        private int lineColor;
        private int textColor;
        private int textBackgroundColor;
        private int buttonColor;
        private ButtonCallback buttonCallback;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * The only way to get a Builder. With nothing else set, build() gives a dialog with
         * transparent colours, no tutorial and no callback.
         */
        public static Builder with(Context context) {
            return new Builder(context);
        }

        public Builder setShowTutorial(boolean showTutorial) {
            this.showTutorial = showTutorial;
            return this;
        }

        public Builder setDialogBackgroundColor(int dialogBackgroundColor) {
            this.dialogBackgroundColor = dialogBackgroundColor;
            return this;
        }

        public Builder setPickerBackgroundColor(int pickerBackgroundColor) {
            this.pickerBackgroundColor = pickerBackgroundColor;
            return this;
        }

        public Builder setLineColor(int lineColor) {
            this.lineColor = lineColor;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextBackgroundColor(int textBackgroundColor) {
            this.textBackgroundColor = textBackgroundColor;
            return this;
        }

        public Builder setButtonColor(int buttonColor) {
            this.buttonColor = buttonColor;
            return this;
        }

        public Builder setButtonCallback(ButtonCallback buttonCallback) {
            this.buttonCallback = buttonCallback;
            return this;
        }

        public LinearTimePickerDialog build() {
            return new LinearTimePickerDialog(this);
        }
    }
}
