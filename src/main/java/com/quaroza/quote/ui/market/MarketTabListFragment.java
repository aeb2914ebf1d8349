/*
 * Base class for region market tabs. Each tab is a pull-to-refresh list, and subclasses add its
 * header rows (indices, today summary, an optional active-stock block) in onCreateView. A shimmer
 * placeholder stands in until a load succeeds. While the tab is visible, a Timer polls doLoad
 * during market hours and the region's quote push is subscribed; both are torn down when the tab
 * becomes invisible or stops. Subclasses route load broadcasts to onLoadDataComplete, which binds
 * the index header, the today header and the adapter, then swaps shimmer and list visibility.
 */
package com.quaroza.quote.ui.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.stock.consts.AppBehaviorCons;
import base.stock.data.Region;
import base.stock.data.contract.SecType;
import base.stock.discovery.model.ActiveStockModel;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.quaroza.common.QuoteTime;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.retrofit.UIResumedExecutorKt;
import com.quaroza.kernel.utils.FragmentPageArriveFromUtil;
import com.quaroza.kernel.utils.TrackPageUtils;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.market.R;
import com.quaroza.quote.model.QuoteModel;
import com.quaroza.quote.ui.market.adapter.MarketListAdapter;
import com.quaroza.quote.ui.market.adapter.TodayActiveWrapper;
import com.quaroza.quote.ui.market.adapter.TodayViewWrapper;
import com.quaroza.quote.ui.marketadpter.EntranceViewWrapper;
import com.quaroza.quote.ui.widget.IndexView;
import com.quaroza.stock.model.ExtremeScenarioModel;
import com.quaroza.stock.navigation.IQuoteNavigations;
import com.quaroza.stock.ui.BaseUltraPtrListFragment;
import com.quaroza.stock.ui.widget.IBannerView;
import com.quaroza.stock.ui.widget.MarketTopBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MarketTabListFragment<T extends MarketListAdapter> extends BaseUltraPtrListFragment<T> {
    /**
     * Null whenever the tab is not polling. loadDataOnVisible creates it only when null and
     * stopTimer nulls it, so a fragment holds at most one live timer.
     */
    protected Timer timer;
    /**
     * The timer task writes whether the region is in market hours. It starts true, so the first
     * visible pass does not trigger an extra load at the autoRefresh check.
     */
    protected boolean autoRefresh = true;
    /**
     * Assigned by the subclass (both subclasses do it in onActivityCreated); getAdapter and
     * onLoadDataComplete read it without a null check.
     */
    protected T adapter;
    protected EntranceViewWrapper entranceViewWrapper;
    protected TodayViewWrapper todayViewWrapper;
    protected TodayActiveWrapper todayActiveWrapper;
    protected IBannerView bannerView;
    protected MarketTopBanner marketTopBanner;
    protected ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Holds one item per index slot and is set only by addMarketIndex. onLoadDataComplete iterates
     * it without a null check, so a subclass must call addMarketIndex before any data arrives.
     */
    protected ArrayList<IndexView.IndexViewItem> indexGroup;
    protected ViewGroup layoutIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bannerView = view.findViewById(R.id.banner_tips);
        marketTopBanner = view.findViewById(R.id.market_top_banner);
        marketTopBanner.setArriveFrom(getTopBannerArriveFrom());

        //骨架屏
        shimmerFrameLayout = view.findViewById(getShimmerLayoutId());
        // Inflated with no parent and then added to the container found by getShimmerLayoutId, so
        // both subclass ids must resolve in the root layout.
        View shimmerLayout = inflater.inflate(getShimmerChildId(), null);
        shimmerFrameLayout.addView(shimmerLayout);
        return view;
    }

    protected abstract int getShimmerLayoutId();

    protected abstract int getShimmerChildId();

    public abstract String getTopBannerArriveFrom();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ExtremeScenarioModel.bindBannerView(getExtremeScenarioPosition(), bannerView);
    }

    public void addTodayActive(LayoutInflater inflater) {
        // The block is built only when the region's stock quotes are real-time and the trade-up
        // flag is off. Otherwise todayActiveWrapper stays null and loadActiveStock skips binding.
        if (!AccountKernelModel.isDelayQuote(getRegion(), SecType.STK) && !KernelService.getAndroidService().isTradeUp()) {
            View viewDetail = inflater.inflate(R.layout.list_item_market_active_today, (ViewGroup) this.listView, false);
            if (!AccountKernelModel.isDelayQuote(getRegion(), SecType.STK)) {
                this.listView.addHeaderView(viewDetail);
            }
            this.todayActiveWrapper = new TodayActiveWrapper(viewDetail, getRegion());
        }
    }

    public void addMarketIndex(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.list_header_market_index, (ViewGroup) this.listView, false);
        listView.addHeaderView(view);
        layoutIndex = view.findViewById(R.id.layout_index);
        // layoutIndex is kept so that onLoadDataComplete can pass it to removeHeaderView when a
        // dataset has no indices.
        indexGroup = IndexView.Companion.buildIndexView(layoutIndex);
    }

    public void addMarketEntrance(LayoutInflater inflater) {
        View viewEntrance = inflater.inflate(R.layout.list_item_market_entrance, (ViewGroup) this.listView, false);
        this.listView.addHeaderView(viewEntrance);
        this.entranceViewWrapper = new EntranceViewWrapper(viewEntrance, getRegion());
    }

    public void addMarketToday(LayoutInflater inflater) {
        View viewDetail = inflater.inflate(R.layout.list_item_market_today, (ViewGroup) this.listView, false);
        this.listView.addHeaderView(viewDetail);
        this.todayViewWrapper = new TodayViewWrapper(viewDetail);
    }

    protected abstract Region getRegion();

    protected String getExtremeScenarioPosition() {
        return ExtremeScenarioModel.getPromotionPositionForTab(getRegion());
    }

    @Override
    protected int getRefreshableListResId() {
        return R.id.fragment_ptr_home_ptr_frame;
    }

    @Override
    protected int getPtrChildViewId() {
        return R.id.prl_portfolio;
    }

    @Override
    protected int getLoadMoreListView() {
        return R.id.load_more_list_view_container;
    }

    @Override
    protected void loadDataOnCreate() {
        // Decides whether the shimmer covers the list before the first request goes out.
        shimmerOnBadNetworks();
        doLoad();
    }

    protected abstract void shimmerOnBadNetworks();

    @Override
    protected void loadDataOnVisible() {
        super.loadDataOnVisible();

        if (null == timer) {
            timer = new Timer();
            // Region.ALL polls every 6 seconds and other regions every 10 seconds. The delay of 0
            // makes the first run immediate.
            long period = Region.ALL == getRegion() ? 6 * 1000 : 10 * 1000;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    autoRefresh = QuoteTime.isDuringMarket(getRegion());
                    if (QuoteModel.isQuoteLoopLoad(getRegion()) && autoRefresh) {
                        doLoad();
                    }
                }
            }, 0, period);
            // Hook for subclasses to schedule extra tasks on the same timer; stopTimer cancels
            // them together with polling.
            onTimerInitialized();
        }

        // Holds the last timer run's market-hours result. Outside market hours the timer never
        // loads, so one load is made per visible pass instead.
        if (!autoRefresh) {
            doLoad();
        }

        //订阅行情
        KernelService.getQuoteService().subMarket(getRegion());
        marketTopBanner.loadDataOnVisible();
    }

    protected void onTimerInitialized() {

    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        stopTimer();
        // Paired with subMarket in loadDataOnVisible, so pushes for the region stop while the tab
        // is hidden.
        KernelService.getQuoteService().unsubMarket(getRegion());
    }

    protected void stopTimer() {
        if (null != this.timer) {
            this.timer.cancel();
            // A cancelled Timer accepts no new tasks, so nulling it lets the next
            // loadDataOnVisible build a fresh one.
            this.timer = null;
        }
    }

    public abstract void doLoad();

    protected void onIndexViewClickListener(int index, MarketDataset.Index data) {

    }

    protected void loadActiveStock() {
        Region receivedRegion = getRegion();
        if (receivedRegion == null) {
            return;
        }
        // scheduleUIResumed ties the request to this fragment. On completion it binds the active
        // list, or null when the call failed or returned no data. The result is ignored when the
        // active block was never built.
        UIResumedExecutorKt.scheduleUIResumed(ActiveStockModel.Companion.getActiveStockByMarket(receivedRegion.name(), null,
                null, null), this).whenComplete((t, throwable) -> {
            boolean isSuccess = throwable == null;
            if (todayActiveWrapper != null) {
                if (isSuccess && t.getData() != null) {
                    todayActiveWrapper.bind(t.getData().getActiveResultList());
                } else {
                    todayActiveWrapper.bind(null);
                }
            }
        });
    }

    protected void onLoadDataComplete(Intent intent) {
        // Success requires a non-repeated successful intent; everything below, including shimmer
        // and list visibility, depends on it.
        boolean success = IntentUtil.isSuccessNotRepeat(intent);
        if (success) {
            String msg = IntentUtil.extractMsg(intent);
            MarketDataset marketDataset = MarketDataset.fromJson(msg);
            if (marketDataset != null) {
                List<MarketDataset.Index> indexList = marketDataset.getIndices();
                // Binds slot i to index i and hides surplus slots without collapsing them. For
                // example, 3 slots and 2 indices bind slots 0 and 1 and make slot 2 invisible.
                // Each click listener captures its own slot number and data.
                for (int i = 0; i < indexGroup.size(); i++) {
                    IndexView.IndexViewItem indexViewItem = indexGroup.get(i);
                    if (i < indexList.size()) {
                        int index = i;
                        MarketDataset.Index data = indexList.get(i);
                        indexViewItem.setData(data);
                        indexViewItem.setOnLayoutClickListener(v -> {
                            onIndexViewClickListener(index, data);
                            IQuoteNavigations.Companion.startStockDetail(getContext(), data, false,
                                    false, null, null, false, null, null, "");
                        });
                    } else {
                        ViewUtil.setVisibleOrInvisible(indexViewItem.getLayout(), false);
                    }
                }
                // Drops the index area from the list headers once a dataset carries no indices.
                if (CollectionUtil.isEmpty(indexList)) {
                    listView.removeHeaderView(layoutIndex);
                }
            }
            // Reached even when parsing returned null. todayViewWrapper must exist, which is why
            // subclasses call addMarketToday in onCreateView.
            todayViewWrapper.bindData(marketDataset, getRegion());
            adapter.setData(marketDataset, getRegion());
            shimmerFrameLayout.stopShimmer();
        } else {
            shimmerFrameLayout.startShimmer();
        }
        // After this call the shimmer shows only after a failed load and the list only after a
        // successful one.
        ViewUtil.setVisibleOrGone(shimmerFrameLayout, !success);
        ViewUtil.setVisibleOrGone(refreshableListView, success);

        // Hands the outcome to the boolean overload.
        onLoadDataComplete(success);
    }

    public void updateIndicesByPush(List<MarketDataset.Index> indexList, ArrayList<IndexView.IndexViewItem> indexViewItems) {
        // Matches by position: entry j updates slot j only when its symbol equals that slot's
        // layout tag. Entries beyond the slots are skipped, so 4 pushed indices with 3 slots drop
        // the fourth. The first entry from another region ends the whole update, including every
        // later entry.
        for (int j = 0; j < indexList.size(); j++) {
            if (indexViewItems.size() <= j) {
                continue;
            }
            IndexView.IndexViewItem indexViewItem = indexViewItems.get(j);
            MarketDataset.Index index = indexList.get(j);
            if (index.getRegion() != getRegion()) {
                return;
            }
            if (index.getSymbol().equals(indexViewItem.getLayout().getTag())) {
                indexViewItem.setDataByPush(index);
            }
        }
    }

    /**
     * Set by the owner through setPosition and used as the key when showing or hiding the shared
     * progress bar.
     */
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected T getAdapter() {
        return adapter;
    }

    @Override
    protected int getPosition() {
        return position;
    }

    protected abstract String getTrackComponent();

    @Override
    protected void showProgressBar() {
        MarketMergeFragmentUtil.Companion.updateProgressBar(getPosition(), true);
    }

    @Override
    public void hideProgressBar() {
        MarketMergeFragmentUtil.Companion.updateProgressBar(getPosition(), false);
    }

    @Override
    public void onStop() {
        // Polling stops on onStop as well as on invisibility, before the base stop logic runs.
        stopTimer();
        super.onStop();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        FragmentPageArriveFromUtil.pageShow(requireActivity());
        TrackUtils.onPageView(getTrackComponent(), FragmentPageArriveFromUtil.getArriveFrom(requireActivity()), null);
        TrackPageUtils.INSTANCE.setPagePosition(requireActivity(), () ->
                AppBehaviorCons.Type.getTabByRegion(getRegion()), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation runs only while the placeholder is actually on screen; onPause stops it
        // under the same condition.
        if (this.shimmerFrameLayout != null && this.shimmerFrameLayout.isShown()) {
            this.shimmerFrameLayout.startShimmer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.shimmerFrameLayout != null && this.shimmerFrameLayout.isShown()) {
            this.shimmerFrameLayout.stopShimmer();
        }
    }
}
