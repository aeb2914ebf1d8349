/*
 * Fills one row of the four-column market list with a MarketDataset.StockItem, reusing views the
 * way an adapter's getView does. getView inflates the layout only when no recycled view is passed
 * in, stores a new holder in that view's tag, and on every call casts the tag back and calls
 * bindData. bindData writes the region icon, the portfolio marker, the name and code, the item's
 * own price and change ratio, the price and ratio of the nested HK ADR item, and the premium text.
 * The block behind column3 is shown only for HK level-2 accounts.
 */
package com.quaroza.quote.ui.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.market.R;
import com.quaroza.stock.utils.UIUtils;

public class AdrViewHolderAH {
    ImageView region;
    ImageView portfolio;

    TextView text1;
    TextView text2;
    TextView text3;
    TextView text4;
    TextView text5;
    TextView text6;
    TextView text7;
    View column3;

    public AdrViewHolderAH(View view) {
        region = view.findViewById(R.id.image_stock_market_region);
        portfolio = view.findViewById(R.id.image_in_portfolio);
        text1 = view.findViewById(R.id.text_item_market_1);
        text2 = view.findViewById(R.id.text_item_market_2);
        text3 = view.findViewById(R.id.text_item_market_3);
        text4 = view.findViewById(R.id.text_item_market_4);
        text5 = view.findViewById(R.id.text_item_market_5);
        text6 = view.findViewById(R.id.text_item_market_6);
        text7 = view.findViewById(R.id.text_item_market_7);

        column3 = view.findViewById(R.id.layout_column_3);
    }

    /**
     * The item is cast to StockItem, so a caller passing any other MarketBaseItem subtype gets a
     * ClassCastException.
     */
    public static View getView(ViewGroup parent, View convertView, Context context, MarketDataset.MarketBaseItem item) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_market_4_columns, parent, false);
            convertView.setTag(new AdrViewHolderAH(convertView));
        }
        // The tag is always an AdrViewHolderAH when convertView was created by this method.
        // Passing a view inflated elsewhere would break this cast.
        AdrViewHolderAH viewHolder = (AdrViewHolderAH) convertView.getTag();
        viewHolder.bindData((MarketDataset.StockItem) item);
        return convertView;
    }

    public void bindData(MarketDataset.StockItem stockItem) {
        region.setVisibility(View.VISIBLE);
        UIUtils.setRegionIcon(region, stockItem.getRegion());
        // The marker's visibility follows whether the item's key is in the quote service's
        // portfolio.
        ViewUtil.setVisibleOrInvisible(portfolio, KernelService.getQuoteService().isInPortfolio(stockItem.getKey()));

        text1.setText(stockItem.getNameCN());
        text2.setText(stockItem.getCode());
        // Visibility is decided again on every bind, so a recycled row picks up the account's
        // current HK level-2 state.
        if (AccountKernelModel.getInstance().isHkLv2()) {
            ViewUtil.showViews(column3);
        } else {
            ViewUtil.hideViews(column3);
        }
        //ladr
        text3.setText(stockItem.getPortfolioPriceText());
        text4.setText(stockItem.getChangeRatioString());
        text4.setTextColor(stockItem.getChangeColor());
        //hkadr
        if (stockItem.getHkAdrItem() != null) {
            text5.setText(stockItem.getHkAdrItem().getPortfolioPriceText());
            text6.setText(stockItem.getHkAdrItem().getChangeRatioString());
            text6.setTextColor(stockItem.getHkAdrItem().getChangeColor());
        }
        //ah
        if (!TextUtils.isEmpty(stockItem.getPremiumString())) {
            text7.setText(stockItem.getPremiumString());
        }
    }
}
