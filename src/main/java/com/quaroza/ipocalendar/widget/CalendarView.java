/*
 * Wraps a MaterialCalendarView that shows IPO event days. It keeps the selected day as a
 * "yyyyMMdd" string and reports selection, month and display-mode changes to one optional
 * listener. A day gets selected either in code through selectDate, which also turns the
 * after-selection highlight on or off, or by a tap arriving at onDateSelected, which turns it off;
 * both paths update currentSelectedDate before notifying. The isTodayAfter flag is shared state,
 * read by TodayAfterDecore for later days and by TodayAfterDrawable under the selected day.
 * addCalendarEvents puts coloured dots on event days and disables days without events.
 */
package com.quaroza.ipocalendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.style.LineBackgroundSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.hardware.DensityUtil;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.quaroza.market.R;

import java.util.Date;
import java.util.Map;

public class CalendarView extends LinearLayout implements View.OnClickListener, OnDateSelectedListener, OnMonthChangedListener {

    MaterialCalendarView calendarView;
    /**
     * Selected day as "yyyyMMdd". It starts as today, and TodayAfterDecore parses it for every day
     * it checks.
     */
    String currentSelectedDate;
    /**
     * Null until the first setCalendarMode call, so that call always commits and notifies.
     */
    CalendarMode calendarMode;
    /**
     * Date at construction as "yyyyMMdd"; it is not refreshed afterwards.
     */
    String today;
    OnCalendarChangeListener onCalendarChangedListener;
    View ipoCalendarThumb;

