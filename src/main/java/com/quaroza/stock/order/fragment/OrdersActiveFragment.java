/*
 * Shows the current segment's regular (non-conditional) working orders and offers a batch-cancel
 * mode over them. onCreateView wires the batch-cancel buttons, and onActivityCreated builds the
 * adapter, adds the batch-cancel footer and observes the shared view model's active order list.
 * loadOrders only sends requests; results arrive through that observer in onLoadOrderComplete.
 * Loads run on creation, resume, manual reload, a cancel broadcast and a refresh broadcast. Batch
 * mode starts from the footer, sends the selected orders to QuickCancelOrderActivity, and always
 * ends in hideQuickCancelOrder when that activity returns.
 */
package com.quaroza.stock.order.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import base.stock.consts.Event;
import base.stock.data.SegType;
import base.stock.tiger.trade.data.RequestOrdersParams;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tiger.trade.model.ElmeRioDataModel;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.SDKFeatureConfig;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.ui.MessageBottomSheet;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.stock.order.R;
import com.quaroza.stock.order.activity.OrdersActivity;
import com.quaroza.stock.order.activity.QuickCancelOrderActivity;
import com.quaroza.stock.order.adapter.OrdersAdapter;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.ui.widget.BannerView;

import java.util.List;

import kotlin.Unit;

public class OrdersActiveFragment extends OrderTabListFragment {

