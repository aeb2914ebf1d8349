/*
 * Lists popular US ETFs with pull-to-refresh. Each resume, pull and MARKET_ETF_ORDER broadcast
 * calls MarketModel.loadETFHot with the current order. Results return as MARKET_ETF_HOT broadcasts
 * and replace the adapter data, and the right action-bar icon opens the leverage filter screen.
 */
package com.quaroza.quote.ui.market.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.market.R;
import com.quaroza.quote.model.MarketModel;
import com.quaroza.quote.ui.market.adapter.MarketListAdapter;
import com.quaroza.stock.navigation.IMarketUiNavigations;
import com.quaroza.stock.ui.BaseStockActivity;

public class ETFHotActivity extends BaseStockActivity {

    private PullToRefreshListView pullToRefreshListView;
    private MarketListAdapter adapter;
    /**
     * Sort order sent with each request. It stays empty until a MARKET_ETF_ORDER broadcast sets
     * desc or asc.
     */
    private String order = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etf_earnings_rank);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_etf);
        setTitle(R.string.common_popular);
        setBackEnabled(true);
        setIconRight(ResourceUtil.getDrawableResId(this, R.attr.abSettingIcon));


        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        // A pull reruns the resume load, so it requests with whatever order is current.
        pullToRefreshListView.setOnRefreshListener(l -> loadDataOnResume());

        // Same adapter setup as ETFFilterActivity, except the supplier returns 1 instead of 2.
        adapter = new MarketListAdapter(this, () -> 1, true, false);
        adapter.setPackageCode("热门ETF");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    @Override
    public void onClickIconRight() {
        IMarketUiNavigations.Companion.startETFLeverageFilterActivity(
                ETFHotActivity.this);
    }

    @Override
    protected void loadDataOnResume() {
        MarketModel.loadETFHot(order);
    }


    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.MARKET_ETF_HOT, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadDataComplete(intent);
            }
        });

        registerEvent(Event.MARKET_ETF_ORDER, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onOrderChanged(intent);
            }
        });


    }

    /**
     * Only a successful result changes the adapter data. The refresh indicator is always closed so
     * that a failure does not leave it spinning.
     */
    private void onLoadDataComplete(Intent intent) {
        if (IntentUtil.isSuccess(intent)) {
            MarketDataset dataset = MarketDataset.fromJson(IntentUtil.extractMsg(intent));
            adapter.setData(dataset, Region.US);
        }
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * sort_state 0 gives desc and 1 gives asc. Other values, including the -1 default for a
     * missing extra, keep the old order but still trigger a reload.
     */
    private void onOrderChanged(Intent intent) {
        int sortStatue = intent.getIntExtra("sort_state", -1);
        if (sortStatue == 0) {
            order = "desc";
        } else if (sortStatue == 1) {
            order = "asc";
        }
        MarketModel.loadETFHot(order);
    }
}
