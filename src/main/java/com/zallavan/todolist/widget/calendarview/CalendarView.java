/*
 * Builds a vertical column of a week bar over a frame holding three overlapping pagers (month,
 * week and year) whose visibility and height applyCollapse decides. The state lives here: the
 * selected day, today, the min and max dates, the week start, the range ends and the scheme map;
 * pages built by Pages read it back through monthItems, weekItems, decorate and isSelected. Page
 * indexes map to dates by counting months from the min date's month and weeks from the start of
 * the min date's week. A day tap arrives through onDayClick, a swipe through the page listeners,
 * and both end in refreshPages and the listeners; mSilent marks page moves made by the code
 * itself.
 */
package com.zallavan.todolist.widget.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zallavan.todolist.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The calendar: a week bar over month pages (six rows) or week pages (one row), and a year panel
 * of twelve months. The painters and sizes come from the layout attributes (attrs_calendarview).
 * Months run from 1 to 12.
 */
public class CalendarView extends FrameLayout {

    /**
     * Values of the select_mode attribute. In MODE_DEFAULT a swiped page or a year-panel month
     * also moves the selection; MODE_SINGLE changes the selection only by a tap or a scroll call;
     * MODE_RANGE turns taps into a start and an end day.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_SINGLE = 1;
    private static final int MODE_RANGE = 2;
    /**
     * Default painter classes, created by reflection through a public constructor taking a
     * Context; layout attributes can name others.
     */
    private static final String DEFAULT_MONTH_VIEW = "com.zallavan.todolist.widget.TodoMonthView";
    private static final String DEFAULT_WEEK_VIEW = "com.zallavan.todolist.widget.TodoWeekView";
    private static final String DEFAULT_WEEK_BAR = "com.zallavan.todolist.widget.TodoWeekBar";

    /**
     * Height of one day row in px; a month page is six of these, a week page one.
     */
    final int mItemHeight;
    final int mDayTextSize;
    final int mLunarTextSize;
    final int mSelectedThemeColor;
    final int mTextColor;
    private final String mMonthViewClass;
    private final String mWeekViewClass;
    private final int mSelectMode;

    /**
     * java.util.Calendar day numbering, 1 for Sunday and 2 for Monday.
     */
    private int mWeekStart = java.util.Calendar.SUNDAY;
    /**
     * The selectable limits; all three page counts and every page position are computed from them,
     * so changing them needs rebuildPages.
     */
    private Calendar mMinDate = new Calendar(1901, 1, 1);
    private Calendar mMaxDate = new Calendar(2099, 12, 31);
    private Calendar mToday = today();
    private Calendar mSelected = mToday;
    /**
     * Only used in MODE_RANGE; mRangeEnd is null while a range is started but not ended.
     */
    private Calendar mRangeStart;
    private Calendar mRangeEnd;
    /**
     * Keyed by the yyyyMMdd string of Calendar.toString; only the scheme string of each value is
     * read, by decorate.
     */
    private final Map<String, Calendar> mSchemes = new HashMap<>();

    private final WeekBar mWeekBar;
    private final FrameLayout mPages;
    private final ViewPager mMonthPager;
    private final ViewPager mWeekPager;
    private final ViewPager mYearPager;
    private boolean mWeekMode;
    /**
     * 0 shows the whole month, 1 only the selected day's row (on the way to the week pages).
     */
    private float mCollapse;
    /**
     * Set while the code itself moves the pages, so the page listeners leave the selection alone.
     */
    private boolean mSilent;

    private OnMonthChangeListener mMonthChangeListener;
    private OnCalendarSelectListener mCalendarSelectListener;
    private OnCalendarRangeSelectListener mCalendarRangeSelectListener;
    private OnYearViewChangeListener mYearViewChangeListener;
    private OnYearChangeListener mYearChangeListener;
    private OnWeekChangeListener mWeekChangeListener;
    private OnViewChangeListener mViewChangeListener;

