/*
 * A bottom sheet listing the open source libraries the app uses. On creation it slides in from the
 * bottom, fills a vertical RecyclerView from loadLicenseList through the inner adapter, and lets
 * the close button or the top area dismiss it. show() is overridden to stretch the window to full
 * width and to tint the status bar with the theme's color_6.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.util.ViewUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 开源许可证列表
 */

public class OpenLicenseDialog extends Dialog {

    private Context context;

    private RecyclerView recyclerView;

    public OpenLicenseDialog(Context context) {
        super(context, R.style.dialog_grey_trans);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_open_license);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.from_bot_anim);
        this.setCanceledOnTouchOutside(true);

        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The list is built once per creation and never changes, so the adapter needs no update
        // calls.
        recyclerView.setAdapter(new RecyclerViewAdapter(context, loadLicenseList()));

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenLicenseDialog.this.dismiss();
            }
        });
        // The area above the sheet dismisses the dialog too, like a tap outside it.
        findViewById(R.id.top_click_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenLicenseDialog.this.dismiss();
            }
        });
    }

    /**
     * Each entry holds a library name, a newline and its project address, so one TextView shows
     * them as two lines.
     */
    private List<String> loadLicenseList() {
        List<String> list = new ArrayList<>();
        list.add("android-async-http\nhttps://github.com/android-async-http/android-async-http");
        list.add("GeekThread\nhttps://github.com/OnlyTerminator/GeekThread");
        list.add("CircleImageView\nhttps://github.com/hdodenhof/CircleImageView");
        list.add("picasso\nhttps://github.com/square/picasso");
        list.add("MPAndroidChart\nhttps://github.com/PhilJay/MPAndroidChart");
        list.add("CalendarView\nhttps://github.com/huanghaibin-dev/CalendarView");
        list.add("ChromeOverflowMenu\nhttps://github.com/rahulrj/ChromeOverflowMenu");
        list.add("AVLoadingIndicatorView\nhttps://github.com/81813780/AVLoadingIndicatorView");
        list.add("HTextView\nhttps://github.com/hanks-zyh/HTextView");
        list.add("SwitchButton\nhttps://github.com/kyleduo/SwitchButton");
        list.add("PinLockView\nhttps://github.com/aritraroy/PinLockView");
        list.add("MaterialSpinner\nhttps://github.com/jaredrummler/MaterialSpinner");
        list.add("uTakePhoto\nhttps://github.com/songlongGithub/uTakePhoto");
        list.add("colorpicker\nhttps://github.com/QuadFlask/colorpicker");
        list.add("SmoothCompoundButton\nhttps://github.com/Mixiaoxiao/SmoothCompoundButton");
        list.add("linear-time-picker\nhttps://github.com/code-mc/linear-time-picker");
        list.add("");
        return list;
    }

    @Override
    public void show() {
        // The layout params are changed after super.show(). Before that the window's decor has not
        // been set up, and the dialog theme's default width and padding would apply.
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Removing the decor padding lets the sheet touch both screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        //设置window窗口的属性
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ViewUtil.getAttrColor(getContext(), R.attr.color_6));
        // From API 24 the DecorView keeps its own semi-transparent status bar color. Reflection
        // writes color_6 into that private field so it matches the color set above. Any exception,
        // such as a missing class or field, is ignored and the dialog stays shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            try {
                Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), ViewUtil.getAttrColor(getContext(), R.attr.color_6));  //修改颜色
            } catch (Exception e) {
            }
        }
    }
    /**
     * An inner class, so each instance is tied to the dialog. It binds one string per row.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private List<String> data;

        private Context context;

        public RecyclerViewAdapter(Context context, List<String> data) {
            this.context = context;
            this.data = data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.cell_license, parent, false);
            ViewHolder holder = new ViewHolder(view);
            // The holder's text view is looked up here instead of in the ViewHolder constructor,
            // so each holder must come from this method.
            holder.textView = view.findViewById(R.id.text);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.textView.setText(data.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count is the list size, empty entries included.
            return data.size();
        }

        public  class ViewHolder extends RecyclerView.ViewHolder {

            private TextView textView;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
