/*
 * Lets the user choose colours, transparency and text tones for the widget's title bar and task
 * area, and shows them on a mock widget before anything is saved. Six temp fields hold the pending
 * choice. loadTemp fills them from SharedPre. The colour popups, seek bars, text toggles and eight
 * preset buttons change them, and configPreView repaints the whole mock and every value label from
 * them. Nothing is stored until the confirm button writes all six under the widget_* keys and
 * calls Util.updateAppWidget. The two show switches differ: each tap saves its flag and refreshes
 * the widgets at once.
 */
package com.zallavan.todolist.acty;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.FontTextView;
import com.zallavan.todolist.widget.VipGuideDialog;
import com.zallavan.todolist.widget.table.WidgetThemeUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.picasso.Picasso;

public class SetWidgetThemeActivity extends Activity {
    /**
     * Each config_* view is a tappable settings row. The FontTextView that follows it shows the
     * row's current value, and for the colour rows it is also the anchor of the popup menu.
     */
    private View config_title_back_color;
    private FontTextView title_back_color;
    private View config_title_back_alpha;
    private FontTextView title_back_alpha;
    /**
     * Progress is used directly as a percent. It is shown as text with a % sign and divided by 100
     * to get the view alpha.
     */
    private SeekBar title_back_alpha_seek;
    private View config_title_text_icon;
    private FontTextView title_text_icon;
    private View config_task_back_color;
    private FontTextView task_back_color;
    private View config_task_back_alpha;
    private FontTextView task_back_alpha;
    private SeekBar task_back_alpha_seek;
    private View config_task_text;
    private FontTextView task_text_color;
    private View set_show_widget_theme;
    private SwitchButton setShowWidgetThemeSwitch;
    private SwitchButton setShowCompleteTaskSwitch;
    private ImageView configOk;
    private ImageView backImage;
    /**
     * These are the pending theme values, shared by every listener and configPreView. Back colours
     * are codes 0 to 6 as mapped in the popup handlers. Alphas are percents. Text colours are 0
     * for grey_6, labelled black, and any other value for white.
     */
    private int tempTitleAlphaSeek;
    private int tempTitleBackColor;
    private int tempTitleTextIconColor;
    private int tempTaskAlphaSeek;
    private int tempTaskBackColor;
    private int tempTaskTextColor;
    /**
     * These views belong to the mock widget inside this screen. They only show the pending theme
     * and are separate from the real placed widgets.
     */
    private ImageView widget_top;
    private ImageView widget_today_icon;
    private TextView widget_today_text;
    private TextView widget_title;
    private ImageView widget_day_pre;
    private ImageView widget_day_next;
    private ImageView widget_add_task;
    private ImageView widget_refresh;
    private ImageView widget_set;
    private ImageView widget_bottom;
    private ImageView line1_check;
    private TextView line1_content;
    private ImageView line2_check;
    private TextView line2_content;
    private ImageView line2_reminder_icon;
    private TextView line2_reminder_text;
    private ImageView line2_sub_task_icon;
    private TextView line2_sub_task_text;
    private ImageView line3_check;
    private TextView line3_content;
    private TextView line2_describe;
    private TextView line3_describe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses the app's current
        // theme.
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_set_widget_theme);
        Util.setStatusBarWhiteColor(this);
        Util.setNavigationBarColor(this, R.color.grey_0);
        configOk = findViewById(R.id.widget_config_ok);
        backImage = findViewById(R.id.widget_view_back);
        widget_top = findViewById(R.id.widget_top);
        widget_today_icon = findViewById(R.id.widget_today_icon);
        widget_today_text = findViewById(R.id.widget_today_text);
        widget_title = findViewById(R.id.widget_title);
        widget_day_pre = findViewById(R.id.widget_day_pre);
        widget_day_next = findViewById(R.id.widget_day_next);
        widget_add_task = findViewById(R.id.widget_add_task);
        widget_refresh = findViewById(R.id.widget_refresh);
        widget_set = findViewById(R.id.widget_set);
        widget_bottom = findViewById(R.id.widget_bottom);
        line1_check = findViewById(R.id.line1_check);
        line1_content = findViewById(R.id.line1_content);
        line2_check = findViewById(R.id.line2_check);
        line2_content = findViewById(R.id.line2_content);
        line2_reminder_icon = findViewById(R.id.reminder_icon);
        line2_reminder_text = findViewById(R.id.reminder_text);
        line2_sub_task_icon = findViewById(R.id.sub_task_icon);
        line2_sub_task_text = findViewById(R.id.sub_task_text);
        line3_check = findViewById(R.id.line3_check);
        line3_content = findViewById(R.id.line3_content);
        line2_describe = findViewById(R.id.line2_describe);
        line3_describe = findViewById(R.id.line3_describe);
        config_title_back_color = findViewById(R.id.config_title_back_color);
        title_back_color = findViewById(R.id.title_back_color);
        config_title_back_alpha = findViewById(R.id.config_title_back_alpha);
        title_back_alpha = findViewById(R.id.title_back_alpha);
        title_back_alpha_seek = findViewById(R.id.title_back_alpha_seek);
        config_title_text_icon = findViewById(R.id.config_title_text_icon);
        title_text_icon = findViewById(R.id.title_text_icon);
        config_task_back_color = findViewById(R.id.config_task_back_color);
        task_back_color = findViewById(R.id.task_back_color);
        config_task_back_alpha = findViewById(R.id.config_task_back_alpha);
        task_back_alpha = findViewById(R.id.task_back_alpha);
        task_back_alpha_seek = findViewById(R.id.task_back_alpha_seek);
        config_task_text = findViewById(R.id.config_task_text);
        task_text_color = findViewById(R.id.task_text_color);
        set_show_widget_theme = findViewById(R.id.set_show_widget_theme);
        setShowWidgetThemeSwitch = findViewById(R.id.set_show_widget_theme_switch);
        setShowCompleteTaskSwitch = findViewById(R.id.set_show_complete_task_switch);

        // This image sits behind the mock widget. grey_0 fills the view while the image loads and
        // again if loading fails.
        Picasso.get()
                .load("https://static.widgetapp.example/ocrean_widget_viewabck.png")
                .placeholder(R.color.grey_0)
                .error(R.color.grey_0)
                .into(backImage);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        configOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six pending values are written together, so the stored theme matches exactly
                // what the preview shows when confirm is tapped.
                SharedPre.instance().setInt("widget_top_alpha", tempTitleAlphaSeek);
                SharedPre.instance().setInt("widget_bottom_alpha", tempTaskAlphaSeek);
                SharedPre.instance().setInt("widget_top_color", tempTitleBackColor);
                SharedPre.instance().setInt("widget_bottom_color", tempTaskBackColor);
                SharedPre.instance().setInt("widget_top_text_icon_color", tempTitleTextIconColor);
                SharedPre.instance().setInt("widget_bottom_text_color", tempTaskTextColor);
                // The widgets are redrawn after the six writes so that they pick up the new
                // values.
                Util.updateAppWidget(SetWidgetThemeActivity.this, AppWidgetManager.getInstance(SetWidgetThemeActivity.this));
                // When the isDoublemint flag reads false, the values stay saved but a
                // VipGuideDialog appears and this screen stays open. Otherwise a toast confirms
                // the save and the activity closes.
                if (!SharedPre.instance().getBoolean("isDoublemint")) {
                    new VipGuideDialog(SetWidgetThemeActivity.this, R.string.open_widget_now_text, 21).show();
                } else {
                    ToastHelper.show(SetWidgetThemeActivity.this, R.string.saved_color);
                    finish();
                }
            }
        });
        config_title_back_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the pending value changes in this handler. Saving waits for the confirm
                // button.
                PopupMenu popup = new PopupMenu(SetWidgetThemeActivity.this, title_back_color);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_widget_color, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Menu items map to colour codes: green 0, white 1, black 2, red 3, orange
                        // 4, pink 5 and blue 6. An unmatched item leaves the code unchanged, but
                        // the lines below still repaint with it.
                        switch (item.getItemId()) {
                            case R.id.item_white:
                                tempTitleBackColor = 1;
                                break;
                            case R.id.item_black:
                                tempTitleBackColor = 2;
                                break;
                            case R.id.item_red:
                                tempTitleBackColor = 3;
                                break;
                            case R.id.item_green:
                                tempTitleBackColor = 0;
                                break;
                            case R.id.item_orange:
                                tempTitleBackColor = 4;
                                break;
                            case R.id.item_pink:
                                tempTitleBackColor = 5;
                                break;
                            case R.id.item_blue:
                                tempTitleBackColor = 6;
                                break;
                            default:
                                break;
                        }
                        // This repaints only the title background, the today text and the value
                        // label, not the whole preview. The today text colour comes from the
                        // background code, not from the text toggle.
                        widget_top.setImageResource(WidgetThemeUtil.getTopBackTypeColor(tempTitleBackColor));
                        widget_today_text.setTextColor(getResources().getColor(WidgetThemeUtil.getTypeResourceColor(tempTitleBackColor)));
                        title_back_color.setText(WidgetThemeUtil.getBackTypeColorName(SetWidgetThemeActivity.this, tempTitleBackColor));
                        return false;
                    }
                });

                popup.show();
            }
        });

        config_task_back_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(SetWidgetThemeActivity.this, task_back_color);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_widget_color, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The mapping is the same as in the title picker, so both halves use one
                        // colour code scale and one saved meaning.
                        switch (item.getItemId()) {
                            case R.id.item_white:
                                tempTaskBackColor = 1;
                                break;
                            case R.id.item_black:
                                tempTaskBackColor = 2;
                                break;
                            case R.id.item_red:
                                tempTaskBackColor = 3;
                                break;
                            case R.id.item_green:
                                tempTaskBackColor = 0;
                                break;
                            case R.id.item_orange:
                                tempTaskBackColor = 4;
                                break;
                            case R.id.item_pink:
                                tempTaskBackColor = 5;
                                break;
                            case R.id.item_blue:
                                tempTaskBackColor = 6;
                                break;
                            default:
                                break;
                        }
                        // Unlike the title picker, no text colour follows the task background
                        // choice. Task text changes only through its own toggle.
                        widget_bottom.setImageResource(WidgetThemeUtil.getBottomBackTypeColor(tempTaskBackColor));
                        task_back_color.setText(WidgetThemeUtil.getBackTypeColorName(SetWidgetThemeActivity.this, tempTaskBackColor));
                        return false;
                    }
                });

                popup.show();
            }
        });

        title_back_alpha_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This fires when the user drags and also when configPreView calls setProgress,
                // which writes the same value back. Example: progress 60 shows 60% and sets the
                // mock title background alpha to 0.6.
                tempTitleAlphaSeek = progress;
                title_back_alpha.setText(progress + "%");
                widget_top.setAlpha(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        task_back_alpha_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This mirrors the title seek bar for the task area. Example: progress 30 shows
                // 30% and sets alpha 0.3 on the task background.
                tempTaskAlphaSeek = progress;
                task_back_alpha.setText(progress + "%");
                widget_bottom.setAlpha(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        config_title_text_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value flips between 0 and 1. Any other stored value is already shown as
                // white and becomes 0 on the first tap. Example: 1 becomes 0, so the label reads
                // black and the icons get grey_6.
                tempTitleTextIconColor = tempTitleTextIconColor == 0 ? 1 : 0;
                title_text_icon.setText(tempTitleTextIconColor == 0 ? getString(R.string.black) : getString(R.string.white));
                int color = tempTitleTextIconColor == 0 ? R.color.grey_6 : R.color.white;
                widget_title.setTextColor(getResources().getColor(color));
                // The today text keeps the colour derived from the title background code, so this
                // toggle leaves it unchanged.
                widget_today_text.setTextColor(getResources().getColor(WidgetThemeUtil.getTypeResourceColor(tempTitleBackColor)));
                widget_today_icon.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
                widget_day_pre.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
                widget_day_next.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
                widget_add_task.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
                widget_refresh.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
                widget_set.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
            }

        });

        config_task_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same 0/1 toggle as the title text. It tints every check icon and
                // colours every content, reminder, sub-task and description view of the three
                // sample lines.
                tempTaskTextColor = tempTaskTextColor == 0 ? 1 : 0;
                task_text_color.setText(tempTaskTextColor == 0 ? getString(R.string.black) : getString(R.string.white));
                int color = tempTaskTextColor == 0 ? R.color.grey_6 : R.color.white;
                line1_check.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
                line2_check.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
                line3_check.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
                line1_content.setTextColor(getResources().getColor(color));
                line2_content.setTextColor(getResources().getColor(color));
                line2_reminder_icon.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
                line2_reminder_text.setTextColor(getResources().getColor(color));
                line2_sub_task_icon.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
                line2_sub_task_text.setTextColor(getResources().getColor(color));
                line3_content.setTextColor(getResources().getColor(color));
                line2_describe.setTextColor(getResources().getColor(color));
                line3_describe.setTextColor(getResources().getColor(color));
            }
        });

        set_show_widget_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag is saved and pushed to the widgets right away, unlike the colour
                // settings, which wait for confirm.
                boolean isShow = SharedPre.instance().getBooleanDefTrue("set_show_widget_theme");
                SharedPre.instance().setBoolean("set_show_widget_theme", !isShow);
                setShowWidgetThemeSwitch.setChecked(!isShow);
                Util.updateAppWidget(SetWidgetThemeActivity.this, AppWidgetManager.getInstance(SetWidgetThemeActivity.this));
                // configPreView reads this flag again to show or hide the settings icon in the
                // mock. Because it repaints from the temp fields, unsaved colour edits are kept.
                configPreView();
            }
        });

        findViewById(R.id.set_show_complete_task_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag is also saved and pushed right away. No mock view depends on it, so no
                // repaint follows.
                boolean isShow = SharedPre.instance().getBooleanDefTrue("set_show_complete_task_in_widget");
                SharedPre.instance().setBoolean("set_show_complete_task_in_widget", !isShow);
                setShowCompleteTaskSwitch.setChecked(!isShow);
                Util.updateAppWidget(SetWidgetThemeActivity.this, AppWidgetManager.getInstance(SetWidgetThemeActivity.this));
            }
        });

        // Each of the eight presets sets all six pending values and then repaints. None is saved
        // until confirm. Preset 1 sets the same values loadTemp passes as defaults: green title at
        // 100% with white text, and white tasks at 60% with grey_6 text.
        findViewById(R.id.theme_recommend_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempTitleBackColor = 0;
                tempTitleAlphaSeek = 100;
                tempTitleTextIconColor = 1;

                tempTaskBackColor = 1;
                tempTaskAlphaSeek = 60;
                tempTaskTextColor = 0;
                configPreView();
            }
        });

        findViewById(R.id.theme_recommend_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempTitleBackColor = 6;
                tempTitleAlphaSeek = 100;
                tempTitleTextIconColor = 1;

                tempTaskBackColor = 2;
                tempTaskAlphaSeek = 60;
                tempTaskTextColor = 1;
                configPreView();
            }
        });

        findViewById(R.id.theme_recommend_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempTitleBackColor = 5;
                tempTitleAlphaSeek = 100;
                tempTitleTextIconColor = 1;

                tempTaskBackColor = 1;
                tempTaskAlphaSeek = 60;
                tempTaskTextColor = 0;
                configPreView();
            }
        });

        // This preset uses white code 1 on both halves at 30% alpha with grey_6 text and icons, so
        // the mock is mostly see-through over the background image.
        findViewById(R.id.theme_recommend_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempTitleBackColor = 1;
                tempTitleAlphaSeek = 30;
                tempTitleTextIconColor = 0;

                tempTaskBackColor = 1;
                tempTaskAlphaSeek = 30;
                tempTaskTextColor = 0;
                configPreView();
            }
        });

        findViewById(R.id.theme_recommend_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempTitleBackColor = 2;
                tempTitleAlphaSeek = 60;
                tempTitleTextIconColor = 1;

                tempTaskBackColor = 2;
                tempTaskAlphaSeek = 60;
                tempTaskTextColor = 1;
                configPreView();
            }
        });

        // Alpha 0 makes both backgrounds fully transparent in the preview, leaving only the white
        // text and icons.
        findViewById(R.id.theme_recommend_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempTitleBackColor = 2;
                tempTitleAlphaSeek = 0;
                tempTitleTextIconColor = 1;

                tempTaskBackColor = 2;
                tempTaskAlphaSeek = 0;
                tempTaskTextColor = 1;
                configPreView();
            }
        });

        findViewById(R.id.theme_recommend_7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempTitleBackColor = 0;
                tempTitleAlphaSeek = 60;
                tempTitleTextIconColor = 0;

                tempTaskBackColor = 0;
                tempTaskAlphaSeek = 60;
                tempTaskTextColor = 0;
                configPreView();
            }
        });

        findViewById(R.id.theme_recommend_8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempTitleBackColor = 2;
                tempTitleAlphaSeek = 80;
                tempTitleTextIconColor = 1;

                tempTaskBackColor = 4;
                tempTaskAlphaSeek = 80;
                tempTaskTextColor = 0;
                configPreView();
            }
        });
        
        // loadTemp must run before configPreView, because configPreView paints from the temp
        // fields. The listeners are already attached, so its setProgress calls trigger the seek
        // listeners, which only store the same values again.
        loadTemp();
        configPreView();
    }

    /**
     * Copies the saved theme into the temp fields. The second getInt argument supplies the value
     * used when a key has never been saved.
     */
    private void loadTemp() {

        int title_back_color = SharedPre.instance().getInt("widget_top_color", 0);
        int title_back_alpha = SharedPre.instance().getInt("widget_top_alpha", 100);
        int title_text_icon_color = SharedPre.instance().getInt("widget_top_text_icon_color", 1);

        int task_back_color = SharedPre.instance().getInt("widget_bottom_color", 1);
        int task_back_alpha = SharedPre.instance().getInt("widget_bottom_alpha", 60);
        int task_text_color = SharedPre.instance().getInt("widget_bottom_text_color", 0);

        tempTitleBackColor = title_back_color;
        tempTitleAlphaSeek = title_back_alpha;
        tempTitleTextIconColor = title_text_icon_color;

        tempTaskBackColor = task_back_color;
        tempTaskAlphaSeek = task_back_alpha;
        tempTaskTextColor = task_text_color;
    }

    /**
     * Repaints the entire mock and every value label from the temp fields, so every bulk change,
     * such as a preset or the initial load, can end with this one call.
     */
    private void configPreView() {
        widget_top.setImageResource(WidgetThemeUtil.getTopBackTypeColor(tempTitleBackColor));
        title_back_color.setText(WidgetThemeUtil.getBackTypeColorName(SetWidgetThemeActivity.this, tempTitleBackColor));
        widget_top.setAlpha(tempTitleAlphaSeek / 100f);
        // 0 maps to grey_6 and any other value to white, the same rule the two toggles use.
        int color = tempTitleTextIconColor == 0 ? R.color.grey_6 : R.color.white;
        widget_title.setTextColor(getResources().getColor(color));
        widget_today_text.setTextColor(getResources().getColor(WidgetThemeUtil.getTypeResourceColor(tempTitleBackColor)));
        widget_today_icon.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
        widget_day_pre.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
        widget_day_next.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
        widget_add_task.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
        widget_refresh.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
        widget_set.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));


        // The task half repeats the title steps with the task fields. Example: code 1 at 60 gives
        // the white bottom image at alpha 0.6.
        widget_bottom.setImageResource(WidgetThemeUtil.getBottomBackTypeColor(tempTaskBackColor));
        task_back_color.setText(WidgetThemeUtil.getBackTypeColorName(SetWidgetThemeActivity.this, tempTaskBackColor));
        widget_bottom.setAlpha(tempTaskAlphaSeek / 100f);
        color = tempTaskTextColor == 0 ? R.color.grey_6 : R.color.white;
        line1_check.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
        line2_check.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
        line3_check.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
        line1_content.setTextColor(getResources().getColor(color));
        line2_content.setTextColor(getResources().getColor(color));
        line2_reminder_icon.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
        line2_reminder_text.setTextColor(getResources().getColor(color));
        line2_sub_task_icon.setColorFilter(ContextCompat.getColor(SetWidgetThemeActivity.this, color));
        line2_sub_task_text.setTextColor(getResources().getColor(color));
        line3_content.setTextColor(getResources().getColor(color));
        line2_describe.setTextColor(getResources().getColor(color));
        line3_describe.setTextColor(getResources().getColor(color));


        // The label section fills in values such as 30%. setProgress moves each thumb to the same
        // number, so the seek bars match the preview.
        title_back_color.setText(WidgetThemeUtil.getBackTypeColorName(SetWidgetThemeActivity.this, tempTitleBackColor));
        title_back_alpha.setText(tempTitleAlphaSeek + "%");
        title_back_alpha_seek.setProgress(tempTitleAlphaSeek);

        title_text_icon.setText(tempTitleTextIconColor == 0 ? getString(R.string.black) : getString(R.string.white));
        task_back_color.setText(WidgetThemeUtil.getBackTypeColorName(SetWidgetThemeActivity.this, tempTaskBackColor));
        task_back_alpha.setText(tempTaskAlphaSeek + "%");
        task_back_alpha_seek.setProgress(tempTaskAlphaSeek);
        task_text_color.setText(tempTaskTextColor == 0 ? getString(R.string.black) : getString(R.string.white));

        // The settings icon follows the saved flag rather than a temp value, because that flag is
        // stored on every tap of its row.
        boolean isShow = SharedPre.instance().getBooleanDefTrue("set_show_widget_theme");
        setShowWidgetThemeSwitch.setChecked(isShow);
        if (isShow) {
            widget_set.setVisibility(View.VISIBLE);
        } else {
            widget_set.setVisibility(View.GONE);
        }
        boolean isShowComplete = SharedPre.instance().getBooleanDefTrue("set_show_complete_task_in_widget");
        setShowCompleteTaskSwitch.setChecked(isShowComplete);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        finish();
    }
}
