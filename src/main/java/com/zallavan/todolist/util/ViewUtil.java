/*
 * Static view helpers for the to-do app's screens: they resize and re-margin views inside
 * RelativeLayout or LinearLayout parents, convert dp and sp to pixels, read theme colors, show or
 * hide the soft keyboard, and build alert, edit, popup-menu, time-picker and tap-target dialogs.
 * The class keeps no fields of its own. From SharedPre it reads the cached category list under
 * "last_category_data_cache" and reads and sets the time-picker tutorial flag. Category lookups
 * parse that cached text anew on each call. Popup menus store each row's list index as the item
 * order, and click handlers map that order back to the list.
 */
package com.zallavan.todolist.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;
import com.zallavan.todolist.model.CategoryList;
import com.zallavan.todolist.model.PopMenuItem;
import com.zallavan.todolist.model.PopupMenuItemListener;
import com.zallavan.todolist.net.api.ApiGetCategoryList;
import com.zallavan.todolist.widget.timepicker.LinearTimePickerDialog;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.necer.ndialog.NDialog;

import java.io.OutputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class ViewUtil {
    //判断是否深色模式
    public static boolean getDarkModeStatus(Context context) {
        // uiMode packs the device type and the night bits into one int. Masking with
        // UI_MODE_NIGHT_MASK keeps only the night bits, so the result is true just for
        // UI_MODE_NIGHT_YES; both NO and UNDEFINED give false.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    //调整RelativeLayout控件大小
    public static void reSizeRelativeLayout(View view, int width, int height) {
        // A null view is skipped silently, so callers may pass the result of a lookup that found
        // nothing.
        if (view == null) {
            return;
        }
        // The cast requires the view's parent to be a RelativeLayout, as in every RelativeLayout
        // helper here; any other parent type makes it throw ClassCastException.
        RelativeLayout.LayoutParams viewlLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();// 取控件当前的布局参数
        // Width and height are pixels or the LayoutParams constants MATCH_PARENT and WRAP_CONTENT;
        // dp values must go through dp2px first.
        viewlLayoutParams.width = width;
        viewlLayoutParams.height = height;
        // Setting the params back is what requests a new layout pass; changing the fields alone
        // would not resize the view until something else triggered layout.
        view.setLayoutParams(viewlLayoutParams);// 使设置好的布局参数应用到控件
    }

    //调整RelativeLayout顶部边距
    public static void reTopMarginRelativeLayout(View view, int margin) {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams viewlLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();// 取控件当前的布局参数
        viewlLayoutParams.topMargin = margin;
        view.setLayoutParams(viewlLayoutParams);// 使设置好的布局参数应用到控件
    }

    //调整RelativeLayout底部边距
    public static void reBotMarginRelativeLayout(View view, int margin) {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams viewlLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();// 取控件当前的布局参数
        viewlLayoutParams.bottomMargin = margin;
        view.setLayoutParams(viewlLayoutParams);// 使设置好的布局参数应用到控件
    }

    //调整LinearLayout底部边距
    public static void reBotMarginLinearLayout(View view, int margin) {
        if (view == null) {
            return;
        }
        // In the LinearLayout helpers the parent must be a LinearLayout, otherwise this cast
        // throws ClassCastException.
        LinearLayout.LayoutParams viewlLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();// 取控件当前的布局参数
        viewlLayoutParams.bottomMargin = margin;
        view.setLayoutParams(viewlLayoutParams);// 使设置好的布局参数应用到控件
    }

    //调整RelativeLayout左右边距
    public static void reLRMarginRelativeLayout(View view, int left, int right) {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams viewlLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();// 取控件当前的布局参数
        viewlLayoutParams.leftMargin = left;
        viewlLayoutParams.rightMargin = right;
        view.setLayoutParams(viewlLayoutParams);// 使设置好的布局参数应用到控件
    }

    //调整LinearLayout控件大小
    public static void reSizeLinearLayout(View view, int width, int height) {
        if (view == null) {
            return;
        }
        LinearLayout.LayoutParams viewlLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();// 取控件当前的布局参数
        viewlLayoutParams.width = width;
        viewlLayoutParams.height = height;
        view.setLayoutParams(viewlLayoutParams);// 使设置好的布局参数应用到控件
    }

    //调整LinearLayout控件宽度
    public static void reSizeWidLinearLayout(View view, int width) {
        if (view == null)
            return;
        LinearLayout.LayoutParams viewlLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();// 取控件当前的布局参数
        viewlLayoutParams.width = width;
        view.setLayoutParams(viewlLayoutParams);// 使设置好的布局参数应用到控件
    }

    //调整LinearLayout控件高度
    public static void reSizeHeightLinearLayout(View view, int height) {
        if (view == null)
            return;
        LinearLayout.LayoutParams viewlLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();// 取控件当前的布局参数
        viewlLayoutParams.height = height;
        view.setLayoutParams(viewlLayoutParams);// 使设置好的布局参数应用到控件
    }

    //获取颜色
    public static int getColor(Context context, int colorResId) {
        // ContextCompat resolves theme-dependent color resources through the given context's theme
        // on newer API levels, so pass a themed context.
        return ContextCompat.getColor(context, colorResId);
    }

    //获取主题色
    public static int getAttrColor(Context context, int attrResId) {
        // Resolves one attribute against the context's current theme. Index 0 below is that single
        // attribute, and 0 (fully transparent) is returned when the theme does not define it.
        TypedArray a = context.obtainStyledAttributes(new int[]{attrResId});
        int attrColor = a.getColor(0, 0);
        // recycle hands the TypedArray back to the framework's pool, so the color has to be read
        // before this call.
        a.recycle();
        return attrColor;
    }

    //dp转px
    public static float dip2px(Context context, float dpVale) {
        // Returns the exact, unrounded product: at density 2.75, 10 dp gives 27.5. Use dp2px when
        // an integer pixel size is needed.
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpVale * scale;
    }

    //sp转化为px
    public static int sp2px(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font-size setting, so text sizes follow that scaling.
        // Adding 0.5 before the int cast rounds to nearest: 10 sp at 2.75 is 27.5, plus 0.5 is
        // 28.0, cast to 28.
        return (int) (sp * scaledDensity + 0.5f);
    }

    //dp转化为px
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as sp2px but with plain density, which ignores font scaling: 10 dp at
        // density 2.2 is 22.0, plus 0.5 is 22.5, cast to 22.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Parses a dimension string such as "16dp" or "16dip" into 16.0. A string containing "dp" has
     * it removed; any other has "dip" removed, and "dip" does not contain "dp", so it lands in the
     * second branch. Leftover text, as in "16px", makes Float.parseFloat throw
     * NumberFormatException.
     */
    public static float dipOrDpToFloat(String dipOrDp) {
        if (dipOrDp.indexOf("dp") != -1)
            return Float.parseFloat(dipOrDp.replace("dp", ""));
        else
            return Float.parseFloat(dipOrDp.replace("dip", ""));
    }

    //抖动
    public static void shakeView(Context context, View view) {
        // Only GONE views are skipped; INVISIBLE views still receive the animation even though
        // nothing shows.
        if (view.getVisibility() == View.GONE) return;
        Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.anim_shake);
        view.startAnimation(shakeAnim);
    }

    /**
     * Fades the view in (alpha 0 to 1) when isShow is true, or out (1 to 0) otherwise. Only the
     * drawn alpha changes; the view's visibility and its touch handling stay as they were.
     */
    public static void showAndHiddenAnimation(View view, boolean isShow, long duration, long offset, OnAnimEndListener onAnimEndListener) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(isShow ? 0f : 1f, (isShow ? 1f : 0f) );
        alphaAnimation.setDuration(duration);
        // fillAfter keeps the final alpha once the animation ends; without it a faded-out view
        // would snap back to fully opaque.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The optional callback fires when the fade finishes, after any start offset has
                // elapsed.
                if (onAnimEndListener != null)
                    onAnimEndListener.onAnimEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setAnimation attaches the animation to run when the view next draws instead of starting
        // it at once as startAnimation does. The offset set on the next line still applies because
        // drawing cannot happen between these two calls.
        view.setAnimation(alphaAnimation);
        alphaAnimation.setStartOffset(offset);
    }

    //判断软键盘是否弹出
    public static boolean isSoftKeyBoardOpen(Window window) {
        // Reads the keyboard's visibility from the window's current insets. A window that is not
        // attached yet has no insets and counts as closed.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(window.getDecorView());
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    //关闭键盘
    public static boolean closeSoftKeyBoard(Context context, EditText editText) {
        // Returns what hideSoftInputFromWindow reports, and returns false without calling it when
        // there is no input method service, the input method is not active, or editText is null.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && inputMethodManager.isActive() && editText != null)
            return inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }

    //关闭键盘,2
    public static void closeSoftKeyBoard2(Activity context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);

    }

    public static void openSoftKeyBoard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showMenuDialog(Context context, String[] items, DialogInterface.OnClickListener listener) {
        // Each string becomes one row; the listener's which argument is that row's index in items.
        new AlertDialog.Builder(context).setItems(items, listener).create().show();
    }

    public static void showConfirmDialog(Context context, String content, String confirmMsg, DialogInterface.OnClickListener listener) {
        // The cancel label comes from R.string.cancel, and the cancel button gets no listener, so
        // it only closes the dialog.
        showConfirmDialog(context, content, confirmMsg, context.getString(R.string.cancel), listener, null);
    }

    public static void showConfirmDialog(Context context, String content, String confirmMsg, String cancelMsg, DialogInterface.OnClickListener listener) {
        showConfirmDialog(context, content, confirmMsg, cancelMsg, listener, null);
    }

    // The NDialog callers hear 1 for the confirm button and 0 for cancel.
    public static void showConfirmDialog(Context context, String content, String confirmMsg, String cancelMsg, NDialog.OnConfirmListener listener) {
        // AlertDialog's which value is discarded; each button gets its own lambda, so the constant
        // passed to the NDialog listener identifies the button.
        showConfirmDialog(context, content, confirmMsg, cancelMsg, (dialog, which) -> listener.onClick(1), (dialog, which) -> listener.onClick(0));
    }

    /**
     * Every confirm-dialog overload ends here; a null negativeListener makes cancel just close the
     * dialog.
     */
    public static void showConfirmDialog(Context context, String content, String confirmMsg, String cancelMsg, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog dialog_del_marrs = new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton(confirmMsg, listener)
                .setNegativeButton(cancelMsg, negativeListener)
                .create();
        // The message view only exists once the dialog's content has been built, so show() has to
        // come before the lookup below.
        dialog_del_marrs.show();
        try {
            // Any failure here, such as a missing message view, is caught and printed, and the
            // dialog stays up with its default text size.
            TextView textView = (TextView) dialog_del_marrs.findViewById(android.R.id.message);
            // setTextSize with a bare float reads the value as sp.
            textView.setTextSize(14);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showEditDialog(Context context, String title, String defaultText, String ok, OnEditDialogListener editListener) {
        final EditText editText = new EditText(context);
        editText.setText(defaultText);

        new AlertDialog.Builder(context).setTitle(title).setView(
                editText)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read at tap time, so the listener gets what the user typed,
                        // not defaultText; the cancel button below has no listener and reports
                        // nothing.
                        if (editListener != null)
                            editListener.onEdit(editText.getText().toString());
                    }
                }).setNegativeButton(context.getString(R.string.cancel), null).create().show();
    }

    //显示弹出菜单
    public static void showPopupMenu(Context context, View v, final List<PopMenuItem> popMenuItemList, final PopupMenuItemListener listener) {
        final PopupMenu popupMenu = new PopupMenu(context, v);
        Menu menu = popupMenu.getMenu();
        // Each item's id and order are both its list index, so the click handler can turn the
        // tapped item back into its element: in a three-item list the second row has order 1 and
        // maps to popMenuItemList.get(1).
        for (int i = 0; i < popMenuItemList.size(); i++) {
            if (!TextUtils.isEmpty(popMenuItemList.get(i).getItemColor())) {
                SpannableString spannableString = new SpannableString(popMenuItemList.get(i).getItemName());// 定义spannablestring
                // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for text it cannot parse. A null or empty color skips
                // the span, and the plain name is added instead.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(popMenuItemList.get(i).getItemColor())),
                        0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置前景色

                menu.add(0, i, i, spannableString);
            } else
                menu.add(0, i, i, popMenuItemList.get(i).getItemName());
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (listener != null)
                    listener.itemClick(item.getOrder(), popMenuItemList.get(item.getOrder()));
                return false;
            }
        });

        popupMenu.show();
    }

    //显示分类弹出菜单
    public static void showPopupMenuForCategory(Context context, View v, final List<CategoryList> categoryList, final PopupMenuItemListener listener) {
        final PopupMenu popupMenu = new PopupMenu(context, v);
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < categoryList.size(); i++) {
            if (!TextUtils.isEmpty(categoryList.get(i).getCategoryColor())) {
                SpannableString spannableString = new SpannableString(categoryList.get(i).getCategoryName());// 定义spannablestring
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(categoryList.get(i).getCategoryColor())),
                        0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置前景色

                menu.add(0, i, i, spannableString);
            } else
                menu.add(0, i, i, categoryList.get(i).getCategoryName());
        }
        // Two extra rows follow the categories: with 3 categories, orders 0 to 2 are the
        // categories, 3 is the add entry and 4 the no-category entry.
        menu.add(0, categoryList.size(), categoryList.size(), context.getString(R.string.add2));
        menu.add(0, categoryList.size() + 1, categoryList.size() + 1, context.getString(R.string.dont_select_category_list));

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (listener != null) {
                    // An order below size picks a category, exactly size opens the add path, and
                    // the only order above that, size + 1, means no category.
                    if (item.getOrder() < categoryList.size())
                        listener.itemClick(item.getOrder(), categoryList.get(item.getOrder()));
                    else if (item.getOrder() == categoryList.size()) {
                        listener.onGoAdd();
                    } else listener.onNotSelect();
                }
                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * Builds the same colored category rows as showPopupMenuForCategory but ends with a single
     * show-all entry instead of the add and no-category rows.
     */
    public static void screenPopupMenuForCategory(Context context, View v, final List<CategoryList> categoryList, final PopupMenuItemListener listener) {
        final PopupMenu popupMenu = new PopupMenu(context, v);
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < categoryList.size(); i++) {
            if (!TextUtils.isEmpty(categoryList.get(i).getCategoryColor())) {
                SpannableString spannableString = new SpannableString(categoryList.get(i).getCategoryName());// 定义spannablestring
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(categoryList.get(i).getCategoryColor())),
                        0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置前景色

                menu.add(0, i, i, spannableString);
            } else
                menu.add(0, i, i, categoryList.get(i).getCategoryName());
        }
        // The show-all entry takes order size + 1, leaving order size unused: with 3 categories
        // the rows have orders 0, 1, 2 and 4. The click handler matches that same size + 1 and
        // answers it with onNotSelect.
        menu.add(0, categoryList.size() + 1, categoryList.size() + 1, context.getString(R.string.show_all_category));

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (listener != null) {
                    if (item.getOrder() < categoryList.size())
                        listener.itemClick(item.getOrder(), categoryList.get(item.getOrder()));
                    else if (item.getOrder() == categoryList.size() + 1) {
                        listener.onNotSelect();
                    }
                }
                return false;
            }
        });

        popupMenu.show();
    }

    public static void showLinearTimePickerDialog(Context context, LinearTimePickerDialog.ButtonCallback buttonCallback) {
        // Supplies a dismiss listener that does nothing, so the three-argument version always has
        // a non-null one to set.
        showLinearTimePickerDialog(context, buttonCallback, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    public static void showLinearTimePickerDialog(Context context, LinearTimePickerDialog.ButtonCallback buttonCallback, DialogInterface.OnDismissListener dismissListener) {
        // The tutorial shows only while "have_show_time_picker" is unset and the stored createTime
        // lies fewer than 3 days before now: 2 days gives 2 < 3 and the tutorial shows; 5 days
        // does not.
        boolean isShowTutorial;
        boolean alreadyShow = SharedPre.instance().getBoolean("have_show_time_picker");
        long createTime = SharedPre.instance().getLong("createTime");
        if (alreadyShow) {
            isShowTutorial = false;
        } else {
            //提示3天以内登陆的用户
            try {
                isShowTutorial = DateUtil.daysBetween(createTime, new Date().getTime()) < 3;
            } catch (ParseException e) {
                e.printStackTrace();
                isShowTutorial = false;
            }
        }

        // Both backgrounds are fixed white, while line, text, text-background and button colors
        // come from theme attributes and so follow the active theme.
        final LinearTimePickerDialog dialog = LinearTimePickerDialog.Builder.with(context)
                .setShowTutorial(isShowTutorial)
                .setDialogBackgroundColor(ViewUtil.getColor(context, R.color.white))
                .setPickerBackgroundColor(ViewUtil.getColor(context, R.color.white))
                .setLineColor(ViewUtil.getAttrColor(context, R.attr.color_5))
                .setTextColor(ViewUtil.getAttrColor(context, R.attr.color_5))
                .setTextBackgroundColor(ViewUtil.getAttrColor(context, R.attr.color_2))
                .setButtonColor(ViewUtil.getAttrColor(context, R.attr.color_5))
                .setButtonCallback(buttonCallback)
                .build();
        dialog.setOnDismissListener(dismissListener);

        dialog.show();

        // The flag is set after the first display whether or not the tutorial was shown, so nobody
        // sees it twice, and a user who first opens the picker after day 3 never sees it.
        if (!alreadyShow) {
            SharedPre.instance().setBoolean("have_show_time_picker", true);
        }
    }

    /**
     * This activity version is not cancelable, so the user must tap the target to leave it; the
     * Dialog version below is cancelable, with a 35 dp target and larger, slightly faded
     * description text.
     */
    public static void showTapTargetView(Activity activity, View view, String title, String des, TapTargetView.Listener listener) {
        TapTargetView.showFor(activity,
                TapTarget.forView(view, title, des)
                        .outerCircleColor(R.color.marrs_green_5)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.7f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)   // Specify a color for the target circle
                        .titleTextSize(26)                  // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextSize(13)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.white)  // Specify the color of the description text
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .dimColor(R.color.grey_4)            // Dim behind the view with the given color
                        .drawShadow(false)                   // Whether to draw a drop shadow or not
                        .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(true)                   // Whether to tint the target view's color
                        .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(28),                  // Specify the target radius (in dp)
                listener);
    }

    public static void showTapTargetView(Dialog dialog, View view, String title, String des, TapTargetView.Listener listener) {

        // Draws the highlight over the given dialog's window rather than an activity's, so a view
        // inside a dialog can be targeted.
        TapTargetView.showFor(dialog,
                TapTarget.forView(view, title, des)
                        .outerCircleColor(R.color.marrs_green_5)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.7f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)   // Specify a color for the target circle
                        .titleTextSize(26)                  // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextAlpha(0.8f)
                        .descriptionTextSize(14)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.white)  // Specify the color of the description text

                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .dimColor(R.color.grey_4)            // Dim behind the view with the given color
                        .drawShadow(false)                   // Whether to draw a drop shadow or not
                        .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(true)                   // Whether to tint the target view's color
                        .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(35),                  // Specify the target radius (in dp)
                listener);
    }

    public static void keepScreenLight(Activity activity) {
        try {
            // FLAG_KEEP_SCREEN_ON holds only while this window is visible, and closeScreenLight
            // clears it; any exception is printed and ignored.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeScreenLight(Activity activity) {
        try {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取分类颜色
    public static String getCategoryColor(int categoryId) {
        // Null when the category is not in the cache; a category that is found may still carry a
        // null or empty color.
        CategoryList categoryList = getCategoryList(categoryId);
        if (categoryList == null)
            return null;

        return categoryList.getCategoryColor();
    }

    public static CategoryList getCategoryList(int categoryId) {
        // Reads the raw text cached under "last_category_data_cache" and parses it on every call
        // with ApiGetCategoryList's parser; an empty or missing cache gives null.
        String lastCategoryStr = SharedPre.instance().getString("last_category_data_cache");
        if (!TextUtils.isEmpty(lastCategoryStr)) {
            // A quick text check before parsing: if the id's digits, say "7", appear nowhere in
            // the cached text, there is nothing to find. A hit only means the digits occur
            // somewhere, so the loop below still compares ids exactly.
            if (!lastCategoryStr.contains("" + categoryId))
                return null;

            ApiGetCategoryList apiGetCategoryList = new ApiGetCategoryList();
            List<CategoryList> categoryList = (List<CategoryList>) apiGetCategoryList.getParser().parse(lastCategoryStr);

            if (categoryList == null || categoryList.size() == 0)
                return null;

            // The first category whose id equals categoryId wins; later duplicates are ignored.
            for (int i = 0; i < categoryList.size(); i++) {
                if (categoryList.get(i).getCategoryId() == categoryId) {
                    return categoryList.get(i);
                }

            }
        }

        return null;
    }

    public static String getCategoryColor(List<CategoryList> categoryList, int categoryId) {
        // Works on a list already in memory instead of the cache; null for a null or empty list or
        // when no id matches.
        if (categoryList == null || categoryList.size() == 0)
            return null;

        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).getCategoryId() == categoryId)
                return categoryList.get(i).getCategoryColor();
        }

        return null;
    }

    //获取缓存的分类列表
    public static List<CategoryList> getCategoryLists() {
        String lastCategoryStr = SharedPre.instance().getString("last_category_data_cache");
        if (!TextUtils.isEmpty(lastCategoryStr)) {
            ApiGetCategoryList apiGetCategoryList = new ApiGetCategoryList();
            List<CategoryList> categoryList = (List<CategoryList>) apiGetCategoryList.getParser().parse(lastCategoryStr);

            // Whatever the parser returns is passed straight back, which may itself be null or
            // empty.
            return categoryList;
        }

        return null;
    }


    //判断是否拥有分类列表
    public static boolean haveCategory() {
        String lastCategoryStr = SharedPre.instance().getString("last_category_data_cache");
        if (!TextUtils.isEmpty(lastCategoryStr)) {
            ApiGetCategoryList apiGetCategoryList = new ApiGetCategoryList();
            List<CategoryList> categoryList = (List<CategoryList>) apiGetCategoryList.getParser().parse(lastCategoryStr);
            // True only when the cache parses into at least one category.
            if (categoryList == null || categoryList.size() == 0)
                return false;

            return true;
        }

        return false;
    }

    //保存图片到相册
    public static Uri savePictureToAlbum(Context context, Bitmap bitmap, String displayName) {
        ContentValues contentValues = new ContentValues();
        // Display name and description both carry displayName, and the MIME type is JPEG to match
        // the compression below.
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, displayName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // The MediaStore row is inserted first to obtain the Uri the image bytes are then written
        // to.
        Uri imageUrl = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        // try-with-resources closes the stream even when compress throws; quality 100 is the
        // highest JPEG setting.
        try (OutputStream outputStream = context.getContentResolver().openOutputStream(imageUrl)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or writing the stream makes the method return null instead
            // of the Uri.
            imageUrl = null;
        }

        return imageUrl;
    }

    //判断滑到底部
    public static boolean isRecyclerViewVisBottom(final RecyclerView recyclerView) {
        // Direction 1 means downward, so this is true once the list cannot scroll further down,
        // including a list whose content is shorter than the view and cannot scroll at all.
        return !recyclerView.canScrollVertically(1);
    }


    /**
     * Receives the field's text from showEditDialog when its positive button is tapped.
     */
    public interface OnEditDialogListener {
        void onEdit(String content);
    }


    /**
     * Called from showAndHiddenAnimation once the fade ends.
     */
    public interface OnAnimEndListener {
        void onAnimEnd();
    }


}
