/*
 * New Zealand market tab. It stacks the index header and the today summary over a
 * MarketListAdapter and loads through MarketModel.loadMarketNZStockData, passing the adapter's
 * current topic, ranking and ETF topic ids. Load results arrive as a broadcast handled by
 * onLoadDataComplete, and index pushes are matched into the index slots.
 */
package com.quaroza.quote.ui.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.network.NetworkStatusManager;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.market.R;
import com.quaroza.quote.model.MarketModel;
import com.quaroza.quote.ui.market.adapter.MarketListAdapter;

import java.util.List;

public class NZStockFragment extends MarketTabListFragment<MarketListAdapter> {

    @Override
    protected Region getRegion() {
        return Region.NZ;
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
        // Headers appear in call order, so indices sit above the today summary. Both must be added
        // here because onLoadDataComplete uses their views.
        addMarketIndex(inflater);
        addMarketToday(inflater);
        return view;
    }

    @Override
    public String getTopBannerArriveFrom() {
        return "新西兰tab";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The supplier gives the adapter the header count at call time rather than a fixed number.
        this.adapter = new MarketListAdapter(getContext(), () -> listView.getHeaderViewsCount(), false, false);
        this.adapter.setListener(new MarketListAdapter.LabelSelectListener() {
            @Override
            public void onSelectLabel() {
                // Selecting a label reloads with the newly selected ids. Unlike doLoad, this path
                // shows no progress bar.
                MarketModel.loadMarketNZStockData(adapter.getTopicId(), adapter.getRankingId(), adapter.getEtfTopicId());
            }

            @Override
            public void onSelectRILabel() {

            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        TrackUtils.onPageView("市场_常用榜单");
        TrackUtils.onPageView("市场_活跃榜单");
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        // Each MARKET_NZ_STOCK_DATA broadcast runs the shared binding and visibility logic in the
        // base class.
        registerEvent(Event.MARKET_NZ_STOCK_DATA, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadDataComplete(intent);
            }
        });
        // Index pushes use a shared event. updateIndicesByPush stops at the first index whose
        // region is not NZ.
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
    protected void onIndexViewClickListener(int index, MarketDataset.Index data) {
        // Only the first three slots report a click event; later slots still navigate to stock
        // detail but send no tracking.
        if (index == 0) {
            TrackUtils.onActionClick("NZ首页", "S&P/NZX 10", null);
        } else if (index == 1) {
            TrackUtils.onActionClick("NZ首页", "S&P/NZX 20", null);
        } else if (index == 2) {
            TrackUtils.onActionClick("NZ首页", "S&P/NZX 50", null);
        }
    }

    public void doLoad() {
        // The progress bar is keyed by this tab's position, while the data comes back later
        // through the registered event.
        showProgressBar();
        MarketModel.loadMarketNZStockData(adapter.getTopicId(), adapter.getRankingId(), adapter.getEtfTopicId());
    }

    @Override
    protected void shimmerOnBadNetworks() {
        // The shimmer covers the list when the network is unhealthy or nothing is loaded yet. The
        // animation starts in both cases, even if the shimmer stays hidden.
        if (NetworkStatusManager.isNetworkStatusUnhealthy() || isContentEmpty()) {
            ViewUtil.setVisibleOrGone(shimmerFrameLayout, true);
            ViewUtil.setVisibleOrGone(refreshableListView, false);
        }
        shimmerFrameLayout.startShimmer();
    }

    @Override
    protected String getTrackComponent() {
        return "NZTab_page";
    }
}
