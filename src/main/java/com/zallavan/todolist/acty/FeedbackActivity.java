/*
 * Collects a feedback message, an optional contact string and a category, and sends them through
 * HttpRestClient with this activity as the OnApiListener, so the reply arrives in Success or
 * Failed. The radio group writes 0 to 3 into the type field, which is read only when submit builds
 * ApiSendFeedback. Other controls open a mail composer, the feedback record list, a survey or help
 * page in WebActivity via the static Application.tempWebUrl, and a chat intent whose button is
 * shown only before a fixed time.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiSendFeedback;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.util.ViewUtil;
import com.zallavan.todolist.widget.FontButton;
import com.zallavan.todolist.widget.FontEdit;

import java.util.Date;

public class FeedbackActivity extends Activity implements OnApiListener {

    private FontEdit inputFeedback;
    private FontEdit inputContact;
    private FontButton btnSubmit;

    private RadioGroup radioGroup;
    private RadioButton rd_1, rd_2, rd_3, rd_0;

    /**
     * Category sent with the feedback; it starts at 0 to match rd_0 and changes only when the
     * group reports one of the four known ids, so any other id keeps the previous value.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(Application.currentTheme);

        setContentView(R.layout.activity_feedback);
        Util.setStatusBarWhiteColor(this);
        inputFeedback = (FontEdit) findViewById(R.id.input_feedback);
        inputContact = (FontEdit) findViewById(R.id.input_contact);
        btnSubmit = (FontButton) findViewById(R.id.btn_submit);

        radioGroup = (RadioGroup) findViewById(R.id.rd_layout);
        rd_1 = (RadioButton) findViewById(R.id.rd_1);
        rd_2 = (RadioButton) findViewById(R.id.rd_2);
        rd_3 = (RadioButton) findViewById(R.id.rd_3);
        rd_0 = (RadioButton) findViewById(R.id.rd_0);
        type = 0; //默认类型选择

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        findViewById(R.id.email_quick_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.mailto(FeedbackActivity.this);
            }
        });

        findViewById(R.id.my_feedback_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackActivity.this, FeedbackRecordActivity.class);
                startActivity(intent);
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rd_0:
                        type = 0;
                        break;
                    case R.id.rd_1:
                        type = 1;
                        break;
                    case R.id.rd_2:
                        type = 2;
                        break;
                    case R.id.rd_3:
                        type = 3;
                        break;
                    default:
                        break;
                }
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null or empty message blocks the request and gives a toast plus a shake; the
                // text is not trimmed, so whitespace alone passes this check.
                if (inputFeedback.getText() == null || inputFeedback.getText().toString().equals("")) {
                    ToastHelper.show(FeedbackActivity.this, R.string.tip_cannot_empty);
                    ViewUtil.shakeView(FeedbackActivity.this, inputFeedback);
                } else {

                    // Contact defaults to an empty string, so the API always gets a non-null value
                    // when the field is blank.
                    String contact = "";

                    if (inputContact.length() > 0) {
                        contact = inputContact.getText().toString();
                    }

                    // The request is asynchronous; its outcome is handled in Success or Failed
                    // below, not here.
                    HttpRestClient.api(new ApiSendFeedback(type, inputFeedback.getText().toString(), contact), FeedbackActivity.this);
                }

            }
        });

        findViewById(R.id.survey_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page address is passed through the static Application.tempWebUrl rather than
                // the intent, so it is set before startActivity; a stored questionnaireUrl
                // overrides the built-in default.
                Application.tempWebUrl = SharedPre.instance().getString("questionnaireUrl", "https://wj.qq.com/s2/8085551/48f9/");
                Intent intent = new Intent(FeedbackActivity.this, WebActivity.class);
                startActivity(intent);
                // The flag is set as soon as the survey is launched, whether or not it is
                // completed.
                SharedPre.instance().setBoolean("have_questionnaire", true);
            }
        });


        findViewById(R.id.qq_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Custom-scheme chat intent; it is started only when Util.isValidIntent
                    // accepts it, and any exception from parsing or launching is just printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
                    if (Util.isValidIntent(FeedbackActivity.this, intent)) {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.common_problem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same hand-off as the survey: tempWebUrl must be set before WebActivity starts.
                Application.tempWebUrl = "https://help.example/?cat=9";
                Intent intent = new Intent(FeedbackActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });


        // Compares the current epoch milliseconds with a fixed cutoff; before it the chat button
        // is visible, from then on it is hidden.
        if (new Date().getTime() < 1625587140000L) {
            findViewById(R.id.qq_feedback).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.qq_feedback).setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void Success(String task, Object object) {
        // Only the sendFeedback task gives the thank-you toast and closes the screen; other task
        // names are ignored.
        if (task.equals("todoList/sendFeedback")) {
            ToastHelper.show(this, R.string.tip_submit_success_thx);
            finish();
        }
    }

    @Override
    public void Failed(String task, int errorCode, String message) {
        // With errorCode -1 the message is shown alone; any other code is appended, so "Busy" with
        // 500 reads "Busy (500)".
        if (errorCode != -1) {
            ToastHelper.show(this, message + " (" + errorCode + ")");
        } else {
            ToastHelper.show(this, message);
        }
    }

}
