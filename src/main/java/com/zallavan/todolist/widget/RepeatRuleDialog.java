/*
 * Builds a centered dialog that edits a RepeatRule, the recurrence for a to-do item: the frequency
 * (daily, weekly, monthly, yearly or Ebbinghaus), its detail (weekdays, day of month, solar or
 * lunar yearly date) and a repeat count. onCreate binds the views, calls loadView to show the
 * panel for the rule's current frequency, and wires listeners that write every user change
 * straight into the shared repeatRule field. loadView and the TextWatcher both act on the count
 * field, so switching frequency resets the count to that frequency's default. The confirm button
 * checks the rule and the count, hands the rule to OnRepeatListener.onRepeat and dismisses.
 * Back-key or outside-touch cancels report onCancel instead.
 */
package com.zallavan.todolist.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.acty.WebActivity;
import com.zallavan.todolist.model.RepeatRule;
import com.zallavan.todolist.util.DateUtil;
import com.zallavan.todolist.util.ToastHelper;
import com.zallavan.todolist.util.Util;
import com.zallavan.todolist.widget.calendarview.LunarCalendar;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

/**
 * Owns and mutates one RepeatRule instance while open; callers get the same object back through
 * OnRepeatListener.onRepeat.
 */
public class RepeatRuleDialog extends Dialog {

    /**
     * Used for string and color resources, toasts, starting WebActivity and opening the nested
     * DateSelectDialog.
     */
    private Context context;
    /**
     * May stay null; every call site checks it before calling.
     */
    private OnRepeatListener onRepeatListener;
    /**
     * Due time of the to-do in epoch milliseconds; onCreate makes it the default yearly date.
     */
    private long todoTime;

