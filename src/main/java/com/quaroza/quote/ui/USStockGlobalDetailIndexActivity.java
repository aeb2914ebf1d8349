/*
 * Shows the detail of one US index passed as a JSON string in the data extra: a header row of four
 * column titles above a list of the index's items. Without that extra the activity finishes at
 * once.
 */
package com.quaroza.quote.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.quote.MarketUSIndex;
import com.quaroza.quote.R;
import com.quaroza.quote.ui.market.USStockGlobalIndexDetailAdapter;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.recyclerview.RecyclerListView;

import java.util.Arrays;

public class USStockGlobalDetailIndexActivity extends BaseStockActivity {
    private RecyclerListView list_view;
    private USStockGlobalIndexDetailAdapter adapter;
    MarketUSIndex marketUSIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The early return stops the rest of onCreate, which would otherwise dereference a null
        // marketUSIndex.
        if(getIntent().hasExtra("data")){
            marketUSIndex = MarketUSIndex.fromJsonItem(getIntent().getExtras().getString("data"));
        } else {
            finish();
            return;
        }
        setTitle(marketUSIndex.getName());
        setBackEnabled(true);
        setContentView(R.layout.activity_usstock_global_index);
        list_view = (RecyclerListView) findViewById(R.id.list_view);
        adapter = new USStockGlobalIndexDetailAdapter();
        adapter.addAll(Arrays.asList(marketUSIndex.getItems()));
        // The header fills four labels from getHeader() indices 0 to 3. The parsed header array
        // must hold at least four entries, or an ArrayIndexOutOfBoundsException is thrown.
        View header = ViewUtil.newInstance(list_view, R.layout.list_item_usstock_global_index_detail_header);
        ((TextView) header.findViewById(R.id.date_tv)).setText(marketUSIndex.getHeader()[0]);
        ((TextView) header.findViewById(R.id.forecast_tv)).setText(marketUSIndex.getHeader()[1]);
        ((TextView) header.findViewById(R.id.actual_tv)).setText(marketUSIndex.getHeader()[2]);
        ((TextView) header.findViewById(R.id.change_tv)).setText(marketUSIndex.getHeader()[3]);
        list_view.addHeaderView(header);
        list_view.setAdapter(adapter);
    }
}
