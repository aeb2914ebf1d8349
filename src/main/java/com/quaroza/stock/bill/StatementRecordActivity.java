/*
 * Shows an account statement for a date range passed in the launching Intent. putExtraData packs
 * the start and end timestamps into one "start&end" string extra, and onCreate splits it back,
 * builds the layout and gives every list an empty adapter. loadDataOnCreate asks for the report
 * using the range as New York dates. The receiver registered in onCreateEventHandler for the same
 * event hides the progress bar and, on success, passes the JSON to update. update fills the
 * account summary and swaps in a real adapter for each list whose parsed data is not empty; the
 * IPO and cash-transfer sections are shown and filled only under the model flags checked in both
 * onCreate and update.
 */
package com.quaroza.stock.bill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.consts.Event;
import base.stock.data.Currency;
import base.stock.data.config.ColorConfigs;
import base.stock.tiger.trade.data.StatementData;
import base.stock.tiger.trade.model.PnlModel;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;

import com.google.gson.JsonObject;
import com.quaroza.kernel.KernelService;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.hscroll.ScrollableLinearLayoutManager;
import com.quaroza.stock.ui.widget.LeftRightTextView;

import java.util.ArrayList;
import java.util.Map;

public class StatementRecordActivity extends BaseStockActivity {

    /**
     * Key of the single string extra that holds both ends of the range; putExtraData writes it and
     * onCreate reads it back.
     */
    private static final String EXTRAS_DATA_RANGE = "data_range";

    private RecyclerView pnlRecyclerView;
    private RecyclerView dividendsRecyclerView;
    private RecyclerView interestsRecyclerView;
    private RecyclerView transferShareRecyclerView;
    private RecyclerView transferCashRecyclerView;
    private RecyclerView ipoRecyclerView;

    /**
     * Header rows that are shifted by the same horizontal offset as their lists' rows, in the
     * layout manager overrides in onCreate.
     */
    private View pnlColumnHeader;
    private View ipoColumnHeader;

    /**
     * Range ends as given to putExtraData, parsed once in onCreate and reused by loadDataOnCreate
     * to build the request.
     */
    private long startData;
    private long endData;

    /**
     * Encodes the range with "%d&%d", so 1000 and 2000 become "1000&2000", which onCreate splits
     * on '&'; onCreate reads this extra unconditionally, so the launching Intent must be built
     * with this method.
     */
    public static void putExtraData(final Intent intent,
                                    final long startData,
                                    final long endData) {
        intent.putExtra(EXTRAS_DATA_RANGE, String.format("%d&%d", startData, endData));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.common_statements);
        setBackEnabled(true);
        final Intent intent = getIntent();
        // A value without exactly one separating '&' is rejected: "1000" splits to one part, and
        // "1000&" also gives one because split drops trailing empty strings. Non-numeric parts
        // make Long.parseLong throw NumberFormatException.
        final String[] dataRange = intent.getStringExtra(EXTRAS_DATA_RANGE).split("&");
        if (dataRange == null || dataRange.length != 2) {
            throw new IllegalArgumentException("invalid data range");
        }
        startData = Long.parseLong(dataRange[0]);
        endData = Long.parseLong(dataRange[1]);

        // Subtitle shows both ends as dates joined by "~".
        setSubtitle(String.format("%s~%s", TimeUtil.toDateCN(startData), TimeUtil.toDateCN(endData)));

        setContentView(R.layout.activity_statement_record);
        // progressBar is a base-class field; it is set from this layout before loadDataOnCreate
        // calls showProgressBar.
        progressBar = findViewById(R.id.progress_container_solid);

        pnlColumnHeader = findViewById(R.id.statement_pnl_column_header);
        // The header is built with the same omnibus flag later passed to StatementPnlAdapter, so
        // header columns match the row columns.
        StatementPnlAdapter.initPnlHeader(pnlColumnHeader, ElmeRioModel.isUsingOmnibus());
        pnlRecyclerView = findViewById(R.id.pnl_recyclerView);
        // Overriding offsetChildrenHorizontal moves the column header by the same dx as the rows,
        // so headers stay over their columns while the list scrolls sideways.
        final ScrollableLinearLayoutManager pnlLinearLayoutManager = new ScrollableLinearLayoutManager(getContext(), false) {
            @Override
            public void offsetChildrenHorizontal(int dx) {
                super.offsetChildrenHorizontal(dx);
                pnlColumnHeader.offsetLeftAndRight(dx);
            }
        };
        pnlRecyclerView.setLayoutManager(pnlLinearLayoutManager);
        // Every list starts with StatementEmptyAdapter; update replaces it only when that
        // section's parsed data is non-empty, so an empty or missing section keeps this adapter.
        pnlRecyclerView.setAdapter(new StatementEmptyAdapter());

