/*
 * Shows option expiry dates as a horizontal, scrollable strip with arrow buttons that scroll it by
 * a fixed step, and reports the tapped date to an onDateChooseListener. setDates replaces the list
 * and remembers the selected date. It then scrolls that date into view and, after a short delay,
 * centers it; it also recomputes nextYuanDan. The inner DateAdapter binds each entry from the
 * shared fields dates, currentDate, location, isOptionChainPage and nextYuanDan, so a change to
 * any of them shows only after a rebind such as refresh(). An entry is either one yyyyMMdd date or
 * a start-end pair, and either part may contain a W.
 */
package com.quaroza.option.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.data.Region;
import base.stock.tools.LanguageUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.component.AndroidUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.TextViewUtil;
import base.stock.tools.view.ViewFinder;
import base.stock.tools.view.ViewUtil;

import com.quaroza.quote.QuotePrefs;
import com.quaroza.stockdetail.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.Set;
import java.util.TimeZone;

public class OptionDateChooser extends FrameLayout implements View.OnClickListener {

    /**
     * Arrow step in dp; the constructor turns it into pixels once and stores it in scrollDistance.
     */
    private static final int DEF_SCROLL_DISTANCE = 100;

    /**
     * Backs the adapter by position; setDates replaces the whole list, keeping the iteration order
     * of the Set it was given.
     */
    private LinkedList<String> dates = new LinkedList<>();

    View                      actionLeft;
    RecyclerView              recyclerView;
    View                      actionRight;

    private DateAdapter       adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Entry drawn with the selected style; binding compares it with equals, so it must match an
     * entry in dates exactly.
     */
    private String            currentDate;
    /**
     * Time zone id from TimeUtil.getTimeZoneByRegion, passed when every date is parsed and
     * formatted; it stays null until setCurrentLocation is first called.
     */
    private String            location;

    private int               scrollDistance;
    private onDateChooseListener listener;
    /**
     * When true, week markers also need QuotePrefs.isShowOptionWeekMark(); otherwise a W alone
     * shows them.
     */
    private boolean           isOptionChainPage;
    private long nextYuanDan;

    public OptionDateChooser(Context context) {
        this(context, null);
    }