    /**
     * Sizes default to 56 dp rows, 16 sp day text and 10 sp lunar text when the attributes are
     * missing; at density 3 a row is 168 px and the month area 1008 px.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        mMonthViewClass = string(a, R.styleable.CalendarView_month_view, DEFAULT_MONTH_VIEW);
        mWeekViewClass = string(a, R.styleable.CalendarView_week_view, DEFAULT_WEEK_VIEW);
        String weekBarClass = string(a, R.styleable.CalendarView_week_bar_view, DEFAULT_WEEK_BAR);
        mItemHeight = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_height, (int) (56 * density));
        mDayTextSize = a.getDimensionPixelSize(R.styleable.CalendarView_day_text_size, (int) (16 * scaledDensity));
        mLunarTextSize = a.getDimensionPixelSize(R.styleable.CalendarView_lunar_text_size, (int) (10 * scaledDensity));
        mSelectedThemeColor = a.getColor(R.styleable.CalendarView_selected_theme_color, 0xff2196f3);
        mTextColor = a.getColor(R.styleable.CalendarView_month_text_color, 0xff333333);
        mSelectMode = a.getInt(R.styleable.CalendarView_select_mode, MODE_DEFAULT);
        a.recycle();

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mWeekBar = create(weekBarClass, WeekBar.class);
        content.addView(mWeekBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPages = new FrameLayout(context);
        mMonthPager = new ViewPager(context);
        mWeekPager = new ViewPager(context);
        mYearPager = new ViewPager(context);
        // The month and year pagers keep their full six-row height; mPages is the one whose height
        // shrinks, clipping the month pager as it collapses.
        mPages.addView(mMonthPager, LayoutParams.MATCH_PARENT, 6 * mItemHeight);
        mPages.addView(mWeekPager, LayoutParams.MATCH_PARENT, mItemHeight);
        mPages.addView(mYearPager, LayoutParams.MATCH_PARENT, 6 * mItemHeight);
        mYearPager.setVisibility(GONE);
        content.addView(mPages, LayoutParams.MATCH_PARENT, 6 * mItemHeight);
        addView(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Adapter kind 0 builds month pages, 1 week pages, 2 year pages.
        mMonthPager.setAdapter(new Pages(0));
        mWeekPager.setAdapter(new Pages(1));
        mYearPager.setAdapter(new Pages(2));
        mMonthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onMonthPageSelected(position);
            }
        });
        mWeekPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onWeekPageSelected(position);
            }
        });
        mYearPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Year pager positions count years from the min date's year.
                if (!mSilent && mYearChangeListener != null) {
                    mYearChangeListener.onYearChange(mMinDate.getYear() + position);
                }
            }
        });
        // The week bar learns the week start before the selected day, then the pagers are put on
        // today silently and heights and visibility are set for the initial collapse of 0.
        mWeekBar.onWeekStartChange(mWeekStart);
        mWeekBar.onDateSelected(mSelected, mWeekStart, false);
        moveToSelected(false);
        applyCollapse();
    }

    private static String string(TypedArray a, int index, String def) {
        String value = a.getString(index);
        return value == null ? def : value;
    }

    /**
     * A missing class or constructor, or a failed construction, becomes an IllegalStateException
     * naming the class; a class of the wrong type fails in cast with a ClassCastException.
     */
    private <T> T create(String className, Class<T> type) {
        try {
            return type.cast(Class.forName(className).getConstructor(Context.class).newInstance(getContext()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the calendar painter " + className, e);
        }
    }

    /**
     * Fields of the current time in the default time zone, with the month shifted to 1 to 12.
     */
    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    // ---- days of the pages

    private int monthCount() {
        return monthPosition(mMaxDate) + 1;
    }

    private int monthPosition(Calendar calendar) {
        // Months from the min date's month: with a 1901-01 minimum, 2024-03 is (2024 - 1901) * 12
        // + 3 - 1 = 1478.
        return (calendar.getYear() - mMinDate.getYear()) * 12 + calendar.getMonth() - mMinDate.getMonth();
    }

    private Calendar firstOfMonth(int position) {
        // Inverse of monthPosition: with a January minimum, position 1478 gives 1478 months, so
        // year 1901 + 123 = 2024 and month 1478 % 12 + 1 = 3.
        int months = mMinDate.getMonth() - 1 + position;
        return new Calendar(mMinDate.getYear() + months / 12, months % 12 + 1, 1);
    }

    private long firstWeekDay() {
        // Epoch day of the first day of the week that holds the min date; week page 0 starts here.
        return CalendarUtil.toEpochDay(mMinDate) - CalendarUtil.weekIndex(mMinDate, mWeekStart);
    }

    private int weekCount() {
        return weekPosition(mMaxDate) + 1;
    }

    private int weekPosition(Calendar calendar) {
        // Whole weeks from that first day, so every day of one week gets the same position.
        return (int) ((CalendarUtil.toEpochDay(calendar) - firstWeekDay()) / 7);
    }

    /**
     * The 42 days shown on a month page, from the start of the week that holds the 1st.
     */
    List<Calendar> monthItems(int position) {
        Calendar firstDay = firstOfMonth(position);
        int year = firstDay.getYear();
        int month = firstDay.getMonth();
        // Epoch day of the first cell: the 1st minus the days of the previous month that fill the
        // row before it.
        long first = CalendarUtil.toEpochDay(year, month, 1) - CalendarUtil.getMonthViewStartDiff(year, month, mWeekStart);
        List<Calendar> items = new ArrayList<>(42);
        // Always 42 days, six rows of seven, whatever the month's length; days outside the page's
        // month are flagged as not current.
        for (int i = 0; i < 42; i++) {
            Calendar calendar = CalendarUtil.fromEpochDay(first + i);
            calendar.setCurrentMonth(calendar.getYear() == year && calendar.getMonth() == month);
            items.add(decorate(calendar));
        }
        return items;
    }

    List<Calendar> weekItems(int position) {
        long first = firstWeekDay() + 7L * position;
        List<Calendar> items = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            Calendar calendar = CalendarUtil.fromEpochDay(first + i);
            // A week has no month of its own, so its days are flagged against the selected day's
            // month.
            calendar.setCurrentMonth(calendar.getYear() == mSelected.getYear() && calendar.getMonth() == mSelected.getMonth());
            items.add(decorate(calendar));
        }
        return items;
    }

    private Calendar decorate(Calendar calendar) {
        // Fills the derived fields in place: lunar text, whether it is today, and the scheme
        // string looked up by the yyyyMMdd key, null for days without an entry.
        calendar.setLunar(LunarCalendar.getLunarText(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
        calendar.setCurrentDay(calendar.equals(mToday));
        Calendar scheme = mSchemes.get(calendar.toString());
        calendar.setScheme(scheme == null ? null : scheme.getScheme());
        return calendar;
    }

    boolean isSelected(Calendar calendar) {
        // Outside range mode only the selected day matches. In range mode the start matches, and
        // once an end is set so does every day after the start up to and including the end; with
        // no start nothing matches.
        if (mSelectMode != MODE_RANGE) {
            return calendar.equals(mSelected);
        }
        if (mRangeStart == null) {
            return false;
        }
        int key = calendar.key();
        return key == mRangeStart.key() || (mRangeEnd != null && key > mRangeStart.key() && key <= mRangeEnd.key());
    }

    private boolean inRange(Calendar calendar) {
        return calendar.key() >= mMinDate.key() && calendar.key() <= mMaxDate.key();
    }

    /**
     * A day before the minimum or after the maximum is replaced by a new Calendar with that
     * limit's date; a day inside is returned as the same object.
     */
    private Calendar clamp(Calendar calendar) {
        if (calendar.key() < mMinDate.key()) {
            return new Calendar(mMinDate.getYear(), mMinDate.getMonth(), mMinDate.getDay());
        } else if (calendar.key() > mMaxDate.key()) {
            return new Calendar(mMaxDate.getYear(), mMaxDate.getMonth(), mMaxDate.getDay());
        }
        return calendar;
    }

    private void refreshPages() {
        // Only the pages a pager currently holds as children are refreshed; pages built later load
        // fresh days through setup.
        for (ViewPager pager : new ViewPager[]{mMonthPager, mWeekPager, mYearPager}) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page instanceof BaseView) {
                    ((BaseView) page).refresh();
                } else {
                    page.invalidate();
                }
            }
        }
    }

