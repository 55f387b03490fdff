/*
 * Pops up a centred update prompt showing a new version's name and notes from an AppConfig, with a
 * button that opens the download address in whatever app handles the link and then closes the
 * dialog.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zallavan.todolist.R;
import com.zallavan.todolist.model.AppConfig;

public class UpdateDialog extends Dialog {

    AppConfig appConfig;
    Context context;
    FontTextView version;
    FontTextView text;
    Button goBtn;

    public UpdateDialog(Context context, AppConfig appConfig) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.appConfig = appConfig;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_update);

        // Gravity is set on the window's live attribute object; tapping outside the dialog cancels
        // it.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        goBtn = (Button) findViewById(R.id.go);
        version = (FontTextView) findViewById(R.id.version);
        text = (FontTextView) findViewById(R.id.text);

        // The version line joins a localised prefix, two spaces and the version name.
        version.setText(context.getString(R.string.found_new_version) + "  " + appConfig.getVersionName());
        text.setText(appConfig.getVersionText());

        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The launch is wrapped so that a missing handler or a bad address is only logged;
                // the dialog is dismissed in either case.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(appConfig.getDownloadUrl()));
                    context.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }

                dismiss();
            }
        });
    }
}
