/*
 * Shows a dialog for creating a category from a name and a colour, then sends both to the server
 * through HttpRestClient, with this object as the OnApiListener that receives the reply. Tapping a
 * suggested name fills the input. Tapping a swatch or confirming a colour on the wheel sets
 * selectColor and tints the preview image, so the last colour chosen is the one submitted. While
 * the request runs, the add button is hidden behind a loading indicator, and Success or Failed
 * brings it back.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.net.HttpRestClient;
import com.zallavan.todolist.net.OnApiListener;
import com.zallavan.todolist.net.api.ApiAddCategoryList;
import com.zallavan.todolist.util.ToastHelper;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.wang.avi.AVLoadingIndicatorView;

public class CategoryAddDialog extends Dialog implements OnApiListener {

    private FontEdit inputName;
    private ImageView categoryColor;
    private Button btnAdd;
    private Context context;
    private OnCategoryAddListener onCategoryAddListener;
    private AVLoadingIndicatorView loading;

    /**
     * Preset swatch colours as #RRGGBB strings. Each is passed to Color.parseColor both when
     * tinting the preview and when opening the wheel, so it must stay in a format that method
     * accepts.
     */
    private String recommendColor_1 = "#11abac";
    private String recommendColor_2 = "#ef655b";
    private String recommendColor_3 = "#ff8b2b";
    private String recommendColor_4 = "#377cb6";
    private String recommendColor_5 = "#40aac9";
    private String recommendColor_6 = "#f96f96";
    private String recommendColor_7 = "#4f4f4f";
    private String recommendColor_Diy = "#11abac";

    /**
     * Colour sent with the new category. It starts as the first preset, so a user who never
     * touches a swatch still submits a valid colour. Every swatch and the wheel's positive button
     * overwrite it.
     */
    private String selectColor = recommendColor_1;

    /**
     * The listener may be null, because Success checks it before calling onAddSuccess. The context
     * is kept for toasts, the colour picker and the upgrade dialog.
     */
    public CategoryAddDialog(Context context, OnCategoryAddListener onCategoryAddListener) {
        super(context);
        this.context = context;
        this.onCategoryAddListener = onCategoryAddListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_category_add);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);

        inputName = findViewById(R.id.input_name);
        categoryColor = findViewById(R.id.category_color);

        btnAdd = findViewById(R.id.btn_add);
        loading = findViewById(R.id.loading);
        // The indicator starts hidden and is shown only while an add request is in flight.
        loading.hide();

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects an empty or whitespace-only name: "   " trims to "" and only shows a
                // toast. The same trimmed text is what gets sent.
                if (inputName.length() == 0 || inputName.getText().toString().trim().equals("")) {
                    ToastHelper.show(context, R.string.tip_cannot_empty);
                    return;
                }
                // Hiding the button before the call keeps it from being tapped again and sending a
                // second add request while the first is pending. Success and Failed make it
                // visible again.
                btnAdd.setVisibility(View.INVISIBLE);
                loading.show();
                HttpRestClient.api(
                    new ApiAddCategoryList(inputName.getText().toString().trim(), selectColor), CategoryAddDialog.this);
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.recommend_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputName.setText(R.string.recommend_category_1);
                // Moves the cursor to the end of the filled-in suggestion, so further typing
                // appends to it.
                inputName.setSelection(inputName.length());
            }
        });
        findViewById(R.id.recommend_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputName.setText(R.string.recommend_category_2);
                inputName.setSelection(inputName.length());
            }
        });
        findViewById(R.id.recommend_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputName.setText(R.string.recommend_category_3);
                inputName.setSelection(inputName.length());
            }
        });
        findViewById(R.id.recommend_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputName.setText(R.string.recommend_category_4);
                inputName.setSelection(inputName.length());
            }
        });

        // Each swatch only changes the stored colour and tints the preview; nothing is sent until
        // the add button is tapped.
        findViewById(R.id.recommend_color_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor = recommendColor_1;
                categoryColor.setColorFilter(Color.parseColor(selectColor));
            }
        });
        findViewById(R.id.recommend_color_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor = recommendColor_2;
                categoryColor.setColorFilter(Color.parseColor(selectColor));
            }
        });
        findViewById(R.id.recommend_color_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor = recommendColor_3;
                categoryColor.setColorFilter(Color.parseColor(selectColor));
            }
        });
        findViewById(R.id.recommend_color_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor = recommendColor_4;
                categoryColor.setColorFilter(Color.parseColor(selectColor));
            }
        });
        findViewById(R.id.recommend_color_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor = recommendColor_5;
                categoryColor.setColorFilter(Color.parseColor(selectColor));
            }
        });
        findViewById(R.id.recommend_color_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor = recommendColor_6;
                categoryColor.setColorFilter(Color.parseColor(selectColor));
            }
        });
        findViewById(R.id.recommend_color_7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor = recommendColor_7;
                categoryColor.setColorFilter(Color.parseColor(selectColor));
            }
        });

        findViewById(R.id.recommend_color_diy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the colour wheel at the current selection. Picks made while dragging are
                // ignored: only the positive button commits a colour, and cancel leaves
                // selectColor unchanged.
                ColorPickerDialogBuilder
                    .with(context)
                    .setTitle(R.string.list_color)
                    .initialColor(Color.parseColor(selectColor))
                    .showAlphaSlider(false)
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(8)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    })
                    .setPositiveButton(R.string.sure, new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i, Integer[] integers) {
                            // The chosen colour arrives as an ARGB int, so toHexString gives the
                            // hex of all 32 bits. For example, an opaque 0xFF11ABAC becomes
                            // "#ff11abac", an #AARRGGBB form that parseColor accepts.
                            String color = "#" + Integer.toHexString(i);
                            selectColor = color;
                            categoryColor.setColorFilter(Color.parseColor(selectColor));
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .build().show();
            }
        });
    }

    @Override
    public void Success(String action, Object response) {
        // Reacts only to the add-category action, and only while the dialog is still showing. A
        // reply that arrives after the user closed the dialog neither notifies the listener nor
        // dismisses again.
        if (action.equals("todoList/addCategoryList") && isShowing()) {
            loading.hide();
            btnAdd.setVisibility(View.VISIBLE);
            if (onCategoryAddListener != null) {
                onCategoryAddListener.onAddSuccess();
            }
            dismiss();
        }
    }

    @Override
    public void Failed(String action, int code, String msg) {
        // A code of -1 shows the message alone; any other code is appended, so code 403 with
        // message "error" shows "error (403)".
        if (code != -1) {
            ToastHelper.show(context, msg + " (" + code + ")");
        } else {
            ToastHelper.show(context, msg);
        }

        // The button comes back on every failure, so the user can correct the input and try again.
        loading.hide();
        btnAdd.setVisibility(View.VISIBLE);
        // On failure code 115, the upgrade guide dialog opens unless the stored "isDoublemint"
        // flag is true.
        if (code == 115 && !SharedPre.instance().getBoolean("isDoublemint")) {
            new VipGuideDialog(context, R.string.open_vip_remove_list_num_limit, 24).show();
        }
    }

    /**
     * Called after a successful add, just before this dialog dismisses itself.
     */
    public interface OnCategoryAddListener {
        void onAddSuccess();
    }

}
