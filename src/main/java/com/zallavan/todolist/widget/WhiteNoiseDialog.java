/*
 * Wires the four rows of the noise layout to one click handler each; a click reads the same index
 * from the parallel arrays, passes those resource values and the resolved name to the listener,
 * then dismisses. With no listener a click just closes the dialog.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zallavan.todolist.R;

/**
 * 白噪音选择弹窗
 * One row per track. A tap reports the track's raw sound, icon, icon colour and name, then
 * closes. "None" reports raw 0, which the pomodoro treats as no noise.
 */
public class WhiteNoiseDialog extends Dialog {

    /**
     * All five arrays are read with the same index, so they must keep the same length and row
     * order; the loop runs over ROW_IDS.
     */
    private static final int[] ROW_IDS = {R.id.noise_none, R.id.noise_rain, R.id.noise_forest, R.id.noise_wave};
    /**
     * Entry 0 is 0 rather than a raw resource, the value the none row reports.
     */
    private static final int[] RAWS = {0, R.raw.noise_rain, R.raw.noise_forest, R.raw.noise_wave};
    private static final int[] ICONS = {R.mipmap.icon_volume_mute, R.mipmap.icon_noise_rain, R.mipmap.icon_noise_forest, R.mipmap.icon_noise_wave};
    private static final int[] COLORS = {R.color.grey_2, R.color.classics_blue_5, R.color.marrs_green_5, R.color.zblue_5};
    private static final int[] TEXTS = {R.string.dlg_noise_none, R.string.dlg_noise_rain, R.string.dlg_noise_forest, R.string.dlg_noise_wave};

    private FragmentActivity activity;

    private OnWhiteNoiseListener onWhiteNoiseListener;

    public WhiteNoiseDialog(FragmentActivity activity, OnWhiteNoiseListener onWhiteNoiseListener) {
        super(activity, R.style.dialog_grey_back);
        this.activity = activity;
        this.onWhiteNoiseListener = onWhiteNoiseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_white_noise);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        for (int i = 0; i < ROW_IDS.length; i++) {
            // A final copy of the loop counter for the listener, so each row keeps its own index.
            final int index = i;
            findViewById(ROW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onWhiteNoiseListener != null) {
                        // The name is resolved to a string here through the activity, while the
                        // sound, icon and colour go out as resource ids.
                        onWhiteNoiseListener.onSelect(RAWS[index], ICONS[index], COLORS[index], activity.getString(TEXTS[index]));
                    }
                    dismiss();
                }
            });
        }
    }

    public interface OnWhiteNoiseListener {

        void onSelect(int raw, int iconRes, int iconColor, String noiseText);
    }
}
