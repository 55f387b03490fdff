/*
 * Shows a centred agreement dialog whose agree button closes it and then calls the listener's
 * onAgreeClick, while the disagree button and a touch outside only close it. The listener is fixed
 * at construction and may be null, in which case agreeing only closes the dialog.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.zallavan.todolist.R;

/**
 * Asks the user to accept the user and privacy agreements before signing in. Agreeing ticks the
 * agreement box through the listener; declining only closes the dialog.
 */
public class AgreementAgreeDialog extends Dialog {

    public interface OnAgreementListener {
        void onAgreeClick();
    }

    private final OnAgreementListener onAgreementListener;

    public AgreementAgreeDialog(Context context, OnAgreementListener onAgreementListener) {
        super(context, R.style.dialog_grey_back);
        this.onAgreementListener = onAgreementListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement_agree);
        // The gravity is set after setContentView, on the window the dialog already owns, so the
        // box sits in the middle of the screen.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the listener runs with the
                // dialog already closing.
                dismiss();
                if (onAgreementListener != null) {
                    onAgreementListener.onAgreeClick();
                }
            }
        });
        findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