    /**
     * Rebuilds every page, after the week start or the range changed.
     */
    private void rebuildPages() {
        // getItemPosition returns POSITION_NONE, so each notifyDataSetChanged drops and rebuilds
        // every held page with the new counts; mSilent keeps any page change this causes from
        // moving the selection.
        mSilent = true;
        mMonthPager.getAdapter().notifyDataSetChanged();
        mWeekPager.getAdapter().notifyDataSetChanged();
        mYearPager.getAdapter().notifyDataSetChanged();
        mSilent = false;
        // Afterwards the pagers are put back on the selected day and heights and visibility
        // recomputed.
        moveToSelected(false);
        applyCollapse();
    }

    /**
     * Puts the month and week pages on the selected day; returns whether the month page changed.
     */
    private boolean moveToSelected(boolean smooth) {
        int month = monthPosition(mSelected);
        // The comparison is taken before the move, giving the return value.
        boolean changed = mMonthPager.getCurrentItem() != month;
        mSilent = true;
        // Only the pager on screen scrolls smoothly; the hidden one jumps.
        mMonthPager.setCurrentItem(month, smooth && !mWeekMode);
        mWeekPager.setCurrentItem(weekPosition(mSelected), smooth && mWeekMode);
        mSilent = false;
        return changed;
    }