    public OptionDateChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollDistance = DensityUtil.dp2px(context, DEF_SCROLL_DISTANCE);
        // Passing this as root attaches the layout to the chooser, so root is this view and the
        // lookups below search its children.
        View root = LayoutInflater.from(context).inflate(R.layout.widget_option_chain_chooser, this);
        actionRight = root.findViewById(R.id.image_btn_option_chain_right);
        recyclerView = root.findViewById(R.id.recycler_view_option_chain_date);
        actionLeft = root.findViewById(R.id.image_btn_option_chain_left);
        actionLeft.setOnClickListener(this);
        actionRight.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        adapter = new DateAdapter(context);
        adapter.setOnItemClickListener((v, position) -> {
            // Half the gap between the screen width and the sum of the item's edges, which is the
            // screen center minus the item center. For example, width 1080 with left 900 and right
            // 1100 gives -460, and scrolling by 460 moves the item center from 1000 to 540.
            int distance = (AndroidUtil.getScreenWidth() - v.getLeft() - v.getRight()) / 2;
            recyclerView.smoothScrollBy(-distance, 0);
            // A click is ignored when the adapter position is unknown, so the position here is
            // always a valid index.
            String date = dates.get(position);
            // Stored so later rebinds keep this entry highlighted; the holder has already styled
            // itself before this runs.
            currentDate = date;
            if (listener != null) {
                listener.onChooseDate(date);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Direction 1 is rightward, so the right arrow is disabled once the end is
                // reached; the left arrow is never disabled here.
                boolean canScrollRight = recyclerView.canScrollHorizontally(1);
                ViewUtil.setEnabled(actionRight, canScrollRight);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both arrows share this listener and are told apart by view id.
        int id = v.getId();
        if (id == R.id.image_btn_option_chain_left) {
            scrollLeft();
        } else if (id == R.id.image_btn_option_chain_right) {
            scrollRight();
        }
    }

    private void scrollLeft() {
        recyclerView.smoothScrollBy(-scrollDistance, 0);
    }

    private void scrollRight() {
        recyclerView.smoothScrollBy(scrollDistance, 0);
    }

    public void setDates(Set<String> dates, String currentDate) {
        this.currentDate = currentDate;
        // The caller's Set is copied, so later changes to it do not reach the strip.
        this.dates = new LinkedList<>(dates);
        adapter.notifyDataSetChanged();
        // -1 when currentDate is null or not in the list, which skips all scrolling below.
        int currentIndex = this.dates.indexOf(currentDate);
        if (currentIndex >= 0) {
            // Posted so the jump runs after the pending adapter change; it brings the item on
            // screen but does not center it.
            post(() -> recyclerView.scrollToPosition(currentIndex));
            // getHandler() is null while the view is detached; then only the posted jump happens
            // and the centering step is skipped.
            if (getHandler() != null) {
                getHandler().postDelayed(() -> {
                    // After 200 ms the item should be laid out; if it is still off screen,
                    // findViewByPosition returns null and nothing is centered. The distance math
                    // matches the click handler.
                    View itemView = layoutManager.findViewByPosition(currentIndex);
                    if (itemView != null) {
                        int distance = (AndroidUtil.getScreenWidth() - itemView.getLeft() - itemView.getRight()) / 2;
                        recyclerView.smoothScrollBy(-distance, 0);
                    }
                }, 200);
            }
        }
        // Midnight on 1 January of the next year, in the device time zone rather than the market
        // zone. Bindings compare against it to decide whether a label needs the year. It is
        // recomputed on every setDates.
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTimeZone(TimeZone.getDefault());
        gregorianCalendar.setTimeInMillis(System.currentTimeMillis());
        gregorianCalendar.set(Calendar.MONTH, 0);
        gregorianCalendar.set(Calendar.DAY_OF_MONTH, 1);
        gregorianCalendar.set(Calendar.HOUR_OF_DAY, 0);
        gregorianCalendar.set(Calendar.MINUTE, 0);
        gregorianCalendar.set(Calendar.SECOND, 0);
        gregorianCalendar.set(Calendar.MILLISECOND, 0);
        gregorianCalendar.add(Calendar.YEAR, 1);
        nextYuanDan = gregorianCalendar.getTimeInMillis();
    }

    /**
     * Position-based access to the current list; throws IndexOutOfBoundsException for an index
     * outside 0..size-1.
     */
    public String getDate(int index){
        return dates.get(index);
    }

    public boolean isEmpty(){
        return dates.isEmpty();
    }

    public void setOnChooseListener(onDateChooseListener listener) {
        this.listener = listener;
    }

    public void setIsOptionChainPage(boolean isOptionChainPage) {
        this.isOptionChainPage = isOptionChainPage;
    }

    /**
     * Picks the US zone for true and the HK zone otherwise, and rebinds only when the zone
     * changes; the first call always rebinds because location starts null.
     */
    public void setCurrentLocation(boolean isUs) {
        String newLocation;
        if(isUs){
            newLocation = TimeUtil.getTimeZoneByRegion(Region.US);
        }else {
            newLocation = TimeUtil.getTimeZoneByRegion(Region.HK);
        }
        if(!newLocation.equals(location)){
            location = newLocation;
            refresh();
        }
    }

    /**
     * Rebinds the rows, re-reading location, currentDate and both QuotePrefs switches.
     */
    public void refresh(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    public interface onDateChooseListener{
        void onChooseDate(String date);
    }

    /**
     * Reads the enclosing chooser's fields directly instead of holding its own copy of the data.
     */
    private class DateAdapter extends RecyclerView.Adapter<DateAdapter.Holder> {
        private OnItemClickListener onItemClickListener;
        /**
         * Holder last given the selected style, kept so that choosing another row can clear it.
         */
        private Holder currentSelected;
        private final Context context;
        public DateAdapter(Context context) {
            this.context = context;
        }
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The RecyclerView is passed only for layout parameters; attachToRoot is false because
            // the RecyclerView adds item views itself.
            ViewFinder viewFinder = new ViewFinder(LayoutInflater.from(context).inflate(R.layout.list_item_option_date_v2, recyclerView, false));
            return new Holder(viewFinder);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            String date = getDate(position);
            TextView textDate = holder.textDate;
            TextView textDate2 = holder.textDate2;
            // An empty entry is never drawn as selected, even when currentDate is also empty.
            if (!TextUtils.isEmpty(date) && date.equals(currentDate)) {
                setSelectedStyle(holder);
            } else {
                setUnselectedStyle(holder);
            }
            // A dash marks a start-end range such as yyyyMMddW-yyyyMMdd, drawn as two dates joined
            // by textBetween.
            if(date.contains("-")){
                ViewUtil.setVisibleOrGone(textDate2,true);
                ViewUtil.setVisibleOrGone(holder.textBetween,true);
                // Start is everything before the first dash, and its week marker depends on a W in
                // this part only.
                String formatStartDate = date.substring(0,date.indexOf('-'));
                if(isOptionChainPage){
                    ViewUtil.setVisibleOrGone(holder.textWeekMarker,formatStartDate.contains("W") && QuotePrefs.isShowOptionWeekMark());
                }else {
                    ViewUtil.setVisibleOrGone(holder.textWeekMarker,formatStartDate.contains("W"));
                }
                // W is stripped before parsing as yyyyMMdd, with location passed as the zone.
                long startTime = TimeUtil.fromString(formatStartDate.replace("W", ""), "yyyyMMdd",location);
                // Days from now to the start, plus one, as a fraction. A start 36 hours ahead
                // gives 2.5, shown as 2 by the int cast; 12 hours ago gives 0.5, shown as 0; only
                // from more than a day past, such as -0.5 for 36 hours ago, is it shown as
                // expired.
                double leftDays = ((double) (startTime - System.currentTimeMillis())) / (1000 * 60 * 60 * 24) + 1;
                String leftDaysText;
                if (leftDays < 0) {
                    leftDaysText = ResourceUtil.getString(R.string.mobile_comm_common_expired);
                } else {
                    leftDaysText = String.format(ResourceUtil.getString(R.string.mobile_comm_common_options_day), (int) leftDays);
                }
                holder.textLeftDays.setText("(" + leftDaysText + ")");
                // The year is shown only when the date is on or after 1 January of next year.
                textDate.setText(LanguageUtil.isNonChinese() ? (startTime >= nextYuanDan ? TimeUtil.toString(startTime, "MMM dd, yyyy", location) : TimeUtil.toString(startTime, "MMM dd", location)) : (startTime >= nextYuanDan ? TimeUtil.toString(startTime, "yy/MM/dd", location) : TimeUtil.toString(startTime, "MM/dd", location)));
                // End is everything after the first dash and is parsed the same way; its year is
                // decided on its own, so a range may show the year only on its end date.
                String formatEndDate = date.substring(date.indexOf('-') + 1,date.length());
                long endTime = TimeUtil.fromString(formatEndDate.replace("W", ""), "yyyyMMdd",location);
                textDate2.setText(LanguageUtil.isNonChinese() ? (endTime >= nextYuanDan ? TimeUtil.toString(endTime, "MMM dd, yyyy", location) : TimeUtil.toString(endTime, "MMM dd", location)) : (endTime >= nextYuanDan ? TimeUtil.toString(endTime, "yy/MM/dd", location) : TimeUtil.toString(endTime, "MM/dd", location)));
                if(isOptionChainPage){
                    // Unlike the start marker, the end marker depends on the whole entry ending in
                    // W.
                    ViewUtil.setVisibleOrGone(holder.textWeekMarker2,getDate(position).endsWith("W") && QuotePrefs.isShowOptionWeekMark());
                }else {
                    ViewUtil.setVisibleOrGone(holder.textWeekMarker2,getDate(position).endsWith("W"));
                }
            }else {
                // For a single date the range views are hidden, so a holder recycled from a range
                // row does not keep showing them.
                ViewUtil.setVisibleOrGone(textDate2, false);
                ViewUtil.setVisibleOrGone(holder.textBetween, false);
                ViewUtil.setVisibleOrGone(holder.textWeekMarker2,false);
                long startTime = TimeUtil.fromString(date.replace("W", ""), "yyyyMMdd",location);
                double leftDays = ((double) (startTime - System.currentTimeMillis())) / (1000 * 60 * 60 * 24) + 1;
                String leftDaysText;
                if (leftDays < 0) {
                    leftDaysText = ResourceUtil.getString(R.string.mobile_comm_common_expired);
                } else {
                    leftDaysText = String.format(ResourceUtil.getString(R.string.mobile_comm_common_options_day), (int) leftDays);
                }
                holder.textLeftDays.setText("(" + leftDaysText + ")");
                textDate.setText(LanguageUtil.isNonChinese() ? (startTime >= nextYuanDan ? TimeUtil.toString(startTime, "MMM dd, yyyy", location) : TimeUtil.toString(startTime, "MMM dd", location)) : (startTime >= nextYuanDan ? TimeUtil.toString(startTime, "yy/MM/dd", location) : TimeUtil.toString(startTime, "MM/dd", location)));
                if(isOptionChainPage){
                    // Here a W anywhere in the entry shows the marker.
                    ViewUtil.setVisibleOrGone(holder.textWeekMarker,getDate(position).contains("W") && QuotePrefs.isShowOptionWeekMark());
                }else {
                    ViewUtil.setVisibleOrGone(holder.textWeekMarker,getDate(position).contains("W"));
                }
            }
            // One QuotePrefs switch sets left-days visibility for both kinds of entry, after the
            // text has been set.
            ViewUtil.setVisibleOrGone(holder.textLeftDays, QuotePrefs.isLeftDaysOptionChainShow());
        }

        /**
         * Styling comes first, so rebinding the holder that is already selected still gives it the
         * selected look; only then is the previous holder, if different, reset and replaced.
         */
        private void setSelectedStyle(Holder holder) {
            holder.textDate.setSelected(true);
            holder.textWeekMarker.setSelected(true);
            holder.textLeftDays.setSelected(true);
            holder.textBetween.setSelected(true);
            holder.textDate2.setSelected(true);
            holder.textWeekMarker2.setSelected(true);
            holder.indicator.setVisibility(VISIBLE);
            holder.indicator.setSelected(true);
            TextViewUtil.setTextMedium(holder.textDate, true);
            TextViewUtil.setTextMedium(holder.textWeekMarker, true);
            TextViewUtil.setTextMedium(holder.textLeftDays, true);
            TextViewUtil.setTextMedium(holder.textBetween, true);
            TextViewUtil.setTextMedium(holder.textDate2, true);
            TextViewUtil.setTextMedium(holder.textWeekMarker2, true);
            if (currentSelected == holder) {
                return;
            }
            if (currentSelected != null) {
                setUnselectedStyle(currentSelected);
            }
            currentSelected = holder;
        }

        /**
         * Also clears the container background, which the selected style never sets; the indicator
         * becomes INVISIBLE rather than GONE, so it keeps its space in the row.
         */
        private void setUnselectedStyle(Holder holder) {
            holder.indicator.setVisibility(INVISIBLE);
            holder.indicator.setSelected(false);
            holder.textDate.setSelected(false);
            holder.textLeftDays.setSelected(false);
            holder.textBetween.setSelected(false);
            holder.textDate2.setSelected(false);
            holder.textWeekMarker2.setSelected(false);
            holder.textWeekMarker.setSelected(false);
            holder.textDataContainer.setBackground(null);
            TextViewUtil.setTextMedium(holder.textDate, false);
            TextViewUtil.setTextMedium(holder.textWeekMarker, false);
            TextViewUtil.setTextMedium(holder.textLeftDays, false);
            TextViewUtil.setTextMedium(holder.textBetween, false);
            TextViewUtil.setTextMedium(holder.textDate2, false);
            TextViewUtil.setTextMedium(holder.textWeekMarker2, false);
        }

        @Override
        public int getItemCount() {
            // Reads the enclosing list, so a setDates replacement is picked up on the next notify.
            return dates.size();
        }

        public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final TextView           textDate;
            private final TextView           textWeekMarker;
            private final LinearLayout       textDataContainer;
            private final TextView           textLeftDays;
            private final TextView           textDate2;
            private final TextView           textWeekMarker2;
            private final TextView           textBetween;
            private final View indicator;

            /**
             * The casts assume the layout's view types; a mismatch throws ClassCastException when
             * a row is created.
             */
            public Holder(ViewFinder finder) {
                super(finder.rootview);
                indicator = finder.$(R.id.selected_indicator);
                textDate = (TextView) finder.$(R.id.text_option_chain_date);
                textWeekMarker = (TextView) finder.$(R.id.text_option_week);
                textDataContainer = (LinearLayout) finder.$(R.id.ll_option_data_container);
                textLeftDays = (TextView) finder.$(R.id.text_option_chain_left_days);
                textDate2 = (TextView) finder.$(R.id.text_option_chain_date2);
                textWeekMarker2 = (TextView) finder.$(R.id.text_option_week2);
                textBetween = (TextView) finder.$(R.id.text_option_chain_between);
                // The whole row is the tap target.
                finder.rootview.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAbsoluteAdapterPosition() is -1 (NO_POSITION) during pending updates. Such a
                // tap is ignored so dates.get never sees a negative index.
                int position = getAbsoluteAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The highlight is applied here at once, before the chooser's listener stores
                // currentDate and scrolls.
                setSelectedStyle(this);
                if (onItemClickListener != null) {
                    onItemClickListener.OnClick(v, position);
                }
            }
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    /**
     * position is the absolute adapter position, already checked against NO_POSITION by the
     * holder.
     */
    private interface OnItemClickListener {
        void OnClick(View itemView, int position);
    }
}
