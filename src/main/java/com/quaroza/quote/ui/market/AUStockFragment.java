/*
 * Supplies the Australian market tab: its region, layouts, tracking names and the data requests
 * behind it. doLoad asks MarketModel for AU market data using the topic, ranking and ETF topic
 * currently selected in the adapter, and also loads active stocks. Replies come back as the
 * MARKET_AU_STOCK_DATA and MARKET_DATA_INDICES events. The adapter is created in
 * onActivityCreated, after onCreateView has added the header sections, and a timer task reloads
 * active stocks every 15 seconds.
 */
package com.quaroza.quote.ui.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.network.NetworkStatusManager;
import com.quaroza.kernel.utils.TrackPageUtils;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.market.R;
import com.quaroza.quote.model.MarketModel;
import com.quaroza.quote.ui.market.adapter.MarketListAdapter;

import java.util.List;
import java.util.TimerTask;

public class AUStockFragment extends MarketTabListFragment<MarketListAdapter> {

    @Override
    protected Region getRegion() {
        return Region.AU;
    }

    @Override
    protected int getShimmerChildId() {
        return R.layout.shimmer_main_market_uk;
    }

    @Override
    protected int getShimmerLayoutId() {
        return R.id.shimmer_container;
    }

    /**
     * Reads the adapter's selections, so it must not run before onActivityCreated has created the
     * adapter.
     */
    @Override
    public void doLoad() {
        showProgressBar();
        MarketModel.loadMarketAUStockData(adapter.getTopicId(), adapter.getRankingId(), adapter.getEtfTopicId());
        loadActiveStock();
    }

    @Override
    protected void shimmerOnBadNetworks() {
        // The shimmer placeholder replaces the list only when the network is unhealthy or the
        // content is empty. Otherwise the list stays visible, though startShimmer is still called.
        if (NetworkStatusManager.isNetworkStatusUnhealthy() || isContentEmpty()) {
            ViewUtil.setVisibleOrGone(shimmerFrameLayout, true);
            ViewUtil.setVisibleOrGone(refreshableListView, false);
        }
        shimmerFrameLayout.startShimmer();
    }

    @Override
    protected String getTrackComponent() {
        return "AUTab_page";
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.fragment_main_market;
    }

    @Override
    protected int getRefreshableListResId() {
        return R.id.prl_market;
    }

    @Override
    protected void onIndexViewClickListener(int idx, MarketDataset.Index index) {
        // Indexes without a key are not tracked.
        if (!TextUtils.isEmpty(index.getKey())) {
            TrackUtils.onAppBehavior("澳洲Tab", index.getKey());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        addMarketIndex(inflater);
        addMarketToday(inflater);
        addTodayActive(inflater); //添加今日异动
        TrackUtils.onPageView("市场_今日异动", TrackPageUtils.getSourcePagePosition(requireActivity()));
        return rootView;
    }

    @Override
    public String getTopBannerArriveFrom() {
        return "澳洲tab";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header count is passed as a lambda, so the adapter reads the list's current header
        // count each time instead of a value fixed at construction.
        adapter = new MarketListAdapter(getContext(), () -> listView.getHeaderViewsCount(), false, false);
        adapter.setListener(new MarketListAdapter.LabelSelectListener() {
            @Override
            public void onSelectLabel() {
                // Changing a label reloads only the market data, and active stocks are left to
                // doLoad and the timer.
                MarketModel.loadMarketAUStockData(adapter.getTopicId(), adapter.getRankingId(), adapter.getEtfTopicId());
            }

            @Override
            public void onSelectRILabel() {
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.MARKET_AU_STOCK_DATA, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadDataComplete(intent);
            }
        });

        registerEvent(Event.MARKET_DATA_INDICES, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Index pushes update the index header group in place rather than going through
                // onLoadDataComplete.
                List<MarketDataset.Index> response = MarketDataset.Index.listIndexFromString(IntentUtil.extractMsg(intent));
                updateIndicesByPush(response, indexGroup);
            }
        });
    }

    @Override
    protected void onTimerInitialized() {
        super.onTimerInitialized();
        // The first run waits 15 s and then repeats every 15 s. Nothing is scheduled if the timer
        // is null.
        if (timer != null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    loadActiveStock();
                }
            }, 15000L, 15000L);
        }
    }

}
