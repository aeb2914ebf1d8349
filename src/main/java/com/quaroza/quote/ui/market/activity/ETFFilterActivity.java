/*
 * Shows a pull-to-load-more list of ETFs filtered by three drop-down columns: classification,
 * direction and leverage. The classify, direction, leverage, limit and order fields hold all
 * filter state, and every menu pick, pull from the end, resume and MARKET_ETF_ORDER broadcast
 * re-sends MarketModel.loadETFFilter with their current values. Results come back as
 * MARKET_ETF_FILTER broadcasts and go into the adapter. The classification choices, also requested
 * on resume, come back as a MARKET_ETF_CLASSIFY broadcast and fill the drop-down's second and
 * third levels.
 */
package com.quaroza.quote.ui.market.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.AbsListView;
import android.widget.ListView;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.market.R;
import com.quaroza.quote.data.ETFClassify;
import com.quaroza.quote.model.MarketModel;
import com.quaroza.quote.ui.market.adapter.MarketListAdapter;
import com.quaroza.quote.ui.market.widget.DropDownMenu;
import com.quaroza.stock.ui.BaseStockActivity;

import java.util.ArrayList;
import java.util.List;

public class ETFFilterActivity extends BaseStockActivity {

    PullToRefreshListView pullToRefreshListView;

    private MarketListAdapter adapter;
    private ListView listView;

    /**
     * An empty string means no filter for that dimension, and picking the All entry resets the
     * field to empty.
     */
    private String classify = "";
    private String direction = "";
    private String leverage = "";
    private String order = "";
    /**
     * Row count sent with each request. It grows by 10 on every pull from the end and is never
     * reset, so later filter or order changes keep the enlarged count.
     */
    private int limit = 10;