        dividendsRecyclerView = findViewById(R.id.dividends_recyclerView);
        dividendsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        dividendsRecyclerView.setAdapter(new StatementEmptyAdapter());
        interestsRecyclerView = findViewById(R.id.interests_recyclerView);
        interestsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        interestsRecyclerView.setAdapter(new StatementEmptyAdapter());
        transferShareRecyclerView = findViewById(R.id.transfer_share_recyclerView);
        transferShareRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        transferShareRecyclerView.setAdapter(new StatementEmptyAdapter());

        final View transferCashRoot = findViewById(R.id.layout_transfer_cash);
        transferCashRecyclerView = findViewById(R.id.transfer_cash_recyclerView);
        transferCashRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        transferCashRecyclerView.setAdapter(new StatementEmptyAdapter());

        final View ipoRoot = findViewById(R.id.layout_ipo);
        ipoColumnHeader = findViewById(R.id.statement_ipo_column_header);
        ipoRecyclerView = findViewById(R.id.ipo_recyclerView);
        // Same header-following override as the pnl list, for the IPO columns.
        ipoRecyclerView.setLayoutManager(
                new ScrollableLinearLayoutManager(getContext(), false) {
                    @Override
                    public void offsetChildrenHorizontal(int dx) {
                        super.offsetChildrenHorizontal(dx);
                        ipoColumnHeader.offsetLeftAndRight(dx);
                    }
                });
        ipoRecyclerView.setAdapter(new StatementEmptyAdapter());

        // These flags are the same ones update checks before parsing the IPO and cash-transfer
        // sections, so a hidden section is never filled.
        ViewUtil.setVisibleOrGone(ipoRoot, ElmeRioModel.isUsingOmnibus());
        ViewUtil.setVisibleOrGone(transferCashRoot, ElmeRioModel.isUsingFdOrNd());

