/*
 * Landscape version of the stock drawer that swaps in its own layout, portfolio adapter and search
 * adapter. It adds an overlay mode in which rows show an add button instead of a price. In that
 * mode the button reports the chosen contract to an OnStockItemAddedListener, which also says
 * whether a contract is already added so the icon can match. Both lists are then redrawn so the
 * icons update. Outside overlay mode the base drawer's price display and add handling apply.
 */
package com.quaroza.stockdetail.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.stockdetail.R;
import com.quaroza.stockdetail.ui.widget.StockDrawerView;

public class StockLandscapeDrawerView extends StockDrawerView {

    private OnStockItemAddedListener onStockItemAddedListener;
    private boolean overlayMode = false;

    public StockLandscapeDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor so the landscape search adapter replaces the base one before any
        // use.
        searchAdapter = new SearchStockAdapter();
    }

    @Override
    public void initQuickSwitchData() {
        if (!CollectionUtil.isEmpty(stockMarketsStack)) {
            stockMarkets = stockMarketsStack.peek();
        }
    }

    @Override
    protected void createPortfolioAdapter() {
        portfolioAdapter = new PortfolioLandscapeAdapter(getContext());
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.layout_stock_detail_landscape_drawer_layout;
    }

    public void setOnStockItemAddedListener(OnStockItemAddedListener onStockItemAddedListener) {
        this.onStockItemAddedListener = onStockItemAddedListener;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        stockList.setOnItemClickListener(listener);
    }


    @Override
    public void updateAdapter(Intent intent) {
        // A successful, non-repeated result marks the adapter as having new data and loads it at
        // once only if it is still empty; the error view follows the same result either way.
        boolean isSuccess = IntentUtil.isSuccessNotRepeat(intent);
        if (isSuccess) {
            portfolioAdapter.setHasNewData(true);
            if (portfolioAdapter.isEmpty()) {
                portfolioAdapter.updateData();
            }
        }
        updateNetworkErrorView(isSuccess);
    }

    @Override
    public void onBufferUpdated() {
        if (portfolioAdapter != null) {
            portfolioAdapter.onBufferUpdated();
        }
        // The search adapter is refreshed only while it is the one attached, since the same list
        // shows either search results or the portfolio.
        if (stockList.getAdapter() == searchAdapter) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifySearchDataSetChanged() {
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyPortfolioDataSetChanged() {
        portfolioAdapter.onBufferUpdated();
    }

    @Override
    protected void updateAddBtnState(ImageView addBtn, IBContract contract) {
        // In overlay mode the icon depends on the listener's answer, so the listener has to be set
        // before rows are bound.
        if (overlayMode) {
            if (onStockItemAddedListener.isItemAdded(contract)) {
                addBtn.setImageResource(ResourceUtil.getResIdByAttr(getContext(), R.attr.addedOverlayIcon));
            } else {
                addBtn.setImageResource(ResourceUtil.getResIdByAttr(getContext(), R.attr.addOverlayIcon));
            }
        } else {
            super.updateAddBtnState(addBtn, contract);
        }

    }


    class PortfolioViewHolder extends StockDrawerView.PortfolioViewHolder {

        /**
         * The tag holds the contract set in bindData; after adding, both lists are redrawn so
         * their icons show the new added state.
         */
        View.OnClickListener overlayAddClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IBContract contract = (IBContract) v.getTag();
                if (onStockItemAddedListener != null) {
                    onStockItemAddedListener.onItemAdded(contract);
                    notifyPortfolioDataSetChanged();
                    notifySearchDataSetChanged();
                }
            }
        };

        public PortfolioViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(IBContract contract, int position) {
            super.bindData(contract, position);
            // Overlay mode puts the add button in place of the price for non-futures; futures in
            // overlay mode show neither price nor button.
            if (overlayMode && !contract.isFuture()) {
                stockPrice.setVisibility(View.GONE);
                addBtn.setVisibility(View.VISIBLE);
                addBtn.setTag(contract);
                addBtn.setOnClickListener(overlayAddClickListener);
                StockLandscapeDrawerView.this.updateAddBtnState(addBtn, contract);
            } else {
                stockPrice.setVisibility(View.VISIBLE);
                addBtn.setVisibility(View.GONE);
                if (overlayMode && contract.isFuture()) {
                    stockPrice.setVisibility(GONE);
                }
            }

        }
    }

    class PortfolioLandscapeAdapter extends PortfolioAdapter {

        public PortfolioLandscapeAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBufferUpdated() {

            // Clears the new-data mark and reruns the filter with no constraint, so the list is
            // rebuilt from the current data.
            setHasNewData(false);
            getFilter().filter(null);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_quick_switch, parent, false);
                convertView.setTag(new PortfolioViewHolder(convertView));
            }
            ((PortfolioViewHolder) convertView.getTag()).bindData(getItem(position), position);
            // Highlights the row of the contract currently shown, after the row is bound.
            highlightCurrentContract(position, convertView);

            return convertView;
        }
    }

    private class SearchStockAdapter extends StockDrawerView.SearchStockAdapter {

        // Builds the contract from the symbol, name and region tags of the clicked view
        View.OnClickListener overlayAddClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String symbol = (String) v.getTag(R.id.tag_symbol);
                String name = (String) v.getTag(R.id.tag_name);
                String region = (String) v.getTag(R.id.tag_region);
                if (onStockItemAddedListener != null) {
                    onStockItemAddedListener.onItemAdded(new IBContract(symbol, name, region));
                }
                // Search rows are redrawn even when no listener is set.
                notifySearchDataSetChanged();
            }
        };

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
            ImageView addOrRemove = (ImageView) view.findViewById(R.id.image_search_stock_add_or_remove);
            // The handler is chosen on every bind because a recycled row may still carry the
            // handler for the other mode.
            if (overlayMode) {
                addOrRemove.setOnClickListener(overlayAddClickListener);
            } else {
                addOrRemove.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Implemented by the host to add a contract in overlay mode and to report whether one is
     * already added.
     */
    public interface OnStockItemAddedListener {
        void onItemAdded(IBContract contract);

        boolean isItemAdded(IBContract contract);
    }

}
