/*
 * Adds and renders a row of up to three market index cards. pickDataAddItem appends an optional
 * header item and then an ImportantItem, and does nothing when the dataset has no index data.
 * getView reuses or inflates the row, keeps the holder in the view's tag and binds it. Each card
 * shows an index's name, symbol and colored change, and a click opens the stock detail screen for
 * that index.
 */
package com.quaroza.quote.ui.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.stock.data.Region;
import base.stock.tools.ViewUtilKt;
import base.stock.tools.data.CollectionUtil;

import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.market.R;
import com.quaroza.stock.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewHolderImportantIndex {
    LinearLayout block1;
    TextView symbol1;
    TextView name1;
    TextView change1;

    LinearLayout block2;
    TextView symbol2;
    TextView name2;
    TextView change2;

    LinearLayout block3;
    TextView symbol3;
    TextView name3;
    TextView change3;

    /**
     * The header is added only when the adapter does not hide package names. It gets an empty
     * topic type and no captions, and the important index's id becomes its symbol. The item kind
     * passed is 11.
     */
    public static void pickDataAddItem(MarketListAdapter adapter, MarketDataset marketDataset, boolean isListItemExposure) {
        if (marketDataset.getImportantIndex() == null || CollectionUtil.isEmpty(marketDataset.getImportantIndex().getData())) {
            return;
        }

        String name = marketDataset.getImportantIndex().getName();
        String symbol = marketDataset.getImportantIndex().getId();

        if (!adapter.isHidePackageName()) {
            adapter.add(new ViewHolderHeader.HeaderItem(adapter.getRegion(), name, symbol, new ArrayList<>(), ""));
        }
        adapter.add(new ViewHolderImportantIndex.ImportantItem(adapter.getRegion(), marketDataset.getImportantIndex().getData(), 11));
    }

    /**
     * base must be an ImportantItem, because it is cast without a check.
     */
    public static View getView(ViewGroup parent, View convertView, Context context, MarketDataset.MarketBaseItem base) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_important_index, parent, false);
            ViewHolderImportantIndex holder = new ViewHolderImportantIndex(convertView);
            convertView.setTag(holder);
        }
        ((ViewHolderImportantIndex) convertView.getTag()).bindData((ImportantItem) base);
        return convertView;
    }

    /**
     * The three cards are kept as parallel sets of block, name, symbol and change views, each
     * filled from one position in the index list.
     */
    public ViewHolderImportantIndex(View view) {
        block1 = (LinearLayout) view.findViewById(R.id.layout_index_1);
        name1 = (TextView) view.findViewById(R.id.text_index_name_1);
        symbol1 = (TextView) view.findViewById(R.id.text_index_symbol_1);
        change1 = (TextView) view.findViewById(R.id.text_index_change_1);

        block2 = (LinearLayout) view.findViewById(R.id.layout_index_2);
        name2 = (TextView) view.findViewById(R.id.text_index_name_2);
        symbol2 = (TextView) view.findViewById(R.id.text_index_symbol_2);
        change2 = (TextView) view.findViewById(R.id.text_index_change_2);

        block3 = (LinearLayout) view.findViewById(R.id.layout_index_3);
        name3 = (TextView) view.findViewById(R.id.text_index_name_3);
        symbol3 = (TextView) view.findViewById(R.id.text_index_symbol_3);
        change3 = (TextView) view.findViewById(R.id.text_index_change_3);

        ViewUtilKt.softenShadows(block1);
        ViewUtilKt.softenShadows(block2);
        ViewUtilKt.softenShadows(block3);
    }

    /**
     * Fills only as many cards as there are indices, and indices beyond the third are ignored.
     * With fewer than three, the remaining cards are made invisible.
     */
    public void bindData(final ImportantItem item) {
        // A null or empty list returns without touching any card, so a reused view keeps its
        // previous contents and visibility. Card 1 is never hidden here.
        if (item.getIndices() != null) {
            final List<MarketDataset.IndexBean> indices = item.getIndices();
            if (!CollectionUtil.isEmpty(indices)) {
                if (indices.size() >= 1) {
                    MarketDataset.IndexBean index = indices.get(0);
                    name1.setText(index.getName());
                    symbol1.setText(index.getSymbol());
                    // The change value passed alongside the text is what setTextWithColor uses to
                    // choose the color.
                    UIUtils.setTextWithColor(change1, index.getChangeAndRationString(), index.getChange());
                    block1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click reads the captured list at click time, so that list must
                            // still hold the element when the user taps.
                            MarketDataset.IndexBean indexBean = indices.get(0);
                            Navigations.startStockDetail(v.getContext(), indexBean.toIBContract());
                        }
                    });
                }
                // Visibility uses INVISIBLE rather than GONE, so the hidden cards keep their space
                // and the shown cards keep their positions. Example: two indices leave block2
                // visible and block3 invisible.
                block2.setVisibility(indices.size() >= 2 ? View.VISIBLE : View.INVISIBLE);
                block3.setVisibility(indices.size() >= 3 ? View.VISIBLE : View.INVISIBLE);
                if (indices.size() >= 2) {
                    MarketDataset.IndexBean index = indices.get(1);
                    name2.setText(index.getName());
                    symbol2.setText(index.getSymbol());
                    UIUtils.setTextWithColor(change2, index.getChangeAndRationString(), index.getChange());
                    block2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MarketDataset.IndexBean indexBean = indices.get(1);
                            Navigations.startStockDetail(v.getContext(), indexBean.toIBContract());
                        }
                    });
                }
                if (indices.size() >= 3) {
                    MarketDataset.IndexBean index = indices.get(2);
                    name3.setText(index.getName());
                    symbol3.setText(index.getSymbol());
                    UIUtils.setTextWithColor(change3, index.getChangeAndRationString(), index.getChange());
                    block3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MarketDataset.IndexBean indexBean = indices.get(2);
                            Navigations.startStockDetail(v.getContext(), indexBean.toIBContract());
                        }
                    });
                }
            }

        }
    }

    /**
     * Stores the index list by reference without copying it, so later changes to that list show up
     * in the next bind and in click handlers.
     */
    public static class ImportantItem extends MarketDataset.MarketBaseItem {

        List<MarketDataset.IndexBean> indices;

        public ImportantItem(Region region, List<MarketDataset.IndexBean> indices, int kind) {
            super(region, kind);
            this.indices = indices;
        }

        public List<MarketDataset.IndexBean> getIndices() {
            return indices;
        }
    }
}