        // Makes the customer service text a link that opens the customer service screen.
        ViewUtil.addLink((TextView) findViewById(R.id.text_contact_service),
                R.string.mobile_comm_common_the_data_in_this_bill_a,
                R.string.mobile_comm_common_customer_service,
                (view, content) -> KernelService.userService.showCustomerService(this));
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        // Dates are sent as yyyyMMdd strings; the reply arrives as an IB_STATEMENT_REPORT event
        // handled by the receiver registered in onCreateEventHandler.
        PnlModel.requestStatementReport(
                Event.IB_STATEMENT_REPORT,
                getDataString(startData),
                getDataString(endData));
        showProgressBar();
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        // Handles the reply to the request sent in loadDataOnCreate.
        registerEvent(Event.IB_STATEMENT_REPORT, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                hideProgressBar();
                // The content is revealed on every reply, so a failed request shows the layout
                // with unset fields and the lists still on their empty adapters.
                ViewUtil.setVisibleOrGone(findViewById(R.id.scroll_view), true);
                if (IntentUtil.isSuccess(intent)) {
                    final JsonObject data = GsonHelper.getAsJsonObject(IntentUtil.extractMsg(intent));
                    update(data);
                }
            }
        });
    }

    /**
     * Parses each section from the same JSON object and fills the views; when AccountInfo.fromJson
     * returns null nothing on the screen is changed.
     */
    private void update(final JsonObject data) {
        final StatementData.AccountInfo accountInfo = StatementData.AccountInfo.fromJson(data);
        if (accountInfo != null) {
            ((LeftRightTextView) findViewById(R.id.u_code)).setTextRight(accountInfo.getAccount());
            ((LeftRightTextView) findViewById(R.id.account_type)).setTextRight(accountInfo.getCapabilityText(ElmeRioModel.isUsingOmnibus()));
            ((LeftRightTextView) findViewById(R.id.account_currency)).setTextRight(Currency.getCurrencyByName(accountInfo.getCurrency()).getDetailName());

            // Each amount label gets the account currency appended by addCurrency, and values are
            // formatted through NumberUtil.
            final StatementData.AccountAsset accountAsset = StatementData.AccountAsset.fromJson(data);
            final LeftRightTextView initialTextView = findViewById(R.id.asset_initail);
            addCurrency(initialTextView, getString(R.string.common_initial_balance), accountInfo.getCurrency());
            initialTextView.setTextRight(NumberUtil.formatNumber(accountAsset.getStartNetLiq(), false));
            final LeftRightTextView finalTextView = findViewById(R.id.asset_final);
            addCurrency(finalTextView, getString(R.string.common_final_assets), accountInfo.getCurrency());
            finalTextView.setTextRight(NumberUtil.formatNumber(accountAsset.getEndNetLiq(), false));
            final LeftRightTextView depositTextView = findViewById(R.id.asset_deposit);
            addCurrency(depositTextView, getString(R.string.common_deposit_6), accountInfo.getCurrency());
            depositTextView.setTextRight(NumberUtil.formatNumber(accountAsset.getDepositAmount(), false));
            final LeftRightTextView withdrawTextView = findViewById(R.id.asset_withdraw);
            addCurrency(withdrawTextView, getString(R.string.common_withdrawal_1), accountInfo.getCurrency());
            withdrawTextView.setTextRight(NumberUtil.formatNumber(accountAsset.getWithdrawsAmount(), false));
            final LeftRightTextView pnlTextView = findViewById(R.id.asset_pnl);
            addCurrency(pnlTextView, getString(R.string.common_total_pl), accountInfo.getCurrency());
            // Total profit and loss is shown with its sign and two decimals and coloured by its
            // value through ColorConfigs.
            pnlTextView.setTextRight(NumberUtil.formatPriceWithSign(accountAsset.getTotalPnl(), 2, 2));
            pnlTextView.setTextColorRight(ColorConfigs.getColor(accountAsset.getTotalPnl()));

            // Profit and loss entries come as a map keyed by string, handed whole to
            // StatementPnlAdapter with the omnibus flag that also shaped its header.
            final Map<String, StatementData.TransactionPnl> pnlMap = StatementData.TransactionPnl.fromJson(data);
            if (!CollectionUtil.isEmpty(pnlMap)) {
                pnlRecyclerView.setAdapter(new StatementPnlAdapter(pnlMap, ElmeRioModel.isUsingOmnibus()));
            }

            ((StatementOrderPanel) findViewById(R.id.order_panel)).setData(StatementData.TotalOrder.fromJson(data), ElmeRioModel.isUsingOmnibus());

            final ArrayList<StatementData.Dividends> dividendsList = StatementData.Dividends.fromJson(data);
            if (!CollectionUtil.isEmpty(dividendsList)) {
                dividendsRecyclerView.setAdapter(new StatementDividendsAdapter(dividendsList));
            }

            final ArrayList<StatementData.BrokerInterests> brokerInterestsList = StatementData.BrokerInterests.fromJson(data);
            if (!CollectionUtil.isEmpty(brokerInterestsList)) {
                interestsRecyclerView.setAdapter(new StatementInterestsAdapter(this, brokerInterestsList));
            }

            final ArrayList<StatementData.TransferShare> transferShareList = StatementData.TransferShare.fromJson(data);
            if (!CollectionUtil.isEmpty(transferShareList)) {
                transferShareRecyclerView.setAdapter(new StatementTransferShareAdapter(transferShareList));
            }

            // Cash transfers are parsed only for accounts where the section was made visible in
            // onCreate.
            if (ElmeRioModel.isUsingFdOrNd()) {
                final ArrayList<StatementData.TransferCash> transferCashList = StatementData.TransferCash.fromJson(data);
                if (!CollectionUtil.isEmpty(transferCashList)) {
                    transferCashRecyclerView.setAdapter(new StatementTransferCashAdapter(transferCashList));
                }
            }

            // IPO data is parsed only under the omnibus flag that made its section visible in
            // onCreate.
            if (ElmeRioModel.isUsingOmnibus()) {
                final ArrayList<StatementData.IpoData> ipoList = StatementData.IpoData.fromJson(data);
                if (!CollectionUtil.isEmpty(ipoList)) {
                    ipoRecyclerView.setAdapter(new StatementIpoAdapter(ipoList));
                }
            }
        }
    }

    /**
     * Sets the left label to "title(currency)"; a title "Deposit" with currency "USD" gives
     * "Deposit(USD)".
     */
    private void addCurrency(final LeftRightTextView textView,
                             final String title,
                             final String currency) {
        textView.setTextLeft(String.format("%s(%s)", title, currency));
    }

    /**
     * Formats the timestamp as yyyyMMdd in the America/New_York zone, so the requested day is the
     * New York calendar day, which can differ from the device's local date near midnight.
     */
    private static String getDataString(long timestamp) {
        return TimeUtil.toString(timestamp, "yyyyMMdd", "America/New_York");
    }
}
