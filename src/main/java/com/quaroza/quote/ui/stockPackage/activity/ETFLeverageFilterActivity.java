/*
 * Shows one preference row whose checkbox is the inverse of the stored leveraged-ETF filter flag,
 * so checked means the filter is disabled. The stored flag is applied before the listener is
 * attached, so setting the initial state does not write back to preferences.
 */
package com.quaroza.quote.ui.stockPackage.activity;

import android.os.Bundle;

import base.stock.tools.ResourceUtil;
import base.stock.widget.PrefItemView;

import com.quaroza.market.R;
import com.quaroza.quote.QuotePrefs;
import com.quaroza.stock.ui.BaseStockActivity;

public class ETFLeverageFilterActivity extends BaseStockActivity {

    PrefItemView prefETFLeverage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etf_leverage_filter);
        prefETFLeverage = (PrefItemView) findViewById(R.id.pref_item_etf_leverage_filter);
        prefETFLeverage.getCheckBox().setChecked(!QuotePrefs.isLeverageFilterEnable());
        // Each toggle stores the inverted state right away; there is no confirm step.
        prefETFLeverage.getCheckBox().setOnCheckedChangeListener((buttonView, isChecked) -> {
            QuotePrefs.setLeverageFilterEnable(!isChecked);
        });
        setTitle(ResourceUtil.getString(R.string.common_leveraged_etf_filter));
        setBackEnabled(true);
    }

}
