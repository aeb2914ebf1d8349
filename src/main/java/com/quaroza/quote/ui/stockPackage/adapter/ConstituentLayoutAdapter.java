/*
 * Shows a list of contracts as rows with a region icon, two lines of identity text, the latest
 * price, and the signed percentage change tinted by ColorConfigs from that same change value. Each
 * row view is inflated once and keeps a ViewHolder in its tag, so a recycled view is only rebound.
 * Clicks from an AdapterLinearLayout and from an AdapterView both end in onClick, which opens the
 * stock detail screen for the contract at that position.
 */
package com.quaroza.quote.ui.stockPackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import base.stock.data.config.ColorConfigs;
import base.stock.tools.NumberUtil;
import base.stock.widget.AdapterLinearLayout;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.market.R;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.utils.UIUtils;

public class ConstituentLayoutAdapter extends MyArrayAdapter<IBContract> implements AdapterLinearLayout.OnItemClickListener,
        AdapterView.OnItemClickListener {

    private LayoutInflater inflater;

    public ConstituentLayoutAdapter(Context context) {
        // Layout id 0 is passed because getView inflates its own row layout.
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate and look up child views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_market_connect_stock, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.bind(getItem(position));
        return convertView;
    }

    @Override
    public void onClick(View v, int position) {
        IBContract contract = getItem(position);
        // A null item at this position opens nothing.
        if (contract != null)
            Navigations.startStockDetail(getContext(), contract);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The AdapterView position is passed on unchanged, with no header offset subtracted.
        onClick(view, position);
    }

    private static class ViewHolder {

        ImageView portfolio;
        ImageView region;

        TextView text1;
        TextView text2;
        TextView text3;
        TextView text4;

        public ViewHolder(View v) {
            text1 = (TextView) v.findViewById(R.id.text_item_market_1);
            text2 = (TextView) v.findViewById(R.id.text_item_market_2);
            text3 = (TextView) v.findViewById(R.id.text_item_market_3);
            text4 = (TextView) v.findViewById(R.id.text_item_market_4);
            region = (ImageView) v.findViewById(R.id.image_stock_market_region);
            portfolio = (ImageView) v.findViewById(R.id.image_in_portfolio);
        }

        public void bind(IBContract contract) {
            // For a null contract the row keeps whatever text and icon the recycled view last
            // showed.
            if (contract != null) {
                UIUtils.setRegionIcon(region, contract.getRegion());
                text1.setText(contract.getFirstLineInfo());
                text2.setText(contract.getSecondLineInfo());
                text3.setText(NumberUtil.priceToString(contract.getLatestPrice()));
                text4.setText(NumberUtil.doubleToSignedPercentageString(contract.getChangeField()));
                // The colour comes from the same change value as the text, so both always describe
                // one number.
                text4.setTextColor(ColorConfigs.getColor(contract.getChangeField()));
            }
        }

    }
}