    // ---- selection

    /**
     * Selects the day, moves the pages to it and tells the listeners.
     */
    private void select(Calendar calendar, boolean isClick, boolean smooth) {
        mSelected = calendar;
        // Week page before the move, compared afterwards to tell whether the week changed.
        int week = mWeekPager.getCurrentItem();
        boolean monthChanged = moveToSelected(smooth);
        mWeekBar.onDateSelected(calendar, mWeekStart, isClick);
        refreshPages();
        // Month changes are reported only in month mode and week changes only in week mode; the
        // select listener is told every time, with a fresh decorated copy.
        if (monthChanged && !mWeekMode && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(calendar.getYear(), calendar.getMonth());
        }
        if (week != mWeekPager.getCurrentItem() && mWeekMode && mWeekChangeListener != null) {
            mWeekChangeListener.onWeekChange(getCurrentWeekCalendars());
        }
        if (mCalendarSelectListener != null) {
            mCalendarSelectListener.onCalendarSelect(getSelectedCalendar(), isClick);
        }
    }

    void onDayClick(Calendar day) {
        // A new Calendar is built and decorated instead of using the page's object, and marked as
        // in the current month even when it came from a neighbouring month's cells.
        Calendar calendar = decorate(new Calendar(day.getYear(), day.getMonth(), day.getDay()));
        calendar.setCurrentMonth(true);
        if (!inRange(calendar)) {
            if (mSelectMode == MODE_RANGE) {
                if (mCalendarRangeSelectListener != null) {
                    mCalendarRangeSelectListener.onCalendarSelectOutOfRange(calendar);
                }
            } else if (mCalendarSelectListener != null) {
                mCalendarSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        if (mSelectMode != MODE_RANGE) {
            select(calendar, true, true);
            return;
        }
        // A tap on or after the start ends the range; any other tap starts a new one.
        boolean isEnd = mRangeStart != null && mRangeEnd == null && calendar.key() >= mRangeStart.key();
        // With a start on the 5th, a tap on the 9th ends the range; a tap on the 3rd, or any tap
        // after an end is set, restarts it there with no end.
        if (isEnd) {
            mRangeEnd = calendar;
        } else {
            mRangeStart = calendar;
            mRangeEnd = null;
        }
        // Range taps move neither pager; the selected day only follows the last tap.
        mSelected = calendar;
        refreshPages();
        if (mCalendarRangeSelectListener != null) {
            mCalendarRangeSelectListener.onCalendarRangeSelect(calendar, isEnd);
        }
    }

    private void onMonthPageSelected(int position) {
        // Page moves made by the code are skipped; a user's swipe, scrollToNext and scrollToPre
        // get through.
        if (mSilent) {
            return;
        }
        Calendar first = firstOfMonth(position);
        if (mSelectMode == MODE_DEFAULT) {
            boolean thisMonth = mToday.getYear() == first.getYear() && mToday.getMonth() == first.getMonth();
            // Today when the page is today's month, else its 1st, then clamped: with a minimum of
            // 15 March and today elsewhere, swiping to March selects 15 March.
            mSelected = clamp(thisMonth ? mToday : first);
            mSilent = true;
            // The week pager follows silently, so onWeekPageSelected does not run for this move.
            mWeekPager.setCurrentItem(weekPosition(mSelected), false);
            mSilent = false;
            mWeekBar.onDateSelected(mSelected, mWeekStart, false);
        }
        refreshPages();
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(first.getYear(), first.getMonth());
        }
        if (mSelectMode == MODE_DEFAULT && mCalendarSelectListener != null) {
            mCalendarSelectListener.onCalendarSelect(getSelectedCalendar(), false);
        }
    }

    private void onWeekPageSelected(int position) {
        if (mSilent) {
            return;
        }
        List<Calendar> week = weekItems(position);
        // With Sunday as week start a selected Wednesday has index 3, so the new week's Wednesday
        // is chosen unless the week holds today.
        if (mSelectMode == MODE_DEFAULT) {
            // Today if the week holds it, else the same weekday as before.
            Calendar day = week.contains(mToday) ? mToday : week.get(CalendarUtil.weekIndex(mSelected, mWeekStart));
            // Copied into a plain Calendar, then clamped so a week reaching past the limits
            // selects the limit day.
            mSelected = clamp(new Calendar(day.getYear(), day.getMonth(), day.getDay()));
            mSilent = true;
            mMonthPager.setCurrentItem(monthPosition(mSelected), false);
            mSilent = false;
            mWeekBar.onDateSelected(mSelected, mWeekStart, false);
        }
        refreshPages();
        if (mWeekChangeListener != null) {
            mWeekChangeListener.onWeekChange(week);
        }
        if (mSelectMode == MODE_DEFAULT && mCalendarSelectListener != null) {
            mCalendarSelectListener.onCalendarSelect(getSelectedCalendar(), false);
        }
    }

    private void onYearMonthClick(int year, int month) {
        // The year panel is hidden first, which restores the week bar and day pagers. MODE_DEFAULT
        // then selects today or the 1st of the month; the other modes only move the month page and
        // report the month, keeping the selection.
        hideYearSelectLayout();
        Calendar calendar = mToday.getYear() == year && mToday.getMonth() == month ? mToday : new Calendar(year, month, 1);
        calendar = clamp(calendar);
        if (mSelectMode == MODE_DEFAULT) {
            select(calendar, false, false);
            return;
        }
        int position = monthPosition(calendar);
        if (position != mMonthPager.getCurrentItem()) {
            mSilent = true;
            mMonthPager.setCurrentItem(position, false);
            mSilent = false;
            if (mMonthChangeListener != null) {
                mMonthChangeListener.onMonthChange(calendar.getYear(), calendar.getMonth());
            }
        }
    }

    // ---- month and week, for CalendarLayout

    boolean isWeekMode() {
        return mWeekMode;
    }

    /**
     * Switches between the month and the week pages; the week pages show once the collapse is
     * complete.
     */
    void setWeekMode(boolean weekMode) {
        // Repeating the current mode does nothing and sends no onViewChange.
        if (weekMode == mWeekMode) {
            return;
        }
        mWeekMode = weekMode;
        // Both pagers are moved to the selected day first, so the week shown after the collapse is
        // the selected day's.
        moveToSelected(false);
        refreshPages();
        applyCollapse();
        if (mViewChangeListener != null) {
            mViewChangeListener.onViewChange(!weekMode);
        }
    }

    float getCollapse() {
        return mCollapse;
    }

    void setCollapse(float collapse) {
        mCollapse = collapse;
        applyCollapse();
    }

    /**
     * Height of the week bar and the visible rows.
     */
    int getCalendarHeight() {
        // Uses the height applyCollapse has just written into the layout params, so it is current
        // on each animation frame even before a layout pass.
        return mWeekBar.getHeight() + mPages.getLayoutParams().height;
    }

    private void applyCollapse() {
        // Month rows shrink from six to one: with 168 px rows and a collapse of 0.5, mPages is
        // 1008 - round(420) = 588 px high, at 1 it is 168.
        boolean showWeek = mWeekMode && mCollapse >= 1f;
        mPages.getLayoutParams().height = 6 * mItemHeight - Math.round(5 * mItemHeight * mCollapse);
        mPages.requestLayout();
        // Row of the selected day on its month page; the pager slides up by that many rows times
        // the collapse, so at 1 the selected row sits at the top. With 3 leading days the 20th is
        // in row (3 + 19) / 7 = 3.
        int row = (CalendarUtil.getMonthViewStartDiff(mSelected.getYear(), mSelected.getMonth(), mWeekStart)
                + mSelected.getDay() - 1) / 7;
        mMonthPager.setTranslationY(-row * mItemHeight * mCollapse);
        boolean yearShown = isYearSelectLayoutVisible();
        // An open year panel hides both day pagers; otherwise exactly one of them is visible.
        mMonthPager.setVisibility(showWeek || yearShown ? INVISIBLE : VISIBLE);
        mWeekPager.setVisibility(showWeek && !yearShown ? VISIBLE : INVISIBLE);
    }

    // ---- what the app calls

    public void setWeekStarWithSun() {
        setWeekStart(java.util.Calendar.SUNDAY);
    }

    public void setWeekStarWithMon() {
        setWeekStart(java.util.Calendar.MONDAY);
    }

    private void setWeekStart(int weekStart) {
        // An unchanged week start skips the rebuild; otherwise every week position and first cell
        // changes, since both are counted from the week start.
        if (weekStart == mWeekStart) {
            return;
        }
        mWeekStart = weekStart;
        mWeekBar.onWeekStartChange(weekStart);
        mWeekBar.onDateSelected(mSelected, weekStart, false);
        rebuildPages();
    }

    /**
     * Limits the days that can be selected; the pages end at the months of the two days.
     */
    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        mMinDate = new Calendar(minYear, minYearMonth, minYearDay);
        mMaxDate = new Calendar(maxYear, maxYearMonth, maxYearDay);
        // The selection is pulled into the new limits before the pages are rebuilt on it.
        mSelected = clamp(mSelected);
        rebuildPages();
    }