    /**
     * Whether days after the selected one get highlighted.
     */
    boolean isTodayAfter;
    TodayAfterDecore todayAfterDecore = new TodayAfterDecore();

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init(){
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.layout_calendar_view_panel, this);
        // Uses the same pattern that selectDate parses and onDateSelected writes, so the strings
        // can be reparsed interchangeably.
        currentSelectedDate = today = TimeUtil.toString(new Date().getTime(), "yyyyMMdd");
        calendarView = findViewById(R.id.calendar);
        calendarView.setOnDateChangedListener(this);
        calendarView.setTopbarVisible(false);
        calendarView.setTileHeightDp(50);
        calendarView.setWeekDayFormatter(
                new ArrayWeekDayFormatter(getResources().getTextArray(R.array.ipo_calenda_weekdays)));
        // Matches every day, so each cell gets the layered selection drawable.
        calendarView.addDecorator(new SelectorDecorator(getContext()));
        calendarView.setDateTextAppearance(R.style.TextAppearance_ipoCalendarText1);
        calendarView.setWeekDayTextAppearance(R.style.TextAppearance_ipoCalendarText1);
        calendarView.setHeaderTextAppearance(R.style.TextAppearance_ipoCalendarText);
        calendarView.setOnMonthChangedListener(this);
        ipoCalendarThumb = findViewById(R.id.ipo_calendar_thumb);
        ipoCalendarThumb.setVisibility(View.VISIBLE);
        ipoCalendarThumb.setOnClickListener(this);
    }

    public String getToday() {
        return today;
    }

    public String getCurrentSelectedDate() {
        return currentSelectedDate;
    }

    public void setOnSelectedChangedListener(OnCalendarChangeListener listener){
        onCalendarChangedListener = listener;
    }

    public boolean isTodayAfter() {
        return isTodayAfter;
    }

    public interface OnCalendarChangeListener{
        default void onMonthChanged(MaterialCalendarView view, CalendarDay day){

        }

        default void onCalendarModeChange(CalendarMode mode){
        }

        default void onSelectedDateChange(String date, boolean isTodayAfterDate){

        }
    }

    public CalendarMode getCalendarMode() {
        return calendarMode;
    }

    public void setCalendarMode(CalendarMode calendarMode) {
        // When the mode is unchanged, it returns without committing state or notifying.
        if (this.calendarMode != calendarMode){
            this.calendarMode = calendarMode;
            calendarView.state()
                    .edit()
                    .setCalendarDisplayMode(calendarMode)
                    .commit();
            if (onCalendarChangedListener != null){
                onCalendarChangedListener.onCalendarModeChange(calendarMode);
            }
        }
    }

    /**
     * Selects today with the given highlight flag, through selectDate.
     */
    public void setToday(boolean showPoint){
        Date calendarDay = new Date(TimeUtil.fromString(today, "yyyyMMdd"));
        selectDate(today, showPoint);
    }

    public void selectDate(String date){
        selectDate(date, false);
    }

    /**
     * The date is expected as "yyyyMMdd". Clearing first leaves only this day selected, and
     * setCurrentDate pages the widget to it. The listener runs before isTodayAfter is updated, so
     * isTodayAfter() still returns the previous value inside that callback.
     */
    public void selectDate(String date, boolean showPoint){
        Date calendarDay = new Date(TimeUtil.fromString(date, "yyyyMMdd"));
        this.currentSelectedDate = date;
        calendarView.clearSelection();
        calendarView.setCurrentDate(calendarDay);
        calendarView.setDateSelected(calendarDay, true);
        if (onCalendarChangedListener != null){
            onCalendarChangedListener.onSelectedDateChange(this.currentSelectedDate, showPoint);
        }
        this.isTodayAfter = showPoint;
        // Adding or removing the decorator to match the flag makes later days gain or lose the
        // band.
        if (isTodayAfter){
            calendarView.addDecorator(todayAfterDecore);
        }else {
            calendarView.removeDecorator(todayAfterDecore);
        }
    }

    /**
     * Keys must use "yyyyMMdd", because each decorator compares them with day strings built in
     * that pattern. A day missing from the map stays disabled and cannot be tapped.
     */
    public void addCalendarEvents(Map<String, Integer[]> eventColorMap) {
        // The library decorates a day through one facade per decorator: one decorator per event day
        // draws its dots, and one more disables the days with no entry.
        for (String date : eventColorMap.keySet()) {
            calendarView.addDecorator(new EventDecorator(eventColorMap, date));
        }
        calendarView.addDecorator(new EventDecorator(eventColorMap, null));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ipo_calendar_thumb){
            // A null mode also switches to weeks, so the first tap always shows weeks.
            if (calendarMode != CalendarMode.WEEKS){
                setCalendarMode(CalendarMode.WEEKS);
            }else{
                setCalendarMode(CalendarMode.MONTHS);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            //禁止一切父布局的拦截，保证Calendar能消费到手势
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // Deselection is ignored. Any tapped day clears the after-selection highlight and reports
        // false.
        if (selected){
            calendarView.removeDecorator(todayAfterDecore);
            currentSelectedDate = TimeUtil.toString(date.getDate().getTime(),"yyyyMMdd");
            isTodayAfter = false;
            if (onCalendarChangedListener != null){
                onCalendarChangedListener.onSelectedDateChange(currentSelectedDate, false);
            }
        }

    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        if (onCalendarChangedListener != null){
            onCalendarChangedListener.onMonthChanged(widget, date);
        }
    }

    private class EventDecorator implements DayViewDecorator {

        private Map<String, Integer[]> dateMap;
        /** The day ("yyyyMMdd") this decorator dots; null for the days with no entry. */
        private final String eventDate;

        public EventDecorator(Map<String, Integer[]> eventDateMap, String eventDate) {
            this.dateMap = eventDateMap;
            this.eventDate = eventDate;
        }

        @Override
        public boolean shouldDecorate(CalendarDay calendarDay) {
            String date = TimeUtil.toString(calendarDay.getDate().getTime(), "yyyyMMdd");
            // A decorator with a date matches only that day. The one with a null date matches each
            // day the map has no key for, so within one call every day falls under exactly one of
            // them.
            return eventDate != null ? eventDate.equals(date) : dateMap.get(date) == null;
        }

        @Override
        public void decorate(DayViewFacade facade) {
            // The null-date decorator has no colours and disables its days. An event day whose map
            // value is null is also disabled, while a day with colours gets dots and stays
            // enabled.
            Integer[] colorIds = eventDate == null ? null : dateMap.get(eventDate);
            if (colorIds != null) {
                facade.addSpan(new DotSpans(DensityUtil.dp2px(2), colorIds));
            }
            facade.setDaysDisabled(colorIds == null);
        }

    }

    /**
     * Draws one dot per colour in a row below the day's text, centred on the cell.
     */
    private static class DotSpans implements LineBackgroundSpan {
        final float interval;
        final float radius;
        Integer[] colors;

        public DotSpans(float radius, Integer[] colorResIds) {
            // Dot centres sit four radii apart, which leaves a gap of two radii between
            // neighbours.
            this.interval = radius * 4f;
            this.radius = radius;
            this.colors = colorResIds;
        }

        @Override
        public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline,
                                   int bottom, CharSequence charSequence, int start, int end, int lineNum) {
            if (colors == null) {
                return;
            }
            // The paint also draws the text, so its colour is saved here and restored after the
            // dots.
            int saveColor = p.getColor();

            for (int i = 0; i < colors.length; i++) {
                // Array entries are used directly as colour values.
                p.setColor(colors[i]);
                //点以水平中心为轴均匀排开

                float x = (left + right + interval * ((i * 2) - colors.length + 1)) / 2;
                // The dots sit 10dp below the line's bottom, clear of the digits.
                c.drawCircle(x, bottom + DensityUtil.dp2px(10), radius, p);
            }

            p.setColor(saveColor);
        }
    }

    private class TodayAfterDecore implements DayViewDecorator{

        @Override
        public boolean shouldDecorate(CalendarDay calendarDay) {
            // Reparsing the selected date on each check lets a new selection take effect without a
            // new decorator. Only days strictly after it match, and only while isTodayAfter is
            // set.
            Date current = new Date(TimeUtil.fromString(currentSelectedDate, "yyyyMMdd"));
            return calendarDay.getDate().getTime() > current.getTime() && isTodayAfter;
        }

        @Override
        public void decorate(DayViewFacade facade) {
            facade.addSpan(new TodayAfterSpan(getContext()));
        }
    }

    static class TodayAfterSpan implements LineBackgroundSpan{

        int color;

        public TodayAfterSpan(Context context){
            color = ResourceUtil.getColorFromTheme(context, R.attr.ipoCalendarAfterToday1);
        }

        @Override
        public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {

            int preColor = paint.getColor();
            paint.setColor(this.color);
            float height = ResourceUtil.getDimensionPixelSize(R.dimen.ipo_calendar_today_height);
            // With a 60px line and a 30px band, the offset is 15, so the band spans 15 to 45 from
            // the top.
            float offset = (bottom - top - height) / 2f;

            canvas.drawRect(left, top + offset, right, bottom - offset, paint);
            paint.setColor(preColor);
        }
    }

    /**
     * Gives every day a selection drawable whose bottom layer is the after-selection band and
     * whose top layer is the resource selector.
     */
    private class SelectorDecorator implements DayViewDecorator {

        private final Drawable selectorDrawable;

        public SelectorDecorator(Context context) {
            Drawable selector = ResourceUtil.getDrawable(R.drawable.selector_ipo_calendar_day);
            this.selectorDrawable = wrapDrawable(context, selector);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return true;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(selectorDrawable);
        }

        private Drawable wrapDrawable(Context context, Drawable baseDrawable){
            StateListDrawable drawable = new StateListDrawable();
            Drawable afterTodayDrawable = new TodayAfterDrawable(context);
            // The band layer draws only in the selected or checked state, so only the selected day
            // shows it.
            drawable.addState(new int[]{android.R.attr.state_selected}, afterTodayDrawable);
            drawable.addState(new int[]{android.R.attr.state_checked}, afterTodayDrawable);
            return new LayerDrawable(new Drawable[]{drawable, baseDrawable});
        }
    }

    private class TodayAfterDrawable extends Drawable{

        Paint paint;

        TodayAfterDrawable(Context context){
            paint = new Paint();
            int color = ResourceUtil.getColorFromTheme(context, R.attr.ipoCalendarAfterToday1);
            paint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            // Reads the outer flag at draw time rather than at construction.
            if (isTodayAfter()){
                Rect rect = getBounds();
                float height = ResourceUtil.getDimensionPixelSize(R.dimen.ipo_calendar_today_height);
                float offset = height / 2f;
                // Draws from the horizontal centre to an x equal to the bounds' width, with a band
                // of the configured height centred vertically. For bounds 0..100 by 0..60 and a
                // height of 30, it covers x 50 to 100 and y 15 to 45.
                canvas.drawRect(rect.centerX(), rect.centerY() - offset, rect.width(), rect.centerY() + offset, paint);
            }
        }

        /**
         * Alpha and colour filters are ignored.
         */
        @Override
        public void setAlpha(int i) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public ConstantState getConstantState() {
            // Copies made through the constant state are new instances that read the theme colour
            // again from the view's context. No configuration changes are declared.
            return new ConstantState() {
                @Override
                public Drawable newDrawable() {
                    return new TodayAfterDrawable(getContext());
                }

                @Override
                public int getChangingConfigurations() {
                    return 0;
                }
            };
        }
    }
}
