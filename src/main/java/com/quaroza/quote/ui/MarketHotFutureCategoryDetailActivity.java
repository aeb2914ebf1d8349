/*
 * Shows the futures contracts of one category, grouped in an expandable list, and keeps their
 * quotes current. Each load either requests the category structure, when the adapter holds no data
 * yet, or requests quotes for the contract codes it already holds. Both replies arrive as
 * broadcast events handled in onCreateEventHandler. A structure reply fills the adapter and
 * immediately asks for quotes, and a quote reply is matched to contracts by code. While the
 * activity is resumed a Timer repeats the load every ten seconds, and the refresh icon triggers it
 * on demand.
 */
package com.quaroza.quote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import base.stock.consts.Event;
import base.stock.data.contract.FutureContractCategory;
import base.stock.data.contract.FutureQuote;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.quaroza.quote.R;
import com.quaroza.quote.model.FutureContractModel;
import com.quaroza.quote.model.FutureQuoteModel;
import com.quaroza.quote.ui.market.FutureExpandableListAdapter;
import com.quaroza.stock.ui.BaseStockActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MarketHotFutureCategoryDetailActivity extends BaseStockActivity {

    private String id;
    private String name;
    private ExpandableListView expandableListView;
    private FutureExpandableListAdapter adapter;
    /**
     * Set after the first group has been expanded, so later structure replies leave the user's
     * expansion state alone.
     */
    private boolean hasExpandGroup = false;
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useA1Mode();
        // Must run before setTitle, which uses the name read here. Without extras, id and name
        // stay null.
        extractBundleExtra();
        setContentView(R.layout.activity_future_category_detail);

        setBackEnabled(true);
        setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.refreshIcon));
        setTitle(name);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check avoids a second timer when onResume runs again without an onStop in
        // between. The first scheduled run waits 10 s because doLoad is also called directly
        // below.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    doLoad();
                }
            }, 10000L, 10000L);
        }
        doLoad();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nulling here lets the next onResume build a fresh timer, since a cancelled
        // java.util.Timer cannot schedule again.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    private void initView() {
        PullToRefreshExpandableListView pullToRefreshExpandableListView = findViewById(R.id.ptr_list);
        expandableListView = pullToRefreshExpandableListView.getRefreshableView();
        adapter = new FutureExpandableListAdapter(getContext());
        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(adapter);
        expandableListView.setDividerHeight(0);
    }

    private void extractBundleExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            name = bundle.getString("name");
        }
    }

    private void doLoad() {
        // doLoad also runs on the Timer's background thread, so the progress indicator is posted
        // to the UI thread.
        runOnUiThread(() -> showActionBarProgress());
        // Empty or missing data means the structure hasn't loaded yet. After that only quotes are
        // fetched, so the timer never refetches the category list itself.
        if (adapter == null || CollectionUtil.isEmpty(adapter.getData())) {
            FutureContractModel.getMarketFutureCategoryDetail(Event.MARKET_FUTURE_CATEGORY_DETAIL, id);
        } else {
            FutureQuoteModel.getFutureMarketPrice(Event.MARKET_FUTURE_QUOTE_DATA_DETAIL,
                    FutureContractCategory.getFutureContractCodes(adapter.getData()));
        }
    }

    @Override
    public void onClickIconRight() {
        doLoad();
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.MARKET_FUTURE_CATEGORY_DETAIL, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadContractDataComplete(intent);
            }
        });

        registerEvent(Event.MARKET_FUTURE_QUOTE_DATA_DETAIL, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadQuoteDataComplete(intent);
            }
        });
    }

    private void onLoadContractDataComplete(Intent intent) {
        if (IntentUtil.isSuccessNotRepeat(intent)) {
            List<FutureContractCategory> list = FutureContractCategory.listFromJson(IntentUtil.extractMsg(intent));
            adapter.setData(list);
            // Expands only on the first successful structure reply.
            expandFirstGroupOnce();
            if (!CollectionUtil.isEmpty(list)) {
//                update quote
                FutureQuoteModel.getFutureMarketPrice(Event.MARKET_FUTURE_QUOTE_DATA_DETAIL,
                        FutureContractCategory.getFutureContractCodes(list));
            }
        }
        // Runs whether or not the reply succeeded, so a failed request still clears the progress
        // indicator.
        hideActionBarProgress();
    }

    private void onLoadQuoteDataComplete(Intent intent) {
        if (IntentUtil.isSuccessNotRepeat(intent)) {
            List<FutureQuote> list = FutureQuote.listFromJson(IntentUtil.extractMsg(intent));
            if (!CollectionUtil.isEmpty(list)) {
                // Quotes are keyed by contract code, and when two quotes share a code the later
                // one in the list wins.
                Map<String, FutureQuote> map = new HashMap<>();
                for (FutureQuote quote : list) {
                    map.put(quote.getContractCode(), quote);
                }
                adapter.updateFutureQuoteData(map);
            }
        }
        hideActionBarProgress();
    }

    private void expandFirstGroupOnce() {
        if (!hasExpandGroup) {
            ViewUtil.expandAllGroups(expandableListView, 0);
            hasExpandGroup = true;
        }
    }
}
