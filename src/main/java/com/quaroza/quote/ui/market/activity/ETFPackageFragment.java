/*
 * Shows the popular-ETF list under a header with three entries that open the earnings-rank, filter
 * and hot screens, and each click is also recorded through TrackUtils. Every load goes through
 * doLoad, which records whether the market is open, requests loadMarketETFPackage and raises the
 * activity's progress indicator. Results return as MARKET_ETF_PACKAGE_DATA broadcasts that fill
 * the adapter and lower the indicator. While the fragment is visible, a Timer repeats loads every
 * 6 seconds during market hours and is cancelled on stop or invisibility. PACKAGE_ETF_LOAD_DATA
 * broadcasts from the activity force a load.
 */
package com.quaroza.quote.ui.market.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.tools.component.IntentUtil;

import com.quaroza.kernel.data.quote.BaseQuoteTime;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.market.R;
import com.quaroza.quote.model.MarketModel;
import com.quaroza.quote.ui.market.adapter.MarketListAdapter;
import com.quaroza.stock.ui.BaseLoaderFragment;

import java.util.Timer;
import java.util.TimerTask;

public class ETFPackageFragment extends BaseLoaderFragment implements View.OnClickListener {

    private Timer timer;
    /**
     * Set by each doLoad to whether the market is open, and timer ticks load only while it is
     * true. It starts true so that the first tick loads.
     */
    protected boolean autoRefresh = true;

    ListView hotETFList;

    private MarketListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_etf_package, container, false);
        hotETFList = (ListView) view.findViewById(R.id.list_etf_hot);

        View header = inflater.inflate(R.layout.list_header_etf, hotETFList, false);
        FrameLayout earningsRanksView = (FrameLayout) header.findViewById(R.id.layout_etf_earnings_rank);
        FrameLayout filterView = (FrameLayout) header.findViewById(R.id.layout_etf_filter);
        FrameLayout hotView = (FrameLayout) header.findViewById(R.id.layout_etf_hot);
        earningsRanksView.setOnClickListener(this);
        filterView.setOnClickListener(this);
        hotView.setOnClickListener(this);
        hotETFList.addHeaderView(header);


        adapter = new MarketListAdapter(getContext(), () -> 1, false, true);
        adapter.setPackageCode("热门ETF");
        hotETFList.setAdapter(adapter);
        hotETFList.setOnItemClickListener(adapter);
        return view;
    }

    /**
     * Schedules an immediate tick and then one every 6000 ms, running on the Timer's own thread.
     * If an earlier load already found the market closed, the tick would skip, so a load is made
     * here directly. Once a load finds the market closed, later ticks skip until another path
     * calls doLoad during market hours.
     */
    private void initTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (autoRefresh) {
                    doLoad();
                }
            }
        }, 0, 6000L);

        if (!autoRefresh) {
            doLoad();
        }
    }

    @Override
    protected void loadDataOnVisible() {
        super.loadDataOnVisible();
        // The timer is null at first and after stopTimer, so coming back into view rebuilds it.
        // Otherwise a single load is made directly.
        if (timer == null) {
            initTimer();
        } else {
            doLoad();
        }
    }

    @Override
    protected void loadDataOnResume() {
        doLoad();
    }


    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.MARKET_ETF_PACKAGE_DATA, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadDataComplete(intent);
            }
        });
        registerEvent(Event.PACKAGE_ETF_LOAD_DATA, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This is the reload requested by the activity's refresh icon.
                if (IntentUtil.isSuccessNotRepeat(intent)) {
                    doLoad();
                }
            }
        });

    }

    /**
     * Only a result that passes isSuccessNotRepeat and parses to a non-null dataset replaces the
     * rows. The null case returns early after hiding the progress, and every other path also ends
     * by hiding it.
     */
    private void onLoadDataComplete(Intent intent) {
        if (IntentUtil.isSuccessNotRepeat(intent)) {
            MarketDataset dataset = MarketDataset.fromJson(IntentUtil.extractMsg(intent));
            if (dataset == null) {
                hideProgressBar();
                return;
            }
            adapter.setData(dataset, Region.US);
        }
        hideProgressBar();
    }


    @Override
    public void onStop() {
        // Cancelling here and in onInvisible stops timer ticks from loading while the screen is
        // not shown. stopTimer also nulls the field, so loadDataOnVisible creates a new timer.
        stopTimer();
        super.onStop();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        stopTimer();
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    /**
     * Progress shows in the activity's action bar by broadcast, not inside the fragment, and
     * hideProgressBar below mirrors this.
     */
    @Override
    protected void showProgressBar() {
        ETFPackageActivity.updateProgressBar(true);
    }

    @Override
    public void hideProgressBar() {
        ETFPackageActivity.updateProgressBar(false);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Reads market hours before each request, so the flag that governs timer ticks is refreshed on
     * every load path.
     */
    private void doLoad() {
        autoRefresh = BaseQuoteTime.isDuringMarket();
        MarketModel.loadMarketETFPackage();
        showProgressBar();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_etf_earnings_rank) {
            onETFEarningsRankClicked();
        } else if (id == R.id.layout_etf_hot) {
            onETFHotClicked();
        } else if (id == R.id.layout_etf_filter) {
            onETFFilterClicked();
        }
    }

    private void onETFFilterClicked() {
        Intent intent = new Intent(getActivity(), ETFFilterActivity.class);
        Navigations.startActivity(getContext(), intent);
        TrackUtils.onAppBehavior("美股Tab", "智能筛选-热门ETF-美股");
    }

    private void onETFEarningsRankClicked() {
        Intent intent = new Intent(getActivity(), ETFEarningsRankActivity.class);
        Navigations.startActivity(getContext(), intent);
        TrackUtils.onAppBehavior("美股Tab", "最佳收益-热门ETF-美股");
    }

    private void onETFHotClicked() {
        Intent intent = new Intent(getActivity(), ETFHotActivity.class);
        Navigations.startActivity(getContext(), intent);
        TrackUtils.onAppBehavior("美股Tab", "老虎热门-热门ETF-美股");
    }
}
