/*
 * Shows two filter toggles, minimum price and minimum market cap, for one stock package named in
 * the launch intent, and stores each toggle per package. onCreate reads the package's name, region
 * and code from the extras, or closes the screen if they are missing. It then loads the saved
 * flags and relabels the rows for UK and HK packages. Clicks write the new state immediately, and
 * back always returns RESULT_OK.
 */
package com.quaroza.quote.ui.stockPackage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import base.stock.data.Region;
import base.stock.widget.PrefItemView;

import com.quaroza.market.R;
import com.quaroza.quote.QuotePrefs;
import com.quaroza.stock.ui.BaseStockActivity;

public class MarketListFilterSettingActivity extends BaseStockActivity implements View.OnClickListener {


    private PrefItemView filterMoreThanOne;
    private PrefItemView filterMoreThanBillion;
    private Region region;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(true);
        setContentView(R.layout.activity_market_list_filter);
        Bundle bundle = getIntent().getExtras();
        // Without a package_name extra the screen finishes and returns before any view is bound,
        // so region and code are never read while null.
        if (bundle != null && bundle.containsKey("package_name")) {
            setTitle(bundle.getString("package_name"));
            region = Region.fromString(bundle.getString("package_region"));
            code = bundle.getString("package_code");
        } else {
            finish();
            return;
        }

        filterMoreThanOne = (PrefItemView) findViewById(R.id.pref_filter_more_than_one);
        filterMoreThanBillion = (PrefItemView) findViewById(R.id.pref_filter_more_than_billion);
        // Preferences are keyed by region name joined with the package code, so each package keeps
        // its own filter flags.
        filterMoreThanOne.setChecked(QuotePrefs.isFilterPrice(region.name() + code));
        filterMoreThanBillion.setChecked(QuotePrefs.isFilterMarketCapital(region.name() + code));
        filterMoreThanOne.setOnClickListener(this);
        filterMoreThanBillion.setOnClickListener(this);
        // Only UK and HK get different titles; other regions keep the titles set in the layout.
        if (region == Region.UK) {
            filterMoreThanOne.setTitle(R.string.common_stock_price_greater_than_2);
            filterMoreThanBillion.setTitle(R.string.common_market_cap_greater_than__4);
        } else if(region == Region.HK){
            filterMoreThanOne.setTitle(R.string.common_stock_price_greater_than_);
            filterMoreThanBillion.setTitle(R.string.common_market_cap_greater_than__5);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is OK even if no toggle changed.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The row's checked state at click time is stored under the package key.
        if (id == R.id.pref_filter_more_than_one) {
            QuotePrefs.setFilterPrice(filterMoreThanOne.isChecked(), region + code);
        } else if (id == R.id.pref_filter_more_than_billion) {
            QuotePrefs.setFilterMarketCapital(filterMoreThanBillion.isChecked(), region + code);
        }
    }
}
