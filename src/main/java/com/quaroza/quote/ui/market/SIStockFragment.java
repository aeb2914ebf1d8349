/*
 * Singapore market tab: same headers and adapter as the NZ tab plus an active-stock block, loading
 * through loadMarketSIStockData with the adapter's ids. Each doLoad also refreshes active stocks.
 * While polling is on, a second task on the shared timer refreshes them every 15 seconds. Load
 * broadcasts go to onLoadDataComplete and index pushes go to updateIndicesByPush.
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

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.utils.TrackPageUtils;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.market.R;
import com.quaroza.quote.model.MarketModel;
import com.quaroza.quote.ui.market.adapter.MarketListAdapter;

import java.util.List;
import java.util.TimerTask;

public class SIStockFragment extends MarketTabListFragment<MarketListAdapter> {

    @Override
    protected Region getRegion() {
        return Region.SI;
    }

    @Override
    protected int getShimmerChildId() {
        return R.layout.shimmer_main_market_uk;
    }

    @Override
    protected int getShimmerLayoutId() {
        return R.id.shimmer_container;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        addMarketIndex(inflater);
        addMarketToday(inflater);
        // Added last and only when quotes are real-time, so when present its header sits below the
        // today summary.
        addTodayActive(inflater);

        // Logged once per view creation, not on each visible pass.
        TrackUtils.onPageView("市场_今日异动", TrackPageUtils.getSourcePagePosition(requireActivity()));
        return view;
    }

    @Override
    public String getTopBannerArriveFrom() {
        return "新加坡tab";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.adapter = new MarketListAdapter(getContext(), () -> listView.getHeaderViewsCount(), false, false);
        this.adapter.setListener(new MarketListAdapter.LabelSelectListener() {
            @Override
            public void onSelectLabel() {
                // Label changes reload only the list; active stocks are left to doLoad and the
                // timer.
                MarketModel.loadMarketSIStockData(adapter.getTopicId(), adapter.getRankingId(), adapter.getEtfTopicId());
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
        registerEvent(Event.MARKET_SI_STOCK_DATA, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadDataComplete(intent);
            }
        });
        // Index pushes use a shared event. updateIndicesByPush stops at the first index whose
        // region is not SI.
        registerEvent(Event.MARKET_DATA_INDICES, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String msg = IntentUtil.extractMsg(intent);
                List<MarketDataset.Index> indexList = MarketDataset.Index.listIndexFromString(msg);
                updateIndicesByPush(indexList, indexGroup);
            }
        });
    }

    @Override
    protected void onTimerInitialized() {
        super.onTimerInitialized();
        // The base calls this right after creating the timer, so it is non-null here. The added
        // task shares the timer's lifetime and ends with stopTimer.
        if (null != timer) {
            // First run comes after 15 seconds and then every 15 seconds. Unlike the base polling
            // task, it does not check market hours.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    loadActiveStock();
                }
            }, 15 * 1000, 15 * 1000);
        }
    }

    @Override
    protected void onIndexViewClickListener(int index, MarketDataset.Index data) {
        // A click is tracked only when the index has a non-empty key. Navigation to stock detail
        // happens in the base listener regardless.
        if (!TextUtils.isEmpty(data.getKey())) {
            TrackUtils.onAppBehavior("新加坡Tab", data.getKey());
        }
    }

    public void doLoad() {
        showProgressBar();
        MarketModel.loadMarketSIStockData(adapter.getTopicId(), adapter.getRankingId(), adapter.getEtfTopicId());
        // Active stocks reload with every full load, whether it comes from creation, a visible
        // pass or the timer.
        loadActiveStock();
    }

    @Override
    protected void shimmerOnBadNetworks() {
        // Same rule as the NZ tab, but network health is read from KernelService's Android
        // service.
        if (KernelService.getAndroidService().isNetworkStatusUnhealthy() || isContentEmpty()) {
            ViewUtil.setVisibleOrGone(shimmerFrameLayout, true);
            ViewUtil.setVisibleOrGone(refreshableListView, false);
        }
        shimmerFrameLayout.startShimmer();
    }

    @Override
    protected String getTrackComponent() {
        return "SGTab_page";
    }
}
