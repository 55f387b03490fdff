/*
 * A centered guide dialog asking the user to fill in a usage questionnaire. Its one button opens
 * WebActivity with the questionnaire address and records in SharedPre that the questionnaire was
 * offered.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.acty.WebActivity;

/**
 * 使用问卷引导页面
 */

public class QuestionnaireGuideDialog extends Dialog {

    Context context;

    public QuestionnaireGuideDialog(Context context) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_questionnaire);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.setCanceledOnTouchOutside(true);
        findViewById(R.id.learn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address comes from the questionnaireUrl preference, with a fixed default. It
                // is passed through the static Application.tempWebUrl rather than the Intent,
                // which carries no extras, and is set just before the activity starts.
                Application.tempWebUrl = SharedPre.instance().getString("questionnaireUrl", "https://questionnaire.example/s2/survey/");
                Intent intent = new Intent(context, WebActivity.class);
                context.startActivity(intent);
                // The have_questionnaire flag is stored as true as soon as the page is opened.
                SharedPre.instance().setBoolean("have_questionnaire",true);
                QuestionnaireGuideDialog.this.dismiss();
            }
        });
    }
}