    /**
     * A null rule is replaced by a fresh RepeatRule, so repeatRule is never null once construction
     * finishes.
     */
    public RepeatRuleDialog(Context context, RepeatRule repeatRule, long todoTime) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.todoTime = todoTime;
        if (repeatRule != null)
            this.repeatRule = repeatRule;
        else
            this.repeatRule = new RepeatRule();
    }

    /**
     * The single model every listener edits; the views only reflect it.
     */
    private RepeatRule repeatRule;
    private SegmentedButtonGroup segmentedButtonGroup; //按天/周/月/年/艾宾浩斯
    private View layoutDaily; //按天
    private View layoutWeekly; // 按周
    private View layoutMonthly; // 按月
    private View layoutEbbinghaus; //艾宾浩斯
    private View layoutYearly; //按年
    private FontTextView weekly_mo; //目标天
    private FontTextView weekly_tu;
    private FontTextView weekly_we;
    private FontTextView weekly_th;
    private FontTextView weekly_fr;
    private FontTextView weekly_sa;
    private FontTextView weekly_su;
    private FontEdit repeatCountEdit;
    private View showRepeatCountLayout;
    private View repeatCountLayout;
    private FontTextView repeatUnit;
    private NiceSpinner monthSpinner;
    private NiceSpinner lunarSpinner;
    private FontTextView yearly_date;
    private View tipView;

    /**
     * Every view must be looked up before loadView runs, because loadView writes to the layouts
     * and the count field. The listeners are attached after that first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or those calls find
        // nothing.
        setContentView(R.layout.dialog_repeat);
        // 一些属性设置
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.from_alpha_quick_anim);  // 添加动画
        // An outside touch counts as a cancel, so it reaches the OnCancelListener set at the end
        // of onCreate.
        setCanceledOnTouchOutside(true);

        tipView = findViewById(R.id.tip_layout);
        segmentedButtonGroup = (SegmentedButtonGroup) findViewById(R.id.buttonGroup_rounded);
        layoutDaily = findViewById(R.id.layout_daily);
        layoutWeekly = findViewById(R.id.layout_weekly);
        layoutMonthly = findViewById(R.id.layout_monthly);
        layoutYearly = findViewById(R.id.layout_yearly);
        weekly_mo = (FontTextView) findViewById(R.id.weekly_mo);
        weekly_tu = (FontTextView) findViewById(R.id.weekly_tu);
        weekly_we = (FontTextView) findViewById(R.id.weekly_we);
        weekly_th = (FontTextView) findViewById(R.id.weekly_th);
        weekly_fr = (FontTextView) findViewById(R.id.weekly_fr);
        weekly_sa = (FontTextView) findViewById(R.id.weekly_sa);
        weekly_su = (FontTextView) findViewById(R.id.weekly_su);
        yearly_date = (FontTextView) findViewById(R.id.yearly_date);
        layoutEbbinghaus = findViewById(R.id.layout_ebbinghaus);
        repeatCountLayout = findViewById(R.id.repeat_count_layout);
        showRepeatCountLayout = findViewById(R.id.show_repeat_count);
        repeatCountEdit = (FontEdit) findViewById(R.id.repeat_count);
        repeatUnit = (FontTextView) findViewById(R.id.unit);
        monthSpinner = (NiceSpinner) findViewById(R.id.spinner_month);
        lunarSpinner = (NiceSpinner) findViewById(R.id.spinner_lunar);

        // The tip is hidden once the stored flag is true. Otherwise it appears after an 800 ms
        // delay, which runs on the view's message queue.
        if (SharedPre.instance().getBoolean("have_show_tip_repeat"))
            tipView.setVisibility(View.GONE);
        else {
            tipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipView.setVisibility(View.VISIBLE);

                }
            }, 800);
        }

        // Stores the page address in the static Application.tempWebUrl and then starts
        // WebActivity, which has to read it from there.
        findViewById(R.id.tip_open_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Application.tempWebUrl = "https://guide.example/?p=143";
                Intent intent =new Intent(context, WebActivity.class);
                context.startActivity(intent);
            }
        });

        // Closing the tip also saves the flag, so later dialogs skip the delayed tip.
        findViewById(R.id.tip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipView.setVisibility(View.GONE);
                SharedPre.instance().setBoolean("have_show_tip_repeat", true);
            }
        });

        // Tapping the title shows the tip again but leaves the saved flag alone.
        findViewById(R.id.title_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipView.setVisibility(View.VISIBLE);
            }
        });

        // Syncs the panels and the count with the rule's initial frequency.
        loadView();

        // Each segment position is stored as the rule's frequency unchanged. The count row goes
        // back to its collapsed summary, and loadView then swaps panels and resets the count to
        // the new frequency's default.
        segmentedButtonGroup.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                switch (position) {
                case 0: {
                    showRepeatCountLayout.setVisibility(View.VISIBLE);
                    repeatCountLayout.setVisibility(View.GONE);
                    repeatRule.setFreq(0);
                    loadView();
                    break;
                }
                case 1: {
                    showRepeatCountLayout.setVisibility(View.VISIBLE);
                    repeatCountLayout.setVisibility(View.GONE);
                    repeatRule.setFreq(1);
                    loadView();
                    break;
                }
                case 2: {
                    showRepeatCountLayout.setVisibility(View.VISIBLE);
                    repeatCountLayout.setVisibility(View.GONE);
                    repeatRule.setFreq(2);
                    loadView();
                    break;
                }
                case 3: {
                    showRepeatCountLayout.setVisibility(View.VISIBLE);
                    repeatCountLayout.setVisibility(View.GONE);
                    repeatRule.setFreq(3);
                    loadView();
                    break;
                }
                case 4: {
                    showRepeatCountLayout.setVisibility(View.VISIBLE);
                    repeatCountLayout.setVisibility(View.GONE);
                    repeatRule.setFreq(4);
                    loadView();
                    break;
                }
                }
            }
        });

        // Each weekday chip flips its flag in the rule and then repaints all seven chips, so the
        // view always matches the model.
        weekly_mo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repeatRule.setWeekly_mo(!repeatRule.isWeekly_mo());
                loadWeeklyView();
            }
        });

        weekly_tu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repeatRule.setWeekly_tu(!repeatRule.isWeekly_tu());
                loadWeeklyView();
            }
        });

        weekly_we.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repeatRule.setWeekly_we(!repeatRule.isWeekly_we());
                loadWeeklyView();
            }
        });
        weekly_th.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repeatRule.setWeekly_th(!repeatRule.isWeekly_th());
                loadWeeklyView();
            }
        });
        weekly_fr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repeatRule.setWeekly_fr(!repeatRule.isWeekly_fr());
                loadWeeklyView();
            }
        });
        weekly_sa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repeatRule.setWeekly_sa(!repeatRule.isWeekly_sa());
                loadWeeklyView();
            }
        });
        weekly_su.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repeatRule.setWeekly_su(!repeatRule.isWeekly_su());
                loadWeeklyView();
            }
        });

        // 每月日期的下拉源
        List<String> dataset = new LinkedList<>();
        // Builds 31 labels; index i is the label for day i + 1.
        for (int i = 0; i < 31; i++) {
            dataset.add(context.getString(R.string.days_num, String.valueOf(i + 1)));
        }
        monthSpinner.attachDataSource(dataset);
        // Converts the rule's 1-based day to a 0-based index, for example monthly_num 15 selects
        // index 14.
        monthSpinner.setSelectedIndex(repeatRule.getMonthly_num() - 1);
        monthSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // The reverse mapping: position 14 stores day 15.
                repeatRule.setMonthly_num(position + 1);
            }
        });

        // Index 0 is solar and index 1 is lunar; the listener below depends on this order.
        List<String> dataset2 = new LinkedList<>();
        dataset2.add(context.getString(R.string.solar));
        dataset2.add(context.getString(R.string.lunar));

        lunarSpinner.attachDataSource(dataset2);
        // Sets the lunar flag from the position and redraws the yearly date from the stored time
        // in the chosen calendar.
        lunarSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                repeatRule.setLunar(position == 1);
                if (repeatRule.isLunar()) {
                    // Calendar.MONTH is 0-based, so 1 is added. A stored 5 March gives month 2 + 1
                    // = 3 for the lunar text.
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTimeInMillis(repeatRule.getYearly_date());
                    yearly_date.setText(LunarCalendar.getLunarTextNoFestival(calendar2.get(Calendar.YEAR),
                            calendar2.get(Calendar.MONTH) + 1, calendar2.get(Calendar.DAY_OF_MONTH)));
                } else {
                    yearly_date.setText(DateUtil.getDateStrMd2(context, repeatRule.getYearly_date()));
                }
            }
        });


        // Runs after the listeners are attached and overwrites any yearly date the rule came with,
        // using the to-do's own time.
        yearly_date.setText(DateUtil.getDateStrMd2(context, todoTime));
        repeatRule.setYearly_date(todoTime);


        // Clamps the count as the user types. Every setText call here fires this watcher again,
        // and the loop stops because the replaced value is already in range.
        repeatCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field is left alone here; the confirm button rejects it later.
                if (repeatCountEdit.length() > 0) {
                    int repeatCount;
                    // Text that fails Util.isNumber is treated as 3, which matches neither clamp,
                    // so the text is not changed.
                    if (Util.isNumber(repeatCountEdit.getText().toString()))
                        repeatCount = Integer.parseInt(repeatCountEdit.getText().toString());
                    else
                        repeatCount = 3;

                    // Daily mode keeps the count between 1 and 365. Typing "400" becomes "365",
                    // and "0" becomes "2".
                    if (repeatRule.getFreq() == 0) {
                        if (repeatCount > 365) {
                            repeatCountEdit.setText("365");
                            // Puts the cursor after the replaced text so typing continues at the
                            // end.
                            repeatCountEdit.setSelection(repeatCountEdit.length());
                        } else if (repeatCount == 0) {
                            repeatCountEdit.setText("2");
                            repeatCountEdit.setSelection(repeatCountEdit.length());
                        }
                    } else if (repeatRule.getFreq() == 1) {
                        // Weekly mode caps the count at 48, so "50" becomes "48".
                        if (repeatCount > 48) {
                            repeatCountEdit.setText("48");
                            repeatCountEdit.setSelection(repeatCountEdit.length());
                        } else if (repeatCount == 0) {
                            repeatCountEdit.setText("2");
                            repeatCountEdit.setSelection(repeatCountEdit.length());
                        }
                    } else {
                        if (repeatCount > 99) {
                            repeatCountEdit.setText("60");
                            repeatCountEdit.setSelection(repeatCountEdit.length());
                        } else if (repeatCount == 0) {
                            repeatCountEdit.setText("2");
                            repeatCountEdit.setSelection(repeatCountEdit.length());
                        }
                    }
                }
            }
        });


        // Tapping the yearly panel opens a date picker seeded with the current yearly date. Only
        // onSelect changes anything; cancel and repeat do nothing.
        layoutYearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateSelectDialog dateSelectDialog = new DateSelectDialog(context, repeatRule.getYearly_date());
                dateSelectDialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                    @Override
                    public void onSelect(long time) {
                        // The label follows the current solar or lunar choice, while the stored
                        // value is always the raw selected millis.
                        if (repeatRule.isLunar()) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(time);

                            yearly_date.setText(LunarCalendar.getLunarTextNoFestival(calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
                        } else
                            yearly_date.setText(DateUtil.getDateStrMd2(context, time));

                        repeatRule.setYearly_date(time);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onRepeat() {

                    }
                });

                dateSelectDialog.show();
            }
        });

        // Confirms the rule. Each failed check shows a toast and returns, so the dialog stays
        // open.
        findViewById(R.id.sure_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects a rule that RepeatRule.isRepeatSet reports as not set, for example when
                // no weekday is chosen in weekly mode.
                if (!repeatRule.isRepeatSet()) {
                    ToastHelper.show(context, R.string.warn_plz_set_repeat_rule);
                    return;
                }

                if (repeatCountEdit.length() == 0) {
                    ToastHelper.show(context, R.string.warn_repeat_num_cannot_empty);
                    return;
                }

                int repeatCount;
                if (Util.isNumber(repeatCountEdit.getText().toString())) {
                    repeatCount = Integer.parseInt(repeatCountEdit.getText().toString());
                    // Raises any parsed count below 2 to 2, so "1" is saved as 2.
                    if (repeatCount < 2)
                        repeatCount = 2;
                } else {
                    ToastHelper.show(context, R.string.warn_repeat_num_cannot_empty);
                    return;
                }
                // The typed count replaces the default that loadView stored.
                repeatRule.setCount(repeatCount);

                if (onRepeatListener != null)
                    onRepeatListener.onRepeat(repeatRule);
                // dismiss does not fire the OnCancelListener, so a confirmed rule never triggers
                // onCancel.
                dismiss();
            }
        });


        // Tapping the collapsed summary swaps it for the editable count row.
        findViewById(R.id.show_repeat_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRepeatCountLayout.setVisibility(View.GONE);
                repeatCountLayout.setVisibility(View.VISIBLE);
            }
        });

        // This close button uses dismiss, so unlike back or an outside touch it does not report
        // onCancel.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Runs only when the dialog is cancelled, meaning the back key or an outside touch.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (onRepeatListener != null)
                    onRepeatListener.onCancel(); //返回键退出时做的事
            }
        });
    }

    /**
     * Shows exactly one of the five panels for the frequency and resets both the rule's count and
     * the field to that frequency's default. Any other frequency value changes no panel or count
     * and only moves the cursor.
     */
    private void loadView() {
        // 日 0，周 1, 月 2，年 3, 艾宾浩斯 4
        if (repeatRule.getFreq() == 0) {
            layoutDaily.setVisibility(View.VISIBLE);
            layoutWeekly.setVisibility(View.GONE);
            layoutMonthly.setVisibility(View.GONE);
            layoutYearly.setVisibility(View.GONE);
            layoutEbbinghaus.setVisibility(View.GONE);
            // The model is updated along with the field, so the default holds even if the field is
            // never edited. Setting the text also runs the clamp watcher once onCreate has
            // attached it.
            repeatRule.setCount(90);
            repeatCountEdit.setText("90");
            repeatUnit.setText(R.string.days);

        } else if (repeatRule.getFreq() == 1) {
            layoutDaily.setVisibility(View.GONE);
            layoutWeekly.setVisibility(View.VISIBLE);
            layoutMonthly.setVisibility(View.GONE);
            layoutYearly.setVisibility(View.GONE);
            layoutEbbinghaus.setVisibility(View.GONE);
            repeatRule.setCount(24);
            repeatCountEdit.setText("24");
            repeatUnit.setText(R.string.weeks);
            // The weekly chips are repainted from the rule's weekday flags whenever the weekly
            // panel is shown.
            loadWeeklyView();
        } else if (repeatRule.getFreq() == 2) {
            layoutDaily.setVisibility(View.GONE);
            layoutWeekly.setVisibility(View.GONE);
            layoutMonthly.setVisibility(View.VISIBLE);
            layoutYearly.setVisibility(View.GONE);
            layoutEbbinghaus.setVisibility(View.GONE);
            repeatRule.setCount(36);
            repeatCountEdit.setText("36");
            repeatUnit.setText(R.string.months);
        } else if (repeatRule.getFreq() == 3) {
            layoutDaily.setVisibility(View.GONE);
            layoutWeekly.setVisibility(View.GONE);
            layoutMonthly.setVisibility(View.GONE);
            layoutYearly.setVisibility(View.VISIBLE);
            layoutEbbinghaus.setVisibility(View.GONE);
            repeatRule.setCount(30);
            repeatCountEdit.setText("30");
            repeatUnit.setText(R.string.years);
        }  else if (repeatRule.getFreq() == 4) {
            layoutDaily.setVisibility(View.GONE);
            layoutWeekly.setVisibility(View.GONE);
            layoutMonthly.setVisibility(View.GONE);
            layoutYearly.setVisibility(View.GONE);
            layoutEbbinghaus.setVisibility(View.VISIBLE);
            repeatRule.setCount(30);
            repeatCountEdit.setText("30");
            repeatUnit.setText(R.string.degree);
        }

        // Moves the cursor to the end of the newly set default.
        repeatCountEdit.setSelection(repeatCountEdit.length());
    }

    /**
     * Repaints all seven chips from the rule, Monday through Sunday.
     */
    private void loadWeeklyView() {
        loadWeeklyView(repeatRule.isWeekly_mo(), weekly_mo);
        loadWeeklyView(repeatRule.isWeekly_tu(), weekly_tu);
        loadWeeklyView(repeatRule.isWeekly_we(), weekly_we);
        loadWeeklyView(repeatRule.isWeekly_th(), weekly_th);
        loadWeeklyView(repeatRule.isWeekly_fr(), weekly_fr);
        loadWeeklyView(repeatRule.isWeekly_sa(), weekly_sa);
        loadWeeklyView(repeatRule.isWeekly_su(), weekly_su);
    }

    /**
     * Selected chips get the filled circle with white text; unselected chips get the outline with
     * grey text.
     */
    private void loadWeeklyView(boolean isSelected, FontTextView textView) {
        if (!isSelected) {
            textView.setBackgroundResource(R.drawable.shape_cir_month_noselect);
            textView.setTextColor(context.getResources().getColor(R.color.grey_6));
        } else {
            textView.setBackgroundResource(R.drawable.shape_cir_month_seleceted);
            textView.setTextColor(context.getResources().getColor(R.color.white));
        }
    }


    /**
     * Can be called before or after show, because every use checks for null at event time.
     */
    public void setOnRepeatListener(OnRepeatListener onRepeatListener) {
        this.onRepeatListener = onRepeatListener;
    }


    /**
     * The window attributes are set after super.show, once the dialog window is showing, so the
     * sizing below applies to the displayed dialog.
     */
    @Override
    public void show() {
        super.show();
        // 设置宽度为屏宽
        final Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Stretches the dialog to the screen width; the height follows the content.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        View decorView = window.getDecorView();
        // Removes the decor view's default inset, so MATCH_PARENT really reaches the screen edges.
        decorView.setPadding(0, 0, 0, 0);

        window.setAttributes(wlp);
    }

    /**
     * Receives the result: onRepeat after a confirm that passed all checks, or onCancel after a
     * back-key or outside-touch cancel.
     */
    public interface OnRepeatListener {
        // 取消重复规则设置时
        void onCancel();

        // 完成重复规则设置
        void onRepeat(RepeatRule repeatRule);
    }
}
