/*
 * A vertical widget that lists trade ticks for one contract, pages them in by tick index and
 * merges every page and push into one sorted, de-duplicated adapter. loadPick works out an index
 * window and hands it to whichever request object is set. The caller then passes the response text
 * to setDataFromString, or calls onLoadFailed, and either one clears the isLoading guard one
 * second later. The inner list's edge callbacks map to loadMore or loadNewestData depending on the
 * sort direction, which the time header toggles. setContract should come before any scroll or
 * data, since several paths read contract without a null check.
 */
package com.quaroza.stock.ui.quote;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.data.FutureUtils;
import base.stock.tools.view.ViewUtil;

import com.quaroza.common.TradeDetailReq;
import com.quaroza.common.TradeDetailReq2;
import com.quaroza.common.ui.R;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.MarketTradeTick;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.stock.ui.ThemeManager;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.utils.SortStateHelper;
import com.quaroza.stock.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MarketTradeTickLayout extends LinearLayout implements InnerListView.ScrollStateListener {
    /**
     * Package-visible; its edge callbacks reachTopNoMore and reachBottomNoMore come back to this
     * layout as its ScrollStateListener.
     */
    InnerListView listView;
    private TradeAdapter adapter;
    private TextView tvExchange;
    private TextView tvGetMore;
    /**
     * When both request objects are set, loadPick uses only tradeDetailReq.
     */
    private TradeDetailReq tradeDetailReq;
    private TradeDetailReq2 tradeDetailReq2;
    private IBContract contract;
    /**
     * Last page parsed by setDataFromString; its begin and end indexes bound the next page window,
     * and a begin index of 0 stops loading older pages.
     */
    private MarketTradeTick marketTradeTick;
    /**
     * Counts non-refresh pages received since the last refresh; loadPick refuses a refresh while
     * it is above 0, and loadNewestData resets it first.
     */
    private int currentPage;
    private double preClose;
    /**
     * Remembers whether the request in flight was a refresh, so setDataFromString knows whether to
     * clear the cache or count a page.
     */
    private boolean refresh;
    private View emptyView;
    private View headerView;
    private SortStateHelper sortStateHelper;
    /**
     * Lets the delayed isLoading resets reach this layout only while it is still referenced.
     */
    private WeakReference<MarketTradeTickLayout> weakReference;
    /**
     * Set when a list edge triggers a load; makes the next TradeDetailReq2 load send one
     * broadcast, then it is cleared.
     */
    private boolean isReachTopOrBottom;
    /**
     * Guard that stops overlapping loadPick requests; set before each request and cleared by the
     * delayed resets, setContract or setIsLoading.
     */
    private boolean isLoading;
    private View marketTradeGroupLayout;
    private Handler handler;
    private OnListScrollListener onListScrollListener;

    /**
     * Tick index of the adapter's last row before new data arrived; a last row with a higher index
     * flashes, and Integer.MAX_VALUE turns flashing off.
     */
    private int oldLastIndex = 0;
    /**
     * Makes the automatic jump to the newest row happen only for the first data after each attach
     * to the window.
     */
    private boolean firstLoad = false;
    /**
     * Read once at construction; it picks the flash alpha in getView.
     */
    private boolean isLightMode = ThemeManager.isLightMode(getContext());
    private boolean isCheckMoreInfoShow = true;
    /**
     * Minimum gap of 3000 ms between two newest-data loads, enforced by reachRefreshInterval.
     */
    private static final int LOAD_LATEST_DATA_INTERVAL = 3 * 1000;
    /**
     * The get-more label is hidden 5000 ms after scrolling stops.
     */
    private static final int DELAY_TIME = 5 * 1000;
    private long lastLoadLatestData;
    private final int layoutRes;
    private final int itemLayoutRes;
    private final int priceTitle;
    /**
     * Default time format for normal rows; the timePattern attribute replaces it when non-empty.
     */
    private String timePattern = "HH:mm";
    private final int priceGravity;
    private final int volTitle;
    /**
     * Combo mode skips the icon callbacks in onScroll and the per-minute stat rows.
     */
    private boolean isComboMode = false;
    /**
     * Enables per-minute stat rows between ticks, for HK and US contracts only.
     */
    private boolean isLoadTimeStat = false;
    /**
     * Locate mode changes three things: newest-data loads page by index instead of refreshing,
     * every response replaces the cache, and each response scrolls to the newest edge.
     */
    private boolean isLocateTime = false;

    public void setTradeDetailReq2(TradeDetailReq2 tradeDetailReq2) {
        this.tradeDetailReq2 = tradeDetailReq2;
    }

    public void setTradeDetailReq(TradeDetailReq tradeDetailReq) {
        this.tradeDetailReq = tradeDetailReq;
    }

    public MarketTradeTickLayout(Context context) {
        this(context, null);
    }

    /**
     * Reads the style attributes first, because init uses these final fields; the TypedArray is
     * recycled only after the last read.
     */
    public MarketTradeTickLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MarketTradeTickLayout);
        layoutRes = array.getResourceId(R.styleable.MarketTradeTickLayout_layout, R.layout.widget_market_trade_tick);
        itemLayoutRes = array.getResourceId(R.styleable.MarketTradeTickLayout_itemLayoutId, R.layout.list_item_market_trade_tick);
        priceTitle = array.getResourceId(R.styleable.MarketTradeTickLayout_priceTitleText, R.string.common_price_1);
        priceGravity = array.getInt(R.styleable.MarketTradeTickLayout_priceGravity, Gravity.START | Gravity.CENTER_VERTICAL);
        String time = array.getString(R.styleable.MarketTradeTickLayout_timePattern);
        if (!TextUtils.isEmpty(time)) {
            timePattern = time;
        }
        volTitle = array.getResourceId(R.styleable.MarketTradeTickLayout_volumeTitleText, R.string.common_vol_1);
        array.recycle();
        init();
    }

    /**
     * Inflates the layout, wires the header, the scroll listener and the adapter, and starts in
     * ascending order.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);

        final Context context = getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the children here and returns this layout, so later
        // lookups search the inflated children.
        final View view = inflater.inflate(layoutRes, this);
        listView = view.findViewById(R.id.inner_list_market_trade_tick);
        tvGetMore = view.findViewById(R.id.tv_get_more);
        // Custom layouts may leave out the get-more label, so every use of it checks for null.
        if (tvGetMore != null) {
            tvGetMore.setOnClickListener(v -> Navigations.startTransactionStatistics(context, contract, 1));
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A-share, future and option contracts never toggle the label.
                if (contract.isCn() || contract.isFuture() || contract.isOption()) {
                    return;
                }
                // When scrolling stops, a hide is scheduled 5 s later; removing earlier callbacks
                // means only the latest stop counts, and any other scroll state shows the label
                // again.
                if (isCheckMoreInfoShow && (contract.isHk() || contract.isUs())) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (tvGetMore != null) {
                            if (handler == null) {
                                handler = new Handler();
                            }
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(() -> tvGetMore.setVisibility(GONE), DELAY_TIME);
                        }
                    } else {
                        if (tvGetMore != null && tvGetMore.getVisibility() != VISIBLE) {
                            tvGetMore.setVisibility(VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isComboMode) {
                    return;
                }
                if (onListScrollListener == null) {  //对外暴露的接口，如果为空则不处理
                    return;
                }
                if (!(contract.isHk() || contract.isUs())) {
                    return;
                }
                //向上滑动时显示icon, 触底时隐藏icon
                if (firstVisibleItem < lastVisibleItemPosition) {
                    if (!isComboMode) {
                        onListScrollListener.setIconVisibility(VISIBLE);
                    }
                }
                // Keeps this call's first visible position, so a smaller value on the next call
                // means the list moved toward the top.
                lastVisibleItemPosition = firstVisibleItem;

                // Runs after the scroll-up check, so at the bottom edge hiding wins even while
                // moving up.
                if (isListViewReachBottomEdge(listView)) {
                    onListScrollListener.setIconVisibility(GONE);
                }
            }
        });
        headerView = view.findViewById(R.id.layout_header_trade_tick);
        emptyView = view.findViewById(R.id.view_empty_data);

        TextView tvPrice = view.findViewById(R.id.text_market_trade_tick_price);
        tvPrice.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary));
        tvPrice.setText(priceTitle);
        tvPrice.setGravity(priceGravity);

        TextView tvVolume = view.findViewById(R.id.text_market_trade_tick_volume);
        tvVolume.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary));
        tvVolume.setText(volTitle);

        tvExchange = view.findViewById(R.id.text_market_trade_tick_exchange);

        TextView time = view.findViewById(R.id.text_market_trade_tick_time);
        // With no default sort state, each tap alternates between two states, and "desc" maps to
        // newest-first order.
        sortStateHelper = new SortStateHelper(time);
        sortStateHelper.setContainDefaultSort(false);
        time.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary));
        time.setText(R.string.mobile_comm_common_time);
        time.setOnClickListener(v -> {
            sortStateHelper.turnSortType();
            setReverseSort(sortStateHelper.currentSort.equals("desc"));
        });

        adapter = new TradeAdapter(context);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listView.setScrollStateListener(this);

        // Created once here and read by the delayed lambdas in setDataFromString and onLoadFailed.
        weakReference = new WeakReference<MarketTradeTickLayout>(this);

        // The adapter is still empty here; this sets ascending order and normal transcript mode.
        setReverseSort(false);
    }

    /**
     * True only when the adapter's last position is visible and its child's bottom lies within the
     * list height; for example, with 50 rows, last visible 49 and first visible 40, the child at
     * index 9 is checked.
     */
    public boolean isListViewReachBottomEdge(final AbsListView listView) {
        boolean result = false;
        if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
            final View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            if (bottomChildView != null && listView.getHeight() >= bottomChildView.getBottom()) {
                result = true;
            }
        }

        return result;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setComboMode(boolean comboMode) {
        isComboMode = comboMode;
    }

    public void setTimeStats(boolean loadTimeStat) {
        isLoadTimeStat = loadTimeStat;
    }

    public void setIsLocateTime(boolean locateTime) {
        isLocateTime = locateTime;
    }

    public void setCheckMoreInfoShow(boolean checkMoreInfoShow) {
        isCheckMoreInfoShow = checkMoreInfoShow;
    }

    public MyArrayAdapter getAdapter() {
        return adapter;
    }

    /**
     * In reverse order the oldest rows sit at the bottom, so the bottom edge loads older ticks; it
     * returns whatever the chosen loader returns.
     */
    @Override
    public boolean reachBottomNoMore() {
        if (adapter.isReverse) {
            return loadMore();
        } else {
            return loadNewestData();
        }
    }

    /**
     * Mirror of reachBottomNoMore: in ascending order the top edge loads older ticks.
     */
    @Override
    public boolean reachTopNoMore() {
        if (adapter.isReverse) {
            return loadNewestData();
        } else {
            return loadMore();
        }
    }

    /**
     * Marks the load as a boundary load so scrollToNewData keeps the reader's place. It returns
     * true with no request when the current page already begins at index 0, and false after
     * requesting the older window.
     */
    private boolean loadMore() {
        isReachBoundary = true;
        isScrollToBottom = false;
        if (marketTradeTick != null && marketTradeTick.getBeginIndex() == 0) {
            return true;
        }
        isReachTopOrBottom = true;
        loadPick(false);
        return false;
    }

    /**
     * Throttled to one call per 3 s, and returns true when throttled. It resets currentPage so
     * loadPick allows a refresh, and forces isLoading false so the throttle alone decides. In
     * locate mode it pages forward by index instead of refreshing.
     */
    private boolean loadNewestData() {
        isReachBoundary = false;
        currentPage = 0;
        isScrollToBottom = true;
        if (reachRefreshInterval()) {
            isLoading = false;
            isReachTopOrBottom = true;
            loadPick(!isLocateTime);
            return false;
        }
        return true;
    }

    public void showHeader(boolean isShow) {
        if (isShow) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * Synchronized check and stamp in one step. For example, with the last load at 10000 ms, a
     * call at 12500 returns false, and a call at 13001 returns true and stores 13001. The stamp
     * starts at 0, so the first call passes.
     */
    private synchronized boolean reachRefreshInterval() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastLoadLatestData) > LOAD_LATEST_DATA_INTERVAL) {
            lastLoadLatestData = now;
            return true;
        }
        return false;
    }

    /**
     * The exchange column shows only for US options; clearing isLoading keeps a request from the
     * previous contract from blocking the new one.
     */
    public void setContract(IBContract contract) {
        this.contract = contract;
        ViewUtil.setVisibleOrGone(tvExchange, contract != null && contract.isUsOption());
        this.isLoading = false;
    }

    /**
     * The checks run in this order: the busy guard, then older pages stop at begin index 0, then a
     * refresh is refused after paging. A refresh sends -1 for both indexes. Forward paging from
     * end index 500 asks for 500–600, and backward paging from begin index 40 asks for 0–40 after
     * clamping.
     */
    public void loadPick(boolean refresh) {
        if (isLoading) {
            return;
        }
        if (!refresh && marketTradeTick != null && marketTradeTick.getBeginIndex() == 0) {
            return;
        }
        if (refresh && currentPage > 0) {
            return;
        }

        isLoading = true;
        this.refresh = refresh;

        int beginIndex;
        int endIndex;
        if (refresh) {
            currentPage = 0;
            beginIndex = -1;
            endIndex = -1;
        } else {
            // Paging needs a previous page to anchor the window, so without one it releases the
            // guard and stops.
            if (marketTradeTick == null) {
                isLoading = false;
                return;
            }

            if (isScrollToBottom) {
                beginIndex = marketTradeTick.getEndIndex();
                endIndex = beginIndex + 100;
            } else {
                endIndex = marketTradeTick.getBeginIndex();
                beginIndex = endIndex - 100;
                if (beginIndex < 0) {
                    beginIndex = 0;
                }
            }
        }

        if (tradeDetailReq != null) {
            tradeDetailReq.load(contract, beginIndex, endIndex);
        } else if (tradeDetailReq2 != null) {
            // Only the TradeDetailReq2 path announces an edge-triggered load, once per edge hit.
            if (isReachTopOrBottom) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_ON_LOAD_NEXT_PAGE, true));
                isReachTopOrBottom = false;
            }
            tradeDetailReq2.load(contract, beginIndex, endIndex, isLocateTime);
        }
    }

    /**
     * Pushes for another symbol are dropped. Future tick times pass through
     * TimeUtil.bJTimeConvertToTimeZone with the contract's time zone. Only the adapter's tick
     * object changes here, so the layout's paging window stays as it was.
     */
    public void addMarketTradeDetailDataByPush(String content) {
        MarketTradeTick marketTradeDetailNew = MarketTradeTick.fromString(content, contract);
        if (!contract.getSymbol().equals(marketTradeDetailNew.getSymbol())) {
            return;
        }
        if (contract.isFuture()) {
            for (MarketTradeTick.Item item : marketTradeDetailNew.getItems()) {
                item.time = (TimeUtil.bJTimeConvertToTimeZone(
                        item.getTime(), contract.getTimeZone()));
            }
        }
        adapter.addData(marketTradeDetailNew);
    }

    /**
     * Set by loadMore and cleared by loadNewestData; it tells scrollToNewData whether to keep the
     * reader's place.
     */
    private boolean isReachBoundary;
    /**
     * Picks the window direction in loadPick: forward from the end index, or backward from the
     * begin index.
     */
    private boolean isScrollToBottom;

    /**
     * Outside locate mode a refresh clears the cache and a page bumps the counter; in locate mode
     * every response replaces the cache. Empty content shows the empty view and returns before any
     * parsing.
     */
    public void setDataFromString(String content, boolean refreshShimmer) {
        if (TextUtils.isEmpty(content)) {
            ViewUtil.showView(emptyView);
            return;
        }
        ViewUtil.hideView(emptyView);
        if (!isLocateTime) {
            if (!refresh) {
                currentPage++;
            } else {
                adapter.clearCache();
            }
        } else {
            adapter.clearCache();
        }

        marketTradeTick = MarketTradeTick.fromString(content, contract);
        if (marketTradeTick != null && adapter != null && !CollectionUtil.isEmpty(marketTradeTick.getItems())) {
            marketTradeTick.setPreClose(preClose);
            // Captured before setData fills the adapter, so scrollToNewData can tell a first fill
            // from a merge.
            final boolean notLoaded = adapter.isEmpty();
            adapter.setData(marketTradeTick, refreshShimmer);
            // Posted so the selection runs after the list has taken the new item count.
            listView.post(() -> scrollToNewData(notLoaded));
        }

        if (adapter != null && adapter.isEmpty()) {
            ViewUtil.showView(emptyView);
        }
        // The one-second delay also spaces out consecutive edge-triggered loads.
        postDelayed(() -> {
            MarketTradeTickLayout layout = weakReference.get();
            if (layout != null) {
                layout.isLoading = false;
            }
        }, 1000);
    }

    /**
     * Newest-first order jumps to the top on the first fill. Ascending order jumps to the last row
     * on the first fill; after a boundary load it selects the new page's item count, so 100
     * prepended rows put the former first row at position 100.
     */
    private void scrollToNewData(boolean notLoaded) {
        if (adapter.isReverse) {
            if (isLocateTime) {
                listView.setSelection(0);
                return;
            }

            if (!isReachBoundary && notLoaded && !firstLoad) {
                firstLoad = true;
                listView.setSelection(0);
            }
        } else {
            if (isLocateTime) {
                listView.setSelection(adapter.getCount() - 1);
                return;
            }

            if (isReachBoundary) {
                if (marketTradeTick != null && marketTradeTick.getItems() != null) {
                    listView.setSelection(marketTradeTick.getItems().size());
                }
            } else if (notLoaded && !firstLoad) {
                firstLoad = true;
                listView.setSelection(adapter.getCount() - 1);
            }
        }
    }

    public boolean isEmpty() {
        return adapter == null || adapter.isEmpty();
    }

    /**
     * Looks up the empty view by id again and ignores a null listener.
     */
    public void setOnClickEmptyViewListener(OnClickListener l) {
        View emptyView = findViewById(R.id.view_empty_data);
        if (emptyView != null && l != null) {
            emptyView.setOnClickListener(l);
        }
    }

    /**
     * Shared holder: normal rows fill type, price, time, exchange and volume, and stat rows fill
     * time and the three ratio texts.
     */
    static class ViewHolder {
        TextView tvBuy;
        TextView tvSell;
        TextView tvTie;

        ImageView type;
        TextView price;
        TextView time;
        TextView exchange;
        View layoutVolume;
        TextView volume;
    }

    /**
     * Colors the buy and sell bars and texts from ColorConfigs and the flat text with the
     * zero-change color; the bar backgrounds are cast to GradientDrawable, so the stat layout must
     * use shape drawables.
     */
    static class StatsViewHolder extends ViewHolder {
        StatsViewHolder(View view) {
            time = view.findViewById(R.id.tv_time);
            tvBuy = view.findViewById(R.id.tv_buy);  //买
            tvSell = view.findViewById(R.id.tv_sell);
            tvTie = view.findViewById(R.id.tv_tie);  //持平
            View vBuy = view.findViewById(R.id.v_buy);
            View vSell = view.findViewById(R.id.v_sell);
            GradientDrawable buyDrawable = (GradientDrawable) vBuy.getBackground();
            GradientDrawable sellDrawable = (GradientDrawable) vSell.getBackground();
            buyDrawable.setColor(ColorConfigs.getColor(true));
            tvBuy.setTextColor(ColorConfigs.getColor(true));
            tvSell.setTextColor(ColorConfigs.getColor(false));
            sellDrawable.setColor(ColorConfigs.getColor(false));
            tvTie.setTextColor(ColorConfigs.getColor(0.0));
        }
    }

    /**
     * exchange can be null for item layouts without that view, which getView checks before setting
     * text.
     */
    static class NormalViewHolder extends ViewHolder {
        NormalViewHolder(View view) {
            type = view.findViewById(R.id.text_market_trade_tick_type);
            price = view.findViewById(R.id.text_market_trade_tick_price);
            time = view.findViewById(R.id.text_market_trade_tick_time);
            exchange = view.findViewById(R.id.text_market_trade_tick_exchange);
            volume = view.findViewById(R.id.text_market_trade_tick_volume);
            layoutVolume = view.findViewById(R.id.layout_volume);
        }
    }

    /**
     * Keeps every received tick in dataContainer, a set, so repeats collapse. It rebuilds data
     * from that set on every change and hands it to setDirectly. Per-minute stats are kept apart
     * in statsList, de-duplicated through timeStampList.
     */
    class TradeAdapter extends MyArrayAdapter<MarketTradeTick.Item> {

        private static final int DEFAULT_VISIBLE_COUNT = 10;
        private static final int VIEW_TYPE_COUNT = 2;
        private static final int NORMAL_VIEW = 0;
        private static final int STATS_VIEW = 1;
        /**
         * Latest page or push; its pre-close price colors each row's price.
         */
        private MarketTradeTick marketTradeTick;
        private LayoutInflater inflater;
        private boolean isReverse = false;
        private HashSet<MarketTradeTick.Item> dataContainer = new HashSet<>();
        private ArrayList<MarketTradeTick.Item> data = new ArrayList<>();
        private final List<MarketTradeTick.Stat> statsList = new ArrayList<>();
        private final List<Long> timeStampList = new ArrayList<>();
        /**
         * Ascending minute keys, so stat groups come out in time order.
         */
        private final Map<Long, List<MarketTradeTick.Item>> map = new TreeMap<>((o1, o2) -> o1.compareTo(o2));
        private final List<MarketTradeTick.Item> listData = new ArrayList<>();

        TradeAdapter(Context context) {
            super(context, 0);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Rebuilds the shown list at once in the new order.
         */
        public void setReverse(boolean reverse) {
            this.isReverse = reverse;
            setDirectly(getSortedMarketTick());
        }

        /**
         * Sorts by index ascending, optionally swaps in the stat-interleaved list, and reverses
         * last. The same data list is reused and returned on each call.
         */
        ArrayList<MarketTradeTick.Item> getSortedMarketTick() {
            data.clear();
            data.addAll(dataContainer);
            Collections.sort(data, MarketTradeTick.COMPARATOR_INDEX_SORT);
            if (!isComboMode && isLoadTimeStat && (contract.isHk() || contract.isUs())) {
                insertLocateTimeItems(data);
            }
            if (isReverse) {
                Collections.reverse(data);
            }
            return data;
        }

        /**
         * Groups ticks by minute, keeping a tick only when its minute value is found exactly in
         * timeStampList. It then lists each minute's ticks followed by that minute's stat rows.
         * For example, ticks at 09:30:05 and 09:30:40 with a 09:30 stat give the two ticks, then
         * one stat row. When nothing matches, data is left as sorted.
         */
        public void insertLocateTimeItems(ArrayList<MarketTradeTick.Item> data) {
            map.clear();
            for (int i = 0; i < data.size(); i++) {
                long time = TimeUtil.getTimeMinute(data.get(i).time);
                if (timeStampList.contains(TimeUtil.getTimeMinute(time))) {
                    List<MarketTradeTick.Item> list = map.get(time);
                    if (list != null) {
                        list.add(data.get(i));
                    } else {
                        List<MarketTradeTick.Item> dataList = new ArrayList<>();
                        dataList.add(data.get(i));
                        map.put(time, dataList);
                    }
                }
            }
            listData.clear();
            for (Map.Entry<Long, List<MarketTradeTick.Item>> entry : map.entrySet()) {
                listData.addAll(entry.getValue());
                for (MarketTradeTick.Stat stat : statsList) {
                    if (TimeUtil.getTimeMinute(stat.timestamp) == entry.getKey())
                        listData.add(convertStatsToItem(stat));
                }
            }
            if (!CollectionUtil.isEmpty(listData)) {
                this.data.clear();
                this.data.addAll(listData);
            }
        }

        /**
         * Turns volume shares into whole-number percent texts, with flat taking the remainder of
         * 100. For example, up 30, down 50 and last 20 give buy 30%, sell 50% and flat 20%. A
         * total of 0 passes 0 to the formatter instead of dividing, and Integer.parseInt needs the
         * formatter to return plain integers.
         */
        private MarketTradeTick.Item convertStatsToItem(MarketTradeTick.Stat stat) {
            if (stat == null) return null;
            MarketTradeTick.Item item = new MarketTradeTick.Item();
            item.time = stat.timestamp;
            item.isStatData = true;
            final int total = (stat.downVol + stat.upVol + stat.lastVol);
            item.buyRatio = NumberUtil.formatNumber(total == 0 ? 0 : (double) stat.upVol / total * 100, 2, 0);
            item.sellRatio = NumberUtil.formatNumber(total == 0 ? 0 : (double) stat.downVol / total * 100, 2, 0);
            item.tieRatio = 100 - (Integer.parseInt(item.buyRatio) + Integer.parseInt(item.sellRatio)) + "%";
            item.buyRatio = item.buyRatio + "%";
            item.sellRatio = item.sellRatio + "%";
            return item;
        }


        /**
         * A push with pre-close 0 keeps the previous value. The flash cache is taken before the
         * merge, so it holds the old last row. Change notices are held off during setDirectly and
         * sent once at the end.
         */
        public void addData(MarketTradeTick detailNew) {
            if (detailNew.getPreClose() == 0 && this.marketTradeTick != null) {
                detailNew.setPreClose(this.marketTradeTick.getPreClose());
            }
            this.marketTradeTick = detailNew;

            refreshShimmerCache(detailNew);

            setNotifyOnChange(false);
            if (detailNew != null) {
                Set<MarketTradeTick.Item> items = new HashSet<>(detailNew.getItems());
                items.addAll(dataContainer);
                // The cast holds because items was just built as a HashSet.
                dataContainer = (HashSet<MarketTradeTick.Item>) items;
                setDirectly(getSortedMarketTick());
            }
            notifyDataSetChanged();
        }

        /**
         * Same merge as addData, but it also gathers new per-minute stats by timestamp and can
         * turn off the last-row flash.
         */
        public void setData(MarketTradeTick data, boolean refreshShimmer) {
            this.marketTradeTick = data;
            ArrayList<MarketTradeTick.Stat> stats = data.stats;
            // 按时间戳去重
            if (!CollectionUtil.isEmpty(stats)) {
                for (MarketTradeTick.Stat stat : stats) {
                    if (!timeStampList.contains(stat.timestamp)) {
                        timeStampList.add(stat.timestamp);
                        statsList.add(stat);
                    }
                }
            }

            // 不需要闪烁时，禁止最后一项闪烁
            if (refreshShimmer) {
                refreshShimmerCache(data);
            } else {
                oldLastIndex = Integer.MAX_VALUE;
            }

            setNotifyOnChange(false);
            if (data != null) {
                Set<MarketTradeTick.Item> items = new HashSet<>(data.getItems());
                items.addAll(dataContainer);
                dataContainer = (HashSet<MarketTradeTick.Item>) items;
                setDirectly(getSortedMarketTick());
            }
            notifyDataSetChanged();
        }

        /**
         * Sorts the incoming ticks in place in display order and stores the current last row's
         * index, or 0 when the adapter is empty. For example, if the last row is index 120 and
         * tick 121 then becomes the last row, it flashes.
         */
        void refreshShimmerCache(MarketTradeTick marketTradeTick) {
            if (marketTradeTick != null && !CollectionUtil.isEmpty(marketTradeTick.getItems())) {
                ArrayList<MarketTradeTick.Item> items = marketTradeTick.getItems();
                if (isReverse) {
                    Collections.sort(items, MarketTradeTick.COMPARATOR_INDEX_SORT_REVERSE);
                } else {
                    Collections.sort(items, MarketTradeTick.COMPARATOR_INDEX_SORT);
                }

                MarketTradeTick.Item oldLastItem = isEmpty() ? null : getItem(getCount() - 1);
                oldLastIndex = oldLastItem == null ? 0 : oldLastItem.getIndex();
            }
        }

        /**
         * Notifies only when the value actually changes.
         */
        private void setPreClose(double preClose) {
            if (marketTradeTick != null && marketTradeTick.getPreClose() != preClose) {
                marketTradeTick.setPreClose(preClose);
                notifyDataSetChanged();
            }
        }

        /**
         * Positions past the list size fall back to the normal type; otherwise stat items get the
         * stat layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (data.size() < position) {
                return NORMAL_VIEW;
            }
            return data.get(position).isStatData ? STATS_VIEW : NORMAL_VIEW;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public MarketTradeTick.Item getItem(int position) {
            return super.getItem(position);
        }

        /**
         * "+" is a buy, "-" a sell and anything else flat; KernelPrefs.isRedDown swaps the red and
         * green icons.
         */
        public int getVolumeType(String type) {
            boolean redDown = KernelPrefs.isRedDown();
            if ("+".equals(type)) {
                return redDown ? R.drawable.ic_green_buy : R.drawable.ic_red_buy;
            } else if ("-".equals(type)) {
                return redDown ? R.drawable.ic_red_sell : R.drawable.ic_green_sell;
            } else {
                return R.drawable.ic_equal;
            }
        }


        /**
         * Two view types keep recycled holders matched to their layouts. Normal rows set column
         * weights (25/45/30 for digital currency, otherwise 30/35/35), color the price by its
         * change from pre-close, and may flash. Stat rows show the minute and three ratios.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MarketTradeTick.Item item = getItem(position);

            if (getItemViewType(position) == NORMAL_VIEW) {
                if (convertView == null) {
                    convertView = inflater.inflate(itemLayoutRes, null);
                    convertView.setTag(new NormalViewHolder(convertView));
                }
                final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                if (contract != null && contract.isDigiccy()) {
                    ViewUtil.setViewWeight(viewHolder.time, 25);
                    ViewUtil.setViewWeight(viewHolder.price, 45);
                    ViewUtil.setViewWeight(viewHolder.layoutVolume, 30);
                } else {
                    ViewUtil.setViewWeight(viewHolder.time, 30);
                    ViewUtil.setViewWeight(viewHolder.price, 35);
                    ViewUtil.setViewWeight(viewHolder.layoutVolume, 35);
                }
                if (contract.isUsOption() && !TextUtils.isEmpty(item.getExchange())) {
                    if (viewHolder.exchange != null) {
                        ViewUtil.showView(viewHolder.exchange);
                        viewHolder.exchange.setText(item.getExchange());
                    }
                } else {
                    ViewUtil.hideView(viewHolder.exchange);
                }
                if (contract != null) {
                    viewHolder.time.setText(item.getTimeString(contract, timePattern));
                } else {
                    viewHolder.time.setText("--:--:--");
                }
                viewHolder.volume.setText(item.getVolumeString(contract));
                if (contract != null && (contract.isFuture() || contract.isOption())) {
                    ViewUtil.setVisibleOrInvisible(viewHolder.type, false);
                } else {
                    viewHolder.type.setImageResource(getVolumeType(item.getType()));
                }
                // Without a tick object the change stays 0, so the price shows the neutral color.
                double changePrice = 0;
                if (marketTradeTick != null) {
                    changePrice = item.getPrice() - marketTradeTick.getPreClose();
                }
                // A zero price is shown as no change, so it is never colored against pre-close.
                if (item.getPrice() == 0) {
                    changePrice = 0;
                }
                if (contract != null) {
                    if (contract.isHk()) {
                        UIUtils.setTextWithColor(viewHolder.price, NumberUtil.formatNumber(item.getPrice(), 3, 3, false), changePrice);
                    } else if (contract.isInterestFuture()) {
                        UIUtils.setTextWithColor(viewHolder.price, FutureUtils.formatInterestFuturePrice(item.getPrice(),
                                false), changePrice);
                    } else if (contract.isDigiccy()) {
                        UIUtils.setTextWithColor(viewHolder.price, NumberUtil.formatNumber(item.getPrice(), 5, 5, false), changePrice);
                    } else {
                        UIUtils.setTextWithColor(viewHolder.price, contract.formatPrice(item.getPrice()), changePrice);
                    }
                } else {
                    UIUtils.setTextWithColor(viewHolder.price, "--", 0.0);
                }
                viewHolder.price.setGravity(priceGravity);
                // Only the last position flashes, and only when its index is newer than
                // oldLastIndex; the alpha is 0x66 in dark mode and 0x4C in light mode, and futures
                // use the price change instead of the volume change.
                if (item.getIndex() > MarketTradeTickLayout.this.oldLastIndex && position == getCount() - 1) {
                    if (contract != null && contract.isFuture()) {
                        UIUtils.shimmerBg(convertView, (!isLightMode ? 0x66 : 0x4C), ColorConfigs.getColor(changePrice));
                    } else {
                        UIUtils.shimmerBg(convertView, (!isLightMode ? 0x66 : 0x4C), ColorConfigs.getColor(item.getVolumeChange()));
                    }
                }
            } else if (getItemViewType(position) == STATS_VIEW) {
                final StatsViewHolder viewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item_markt_trade_tick_stats, null);
                    viewHolder = new StatsViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (StatsViewHolder) convertView.getTag();
                }
                // Stat rows always use HH:mm, whatever timePattern is.
                viewHolder.time.setText(item.getTimeString(contract, "HH:mm") + " " + ResourceUtil.getString(R.string.mobile_comm_common_volume));
                viewHolder.tvBuy.setText(ResourceUtil.getString(R.string.common_buy_s, item.buyRatio));
                viewHolder.tvSell.setText(ResourceUtil.getString(R.string.common_sell_s, item.sellRatio));
                viewHolder.tvTie.setText(ResourceUtil.getString(R.string.common_flat_s, item.tieRatio));
            }

            return convertView;
        }

        /**
         * Clears the stats together with their timestamps so de-duplication stays in step; it
         * sends no change notice.
         */
        public void clearCache() {
            dataContainer.clear();
            data.clear();
            statsList.clear();
            timeStampList.clear();
        }
    }

    public void setOnListScrollListener(OnListScrollListener onListScrollListener) {
        this.onListScrollListener = onListScrollListener;
    }

    /**
     * Newest-first order turns off transcript mode so new rows don't pull the list away from the
     * top. Ascending order uses normal transcript mode to follow appended rows. Either way the
     * posted selection jumps to the newest edge.
     */
    public void setReverseSort(boolean reverse) {
        adapter.setReverse(reverse);
        if (reverse) {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            listView.post(() -> listView.setSelection(0));
        } else {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            listView.post(() -> listView.setSelection(adapter.getCount() - 1));
        }
    }

    /**
     * Passes a null drawable for the time header through ViewUtil.setTextViewDrawable; the click
     * listener set in init stays attached.
     */
    public void disableSort() {
        TextView tvTime = findViewById(R.id.text_market_trade_tick_time);
        ViewUtil.setTextViewDrawable(tvTime, null, 2);
    }

    /**
     * Releases the load guard on the same one-second delay as a successful response.
     */
    public void onLoadFailed() {
        postDelayed(() -> {
            MarketTradeTickLayout layout = weakReference.get();
            if (layout != null) {
                layout.isLoading = false;
            }
        }, 1000);
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Also stored so pages parsed later in setDataFromString get this pre-close.
     */
    public void updatePreClose(double preClose) {
        if (adapter != null) {
            this.preClose = preClose;
            adapter.setPreClose(preClose);
        }
    }

    public void setMarketTradeGroupLayout(View marketTradeGroupLayout) {
        this.marketTradeGroupLayout = marketTradeGroupLayout;
    }

    /**
     * Clears the cache and page count and shows the empty view; it does not notify the adapter.
     */
    public void reset() {
        currentPage = 0;
        adapter.clearCache();
        ViewUtil.showView(emptyView);
    }

    /**
     * Cancels a pending label hide, and resets firstLoad so the first data after the next attach
     * scrolls to the newest row.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        firstLoad = false;
    }

    /**
     * Rebinds rows on attach so they reflect any data that changed while detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        adapter.notifyDataSetChanged();
    }

    /**
     * Selects the adapter's last position, which is the oldest tick in newest-first order.
     */
    public void scrollToBottom() {
        if (listView != null) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * Receives VISIBLE or GONE from onScroll for an external scroll icon.
     */
    public interface OnListScrollListener {
        void setIconVisibility(int visibility);
    }

}
