/*
 * Shows a confirmation dialog for deleting the account. It asks for an SMS code when a phone
 * number is stored, and for a password when an account name is stored. onCreate reads both values
 * from SharedPre and shows only the matching rows. The code link asks for an SMS, and the delete
 * button checks the inputs and then sends the delete request. Both requests answer through Success
 * and Failed, which re-enable the control that sent them. A Handler drives a 60-second resend
 * countdown, and dismissing the dialog stops it and drops the Handler.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiDeleteAccount;
import com.zallavan.todolist.net.api.ApiGetSmsCodeByDeleteAccount;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;

public class DeleteAccountDialog extends Dialog implements OnApiListener {
    private FontTextView inputPhone;
    private FontTextView cuntDownText;
    private FontEdit inputCode;
    private FontTextView inputAccount;
    private FontEdit inputPassword;
    private FontButton sureDelete;

    private Context context;

    public DeleteAccountDialog(Context context, OnDeleteAccountListener onDeleteAccountListener) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.onDeleteAccountListener = onDeleteAccountListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_account);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
        inputPhone = findViewById(R.id.account_detail);
        cuntDownText = findViewById(R.id.code_cuntdown);
        inputCode = findViewById(R.id.input_code);
        inputAccount = findViewById(R.id.account);
        inputPassword = findViewById(R.id.password_input);
        sureDelete = findViewById(R.id.btn_delete);

        // A stored number above zero shows the SMS-code row. Zero or less hides it, and the delete
        // button then skips the code check.
        long phone = SharedPre.instance().getLong("phoneNumber");
        LogHelper.i(DeleteAccountDialog.class, "phone = " + phone);
        if (phone > 0) {
            findViewById(R.id.phone_layout).setVisibility(View.VISIBLE);
            String phoneStr = String.valueOf(phone);
            // Mask the middle digits of the phone number
            if (phoneStr.length() > 8) {
                // An 11-digit number keeps digits 1–3 and 8–11 with four stars between them. A
                // 9-digit number keeps only its last two digits after the stars. Eight digits or
                // fewer are shown whole.
                inputPhone.setText(phoneStr.substring(0, 3) + "****" + phoneStr.substring(7));
            } else {
                inputPhone.setText(phoneStr);
            }
            cuntDownText.setText(R.string.get_code);
            cuntDownText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled at once so another tap cannot send a second request while this one
                    // is pending. Success or Failed turns it back on.
                    cuntDownText.setEnabled(false);
                    HttpRestClient.api(new ApiGetSmsCodeByDeleteAccount(String.valueOf(phone)), DeleteAccountDialog.this);
                }
            });
        } else {
            findViewById(R.id.phone_layout).setVisibility(View.GONE);
        }

        String userAccount = SharedPre.instance().getString("userAccount");
        LogHelper.i(DeleteAccountDialog.class, "userAccount = " + userAccount);
        // The literal text "null" counts as empty, so both the account row and the password check
        // are skipped.
        if (TextUtils.isEmpty(userAccount) || "null".equals(userAccount)) {
            findViewById(R.id.account_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.account_layout).setVisibility(View.VISIBLE);
            inputAccount.setText(userAccount);
        }

        sureDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phone > 0) {
                    if (inputCode.getText() == null || inputCode.getText().toString().equals("")) {
                        ViewUtil.shakeView(context, inputCode);
                        ToastHelper.show(context, R.string.plz_edit_code);
                        return;
                    } else if (inputCode.length() < 4 || !Util.isNumber(inputCode.getText())) {
                        ViewUtil.shakeView(context, inputCode);
                        ToastHelper.show(context, R.string.plz_edit_right_code);
                        return;
                    }
                }
                // Uses the same test as the account row above, so a password is required exactly
                // when that row is shown.
                if (!(TextUtils.isEmpty(userAccount) || "null".equals(userAccount))) {
                    if (inputPassword.length() == 0 || inputPassword.getText().toString().trim().equals("")) {
                        ViewUtil.shakeView(context, inputPassword);
                        ToastHelper.show(context, R.string.tip_cannot_empty);
                        return;
                    }
                }

                // Stays disabled until Success or Failed answers the delete request. Hidden fields
                // are sent as they are, so the code or password can be empty text.
                sureDelete.setEnabled(false);
                HttpRestClient.api(new ApiDeleteAccount(inputCode.getText().toString(), inputPassword.getText().toString()), DeleteAccountDialog.this);
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Clearing pending ticks and nulling the Handler stops the countdown from touching views
        // after close. Success checks for null before starting another countdown.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler = null;
                }
            }
        });
    }

    /**
     * Seconds to wait before another SMS code can be requested.
     */
    private final int CD = 60;
    /**
     * Seconds left in the current countdown. It is reset to CD when the countdown ends.
     */
    private int codeCountDown = CD;
    // Ticks once per second to show the SMS code resend countdown
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 0) {
                // With CD at 60 the ticks show 59s down to 0s. The tick after 0s restores the
                // regain label and resets the counter, so one cycle lasts about 61 seconds.
                if (codeCountDown <= 0) {
                    cuntDownText.setEnabled(true);
                    cuntDownText.setText(R.string.regain);
                    codeCountDown = CD;
                    return;
                }
                codeCountDown--;
                if (cuntDownText.isEnabled())
                    cuntDownText.setEnabled(false);
                cuntDownText.setText(codeCountDown + "s");
                // Each tick schedules the next one a second later. Messages with any other what
                // value are ignored.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    public void Success(String apiName, Object resultJson) {
        if (apiName.equals("todoList/getSmsCodeByDeleteAccount")) {
            // Starts the countdown. The ticks disable the text until it finishes. A dialog closed
            // before the answer has no handler, so nothing ticks.
            if (mHandler != null)
                mHandler.sendEmptyMessage(0);
            cuntDownText.setEnabled(true);
        } else if (apiName.equals("todoList/deleteAccount")) {
            // Re-enabled before dismiss. The listener is called only after the dialog has closed.
            sureDelete.setEnabled(true);
            dismiss();
            if (onDeleteAccountListener != null)
                onDeleteAccountListener.onDelete();
        }
    }

    @Override
    public void Failed(String apiName, int errorCode, String errorMessage) {
        // A code of -1 shows the message alone. Any other code is appended, e.g. "message (1002)".
        if (errorCode != -1) {
            ToastHelper.show(context, errorMessage + " (" + errorCode + ")");
        } else {
            ToastHelper.show(context, errorMessage);
        }
        // Only the control tied to the failed request is re-enabled. Other api names only get the
        // toast.
        if (apiName.equals("todoList/getSmsCodeByDeleteAccount")) {
            cuntDownText.setEnabled(true);
        } else if (apiName.equals("todoList/deleteAccount")) {
            sureDelete.setEnabled(true);
        }
    }

    public interface OnDeleteAccountListener {
        void onDelete();
    }

    private OnDeleteAccountListener onDeleteAccountListener;

}
