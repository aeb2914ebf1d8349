/*
 * Shows the current account's funding history as a list that can be filtered by type and currency
 * and sorted by date. Creation asks PnlModel for the history, using the account and segment read
 * from the launch intent. The DEPOSIT_HISTORY broadcast brings back JSON, which is parsed, turned
 * into filter options and rendered by notifyDataChanged. The fields data, types, typeFilter,
 * currencies and currencyFilter are shared state: the loader rebuilds the option lists, the filter
 * dialog changes the selections, and each render recomputes the visible rows from them.
 */
package base.stock.trade.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.data.SegType;
import base.stock.tiger.trade.data.Transactions;
import base.stock.tiger.trade.model.PnlModel;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.account.Account;
import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.ui.dialogs.BottomGroupSelectionsDialog;
import com.quaroza.stock.ui.widget.CommonEmptyView;
import com.quaroza.stock.ui.widget.EWBDisclosureWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class WithdrawDepositRecordActivity extends BaseTradeActivity {

    /**
     * Stores the account type, or an empty string when account is null, and the segment's enum
     * name under the keys that getAccount and extractSegType read back.
     */
    public static void addExtra(Intent intent, Account account, SegType segType) {
        if (intent != null) {
            intent.putExtra("account", account == null ? "" : account.getType());
            intent.putExtra("seg_type", segType.name());
        }
    }

    private LinearLayout listHeader;
    private ListView listView;
    private TransactionAdapter adapter;
    private CommonEmptyView emptyView;

    /**
     * Holds the last non-empty history received and is null until then; an empty response leaves
     * the previous list in place.
     */
    private List<Transactions> data;
    /**
     * Type options ordered "all", deposit, withdrawal, an order that isTypeAll and isTypeDeposit
     * rely on by index.
     */
    private List<String> types = null;
    private String typeFilter = null;
    /**
     * Currency options, with "all" first and then each distinct non-empty currency in the order it
     * first appears; a null filter counts as "all".
     */
    private List<String> currencies = null;
    private String currencyFilter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        setTitle(getString(R.string.common_funding_history));
        setBackEnabled(true);
        listView = (ListView) findViewById(R.id.list_withdraw_record);
        emptyView = (CommonEmptyView) findViewById(R.id.list_layout_empty_data);
        listHeader = (LinearLayout) findViewById(R.id.layout_list_item_header);
        listView.setDivider(null);
        adapter = new TransactionAdapter(this, 0);
        listView.setAdapter(adapter);
        initHeader();
        // The right-hand action that opens withdrawal requests appears only in the account modes
        // these two checks report.
        if (ElmeRioModel.isUsingOmnibus() || TigerAccountModel.isUsingIbNd()) {
            setActionTextRight(R.string.common_requests);
        }
    }

    @Override
    public void onClickTextRight() {
        ITradeNavigations.Companion.startWithdrawalRequestPage(WithdrawDepositRecordActivity.this);
    }

    /**
     * Falls back to SEC only when there is no intent; otherwise the result is whatever
     * SegType.fromString makes of the extra.
     */
    private SegType extractSegType() {
        if (getIntent() != null) {
            return SegType.fromString(getIntent().getStringExtra("seg_type"));
        }
        return SegType.SEC;
    }

    private Account getAccount() {
        return getIntent() != null ? Account.fromType(getIntent().getStringExtra("account")) : null;
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        // The result arrives asynchronously as the DEPOSIT_HISTORY broadcast registered in
        // onCreateEventHandler.
        PnlModel.loadDepositHistory(Event.DEPOSIT_HISTORY, getAccount(), extractSegType());
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.DEPOSIT_HISTORY, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onGetDepositHistoryComplete(intent);
            }
        });
    }

    private void onGetDepositHistoryComplete(Intent intent) {
        // A failed request changes nothing on screen; a successful one with no rows skips the
        // option rebuild but still re-renders the current state.
        if (IntentUtil.isSuccess(intent)) {
            List<Transactions> ts = Transactions.listFromJson(IntentUtil.extractMsg(intent));
            if (!CollectionUtil.isEmpty(ts)) {
                this.data = ts;
                // Options are rebuilt on every non-empty load, and a selection survives only if it
                // is still in the new list, otherwise it falls back to index 0; on the first load
                // the null typeFilter becomes "all".
                this.types = 
                        Arrays.asList(ResourceUtil.getString(R.string.mobile_comm_common_all),
                                                ResourceUtil.getString(R.string.common_deposit_6),
                                                ResourceUtil.getString(R.string.common_withdrawal_1));
                if (!types.contains(typeFilter)) {
                    typeFilter = types.get(0);
                }
                currencies = new ArrayList<>();
                currencies.add(ResourceUtil.getString(R.string.mobile_comm_common_all));
                // Collects currencies in first-seen order, so rows in USD, HKD, USD and an empty
                // currency give [all, USD, HKD].
                StreamSupport.stream(ts).forEach(t -> {
                    if (!TextUtils.isEmpty(t.getCurrency())
                            && !currencies.contains(t.getCurrency())) {
                        currencies.add(t.getCurrency());
                    }
                });
                if (!currencies.contains(currencyFilter)) {
                    currencyFilter = currencies.get(0);
                }
                notifyDataChanged();
                return;
            }
            notifyDataChanged();
        }
    }

    /**
     * Null counts as "all" so a render works before any options exist; the second check needs
     * types to be loaded.
     */
    private boolean isTypeAll() {
        return typeFilter == null
                || typeFilter.equals(types.get(0));
    }

    /**
     * Callers treat anything that is neither "all" nor deposit as withdrawal.
     */
    private boolean isTypeDeposit() {
        return typeFilter != null
                && typeFilter.equals(types.get(1));
    }

    /**
     * With no filter in effect this returns the data list itself, so the sort in notifyDataChanged
     * reorders data in place; otherwise it returns a new filtered list.
     */
    private List<Transactions> filterData() {
        if (data == null || data.isEmpty()) {
            return data;
        }
        boolean isTypeAll = isTypeAll();
        boolean isCurrencyAll = currencyFilter == null
                || currencyFilter.equals(currencies.get(0));
        if (isTypeAll && isCurrencyAll) {
            return this.data;
        }
        final boolean isTypeDeposit = isTypeDeposit();
        final boolean isCurrencyAll1 = isCurrencyAll;
        final boolean isTypeAll1 = isTypeAll;
        // The flags are copied into final locals for the lambda. A row passes when its type
        // matches and its currency equals the selection exactly; for withdrawal, isTypeDeposit is
        // false, so only rows whose isDeposit result is false remain.
        return StreamSupport.stream(this.data)
                .filter(t ->
                        (isTypeAll1 || isTypeDeposit == t.isDeposit(ElmeRioModel.isUsingFdOrNd()))
                                && (isCurrencyAll1 || this.currencyFilter.equals(t.getCurrency())))
                .collect(Collectors.toList());
    }

    /**
     * Sorts the visible rows with the adapter's comparator and hands them to the adapter, then
     * picks the empty-state text from the type filter and toggles the empty layout from what the
     * adapter now holds.
     */
    private void notifyDataChanged() {
        if (data != null) {
            List<Transactions> filterData = filterData();
            if (!CollectionUtil.isEmpty(filterData)) {
                Collections.sort(filterData, adapter.getTransactionComparator());
            }
            adapter.set(filterData);
        }
        if (isTypeAll()) {
            emptyView.setDescription(ResourceUtil.getString(R.string.common_no_records_of_deposit_or));
        } else if (isTypeDeposit()) {
            emptyView.setDescription(ResourceUtil.getString(R.string.common_no_deposit_records));
        } else {
            emptyView.setDescription(ResourceUtil.getString(R.string.common_no_withdrawal_records));
        }
        if (CollectionUtil.isEmpty(adapter.getList())) {
            ViewUtil.setVisibleOrGone(findViewById(R.id.list_layout_empty_data_with_disclosure), true);
        } else {
            // The standalone empty disclosure layout is hidden whenever rows show, and the
            // disclosure footer is added at most once.
            ViewUtil.setVisibleOrGone(findViewById(R.id.list_layout_empty_data_with_disclosure), false);
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(new EWBDisclosureWidget(getContext(), null));
            }
        }
    }

    private void initHeader() {
        final TextView dateLabel = (TextView) listHeader.findViewById(R.id.text_date_label);
        View filter = listHeader.findViewById(R.id.text_filter);
        dateLabel.setOnClickListener(
                v -> {
                    // Flips the comparator's strategy, which updates the label, and re-sorts the
                    // rows already in the adapter in place without re-running the filters.
                    adapter.getTransactionComparator().turnStrategyAndUpdate(dateLabel);
                    Collections.sort(adapter.getList(), adapter.getTransactionComparator());
                    adapter.notifyDataSetChanged();
                });
        filter.setOnClickListener(
                v -> {
                    // Ignores a tap that ViewUtil.isFastClick flags within the 600 interval, so a
                    // quick double tap does not open two dialogs.
                    if (ViewUtil.isFastClick(600, false)) {
                        return;
                    }
                    showFilterDialog();
                });
    }

    private void showFilterDialog() {
        // The option lists exist only after a non-empty load, so the dialog is not offered before
        // then.
        if (data == null || data.isEmpty()) {
            return;
        }
        BottomGroupSelectionsDialog dialog = new BottomGroupSelectionsDialog(this);
        dialog.showCancelOkBar(true);
        dialog.showTitle(false);
        // indexOf returns -1 for a selection missing from the list, and clamping to 0 preselects
        // "all" instead.
        int typeIndex = Math.max(0, types.indexOf(typeFilter));
        int currencyIndex = Math.max(0, currencies.indexOf(currencyFilter));
        BottomGroupSelectionsDialog.IGroup group1 = new BottomGroupSelectionsDialog.SimpleGroup(
                ResourceUtil.getString(R.string.common_choose_type), types, typeIndex);
        BottomGroupSelectionsDialog.IGroup group2 = new BottomGroupSelectionsDialog.SimpleGroup(
                ResourceUtil.getString(R.string.common_choose_currency), currencies, currencyIndex);
        dialog.setData(Arrays.asList(group1, group2));
        dialog.setOnOpListener(
                dialog1 -> {
                    // Confirming without changing either group keeps the current filters and skips
                    // the re-render.
                    if (group1.getIndexSelected() == typeIndex
                            && group2.getIndexSelected() == currencyIndex) {
                        return;
                    }
                    typeFilter = group1.getSelectionSelected();
                    currencyFilter = group2.getSelectionSelected();
                    notifyDataChanged();
                });
        dialog.show();
    }
}
