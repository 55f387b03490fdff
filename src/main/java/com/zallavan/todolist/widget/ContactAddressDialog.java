/*
 * Collects a recipient name, phone number and delivery address, prefilled from the values
 * SharedPre saved on the last successful submit. Certain characters are stripped from the address
 * field as the user types. The next button validates the three fields, saves them back under the
 * same SharedPre keys, hands them to OnEnteredListener as one string and closes. The jump button
 * calls onDontNeed instead, and show() widens the window to the full screen width.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.ToastHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ContactAddressDialog extends Dialog {
    private Context context;
    private FontEdit name;
    private FontEdit phone;
    private FontEdit address;
    private Button next;
    private OnEnteredListener onEnteredListener;

    /**
     * Removes every slash, colon, asterisk, question mark, angle bracket, pipe, double quote,
     * newline and tab, and keeps all other characters, spaces included. Example: "a/b:c?" becomes
     * "abc".
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[/\\:*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }
    public ContactAddressDialog(Context context, OnEnteredListener onEnteredListener) {
        super(context, R.style.dialog_grey_back);
        this.context = context ;
        this.onEnteredListener = onEnteredListener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_contact_address);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        name = (FontEdit) findViewById(R.id.input_name);
        phone= (FontEdit) findViewById(R.id.input_phone);
        address = (FontEdit) findViewById(R.id.input_address);
        next = (Button) findViewById(R.id.next);
        // A stored phoneNumber is used only when no phone was saved from an earlier submit and the
        // value is positive; 0 counts as absent.
        long phoneNumber = SharedPre.instance().getLong("phoneNumber");
        String inputName = SharedPre.instance().getString("activity_input_name");
        String inputPhone = SharedPre.instance().getString("activity_input_phone");
        String inputAddress = SharedPre.instance().getString("activity_input_address");
        if (!TextUtils.isEmpty(inputName)) {
            name.setText(inputName);
        }
        if (!TextUtils.isEmpty(inputPhone)) {
            phone.setText(inputPhone);
        }else {
            if (phoneNumber > 0) {
                phone.setText(phoneNumber + "");
            }
        }
        if (!TextUtils.isEmpty(inputAddress)) {
            address.setText(inputAddress);
        }

        address.addTextChangedListener(new TextWatcher() {
            int count = 0;
            int selectionEnd = 0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.count = before + count;
                // Reads the whole field rather than just the changed span, so pasted text is
                // filtered too. Calling setText re-enters this method, but the second pass finds
                // nothing left to strip and does not call setText again.
                String addressString = address.getText().toString();
                String afterFilterAddress = stringFilter(addressString);
                if (!addressString.equals(afterFilterAddress)) {
                    address.setText(afterFilterAddress);
                }
                // 设置新的光标所在位置
                address.setSelection(address.length());
                this.count = address.length();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure with a toast: the name must be
                // non-empty, the phone non-empty, and the address at least 6 characters long.
                // Nothing is saved or reported unless all three pass.
                if (name.length() < 1){
                    ToastHelper.show(context, "请填写正确的收件人姓名");
                    return;
                }
                if (phone.getText() != null) {
                    String phoneNumber = phone.getText().toString();
                    if (phoneNumber.equals("")) {
                        ToastHelper.show(context, "请填写手机号");
                        return;
                    }
                }else {
                    ToastHelper.show(context, "请填写手机号");
                    return;
                }
                if (address.length() < 6){
                    ToastHelper.show(context, "请填写正确的收货地址");
                    return;
                }
                // The null checks keep these strings non-null when they are saved and joined.
                String inputName = name.getText() == null ? "" : name.getText().toString();
                String inputPhone = phone.getText() == null ? "" : phone.getText().toString();
                String inputAddress = address.getText() == null ? "" : address.getText().toString();
                SharedPre.instance().setString("activity_input_name", inputName);
                SharedPre.instance().setString("activity_input_phone", inputPhone);
                SharedPre.instance().setString("activity_input_address", inputAddress);
                if (onEnteredListener != null) {
                    // The fields are joined with underscores, so name "n", phone "1" and address
                    // "road 9" arrive as "n_1_road 9".
                    onEnteredListener.onEntered(inputName+"_"+inputPhone+"_"+inputAddress);
                }
                dismiss();
            }
        });
        findViewById(R.id.jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEnteredListener != null) {
                    // Skipping leaves the saved fields untouched. A touch outside the dialog
                    // closes it without calling either listener method.
                    onEnteredListener.onDontNeed();
                }
                dismiss();
            }
        });
    }

    /**
     * onEntered receives the underscore-joined name, phone and address string; onDontNeed is
     * called when the user skips.
     */
    public interface OnEnteredListener {
        public void onEntered(String address);
        public void onDontNeed();
    }

    /**
     * 使弹出框在水平方向上占满全屏。
     */
    @Override
    public void show() {
        super.show();
        // Runs after super.show(), which creates the dialog on first show, so the content already
        // exists when the window is resized. Zeroing the decor view padding lets the content reach
        // both screen edges.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }
}
