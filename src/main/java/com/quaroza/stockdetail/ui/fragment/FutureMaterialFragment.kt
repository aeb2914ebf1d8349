/*
 * Shows a futures contract's specification as a two-column key/value table in a stock detail
 * screen. The list field holds the row label string ids in display order. It is rebuilt from
 * contractInfo whenever the table is built, so margin rows appear only when positive. onRefresh
 * starts three loads: the main relative contract, the margin and the exchange. Their broadcast
 * results are stored in fields and each triggers renderUI. onUIRender toggles table versus empty
 * text and calls updateView, which fills each row's value cell by matching its label id.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.View
import android.widget.TextView
import base.stock.consts.Event
import base.stock.data.FutureMargin
import base.stock.data.contract.FutureContract
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.quote.data.FutureExchange
import com.quaroza.quote.model.FutureQuoteModel
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.ui.richText.LinkClickSpan
import com.quaroza.stock.ui.table.TableBorderLayout
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import kotlin.LazyThreadSafetyMode

class FutureMaterialFragment : BaseStockDetailFragment() {
    override fun getRootLayoutId(): Int = R.layout.fragment_future_material

    /**
     * Views are looked up lazily from backgroundView with no locking, so the first access must
     * happen on the main thread after the root view exists; otherwise the `!!` throws.
     */
    private val textEmpty: TextView by lazy(LazyThreadSafetyMode.NONE) { backgroundView!!.findViewById<TextView>(R.id.text_empty) }
    private val table: TableBorderLayout by lazy(LazyThreadSafetyMode.NONE) { backgroundView!!.findViewById<TableBorderLayout>(R.id.tb_material) }
    private val title: TextView by lazy(LazyThreadSafetyMode.NONE) { backgroundView!!.findViewById<TextView>(R.id.title) }
    /**
     * Default row order, used unchanged when contractInfo is null. It ends with the specs link row
     * and has no margin or discount rows. Label string ids double as row keys in updateView's
     * `when`.
     */
    val list = arrayListOf(
            R.string.common_contract_name,
            R.string.common_contract_code_1,
            R.string.common_contact_alias, R.string.common_exchange_1,
            R.string.common_contract_type,
            R.string.common_delivery_method,
            R.string.common_contract_unit, R.string.common_currency_4, R.string.common_minimum_fluctuation_unit,
            R.string.common_contract_value, R.string.common_trading_hours,
            R.string.common_time_zone,
            R.string.common_first_notice_day,
            R.string.common_last_trading_day,R.string.common_exchange_specs
    )

    /**
     * Exchange loaded from Event.LOAD_FUTURE_EXCHANGE; supplies the exchange name and the time
     * zone rows, plus the zone id passed to the notice and last-trading date lookups.
     */
    private var data: FutureExchange? = null
    private var mainRelativeContract: FutureContract? = null
    private var futureMargin: FutureMargin? = null

    /**
     * Maps a row label id to the explanation text shown when that row's info icon is tapped; rows
     * with no entry read back as 0.
     */
    private val noticeContent = SparseIntArray().apply {
        put(R.string.common_trading_hours, R.string.common_the_trading_hours_is_shown)
        put(R.string.common_first_notice_day, R.string.common_the_contract_will_not_open)
        put(R.string.common_last_trading_day, R.string.common_all_types_of_contracts_will)
        put(R.string.common_initial_margin, R.string.common_the_amount_of_margin_required_2)
        put(R.string.common_maintenance_margin, R.string.common_margin_requirement_for_shorting_one_2)
        put(R.string.common_discount_period, R.string.common_there_will_be_a_certain_1)

        put(R.string.common_long_initial_margin, R.string.common_the_amount_of_margin_required)
        put(R.string.common_long_maintenance_margin, R.string.common_margin_requirement_for_shorting_one)

        put(R.string.common_short_initial_margin, R.string.common_the_amount_of_margin_required_1)
        put(R.string.common_short_maintenance_margin, R.string.common_margin_requirement_for_shorting_one_1)

    }

    /**
     * Only the trading hours row has a dialog title; every other row passes 0 as the title.
     */
    private val noticeTitle = SparseIntArray().apply {
        put(R.string.common_trading_hours, R.string.common_trading_hours)
    }

    /**
     * Key column gets weight 4 and value column 5 before the cells are created.
     */
    override fun onCreateView() {
        super.onCreateView()
        table.setColWeight(0, 4)
        table.setColWeight(1, 5)
        initTableView()
    }

    /**
     * Margin rows depend on contractInfo, so the table is rebuilt on each update, but only once
     * the root view exists.
     */
    override fun onContractInfoUpdate() {
        super.onContractInfoUpdate()
        if (backgroundView != null) {
            initTableView()
        }
    }

    /**
     * Builds the table's cells from list and attaches info-icon dialogs, then renders values if
     * the view is ready. Cell order here is what updateView indexes into, so both must agree on
     * list.
     */
    private fun initTableView() {
        // Margin rows are only shown when the contract info provides a positive value
        contractInfo?.let { contractInfo ->
            this.list.clear()
            // Base rows are the defaults minus the specs row, which is re-added last so it stays
            // after the optional margin rows. Example: only longInitialMargin = 1500.0 positive
            // gives 14 base rows + long initial + discount period + specs = 17 rows.
            this.list.addAll(
                    listOf(
                            R.string.common_contract_name,
                            R.string.common_contract_code_1,
                            R.string.common_contact_alias, R.string.common_exchange_1,
                            R.string.common_contract_type,
                            R.string.common_delivery_method,
                            R.string.common_contract_unit, R.string.common_currency_4, R.string.common_minimum_fluctuation_unit,
                            R.string.common_contract_value, R.string.common_trading_hours,
                            R.string.common_time_zone,
                            R.string.common_first_notice_day,
                            R.string.common_last_trading_day
                    )
            )
            if (contractInfo.discountedDayInitialMargin > 0.0) {

                this.list.add(R.string.common_intraday_initial_margin)
            }
            if (contractInfo.discountedDayMaintenanceMargin > 0.0) {
                this.list.add(R.string.common_discount_maintence_margin)
            }
            if (contractInfo.longInitialMargin > 0.0) {
                this.list.add(R.string.common_long_initial_margin)
            }
            if (contractInfo.longMaintenanceMargin > 0.0) {
                this.list.add(R.string.common_long_maintenance_margin)
            }
            if (contractInfo.shortInitialMargin > 0.0) {
                this.list.add(R.string.common_short_initial_margin)
            }
            if (contractInfo.shortMaintenanceMargin > 0.0) {
                this.list.add(R.string.common_short_maintenance_margin)
            }
            // Discount period and specs rows are added whatever contractInfo holds; the discount
            // row may still render empty in updateView.
            this.list.add(R.string.common_discount_period)
            this.list.add(R.string.common_exchange_specs)
            // Old cells are dropped so child indexes restart at 0 and line up with the rebuilt
            // list.
            table.removeAllViews()
        }

        // One row per list entry, two columns.
        table.setRowColCount(this.list.size, 2)
        this.list.indices.forEach { row ->
            val tables0 = ViewUtil.newInstance(context, R.layout.table_future_material_cell_key)
            val tables1 = ViewUtil.newInstance(context, R.layout.table_future_material_cell_text_view)
            val textView0 = tables0.findViewById<TextView>(R.id.table_cell_text)
            textView0.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorSecondary))
            textView0.setText(list[row])
            TextViewUtil.adjustWidth(textView0)

            // SparseIntArray returns 0 for a missing key. Trading hours gets both title and text.
            // First notice day gets text with title 0. Contract name gets neither, so its icon
            // stays in its layout default state.
            val title = noticeTitle[list[row]]
            val resId = noticeContent[list[row]]
            if (title != 0 || resId != 0) {
                val ivNotice = tables0.findViewById<View>(R.id.iv_notice)
                ivNotice.setOnClickListener {
                    MessageDialogs.showMessage(context, title, resId, 0, 0, null, null)
                }
                ivNotice.visibility = View.VISIBLE
            }
            // Key cell is added before value cell, so row r occupies children 2r and 2r+1;
            // updateView reads the odd ones.
            table.addView(tables0)
            table.addView(tables1)
        }

        // Values are only filled once the root view exists, since renderUI leads to the lazy view
        // lookups.
        if (backgroundView != null) {
            renderUI()
        }
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        onRefresh()
    }

    /**
     * Only futures trigger loads. The three requests are independent and their results arrive
     * through the receivers registered in onCreateEventHandler, in no fixed order.
     */
    override fun onRefresh() {
        if (stockDetail?.isFuture == true) {
            FutureQuoteModel.loadMainRelativeContract(stockDetail as IBContract)
            FutureQuoteModel.loadFutureMargin(stockDetail as IBContract)
            FutureQuoteModel.loadExchanged(stockDetail?.futureContract?.exchangeId)
        }
    }

    /**
     * Each receiver ignores failed results. The exchange handler renders immediately, so the table
     * can be shown with only some data loaded.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.LOAD_FUTURE_MARGIN, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadFutureMarginComplete(intent)
            }
        })
        registerEvent(Event.LOAD_MAIN_RELATIVE_CONTRACT, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMainRelativeContractComplete(intent)
            }
        })
        registerEvent(Event.LOAD_FUTURE_EXCHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    data = FutureExchange.fromJson(IntentUtil.extractMsg(intent))
                    renderUI()
                }
            }
        })
    }


    private fun onLoadFutureMarginComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            futureMargin = FutureMargin.fromJson(IntentUtil.extractMsg(intent))
            renderUI()
        }
    }

    /**
     * An empty message leaves any previously loaded main relative contract in place instead of
     * parsing nothing.
     */
    private fun onLoadMainRelativeContractComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(msg)) {
                mainRelativeContract = FutureContract.fromJson(msg)
                renderUI()
            }
        }
    }

    /**
     * Any one of the three loaded results is enough to show the table and title instead of the
     * empty text.
     */
    override fun onUIRender() {
        val available = data != null || futureMargin != null || mainRelativeContract != null
        visibleOrGone(table, available)
        visibleOrGone(title, available)
        visibleOrGone(textEmpty, !available)
        updateView()
    }

    /**
     * The title is replaced only for a main future whose related contract has loaded and whose own
     * contract code is non-empty; otherwise it keeps its current text.
     */
    fun updateView() {
        if (contract.isMainFuture && mainRelativeContract != null) {
            if (contract.futureContract != null && !TextUtils.isEmpty(contract.futureContract.contractCode)) {
                title.text = ResourceUtil.getString(R.string.common_the_information_of_the_lead_1, contract.futureContract.contractCode)
            }
        }

        // Inside takeIf, `contract` still refers to the fragment property, because the local is
        // only declared by this statement. Spec values come from the related contract for main
        // futures once it has loaded, and from the fragment's own futureContract otherwise.
        val contract = mainRelativeContract.takeIf { contract.isMainFuture && it != null }
                ?: this.contract.futureContract


        val specsLinkStr = ResourceUtil.getString(R.string.common_specs_link)

        // The link's click handler opens the exchange product URL of the contract chosen above, so
        // it follows the same main/related switch.
        val colorClickTextSpannable = UIUtils.getColorClickTextSpannable(specsLinkStr, specsLinkStr, LinkClickSpan(ResourceUtil.getColor(R.color.text_link2)) {
            Navigations.startInnerBrowser(context, contract?.description?.productExchangeUrl)
        })

        for (i in list.indices) {
            // Value cell of row i is child 1 + colCount * i; with 2 columns, row 3 reads child 7,
            // right after its key cell at 6.
            val textView = table.getChildAt(1 + table.colCount * i).findViewById<TextView>(R.id.table_cell_text)
            val stringId = list[i]
            textView.text = when (stringId) {
                R.string.common_contract_name -> {
                    contract?.name
                }
                R.string.common_contract_code_1 -> {
                    contract?.contractCode
                }
                R.string.common_contact_alias -> {
                    contract?.description?.productAlias
                }
                R.string.common_exchange_1 -> {
                    data?.name
                }
                R.string.common_contract_type -> {
                    contract?.description?.productType
                }
                R.string.common_delivery_method -> {
                    contract?.deliveryMode
                }
                R.string.common_contract_unit -> {
                    contract?.description?.productScale
                }
                R.string.common_currency_4 -> {
                    contract?.currencyName
                }
                R.string.common_minimum_fluctuation_unit -> {
                    contract?.description?.productPriceIncrement
                }
                R.string.common_contract_value -> {
                    contract?.description?.productWorth
                }
                R.string.common_trading_hours -> {
                    contract?.description?.productTradingTime
                }
                R.string.common_time_zone -> {
                    // Empty until the exchange has loaded; otherwise the zone followed by a space
                    // and the zone name.
                    data?.let { it.zone + " ${it.zoneName}" } ?: ""
                }
                R.string.common_first_notice_day -> {
                    // The exchange zone id is passed through, and it is null while the exchange
                    // has not loaded.
                    contract?.getFirstNoticeDate(data?.zoneId)
                }
                R.string.common_last_trading_day -> {
                    contract?.getLastTradingDate(data?.zoneId)
                }
                R.string.common_intraday_initial_margin -> {
                    // Margin rows join the formatted number and the currency name directly, with
                    // no separator; these rows only exist when the value was positive at build
                    // time.
                    NumberUtil.formatNumber(contractInfo?.discountedDayInitialMargin, false) + contract?.currencyName
                }
                R.string.common_discount_maintence_margin -> {
                    NumberUtil.formatNumber(contractInfo?.discountedDayMaintenanceMargin, false) + contract?.currencyName
                }
                R.string.common_long_initial_margin -> {
                    NumberUtil.formatNumber(contractInfo?.longInitialMargin, false) + contract?.currencyName
                }
                R.string.common_long_maintenance_margin -> {
                    NumberUtil.formatNumber(contractInfo?.longMaintenanceMargin, false) + contract?.currencyName
                }
                R.string.common_short_initial_margin -> {
                    NumberUtil.formatNumber(contractInfo?.shortInitialMargin, false) + contract?.currencyName
                }
                R.string.common_short_maintenance_margin -> {
                    NumberUtil.formatNumber(contractInfo?.shortMaintenanceMargin, false) + contract?.currencyName
                }
                R.string.common_discount_period -> {

                    // Shown as "<zone code> <start>-<end>" only when the discount time is valid;
                    // otherwise the row is blank.
                    if (contractInfo?.isDiscountedTimeValid() == true) {
                        val timeZone = contractInfo?.discountedTimeZoneCode
                        val start = contractInfo?.discountedStartAt
                        val end = contractInfo?.discountedEndAt
                        "$timeZone $start-$end"
                    } else {
                        ""
                    }

                }
                R.string.common_exchange_specs -> {
                    // Called before assigning the spannable; a clickable span in a TextView only
                    // reacts to taps once a link movement method is installed.
                    TextViewUtil.setLinkMovementMethod(textView)
                    colorClickTextSpannable
                }
                else -> ""
            }

        }

    }
}
