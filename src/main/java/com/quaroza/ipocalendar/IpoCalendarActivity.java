/*
 * Shows a calendar of IPO stocks for a range around the current month, and a list of the stocks
 * for the selected day or for every day from it onward. onCreate wires the views and picks a
 * market tab, and loadDataOnCreate requests the data. Each response to the registered event is
 * filtered, merged into the date-keyed ipoStockMap and turned into calendar markers before the
 * list is rebuilt. Date changes and market tabs both lead to updateStockList, which reads the
 * selected tab to choose the parser. The scroll callbacks collapse the calendar to week mode or
 * expand it to month mode, based on the net drag distance.
 */
package com.quaroza.ipocalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.discovery.data.IpoStocksData;
import base.stock.discovery.model.DiscoveryModel;
import base.stock.tools.FontScaleType;
import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.quaroza.ipocalendar.widget.CalendarView;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.ui.MessageDialogs;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.market.R;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.dialogs.EconomyProgressDialog;
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration;
import com.quaroza.stock.ui.widget.EmptyWrapperAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class IpoCalendarActivity extends BaseStockActivity implements View.OnClickListener, CalendarView.OnCalendarChangeListener, OnMonthChangedListener, IpoCalendarScrollView.CalendarExtendListener, IpoCalendarAdapter.OnIssueListener {
    private static final String EXTRA_TAB = "extra_tab";
    /**
     * Tab codes passed through putExtra. onCreate maps 2, 3 and 4 to the US, HK and A-share tabs,
     * and sends any other value, including a missing extra, to the all tab.
     */
    public static final int TAB_ALL = 1;
    public static final int TAB_ASHARE = 4;
    public static final int TAB_HK = 3;
    public static final int TAB_US = 2;
    private IpoCalendarAdapter adapter;
    private CalendarView calendarView;
    private int defaultTab;
    /**
     * isConsumed and consumedSize track one drag gesture: the flag is set once the drag starts
     * moving the calendar, the dy values are summed while it does, and both are reset in
     * onCancelScroll.
     */
    private boolean isConsumed;
    private IpoCalendarScrollView ipoCalendarScrollView;
    private TextView monthTitleView;
    private boolean onlyUsHk;
    private View selectedDateTab;
    private View selectedStockTab;
    /**
     * Day keys are in yyyyMMdd form, so the TreeMap's string order is also date order. Entries are
     * only added or replaced, so later responses merge with earlier ones.
     */
    private final Map<String, JsonElement> ipoStockMap = new TreeMap<>();
    private int consumedSize = 0;

    private void getExtras() {
        this.defaultTab = getIntent().getIntExtra(EXTRA_TAB, 1);
        // When true, responses are cut down to the US and HK markets and the A-share tab is
        // hidden.
        this.onlyUsHk = KernelService.getAndroidService().isTradeUp();
    }

    public static void putExtra(Intent intent, int tab) {
        intent.putExtra(EXTRA_TAB, tab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            TrackUtils.onAppBehavior("日历Tab", "新股日历");
        }
        useA1Mode();
        setTitle(R.string.common_ipo_calendar);
        setBackEnabled(true);
        setContentView(R.layout.activity_ipo_calendar);
        getExtras();
        this.calendarView = (CalendarView) findViewById(R.id.calendar_view);
        this.calendarView.setOnSelectedChangedListener(this);
        this.calendarView.setFocusable(false);
        this.monthTitleView = (TextView) findViewById(R.id.date);
        this.monthTitleView.setText(TimeUtil.toMonthCN(TimeUtil.fromString(this.calendarView.getToday(), "yyyyMMdd"), null));
        findViewById(R.id.today).setOnClickListener(this);
        View after_today = findViewById(R.id.after_today);
        after_today.setOnClickListener(this);
        // Goes through onClick, so the calendar starts with setToday(true), the same as a user
        // tap.
        after_today.performClick();
        this.ipoCalendarScrollView = (IpoCalendarScrollView) findViewById(R.id.scroll_view);
        this.ipoCalendarScrollView.setCalendarExtendListener(this);
        findViewById(R.id.tab_all).setOnClickListener(this);
        findViewById(R.id.tab_us).setOnClickListener(this);
        findViewById(R.id.tab_hk).setOnClickListener(this);
        View tabAshare = findViewById(R.id.tab_ashare);
        tabAshare.setOnClickListener(this);
        // 8 and 0 are View.GONE and View.VISIBLE.
        tabAshare.setVisibility(this.onlyUsHk ? 8 : 0);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        // The list is laid out inside the scroll view, so it must not scroll by itself
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.addItemDecoration(new HorizontalDividerDecoration.Builder(getContext()).color(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.listDivider)).margin(ResourceUtil.getDimenPixelSize(R.dimen.dp_10)).size(ResourceUtil.getDimenPixelSize(R.dimen.divider_height)).build());
        this.adapter = new IpoCalendarAdapter();
        recyclerView.setAdapter(new EmptyWrapperAdapter(this.adapter, (context, group) -> ViewUtil.newInstance(group, R.layout.item_ipo_calendar_empty)));
        this.adapter.setOnIssueListener(this);
        // The tab click must happen here because it sets selectedStockTab, which getIpoStocks
        // dereferences once data arrives. updateStockList returns early at this point because
        // ipoStockMap is still empty.
        switch (this.defaultTab) {
            case 2:
                findViewById(R.id.tab_us).performClick();
                return;
            case 3:
                findViewById(R.id.tab_hk).performClick();
                return;
            case 4:
                findViewById(R.id.tab_ashare).performClick();
                return;
            default:
                findViewById(R.id.tab_all).performClick();
                return;
        }
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        Calendar cal = Calendar.getInstance();
        // Calendar field 2 is MONTH and 5 is DAY_OF_MONTH. The range starts on the 1st of the
        // previous month and ends two months after today; opened on the 15th of month M, it spans
        // the 1st of M-1 to the 15th of M+2.
        cal.add(2, -1);
        cal.set(5, 1);
        String startDate = TimeUtil.toDateWithDash(cal.getTimeInMillis());
        Calendar endCal = Calendar.getInstance();
        endCal.add(2, 2);
        String endDate = TimeUtil.toDateWithDash(endCal.getTimeInMillis());
        DiscoveryModel.loadIpoCalendarStocks(Event.DISCOVERY_IPO_CALENDAR_STOCKS, startDate, endDate);
        EconomyProgressDialog.showLoading(this);
    }

    @Override
    protected void loadDataOnResume() {
        refreshLatestPrice();
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        // Both the initial range load and the single-day refreshes post to this event, so every
        // response goes through onLoadIpoStocksCompleted.
        registerEvent(Event.DISCOVERY_IPO_CALENDAR_STOCKS, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                IpoCalendarActivity.this.onLoadIpoStocksCompleted(intent);
            }
        });
    }

    private void onLoadIpoStocksCompleted(Intent intent) {
        // The dialog is hidden before the success check, so a failed request does not leave it
        // showing.
        EconomyProgressDialog.hideLoading();
        if (IntentUtil.isSuccess(intent)) {
            TreeMap<Long, JsonElement> data = IpoStocksData.fromJson(GsonHelper.getAsJsonObject(IntentUtil.extractMsg(intent)));
            if (!CollectionUtil.isEmpty(data)) {
                for (Map.Entry<Long, JsonElement> entry : data.entrySet()) {
                    JsonElement stockItems = entry.getValue();
                    JsonObject asJsonObject = stockItems.getAsJsonObject();
                    // Keys to drop are gathered first because removing from the JsonObject while
                    // iterating its entrySet would break the iteration. The object is changed in
                    // place, so the stockItems stored below is the filtered one.
                    if (this.onlyUsHk) {
                        List<String> removeList = new ArrayList<>();
                        for (Map.Entry<String, JsonElement> item : asJsonObject.entrySet()) {
                            if (!item.getKey().equals("US") && !item.getKey().equals("HK")) {
                                removeList.add(item.getKey());
                            }
                        }
                        for (String key : removeList) {
                            asJsonObject.remove(key);
                        }
                    }
                    // Days left with no market are not stored, so they get no calendar marker and
                    // no list rows.
                    if (!asJsonObject.entrySet().isEmpty()) {
                        // Timestamps are formatted as Hong Kong calendar days, so the keys match
                        // the yyyyMMdd strings the calendar hands back whatever the device time
                        // zone.
                        this.ipoStockMap.put(TimeUtil.toString(entry.getKey().longValue(), "yyyyMMdd", "Asia/Hong_Kong"), stockItems);
                    }
                }
                // Markers are computed from the whole map, not just this response, so a one-day
                // refresh still yields every stored day.
                TreeMap<String, IpoStocksData.CalendarEvent> events = IpoStocksData.getCalendarEvents(this.ipoStockMap);
                this.calendarView.addCalendarEvents(IpoStocksData.getCalendarEventColors(events));
                updateStockList(this.calendarView.getCurrentSelectedDate(), this.calendarView.isTodayAfter());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A market tab tap rebuilds the list for the current date. The today buttons only call
        // setToday on the calendar and leave the list alone here.
        if (id == R.id.tab_all || id == R.id.tab_us || id == R.id.tab_hk || id == R.id.tab_ashare) {
            this.selectedStockTab = updateTabSelect(v, this.selectedStockTab);
            updateStockList(this.calendarView.getCurrentSelectedDate(), this.calendarView.isTodayAfter());
        } else if (id == R.id.today) {
            this.calendarView.setToday(false);
        } else if (id == R.id.after_today) {
            this.calendarView.setToday(true);
        }
    }

    private void updateDateTab(View selectDateTab) {
        this.selectedDateTab = updateTabSelect(selectDateTab, this.selectedDateTab);
    }

    /**
     * Moves the selected state from the old tab to the new one and returns the new one to store.
     * Passing null clears the selection, and tapping the selected tab again changes nothing.
     */
    private static View updateTabSelect(View selectTab, View selectedTab) {
        if (selectedTab == selectTab) {
            return selectedTab;
        }
        if (selectTab != null) {
            selectTab.setSelected(true);
        }
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        return selectTab;
    }

    /**
     * Does nothing until data has loaded. In after-today mode the list joins every stored day on
     * or after date, in date order; otherwise it holds only that day's stocks, or is empty when
     * the day has no entry.
     */
    void updateStockList(String date, boolean isTodayAfter) {
        if (CollectionUtil.isEmpty(this.ipoStockMap)) {
            return;
        }
        ArrayList<IpoStocksData.IPOStock> list = new ArrayList<>();
        if (isTodayAfter) {
            for (Map.Entry<String, JsonElement> item : this.ipoStockMap.entrySet()) {
                // Compares parsed times rather than strings, and a day equal to date is included.
                if (TimeUtil.fromString(item.getKey(), "yyyyMMdd") >= TimeUtil.fromString(date, "yyyyMMdd")) {
                    ArrayList<IpoStocksData.IPOStock> ipoDayList = getIpoStocks(item.getValue().getAsJsonObject());
                    if (!CollectionUtil.isEmpty(ipoDayList)) {
                        list.addAll(ipoDayList);
                    }
                }
            }
        } else {
            JsonElement jsonElement = this.ipoStockMap.get(date);
            if (jsonElement != null) {
                list = getIpoStocks(jsonElement.getAsJsonObject());
            }
        }
        this.adapter.setArray(list);
    }

    private ArrayList<IpoStocksData.IPOStock> getIpoStocks(JsonObject jsonObject) {
        // Requires a market tab to have been clicked. Any id other than US, HK and A-share falls
        // back to the all-markets parser.
        int id = this.selectedStockTab.getId();
        if (id == R.id.tab_us) {
            return IpoStocksData.IPOStock.fromJsonUS(jsonObject);
        }
        if (id == R.id.tab_hk) {
            return IpoStocksData.IPOStock.fromJsonHK(jsonObject);
        }
        if (id == R.id.tab_ashare) {
            return IpoStocksData.IPOStock.fromJsonCN(jsonObject);
        }
        return IpoStocksData.IPOStock.fromJson(jsonObject);
    }

    @Override
    public void onSelectedDateChange(String date, boolean isTodayAfter) {
        // The highlighted date tab follows the selection: after-today mode, today itself, or
        // neither for any other day.
        this.monthTitleView.setText(TimeUtil.toMonthCN(TimeUtil.fromString(date, "yyyyMMdd"), null));
        if (isTodayAfter) {
            updateDateTab(findViewById(R.id.after_today));
        } else if (date.equals(this.calendarView.getToday())) {
            updateDateTab(findViewById(R.id.today));
        } else {
            updateDateTab(null);
        }
        updateStockList(date, isTodayAfter);
        // A past day that has stocks is reloaded so its prices are current.
        refreshLatestPrice();
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        this.monthTitleView.setText(TimeUtil.toMonthCN(date.getDate().getTime(), null));
    }

    @Override
    public void onExpandChange(boolean expand) {
        // Switches the calendar between a full month and a single week to match the scroll view's
        // expand state.
        if (expand) {
            this.calendarView.setCalendarMode(CalendarMode.MONTHS);
        } else {
            this.calendarView.setCalendarMode(CalendarMode.WEEKS);
        }
    }

    // Takes over vertical scrolling while the calendar is collapsing or expanding
    @Override
    public boolean onConsumeScrollPos(int dx, int dy, int[] consumed) {
        // A gesture is claimed once. In month mode a positive dy claims it; in week mode a
        // negative dy claims it, but only when the scroll view is already at its top.
        if (!this.isConsumed) {
            if (this.calendarView.getCalendarMode() == CalendarMode.MONTHS) {
                if (dy > 0) {
                    this.isConsumed = true;
                }
            } else if (dy < 0 && this.ipoCalendarScrollView.getScrollY() <= 0) {
                this.isConsumed = true;
            }
        }
        // While the gesture is claimed, the whole dy is reported as consumed so the scroll view
        // does not move, and the net distance is summed.
        if (this.isConsumed) {
            consumed[1] = dy;
            this.consumedSize += dy;
            return true;
        }
        return false;
    }

    @Override
    public boolean onCancelScroll() {
        if (this.isConsumed) {
            this.isConsumed = false;
            ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
            // A net distance above the paging touch slop collapses to weeks, and anything below
            // it, including small positive drags, expands to months; exactly the slop leaves the
            // mode as it is. With a slop of 16, +40 gives weeks, while +10 and -30 give months.
            if (this.consumedSize > viewConfiguration.getScaledPagingTouchSlop()) {
                this.calendarView.setCalendarMode(CalendarMode.WEEKS);
            } else if (this.consumedSize < viewConfiguration.getScaledPagingTouchSlop()) {
                this.calendarView.setCalendarMode(CalendarMode.MONTHS);
            }
            this.consumedSize = 0;
            // Returns true only if this gesture had been claimed.
            return true;
        }
        return false;
    }

    private void refreshLatestPrice() {
        String date = this.calendarView.getCurrentSelectedDate();
        long selectTime = TimeUtil.fromString(date, "yyyyMMdd");
        // Runs only for a day before today that already has stocks. The request covers just that
        // day, and its response replaces that day's entry in ipoStockMap.
        if (selectTime < TimeUtil.fromString(this.calendarView.getToday(), "yyyyMMdd") && this.ipoStockMap.containsKey(date)) {
            String dayDate = TimeUtil.toDateWithDash(selectTime);
            DiscoveryModel.loadIpoCalendarStocks(Event.DISCOVERY_IPO_CALENDAR_STOCKS, dayDate, dayDate);
            EconomyProgressDialog.showLoading(this);
        }
    }

    @Override
    public void onIssue() {
        // Demo accounts and accounts without a deposit get a message instead of the IPO page.
        if (KernelService.getTradeService().isUsingVirtual()) {
            MessageDialogs.showMessage(this, 0, R.string.common_sorry_demo_account_does_not, 0, null);
        } else if (!KernelService.getTradeService().isDeposit()) {
            MessageDialogs.showMessage(this, 0, R.string.common_sorry_you_need_to_open, 0, null);
        } else {
            Navigations.startIpoHome(getContext(), Region.OTHER);
        }
    }

    @Override
    protected FontScaleType getMaxFontScaleType() {
        return FontScaleType.Normal;
    }
}