    public static OrdersActiveFragment newInstance() {
        Bundle args = new Bundle();
        OrdersActiveFragment fragment = new OrdersActiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created in onActivityCreated, so the click listeners set in onCreateView only reach it after
     * that call.
     */
    private OrdersAdapter adapter;
    private Button btnQuickCancer;
    private CheckBox selectAll;
    private BannerView bannerView;

    private View layoutQuickCancel;
    /**
     * Stays null unless the batch-cancel footer is inflated in onActivityCreated.
     */
    private View footer;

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
        btnQuickCancer = view.findViewById(R.id.btn_quick_cancel);
        progressBar = view.findViewById(R.id.progress_container);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        selectAll = view.findViewById(R.id.checkbox_select_all);
        layoutQuickCancel = view.findViewById(R.id.layout_quick_cancel);
        bannerView = view.findViewById(R.id.banner_tips);
        // Passes the adapter's current selection and the hosting activity's segment to the
        // batch-cancel screen; the result is handled by quickCancelOrderLauncher.
        btnQuickCancer.setOnClickListener(v -> {
            quickCancelOrderLauncher.launch(
                    QuickCancelOrderActivity.addExtra(new Intent(getContext(),
                            QuickCancelOrderActivity.class), adapter.getSelectedOrder(),
                            OrdersActivity.getSegType(getActivity())));
        });
        btnCancel.setOnClickListener(v -> {
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "批量撤单-点击取消", false);
            hideQuickCancelOrder();
        });
        // Toggling select-all records a tracking event and passes the new state to the adapter's
        // select-all call.
        selectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "批量撤单-勾选全部", false);
            adapter.selectedAllButLessTwenty(isChecked);
        });
        return view;
    }

    /**
     * Leaves batch mode: hides the cancel bar and shows the footer entry again.
     */
    private void hideQuickCancelOrder() {
        ViewUtil.setVisibleOrGone(layoutQuickCancel, false);
        ViewUtil.setVisibleOrGone(footer, true);
        // Unchecking fires the select-all listener while selection is still enabled, so the
        // adapter gets a false select-all call before selection is turned off.
        selectAll.setChecked(false);
        adapter.setSelectedEnable(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emptyView = requireView().findViewById(R.id.empty_view_trade_orders);
        String[] types = getResources().getStringArray(R.array.string_order_list_type);
        ArrayAdapter<String> mOrderTypeAdapter = new ArrayAdapter<String>(getContext(), R.layout.list_item_spinner_single_line, types);
        mOrderTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_single_line);
        adapter = new OrdersAdapter(getContext(), OrdersActivity.getSegType(getActivity()));
        adapter.setUseNewOrderActionStyle(true);
        // The inner progress bar shown here is hidden again when the cancel broadcast arrives.
        adapter.setOrderActionsViewListener(order -> showInnerProgressBar());
        // The button stays enabled while any order is checked; for example, unchecking the only
        // selected order leaves a size of 0 and disables it. The select-all label shows the
        // selected count.
        adapter.setOrderSelectedListener((order, isChecked) -> {
            int selectSize = adapter.getSelectedOrder().size();
            if(isChecked) {
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "批量撤单-勾选单只股票", false);
            }
            btnQuickCancer.setEnabled(isChecked || selectSize > 0);
            selectAll.setText(ResourceUtil.getString(R.string.common_select_alls_, selectSize));
        });
        // The footer entry, and with it batch mode, exists only for omnibus or virtual accounts
        // when the SDK config enables quick cancel.
        if ((ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual())
                && SDKFeatureConfig.Companion.getConfig().getShowQuickCancelOrder()) {
            footer = LayoutInflater.from(getContext()).inflate(R.layout.list_footer_order, listView, false);
            View text_quick_cancel_order = footer.findViewById(R.id.text_quick_cancel_order);
            text_quick_cancel_order.setOnClickListener(v -> {
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "批量撤单入口", false);
                // Entering batch mode turns on selection, shows the cancel bar in place of the
                // footer, and refreshes the count label.
                adapter.setSelectedEnable(true);
                ViewUtil.setVisibleOrGone(layoutQuickCancel, true);
                ViewUtil.setVisibleOrGone(footer, false);
                selectAll.setText(ResourceUtil.getString(R.string.common_select_alls_, adapter.getSelectedOrder().size()));
            });
            listView.addFooterView(footer);
        }
        listView.setAdapter(adapter);
        // The observer is bound to this fragment's view lifecycle, so it is removed with the view.
        getViewModel().getOrderListActive().observe(getViewLifecycleOwner(), this::onLoadOrderComplete);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list reflects orders changed on other screens.
        loadOrders(false);
        bannerView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerView.setVisibility(View.GONE);
    }

    @Override
    public void reLoadData() {
        super.reLoadData();
        loadOrders(false);
    }

    private void showInnerProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideInnerProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadDataOnCreate() {
        showProgressBar();
        loadOrders(false);
    }


    /**
     * showErrorIfFailed only reaches the order-count request; the list request always gets the
     * same arguments.
     */
    private void loadOrders(boolean showErrorIfFailed) {
        showProgressBar();
        SegType segType = OrdersActivity.getSegType(getActivity());
        // The builder lambda is a Kotlin function, so it has to return Unit.INSTANCE.
        RequestOrdersParams params = RequestOrdersParams.build(p -> {
            p.setSegType(segType);
            p.setConditionalOrder(false);
            p.setPortfolioId(getPortfolioId());
            return Unit.INSTANCE;
        });
        getViewModel().loadOrderList(requireActivity(), params);
        getViewModel().loadOrderCount(params, showErrorIfFailed);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        // After a cancel attempt, a failure message is shown if there is one, the list is reloaded
        // with count errors surfaced, and the progress bar from the order action is hidden.
        registerEvent(Event.TRADE_ORDER_CANCEL, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onCancelOrderComplete(intent);
                loadOrders(true);
                hideInnerProgressBar();
            }
        });
        registerEvent(Event.TAB_CONDITION_ORDERS_REFRESH, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Refresh broadcasts are ignored while the tab is not resumed; onResume reloads
                // anyway.
                if (isResumed()) {
                    loadOrders(true);
                }
            }
        });
    }

    /**
     * Shows a bottom-sheet message only on failure, and only when the intent carries non-empty
     * text.
     */
    private void onCancelOrderComplete(Intent data) {
        if (!IntentUtil.isSuccessWithoutError(data)) {
            String msg = IntentUtil.extractMsg(data);
            if (!TextUtils.isEmpty(msg)) {
                MessageBottomSheet.showMessage(getContext(), msg);
            }
        }
    }

    /**
     * A null list marks a failed load: the adapter keeps its old rows and onLoadDataComplete
     * receives false.
     */
    private void onLoadOrderComplete(List<Order> orders) {
        if (orders != null) {
            // The batch-cancel entry is hidden when there are no working orders to select.
            ViewUtil.setVisibleOrGone(footer, !CollectionUtil.isEmpty(orders));
            // Sorts the list in place and pairs bracket orders with their attached orders before
            // the adapter gets it.
            ElmeRioDataModel.sortAndFindMatchedBracketOrders(orders, ElmeRioDataModel.COMPARATOR_TIME_REVERSE_WITH_ATTACH);
            adapter.set(orders);
        }
        onLoadDataComplete(orders != null);
        stopShimmer();
        addDisclosureIfNeeded();
    }

    /**
     * Registered in a field initializer so that registration happens while the fragment is being
     * constructed, before it reaches the started state. Batch mode ends on any result, including a
     * back press.
     */
    private final ActivityResultLauncher quickCancelOrderLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        hideQuickCancelOrder();
        if (result.getResultCode() == Activity.RESULT_OK && getActivity() instanceof OrdersActivity) {
            // switch to the canceled orders tab
            ((OrdersActivity) getActivity()).setCurrentItem(2, false);
        }

    });

    @Override
    protected int getPosition() {
        // The same value that OrdersCanceledFragment returns 2 for; the launcher above switches to
        // item 2 after a successful batch cancel.
        return 0;
    }

    @Override
    protected int getPtrChildViewId() {
        return R.id.prl_portfolio;
    }

    @Override
    protected int getLoadMoreListView() {
        return R.id.load_more_list_view_container;
    }
}
