/*
 * Shows a centered prompt with two choices: open the app's listing in a store app, or open the
 * in-app feedback screen. Both choices set the same "comment_click" preference flag before
 * leaving, so either one counts as the prompt having been answered. Each button closes the dialog
 * only after the next screen has been started.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.acty.FeedbackActivity;

public class CommentGuideDialog extends Dialog {
    Context context ;

    public CommentGuideDialog(Context context) {
        super(context, R.style.dialog_grey_back);
        this.context = context ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Touching outside does nothing, so the user has to pick a button or press back.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SharedPre.instance().setBoolean("comment_click", true);
                    Uri uri = Uri.parse("market://details?id=com.zallavan.todolist");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets startActivity work even when the passed context is not an
                    // Activity.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(goToMarket);
                    // Reached only if startActivity returned. When no app handles the market URI
                    // it throws, the toast below is shown and the dialog stays open.
                    dismiss();
                } catch (Exception e) {
                    Toast.makeText(context, context.getString(R.string.cannot_found_android_store), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPre.instance().setBoolean("comment_click", true);
                Intent intent = new Intent(context, FeedbackActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });
    }
}
