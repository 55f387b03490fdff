/*
 * Modal loading dialog in the dialog_grey_back style that shows a progress bar and, when given a
 * non-empty string, a line of text.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.zallavan.todolist.R;

public class LoadingDialog extends Dialog {

    Context context;
    String loadingStr;
    FontTextView loadingText;

    /**
     * Without a string, loadingStr stays null and onCreate hides the text view.
     */
    public LoadingDialog(Context context) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
    }

    public LoadingDialog(Context context, String loadingStr) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.loadingStr = loadingStr;
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.dialog_loading);
        getWindow().getAttributes().gravity = 17;
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);

        // The layout's text view is cast to FontTextView, so it must be that type or the cast
        // fails.
        loadingText = (FontTextView) findViewById(R.id.text);
        if (!TextUtils.isEmpty(loadingStr)) {
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(loadingStr);
        } else
            loadingText.setVisibility(View.GONE);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.repeat_loading);
        progressBar.setVisibility(View.VISIBLE);
    }
}
