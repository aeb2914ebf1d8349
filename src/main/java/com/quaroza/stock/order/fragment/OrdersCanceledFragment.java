/*
 * Shows the current segment's canceled and inactive orders, with optional 20-row paging.
 * loadCanceledList builds each request and stores isFirstPage; updateAdapter later reads that flag
 * to choose between replacing and appending rows, and records mLastOrderId as the cursor for the
 * next page. Results come through the view model's inactive-order observer. Future contract and
 * quote broadcasts patch the futures data on orders already shown. Loads start from
 * loadDataOnCreate only while resumed, and also from reLoadData and onLoadMore.
 */
package com.quaroza.stock.order.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import base.stock.consts.Event;
import base.stock.data.SegType;
import base.stock.data.contract.FutureContract;
import base.stock.data.contract.FutureQuote;
import base.stock.tiger.trade.data.RequestOrdersParams;
import base.stock.tiger.trade.model.ElmeRioDataModel;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;

import com.quaroza.common.OnOkCallback;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.stock.order.R;
import com.quaroza.stock.order.activity.OrdersActivity;
import com.quaroza.stock.order.adapter.OrdersAdapter;
import com.quaroza.stock.order.utils.OrderUtils;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.ui.widget.BannerView;
import com.quaroza.stock.ui.widget.LoadMoreView;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class OrdersCanceledFragment extends OrderTabListFragment implements OnOkCallback {

    public static OrdersCanceledFragment newInstance() {
        Bundle args = new Bundle();
        OrdersCanceledFragment fragment = new OrdersCanceledFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private OrdersAdapter adapter;

    /**
     * Written by loadCanceledList and read when the matching result reaches updateAdapter.
     */
    private boolean isFirstPage = true;
    /**
     * Id of the last order in the most recent non-empty result; it is sent as the paging cursor
     * when the next page is requested.
     */
    private Long mLastOrderId = null;
    private BannerView bannerView;
    /**
     * Only created when order paging is enabled; otherwise it stays null and updateAdapter skips
     * it.
     */
    private LoadMoreView loadMoreView = null;

    @Override
    protected MyArrayAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected int getRefreshableListResId() {
        return R.id.prl_order_list;
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.fragment_trade_orders;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (isOrderPageEnabled()) {
            loadMoreView = LoadMoreView.setLoadMoreView(this.getContext(), ptrController.getLoadMoreListViewContainer());
        }
        bannerView = view.findViewById(R.id.banner_tips);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emptyView = requireView().findViewById(R.id.empty_view_trade_orders);
        adapter = new OrdersAdapter(this.getContext(), OrdersActivity.getSegType(getActivity()));
        adapter.setUseNewOrderActionStyle(true);
        adapter.setCallback(this);
        listView.setAdapter(adapter);
        getViewModel().getOrderListInactive().observe(getViewLifecycleOwner(), this::onCanceledOrderUpdateComplete);
    }

    @Override
    protected void loadDataOnCreate() {
        if (isResumed()) {
            doLoad();
        }
    }

    @Override
    public void reLoadData() {
        doLoad();
    }

    @Override
    protected void loadDataOnVisible() {
        super.loadDataOnVisible();
        // The tips are shown 500 ms later; the isAdded check prevents requireActivity from failing
        // if the fragment has been detached during the delay.
        bannerView.postDelayed(() -> {
            if (isAdded()) {
                OrderUtils.Companion.showHkDelayQuoteTips(requireActivity(), bannerView);
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerView.setVisibility(View.GONE);
    }

    public void doLoad() {
        loadCanceledList(true);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        loadCanceledList(false);
    }

    /**
     * Without paging, the request has no limit and no cursor, and load-more calls return early, so
     * only a single full load happens.
     */
    private void loadCanceledList(final boolean isFirstPage) {
        if (!isAdded()) return;

        if (!isFirstPage && !isOrderPageEnabled()) return;

        showProgressBar();
        this.isFirstPage = isFirstPage;
        Integer limit = null;
        // With paging on, the second page is requested with limit 20 and lastOrderId set to the
        // last id from the first page.
        if (isOrderPageEnabled()) limit = 20;
        Long lastOrderId = null;
        if (!isFirstPage) lastOrderId = mLastOrderId;
        SegType segType = OrdersActivity.getSegType(getActivity());
        Integer finalLimit = limit;
        Long finalLastOrderId = lastOrderId;
        RequestOrdersParams params = RequestOrdersParams.build(p -> {
            p.setSegType(segType);
            p.setConditionalOrder(false);
            p.setLimit(finalLimit);
            p.setLastOrderId(finalLastOrderId);
            p.setPortfolioId(getPortfolioId());
            return null;
        });
        getViewModel().loadOrderList(requireActivity(), params);
        // The order count depends only on the first-page request, so later pages skip it.
        if (isFirstPage) {
            getViewModel().loadOrderCount(params, false);
        }
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.FUTURE_STORAGE_CONTRACT_UPDATE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onUpdateFutureContractQuote(intent);
            }
        });
        registerEvent(Event.FUTURE_STORAGE_QUOTES_UPDATE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onUpdateFutureContractQuote(intent);
            }
        });
    }

    /**
     * A null list means the request failed; the adapter is left unchanged and onLoadDataComplete
     * receives false.
     */
    private void onCanceledOrderUpdateComplete(List<Order> orders) {
        updateAdapter(orders);
        onLoadDataComplete(orders != null);
        stopShimmer();
        addDisclosureIfNeeded();
    }

    private void updateAdapter(List<Order> result) {
        // The cursor comes from the raw result's last item, before sorting.
        Order item = CollectionUtil.getLastItemNullable(result);
        if (item != null) {
            mLastOrderId = item.getOrderId();
        }
        if (result != null) {
            List<Order> cancelledOrders = ElmeRioDataModel.sortOrders(result, false);
            // isFirstPage decides whether these rows replace the list or are appended to it;
            // duplicates of rows already shown are dropped.
            adapter.addDataWithDuplicateRemoval(cancelledOrders, isFirstPage);
            if (loadMoreView != null) {
                loadMoreView.setShowNoMoreView(!adapter.isEmpty());
            }
            if (isOrderPageEnabled()) {
                // A full page of 20 rows signals that more may exist; for example, 13 rows ends
                // paging.
                ptrController.loadMoreFinish(adapter.isEmpty(),
                        !(cancelledOrders == null || cancelledOrders.size() < 20));
            }
        }
    }

    /**
     * Only orders that already hold a quote or contract have it replaced, and only when the
     * service maps has an entry under the order's key. The adapter is redrawn once after the whole
     * pass.
     */
    private void onUpdateFutureContractQuote(Intent data) {
        if (IntentUtil.isSuccessWithoutError(data)) {
            Collection<Order> orders = adapter.getList();
            Map<String, FutureContract> contracts = KernelService.getQuoteService().getFutureContracts();
            Map<String, FutureQuote> futureQuotes = KernelService.getQuoteService().getFutureQuotes();
            if (!CollectionUtil.isEmpty(orders)) {
                for (Order o : orders) {
                    if (o != null) {
                        if (o.getFutureQuote() != null) {
                            if (futureQuotes.containsKey(o.getKey())) {
                                o.setFutureQuote(futureQuotes.get(o.getKey()));
                            }
                        }
                        if (o.getFutureContract() != null) {
                            if (contracts.containsKey(o.getKey())) {
                                o.setFutureContract(contracts.get(o.getKey()));
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int getPosition() {
        return 2;
    }

    @Override
    protected int getPtrChildViewId() {
        return R.id.prl_portfolio;
    }

    @Override
    protected int getLoadMoreListView() {
        return R.id.load_more_list_view_container;
    }

    /**
     * Implements the adapter callback with no action.
     */
    @Override
    public void onOK() {
        // do nothing
    }
}
