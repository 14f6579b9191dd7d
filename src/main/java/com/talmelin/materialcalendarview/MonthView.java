/*
 * Builds a month calendar in code: a header with previous and next arrows around a title, a row of
 * week day names starting at the locale's first day of the week, and a grid that setMonth
 * rebuilds. Every change of month, minimum date or decorators calls setMonth, which recreates all
 * 42 cells and then reapplies the range through updateRange. Only cells of the shown month are
 * kept in cells, get a click listener, are decorated and are marked by setRange. A tap is passed
 * on to the OnDayClickListener with the cell's CalendarDay; deciding whether it is a start or an
 * end is left to the listener.
 */
package com.talmelin.materialcalendarview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelin.materialcalendarview.format.DateFormatTitleFormatter;
import com.talmelin.materialcalendarview.format.TitleFormatter;
import com.talmelin.materialcalendarview.format.WeekDayFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month grid of NewDayView cells (6 weeks of 7 days) under a title with previous and next month
 * buttons and a row of week day names. Days before the minimum date cannot be picked.
 */
public class MonthView extends LinearLayout {

    /**
     * True while a tap picks the start of the range, false while it picks the end.
     */
    public static boolean isFoucsStart = true;

    public interface OnDayClickListener {
        void onDayClicked(CalendarDay day);
    }

    /**
     * Height of each grid row in dp. The seven cells of a row share its width equally.
     */
    private static final int CELL_HEIGHT_DP = 40;

    private final TitleFormatter titleFormatter = new DateFormatTitleFormatter();
    private final TextView title;
    private final TextView previous;
    private final TextView next;
    private final LinearLayout grid;
    /**
     * Holds only the current month's cells, so updateRange never touches the hidden cells of
     * neighbouring months.
     */
    private final List<NewDayView> cells = new ArrayList<>();
    /**
     * Applied in insertion order on every rebuild, so a later decorator can override an earlier
     * one on the same day.
     */
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    /**
     * Taken once from the default locale, so the week day header and the grid offset use the same
     * first day.
     */
    private final int firstDayOfWeek;

    /**
     * Always the 1st of the shown month, normalised by setMonth.
     */
    private CalendarDay month;
    private CalendarDay minDate;
    private CalendarDay rangeStart;
    private CalendarDay rangeEnd;
    private OnDayClickListener onDayClickListener;

    public MonthView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        previous = headerButton(context, "\u2039", -1);
        next = headerButton(context, "\u203A", 1);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        header.addView(previous, new LayoutParams(dp(48), dp(48)));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next, new LayoutParams(dp(48), dp(48)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekDays = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView weekDay = new TextView(context);
            weekDay.setGravity(Gravity.CENTER);
            // Maps column i to a Calendar day constant from 1 to 7. With Monday (2) first, i = 6
            // gives (1 + 6) % 7 + 1 = 1, which is Sunday.
            weekDay.setText(WeekDayFormatter.DEFAULT.format((firstDayOfWeek - 1 + i) % 7 + 1));
            weekDays.addView(weekDay, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Calendar today = CalendarUtils.getInstance();
        // setMonth must run after title, previous and grid exist, since it writes to all three.
        setMonth(CalendarDay.from(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1));
    }

    private TextView headerButton(Context context, String text, final int monthStep) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month may become -1 or 12 here; setMonth rolls it into the neighbouring
                // year. Only the previous button is ever disabled.
                setMonth(CalendarDay.from(month.getYear(), month.getMonth() + monthStep, 1));
            }
        });
        return button;
    }

    private int dp(int value) {
        // The result is truncated to whole pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        // Rebuilds the grid so the new decorator takes effect at once.
        setMonth(month);
    }

    /**
     * Days before this one are disabled, and the grid does not go back past its month.
     */
    public void setMinimumDate(CalendarDay minDate) {
        this.minDate = minDate;
        // Rebuilds so disabled days and the previous button reflect the new minimum.
        setMonth(month);
    }

    public CalendarDay getMonth() {
        return month;
    }

    /**
     * Shows the month of the given day (a month outside 0..11 rolls into the next or previous year).
     */
    public void setMonth(CalendarDay day) {
        Calendar calendar = CalendarUtils.getInstance();
        calendar.set(day.getYear(), day.getMonth(), 1);
        // Normalises through the lenient Calendar: year 2023 with month 12 becomes 2024 with month
        // 0.
        month = CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        title.setText(titleFormatter.format(month));
        // Enabled only while the shown month is after the minimum's month. For a minimum of
        // 2024-3-15, it is compared as 2024-3-1, so showing 2024-3 disables it.
        previous.setEnabled(minDate == null || month.isAfter(CalendarDay.from(minDate.getYear(), minDate.getMonth(), 1)));
        previous.setAlpha(previous.isEnabled() ? 1f : 0.3f);

        // Step back to the first day of the week that holds the 1st.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);

        grid.removeAllViews();
        cells.clear();
        // Six rows are always built. The largest offset of 6 plus 31 days needs 37 cells, which
        // fits in 42.
        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++) {
                CalendarDay cellDay = CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                row.addView(createCell(cellDay), new LayoutParams(0, dp(CELL_HEIGHT_DP), 1));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Marks the range on the fresh cells, since the old ones were discarded.
        updateRange();
    }

    private View createCell(CalendarDay cellDay) {
        final NewDayView cell = new NewDayView(getContext(), cellDay);
        cell.getBackgroundImage().setScaleType(ImageView.ScaleType.FIT_XY);
        DayView dayView = cell.getDayView();
        // Days of the previous and next month keep their place but are not shown.
        if (cellDay.getMonth() != month.getMonth()) {
            // INVISIBLE keeps the cell's slot in the row. Returning early leaves it without a
            // listener, decorators or range marking.
            cell.setVisibility(INVISIBLE);
            return cell;
        }
        // Decorators run after this, so one that calls setDaysDisabled can override the
        // minimum-date rule either way.
        dayView.setEnabled(minDate == null || !cellDay.isBefore(minDate));
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(cellDay)) {
                decorator.decorate(new DayViewFacade(dayView));
            }
        }
        dayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDayClickListener != null) {
                    // The date is read from the cell when it is tapped.
                    onDayClickListener.onDayClicked(cell.getDayView().getDate());
                }
            }
        });
        cells.add(cell);
        return cell;
    }

    /**
     * Marks start..end; with no end only the start is marked, with no start nothing is.
     */
    public void setRange(CalendarDay start, CalendarDay end) {
        rangeStart = start;
        rangeEnd = end;
        updateRange();
    }

    private void updateRange() {
        for (NewDayView cell : cells) {
            CalendarDay day = cell.getDayView().getDate();
            // With only a start, just the start day is in range. With both, start through end
            // inclusive: start 5 and end 8 mark days 5, 6, 7 and 8. An end before the start leaves
            // only the start marked.
            boolean inRange = rangeStart != null && (day.equals(rangeStart)
                    || (rangeEnd != null && !day.isBefore(rangeStart) && !day.isAfter(rangeEnd)));
            cell.setDayInRange(inRange, rangeStart, rangeEnd);
            // equals(null) is false, so a missing end checks nothing extra.
            cell.getDayView().setChecked(day.equals(rangeStart) || day.equals(rangeEnd));
        }
    }
}