    private DropDownMenu dropDownMenu;
    /**
     * Column titles for the drop-down. Their index is the position the menu listener receives: 0
     * classification, 1 direction, 2 leverage.
     */
    private String[] headers = new String[]{ResourceUtil.getString(R.string.mobile_comm_common_etfs),
            ResourceUtil.getString(R.string.common_direction), ResourceUtil.getString(R.string.common_leverage_ratio)};
    /**
     * Index 0 is the All label. The selection handlers turn the other labels back into request
     * values by comparing them against these arrays by index, so the order here matters.
     */
    private String[] etyDirection = new String[]{ResourceUtil.getString(R.string.mobile_comm_common_all), ResourceUtil.getString(R.string.common_long), ResourceUtil.getString(R.string.common_short)};
    private String[] leverages = new String[]{ResourceUtil.getString(R.string.mobile_comm_common_all), ResourceUtil.getString(R.string.common_no_leverage), ResourceUtil.getString(R.string.common_x_leverage), ResourceUtil.getString(R.string.common_x_leverage_1)};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etf_earnings_rank);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_etf);
        setTitle(R.string.common_etf_filter);
        setBackEnabled(true);


        // Only the bottom pull is enabled, so the refresh listener serves only to load more rows.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView = pullToRefreshListView.getRefreshableView();
        // Pulling from the end loads more rows
        pullToRefreshListView.setOnRefreshListener(l -> {
            // Successive pulls give limits of 10, 20, 30 and so on, each re-sent with the current
            // filters and order.
            limit += 10;
            MarketModel.loadETFFilter(classify, direction, leverage, limit, order);
        });


        adapter = new MarketListAdapter(this, () -> 2, true, false);
        // The same package code string is given to the adapters in ETFHotActivity and
        // ETFPackageFragment.
        adapter.setPackageCode("热门ETF");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        initDropDownMenu();
    }

    private void initDropDownMenu() {


        // Receives the column position plus the chosen second-level and third-level labels, and
        // only the classification column uses the third label. After the matching field is
        // updated, the reload sends all current filters, so a pick in one column keeps the others.
        DropDownMenu.OnMenuSelectedListener listener = (position, string, string2) -> {
            switch (position) {
                case 0:
                    onClassifySelected(string, string2);
                    break;
                case 1:
                    onDirectionSelected(string);
                    break;
                case 2:
                    onLeverageSelected(string);
                    break;
            }
            MarketModel.loadETFFilter(classify, direction, leverage, limit, order);
        };
        dropDownMenu = new DropDownMenu(this, headers, listener);
        // Match-parent width and wrap-content height, as required for a view placed inside the
        // ListView.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, -2);
        dropDownMenu.setLayoutParams(layoutParams);
        // Added as a list header so the menu scrolls with the rows.
        listView.addHeaderView(dropDownMenu);


    }

    /**
     * All clears the filter. Otherwise a non-empty third-level label is joined with a semicolon,
     * so picks A and B give "A;B", while A with an empty or null third label gives "A".
     */
    private void onClassifySelected(String string, String string1) {
        if (TextUtils.equals(string, ResourceUtil.getString(R.string.mobile_comm_common_all))) {
            classify = "";
        } else {
            if (!TextUtils.isEmpty(string1)) {
                string = string + ";" + string1;
            }
            classify = string;
        }
    }

    private void onDirectionSelected(String string) {
        if (TextUtils.equals(string, ResourceUtil.getString(R.string.mobile_comm_common_all))) {
            direction = "";
        } else {
            // A label that matches neither long nor short yields empty, the same result as All.
            direction = etyDirection[1].equals(string) ? "long" : etyDirection[2].equals(string) ? "short" : "";
        }
    }

    private void onLeverageSelected(String string) {
        if (TextUtils.equals(string, ResourceUtil.getString(R.string.mobile_comm_common_all))) {
            leverage = "";
        } else {
            // The no-leverage label maps to 1x, and the labels at index 2 and 3 map to 2x and 3x.
            leverage = leverages[1].equals(string) ? "1x" : leverages[2].equals(string) ? "2x" : leverages[3].equals(string) ? "3x" : "";
        }
    }


    @Override
    protected void loadDataOnResume() {
        // Both requests are re-sent on every resume, so the classification list is fetched again
        // even when the menu already holds it.
        MarketModel.loadETFFilter(classify, direction, leverage, limit, order);
        MarketModel.loadETFClassify();
    }


    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.MARKET_ETF_FILTER, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadDataComplete(intent);
            }
        });
        registerEvent(Event.MARKET_ETF_CLASSIFY, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadClassifyComplete(intent);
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
     * Only a successful result replaces the adapter data. The pull indicator is closed either way,
     * so a failed load-more does not leave the spinner running.
     */
    private void onLoadDataComplete(Intent intent) {
        if (IntentUtil.isSuccess(intent)) {
            MarketDataset dataset = MarketDataset.fromJson(IntentUtil.extractMsg(intent));
            adapter.setData(dataset, Region.US);
        }
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * On a parse failure the exception is only logged, and the same ETFClassify object is still
     * handed to the menu. The second-level list must follow the header order: classification
     * names, then direction labels, then leverage labels. Third levels are given only for column
     * 0.
     */
    private void onLoadClassifyComplete(Intent intent) {
        if (IntentUtil.isSuccess(intent)) {
            String content = IntentUtil.extractMsg(intent);
            ETFClassify classify = new ETFClassify();
            try {
                MarketModel.parseETFClassify(content, classify);
            } catch (Exception e) {
                L.e(e);
            }
            List data = new ArrayList<>();
            data.add(classify.getSecondLevelNameList());
            data.add(etyDirection);
            data.add(leverages);
            dropDownMenu.setSecondLevelList(data);

            SparseArray<SparseArray<List<String>>> threeLevel = new SparseArray<>();
            threeLevel.put(0, classify.getThirdLevelNameArray());
            dropDownMenu.setThirdLevelSparse(threeLevel);
        }


    }

    /**
     * sort_state 0 gives desc and 1 gives asc. Any other value, including the -1 default when the
     * extra is missing, keeps the previous order, and the list is reloaded anyway.
     */
    private void onOrderChanged(Intent intent) {
        int sortStatue = intent.getIntExtra("sort_state", -1);
        if (sortStatue == 0) {
            order = "desc";
        } else if (sortStatue == 1) {
            order = "asc";
        }
        MarketModel.loadETFFilter(classify, direction, leverage, limit, order);
    }

}