    public Calendar getSelectedCalendar() {
        // Returns a new decorated copy, so changes the caller makes to it do not reach the
        // selection.
        Calendar calendar = decorate(new Calendar(mSelected.getYear(), mSelected.getMonth(), mSelected.getDay()));
        calendar.setCurrentMonth(true);
        return calendar;
    }

    public void scrollToCalendar(int year, int month, int day) {
        scrollToCalendar(year, month, day, false);
    }

    /**
     * Selects the day and shows its page; a day outside the range is ignored.
     */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        Calendar calendar = new Calendar(year, month, day);
        if (inRange(calendar)) {
            select(calendar, false, smoothScroll);
        }
    }

    public void scrollToCurrent(boolean smoothScroll) {
        scrollToCalendar(mToday.getYear(), mToday.getMonth(), mToday.getDay(), smoothScroll);
    }

    public void scrollToSelectCalendar() {
        // Selects the current day again, moving the pagers back to it smoothly and firing the
        // listeners with isClick false.
        select(mSelected, false, true);
    }

    public void scrollToNext(boolean smoothScroll) {
        ViewPager pager = mWeekMode ? mWeekPager : mMonthPager;
        // Moves the pager on screen one page; since the move is not silent, the page listener then
        // updates the selection as a swipe would. At either end nothing happens.
        if (pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, smoothScroll);
        }
    }

    public void scrollToPre(boolean smoothScroll) {
        ViewPager pager = mWeekMode ? mWeekPager : mMonthPager;
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1, smoothScroll);
        }
    }

    /**
     * Reads the date again, after midnight has passed.
     */
    public void updateCurrentDate() {
        Calendar today = today();
        // Only a changed date refreshes the pages, so today's mark moves; the selected day stays.
        if (!today.equals(mToday)) {
            mToday = today;
            refreshPages();
        }
    }

    public List<Calendar> getCurrentMonthCalendars() {
        return monthItems(mMonthPager.getCurrentItem());
    }

    public List<Calendar> getCurrentWeekCalendars() {
        return weekItems(mWeekPager.getCurrentItem());
    }

    /**
     * Adds the schemes of days, keyed by Calendar.toString(); each day's scheme string goes to the
     * painters.
     */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        // Merges into the stored map: new keys are added, existing ones replaced, and the rest
        // kept until clearSchemeDate.
        mSchemes.putAll(schemeDates);
        refreshPages();
    }

    public void clearSchemeDate() {
        mSchemes.clear();
        refreshPages();
    }

    public boolean isYearSelectLayoutVisible() {
        return mYearPager.getVisibility() == VISIBLE;
    }

    /**
     * Shows the twelve months of the year in place of the days.
     */
    public void showYearSelectLayout(int year) {
        mSilent = true;
        // Year clamped into the panel's pages: with years 1901 to 2099, 1850 gives position 0 and
        // 2150 gives 198.
        mYearPager.setCurrentItem(Math.max(0, Math.min(year, mMaxDate.getYear()) - mMinDate.getYear()), false);
        mSilent = false;
        mYearPager.setVisibility(VISIBLE);
        // The week bar becomes invisible rather than gone, keeping its height in
        // getCalendarHeight.
        mWeekBar.setVisibility(INVISIBLE);
        applyCollapse();
        if (mYearViewChangeListener != null) {
            mYearViewChangeListener.onYearViewChange(false);
        }
    }

    /**
     * Closes the year panel and returns to the selected day, which is selected again.
     */
    public void closeYearSelectLayout() {
        if (!isYearSelectLayoutVisible()) {
            return;
        }
        hideYearSelectLayout();
        // Selecting the stored day again puts the pagers back on it and tells the listeners.
        select(mSelected, false, false);
    }

    private void hideYearSelectLayout() {
        mYearPager.setVisibility(GONE);
        mWeekBar.setVisibility(VISIBLE);
        applyCollapse();
        if (mYearViewChangeListener != null) {
            mYearViewChangeListener.onYearViewChange(true);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mCalendarSelectListener = listener;
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        mCalendarRangeSelectListener = listener;
    }

    public void setOnYearViewChangeListener(OnYearViewChangeListener listener) {
        mYearViewChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        mWeekChangeListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        mViewChangeListener = listener;
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        /**
         * A tap on a day outside the range.
         */
        void onCalendarOutOfRange(Calendar calendar);

        /**
         * A day was selected: by a tap (isClick), a page change or a scroll.
         */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        /**
         * A range shorter or longer than allowed; no such limit is set here.
         */
        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        /**
         * A tap on a day outside setRange.
         */
        void onCalendarSelectOutOfRange(Calendar calendar);

        /**
         * The first tap starts the range (isEnd false), the next one on or after it ends it.
         */
        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnYearViewChangeListener {
        /**
         * The year panel opened (false) or closed back to the days (true).
         */
        void onYearViewChange(boolean isClose);
    }

    public interface OnYearChangeListener {
        /**
         * The year panel moved to another year.
         */
        void onYearChange(int year);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    public interface OnViewChangeListener {
        /**
         * The calendar switched to the month (true) or to the week (false).
         */
        void onViewChange(boolean isMonthView);
    }

    private final class Pages extends PagerAdapter {
        private final int mKind;

        Pages(int kind) {
            mKind = kind;
        }

        @Override
        public int getCount() {
            // Month and week counts run through the max date's page; the year count spans both
            // limit years, 199 for 1901 to 2099.
            return mKind == 0 ? monthCount() : mKind == 1 ? weekCount() : mMaxDate.getYear() - mMinDate.getYear() + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page;
            if (mKind == 2) {
                page = new YearView(mMinDate.getYear() + position);
            } else {
                BaseView view = mKind == 0 ? create(mMonthViewClass, MonthView.class) : create(mWeekViewClass, WeekView.class);
                view.setup(CalendarView.this, position);
                page = view;
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE for every page makes notifyDataSetChanged rebuild all of them.
            return POSITION_NONE;
        }
    }

    /**
     * A year of the year panel: twelve months in four rows; a tap opens the month.
     */
    private final class YearView extends View {
        private final int mYear;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float mDownX;
        private float mDownY;

        YearView(int year) {
            super(CalendarView.this.getContext());
            mYear = year;
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(mDayTextSize);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Short month names of the default locale, three per row: index 4 sits in column 1,
            // row 1, centred at 1.5 cell widths and 1.5 cell heights.
            String[] names = DateFormatSymbols.getInstance().getShortMonths();
            float width = getWidth() / 3f;
            float height = getHeight() / 4f;
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            for (int i = 0; i < 12; i++) {
                // The selected month is drawn in the theme colour and today's month in fake bold.
                boolean selected = mYear == mSelected.getYear() && i + 1 == mSelected.getMonth();
                mPaint.setColor(selected ? mSelectedThemeColor : mTextColor);
                mPaint.setFakeBoldText(mYear == mToday.getYear() && i + 1 == mToday.getMonth());
                canvas.drawText(names[i], (i % 3 + 0.5f) * width, (i / 3 + 0.5f) * height - (metrics.ascent + metrics.descent) / 2, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = event.getX();
                mDownY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop) {
                    // Maps the tap to a cell, capped for the last pixel: in a 900 by 800 view a
                    // tap at (650, 420) gives column 2 and row 2, so month 2 * 3 + 2 + 1 = 9.
                    int column = Math.min(2, (int) (event.getX() * 3 / getWidth()));
                    int row = Math.min(3, (int) (event.getY() * 4 / getHeight()));
                    onYearMonthClick(mYear, row * 3 + column + 1);
                    performClick();
                }
            }
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
