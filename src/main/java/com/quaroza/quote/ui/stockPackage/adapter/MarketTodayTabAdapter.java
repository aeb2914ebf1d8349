/*
 * Shows market-today data as one list that starts with a header row and continues with item rows;
 * setData replaces the contents with a HeaderItem built from the data's headers, followed by its
 * items. getItemViewType splits rows into type 0 for the header and type 1 for everything else,
 * and getView picks the layout and holder from that type. positionOffset maps host-list click
 * positions back to adapter indexes before an item row opens the stock detail screen. The detail
 * call also receives every item in the list as contracts from getIbContracts.
 */
package com.quaroza.quote.ui.stockPackage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import base.stock.data.Region;
import base.stock.tools.view.TextViewUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.MarketTodayData;
import com.quaroza.market.R;
import com.quaroza.stock.navigation.IQuoteNavigations;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

public class MarketTodayTabAdapter extends MyArrayAdapter<Object> implements AdapterView.OnItemClickListener {

    /**
     * Count of host-list rows ahead of this adapter's first row. With an offset of 1, a click at
     * list position 3 reads adapter index 2.
     */
    private int positionOffset;

    public MarketTodayTabAdapter(Context context, int positionOffset) {
        super(context, 0);
        this.positionOffset = positionOffset;
    }

    public void setData(MarketTodayData<? extends MarketTodayData.Item> data) {
        // Null data, or data with a null item list, leaves the current contents untouched.
        if (data != null && data.getItems() != null) {
            clear();
            // The header is always added at index 0, so the first item sits at index 1.
            add(new MarketTodayData.HeaderItem(data.getHeaders()));
            addAll(data.getItems());
            notifyDataSetChanged();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), so recycled
        // views are drawn from the right pool.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a HeaderItem is treated as type 1, and getView casts it to
        // MarketTodayData.Item.
        return getItem(position) instanceof MarketTodayData.HeaderItem ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                HeaderHolder headerHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_header_market_today_tab, parent, false);
                    headerHolder = new HeaderHolder(convertView);
                    convertView.setTag(headerHolder);
                } else {
                    headerHolder = (HeaderHolder) convertView.getTag();
                }
                List<String> headers = ((MarketTodayData.HeaderItem) getItem(position)).getHeaders();
                headerHolder.bind(headers);
                return convertView;
            case 1:
                ItemHolder itemHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_item_market_today_tab_real, parent, false);
                    itemHolder = new ItemHolder(convertView);
                    convertView.setTag(itemHolder);
                } else {
                    itemHolder = (ItemHolder) convertView.getTag();
                }
                MarketTodayData.Item item = (MarketTodayData.Item) getItem(position);
                itemHolder.bind(item);
                return convertView;
        }
        // Reached only for a type other than 0 or 1, which getItemViewType never returns.
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: offset 2 and list position 1 give -1, a row outside this adapter, which the
        // next check ignores.
        int adjustPosition = position - positionOffset;
        // Ignores rows before this adapter's data and the header row, and drops taps that ViewUtil
        // reports as too quick after the previous one.
        if (adjustPosition >= 0 && getItemViewType(adjustPosition) == 1 && !ViewUtil.isFastClick()) {
            MarketTodayData.Item item = (MarketTodayData.Item) getItem(adjustPosition);
            // The tapped contract includes the market, while the list built by getIbContracts uses
            // only symbol and name.
            IBContract contract = new IBContract(item.getSymbol(), item.getName(), item.getMarket());
            IQuoteNavigations.Companion.startStockDetail(getContext(), contract, false, false,
                    null, getIbContracts(), false, null, null, "");
        }
    }

    /**
     * Builds contracts in list order from every item row and skips the header, so for n items it
     * returns n contracts.
     */
    public List<IBContract> getIbContracts() {
        final List<IBContract> contracts = new ArrayList<>();
        StreamSupport.stream(getList()).forEach(e -> {
            if (e instanceof MarketTodayData.Item) {
                MarketTodayData.Item s = (MarketTodayData.Item) e;
                IBContract contract = new IBContract(s.getSymbol(), s.getName());
                contracts.add(contract);
            }
        });
        return contracts;
    }

    private static class HeaderHolder {

        TextView title1;
        TextView title2;
        TextView title3;

        HeaderHolder(View itemView) {
            title1 = (TextView) itemView.findViewById(R.id.text_item_market_today_subtitle_1);
            title2 = (TextView) itemView.findViewById(R.id.text_item_market_today_subtitle_2);
            title3 = (TextView) itemView.findViewById(R.id.text_item_market_today_subtitle_3);
        }

        public void bind(List<String> headers) {
            if (headers != null) {
                // Two headers hide the third column with GONE, and three headers show it. Any
                // other count, or a null list, leaves the titles as the recycled view last had
                // them.
                if (headers.size() == 2) {
                    title1.setText(headers.get(0));
                    title2.setText(headers.get(1));
                    ViewUtil.setVisibleOrGone(title3, false);
                } else if (headers.size() == 3) {
                    title1.setText(headers.get(0));
                    title2.setText(headers.get(1));
                    title3.setText(headers.get(2));
                    ViewUtil.setVisibleOrGone(title3, true);
                }
            }
        }
    }

    private static class ItemHolder {

        ImageView region;
        ImageView portfolio;

        TextView name;
        TextView symbol;
        TextView info1;
        TextView info2;

        ItemHolder(View itemView) {
            region = (ImageView) itemView.findViewById(R.id.image_stock_market_region);
            name = (TextView) itemView.findViewById(R.id.name);
            symbol = (TextView) itemView.findViewById(R.id.symbol);
            info1 = (TextView) itemView.findViewById(R.id.text_info_1);
            info2 = (TextView) itemView.findViewById(R.id.text_info_2);
            portfolio = (ImageView) itemView.findViewById(R.id.image_in_portfolio);
        }

        public void bind(MarketTodayData.Item item) {
            // The size is reset to 16 on every bind, so a recycled row starts from the same size
            // before autoFitText is applied with the first-line text and 28.
            name.setTextSize(16);
            TextViewUtil.autoFitText(name, item.getFirstLineInfo(), 28);
            symbol.setText(item.getSecondLineInfo());
            UIUtils.setRegionIcon(region, Region.convertRegion(item.getMarket()));
            // INVISIBLE keeps the icon's space, so the columns stay aligned whether or not the
            // symbol is in the portfolio.
            ViewUtil.setVisibleOrInvisible(portfolio, KernelService.getQuoteService().isInPortfolio(item.getSymbol()));
            // Earnings fill both columns and tint actual EPS with the item's change colour;
            // Dividends show only the amount and remove info2. Other item types leave both columns
            // as previously bound.
            if (item instanceof MarketTodayData.Earnings) {
                info1.setText(((MarketTodayData.Earnings) item).getExpectedEps());
                info2.setText(((MarketTodayData.Earnings) item).getActualEps());
                ViewUtil.setVisibleOrGone(info2, true);
                info2.setTextColor(item.getChangeColor());
            } else if (item instanceof MarketTodayData.Dividends) {
                info1.setText(((MarketTodayData.Dividends) item).getAmount());
                ViewUtil.setVisibleOrGone(info2, false);
            }
        }
    }
}
