/*
 * Hosts one page of the finance table: a header column and a body of cells, each drawn by an
 * adapter passed in at creation. Pages keep the same vertical scroll through a provider. willShow
 * scrolls to the provider's position and hands the page's scroll view the provider's listener.
 * Data refreshes and compare-setting changes are passed on to both adapters.
 */
package com.quaroza.stockdetail.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.stock.widget.AdapterLinearLayout;

import com.quaroza.stock.ui.BaseLoaderFragment;
import com.quaroza.stock.ui.widget.SyncScrollView;
import com.quaroza.stockdetail.R;
import com.quaroza.stockdetail.ui.adapter.StockFinanceTablePageAdapter;

public class StockFinanceFragment extends BaseLoaderFragment {
    private StockFinanceTablePageAdapter headerAdapter;
    private StockFinanceTablePageAdapter adapter;
    private SyncScrollView scrollView;

    public void setProvider(ScrollPositionProvider provider) {
        this.provider = provider;
    }

    ScrollPositionProvider provider;

    public StockFinanceFragment() {
    }

    /**
     * Reached only through newInstance; the public no-argument constructor leaves both adapters
     * null, and onCreateView then attaches nothing.
     */
    private StockFinanceFragment(StockFinanceTablePageAdapter headerAdapter, StockFinanceTablePageAdapter adapter) {
        this.headerAdapter = headerAdapter;
        this.adapter = adapter;
    }

    public static StockFinanceFragment newInstance(StockFinanceTablePageAdapter headerAdapter, StockFinanceTablePageAdapter adapter) {

        return new StockFinanceFragment(headerAdapter, adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_us_stock_finance, container, false);
        AdapterLinearLayout stockFinanceTableLayout = (AdapterLinearLayout) rootView.findViewById(R.id.layout_us_stock_finance_table);
        scrollView = (SyncScrollView) rootView.findViewById(R.id.scroll_view);
        // A missing adapter leaves its layout empty instead of failing.
        if (adapter != null) {
            stockFinanceTableLayout.setAdapter(adapter);
        }

        AdapterLinearLayout headLayout = (AdapterLinearLayout) rootView.findViewById(R.id.layout_us_stock_finance_header);
        if (headerAdapter != null) {
            headLayout.setAdapter(headerAdapter);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public SyncScrollView getScrollView() {
        return scrollView;
    }

    // Restores the shared scroll position and listens for further scrolling
    public void willShow() {
        // Needs both: the provider is set from outside and the scroll view exists only after
        // onCreateView, so an earlier call does nothing.
        if (provider != null && scrollView != null) {
            scrollView.scrollTo(0, provider.getScrollY());
            scrollView.setScrollChangeListener(provider.getScrollChangedListener());
        }
    }

    /**
     * Supplies the scroll offset that pages share and the listener that records changes to it.
     */
    public interface ScrollPositionProvider {
        int getScrollY();

        SyncScrollView.OnScrollChangeListener getScrollChangedListener();
    }

    /**
     * Calls both adapters directly, so it relies on the fragment having been built through
     * newInstance.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        headerAdapter.notifyDataSetChanged();

    }

    public void onCheckBoxChanged() {
        adapter.onCheckBoxChanged();
        headerAdapter.onCheckBoxChanged();
    }
}
