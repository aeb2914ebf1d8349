/*
 * Builds profit-and-loss curves for a list of option legs and shows them with summary figures.
 * newInstance stores the legs, the price and the callbacks in fields, and onViewCreated finds the
 * views and calls clearAll. clearAll is also what changeLeg, onSelectedStrategy and the refresh
 * button call. It drops the old parameters, redraws the leg rows, cancels any earlier run and
 * starts calculate in the view lifecycle scope. calculate samples underlying prices and runs the
 * expiry and pre-expiry calculations through shared Ref holders. It then hands both results to
 * showResult, which turns them into chart points and labels.
 */
package com.quaroza.option.ui

import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import base.stock.data.Region
import base.stock.data.contract.ContractLeg
import base.stock.data.contract.OptRight
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil
import com.elmerio.optionCalculation.CalcOptionComboStrategyParam
import com.elmerio.optionCalculation.CalcOptionComboStrategyResult
import com.elmerio.optionCalculation.StrategyOption
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.quote.model.OptionModel
import com.quaroza.stock.ui.widget.optionComboAnalysisPNLChart.IOptionComboAnalysisPNLChart
import com.quaroza.stockdetail.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Calendar
import java.util.TimeZone
import kotlin.jvm.internal.Ref

/**
 * P&L analysis of an option combination: the profit and loss of its legs at expiry (with the
 * break-evens, maximum profit and loss and the chance of profit) and on the day before the
 * earliest expiry, drawn on one chart. Shown as a dialog, or embedded by OptionComboAnalysisView.
 */
class OptionComboAnalysisFragment : DialogFragment() {

    companion object {
        private const val TAG = "OptionComboAnalysisFragment"
        private const val NEW_YORK = "America/New_York"
        /**
         * 201 samples give 200 equal steps between the lowest and highest price in
         * buildUnderlyingList.
         */
        private const val SAMPLE_COUNT = 201

        @JvmStatic
        fun newInstance(
            legs: List<ContractLeg>,
            stockLatestPrice: Double,
            showPnlOnly: Boolean = false,
            isBottomButtonOnlyDone: Boolean = false,
            comboSpread: Double? = null,
            comboQty: Int? = null,
            netCredit: Double? = null,
            onClickTrade: (() -> Unit)? = null,
            onSaveToWatchlistClick: ((Boolean, IBContract) -> Unit)? = null,
            onClickRefresh: (() -> Unit)? = null,
            isNeedShowClose: Boolean = false
        ): OptionComboAnalysisFragment = OptionComboAnalysisFragment().apply {
            // The list is copied, but the ContractLeg objects are shared with the caller, so
            // changeLeg edits the caller's legs too.
            this.legs = legs.toMutableList()
            // A JSON snapshot of the legs as first passed, taken before any changeLeg edit.
            this.initLegsArg = GsonHelper.toJson(legs)
            this.stockLatestPrice = stockLatestPrice
            this.showPnlOnly = showPnlOnly
            this.isBottomButtonOnlyDone = isBottomButtonOnlyDone
            this.comboSpread = comboSpread
            this.comboQty = comboQty
            this.netCredit = netCredit
            this.onClickTrade = onClickTrade
            this.onSaveToWatchlistClick = onSaveToWatchlistClick
            this.onClickRefresh = onClickRefresh
            this.isNeedShowClose = isNeedShowClose
        }

        @JvmStatic
        fun showOptionComboAnalysisDialog(
            fragmentManager: FragmentManager,
            legs: List<ContractLeg>,
            stockLatestPrice: Double,
            showPnlOnly: Boolean,
            isBottomButtonOnlyDone: Boolean,
            comboSpread: Double?,
            comboQty: Int?,
            netCredit: Double?,
            onClickTrade: (() -> Unit)?,
            onSaveToWatchlistClick: ((Boolean, IBContract) -> Unit)?
        ) {
            // An empty combination has nothing to analyse.
            if (legs.isEmpty()) return
            // This path always passes isNeedShowClose = true, so the close button can show;
            // newInstance on its own defaults it to false.
            newInstance(legs, stockLatestPrice, showPnlOnly, isBottomButtonOnlyDone, comboSpread, comboQty,
                netCredit, onClickTrade, onSaveToWatchlistClick, isNeedShowClose = true)
                .show(fragmentManager, TAG)
        }
    }

    var legs: MutableList<ContractLeg> = mutableListOf()
    var initLegsArg: String = ""
    var stockLatestPrice: Double = 0.0
    var showPnlOnly: Boolean = false
    private var isBottomButtonOnlyDone = false
    private var comboSpread: Double? = null
    private var comboQty: Int? = null
    private var netCredit: Double? = null
    private var onClickTrade: (() -> Unit)? = null
    private var onSaveToWatchlistClick: ((Boolean, IBContract) -> Unit)? = null
    private var onClickRefresh: (() -> Unit)? = null
    private var isNeedShowClose = false

    /**
     * Both stay null until onSelectedStrategy gives non-empty values; while strategyName is null,
     * bindLegs shows the joined leg symbols instead.
     */
    private var strategyKey: String? = null
    private var strategyName: String? = null

    /** The earliest leg expiry: the expiry line is drawn for this day. */
    val pnlChartLastDateTime: Long
        get() = legs.minOfOrNull { it.expiryLong } ?: 0L

    /**
     * The zone for the day count and the pricing date; it falls back to New York when there are no
     * legs or the first leg has no zone.
     */
    val firstLegTimeZone: String
        get() = legs.firstOrNull()?.timeZone ?: NEW_YORK

    /**
     * Both are reset to null by every clearAll.
     */
    var pnlLineInitParam: CalcOptionComboStrategyParam? = null
    var expPnlLineInitParam: CalcOptionComboStrategyParam? = null
    /**
     * The marker position passed to the chart; it survives the refresh button and is cleared by
     * every other clearAll call.
     */
    private var clickPoint: Double? = null
    /**
     * The running calculation; it is cancelled before each new one and in onDestroyView.
     */
    private var calcJob: Job? = null

    private var pnlChart: IOptionComboAnalysisPNLChart? = null
    private var noData: View? = null
    private var txtStrategy: TextView? = null
    private var layoutLegs: LinearLayout? = null
    private var txtMaxProfit: TextView? = null
    private var txtMaxLoss: TextView? = null
    private var txtBreakEven: TextView? = null
    private var txtProbability: TextView? = null
    private var txtNetCredit: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_option_combo_analysis, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // as? leaves pnlChart null when the view does not implement the chart interface, and
        // showResult then skips the chart.
        pnlChart = view.findViewById<View>(R.id.p_and_l_chart) as? IOptionComboAnalysisPNLChart
        noData = view.findViewById(R.id.p_and_l_chart_no_data)
        txtStrategy = view.findViewById(R.id.txt_strategy)
        layoutLegs = view.findViewById(R.id.layout_legs)
        txtMaxProfit = view.findViewById(R.id.txt_max_profit)
        txtMaxLoss = view.findViewById(R.id.txt_max_loss)
        txtBreakEven = view.findViewById(R.id.txt_break_even)
        txtProbability = view.findViewById(R.id.txt_profit_probability)
        txtNetCredit = view.findViewById(R.id.txt_net_credit)
        view.findViewById<View>(R.id.btn_close).apply {
            // Shown only when isNeedShowClose is set and the fragment runs as a dialog;
            // showsDialog is false when it sits in a container.
            visibility = if (isNeedShowClose && showsDialog) View.VISIBLE else View.GONE
            setOnClickListener { dismissAllowingStateLoss() }
        }
        view.findViewById<View>(R.id.btn_refresh).setOnClickListener {
            onClickRefresh?.invoke()
            // Recalculates but keeps the click point.
            clearAll(isClearClickPoint = false)
        }
        view.findViewById<TextView>(R.id.btn_trade).apply {
            // Without a trade action, or when only Done is wanted, the button just closes.
            visibility = if (showPnlOnly) View.GONE else View.VISIBLE
            // Done replaces Trade when only Done is wanted or when there is no trade action.
            setText(if (isBottomButtonOnlyDone || onClickTrade == null) R.string.common_done else R.string.common_trade)
            setOnClickListener {
                // In Done-only mode the trade action never runs, even if one was given; the
                // dismiss happens only in dialog mode.
                if (!isBottomButtonOnlyDone) onClickTrade?.invoke()
                if (showsDialog) dismissAllowingStateLoss()
            }
        }
        // Starts the first calculation now that the views exist.
        clearAll(isClearClickPoint = true)
    }

    fun onSelectedStrategy(key: String, strategyKey: String) {
        // Empty strings become null, so bindLegs falls back to the joined leg symbols.
        this.strategyName = key.ifEmpty { null }
        this.strategyKey = strategyKey.ifEmpty { null }
        clearAll(isClearClickPoint = true)
    }

    /** Replaces the right, the quantity and the cost of the leg at index, then recalculates. */
    fun changeLeg(index: Int, right: String, quantity: Long, cost: Double) {
        // An index outside the list is ignored.
        val leg = legs.getOrNull(index) ?: return
        // When OptRight.get gives null, the leg keeps its old right.
        leg.right = OptRight.get(right) ?: leg.right
        // The quantity is narrowed to Int, so values beyond the Int range wrap.
        leg.size = quantity.toInt()
        leg.setLastPrice(cost)
        clearAll(isClearClickPoint = true)
    }

    /** Drops the results and calculates both lines again for the current legs and price. */
    fun clearAll(isClearClickPoint: Boolean) {
        if (isClearClickPoint) clickPoint = null
        pnlLineInitParam = null
        expPnlLineInitParam = null
        // Before onCreateView, or after the view is gone, only the fields are reset; onViewCreated
        // calls this again to calculate.
        if (view == null) return
        bindLegs()
        // The previous job is cancelled first, so an older run stops at its next suspension point.
        calcJob?.cancel()
        calcJob = viewLifecycleOwner.lifecycleScope.launch { calculate() }
    }

    private suspend fun calculate() {
        // A quote of the first leg and a positive price are both needed; otherwise the chart gets
        // no points, the no-data view shows and the labels read "--".
        val firstDetail = legs.firstOrNull()?.let { OptionModel.getOptionDetail(it.key) }
        if (firstDetail == null || stockLatestPrice <= 0) {
            showResult(null, null, emptyList())
            return
        }
        val underlyings = buildUnderlyingList()
        // These holders are shared with the two calculations, and showResult reads expResult and
        // pnlResult once both runs return.
        val firstOptionDetail = Ref.ObjectRef<OptionDetail>().apply { element = firstDetail }
        val underlyingRef = Ref.ObjectRef<List<Double>>().apply { element = underlyings }
        val expResult = Ref.ObjectRef<CalcOptionComboStrategyResult?>()
        val pnlResult = Ref.ObjectRef<CalcOptionComboStrategyResult?>()
        // The pre-expiry line gets the earliest leg expiry as its date.
        val pnlDateTime = Ref.LongRef().apply { element = pnlChartLastDateTime }
        // The expiry line runs first, then the pre-expiry line.
        ExpPnlLineCalculation(this, underlyingRef, expResult, firstOptionDetail).run()
        PnlLineCalculation(firstOptionDetail, this, pnlDateTime, underlyingRef, pnlResult).run()
        showResult(expResult.element, pnlResult.element, underlyings)
    }

    /** Prices from 30% below the lowest strike (or price) to 30% above the highest. */
    private fun buildUnderlyingList(): List<Double> {
        // The stock price is always added, so the list is never empty and the !! calls below
        // always find a value.
        val prices = legs.map { it.strikeDouble } + stockLatestPrice
        val low = prices.minOrNull()!! * 0.7
        val high = prices.maxOrNull()!! * 1.3
        // Strikes of 100 and 110 with a price of 105 give low 70 and high 143, so 201 points run
        // from 70 to 143 in steps of 0.365.
        return (0 until SAMPLE_COUNT).map { low + (high - low) * it / (SAMPLE_COUNT - 1) }
    }

    /**
     * The combination's input on dateTime: one StrategyOption per leg, priced at the leg's own
     * price or else its quote, for leg size times contract multiplier shares. Null without a price
     * of the underlying or a quote of the first leg.
     */
    fun buildOptionComboStrategyParamOfExpPnlLine(dateTime: Long, underlyingList: List<Double>): CalcOptionComboStrategyParam? {
        if (stockLatestPrice <= 0 || legs.isEmpty()) return null
        val first = OptionModel.getOptionDetail(legs[0].key) ?: return null
        val options = legs.map { leg ->
            val detail = OptionModel.getOptionDetail(leg.key)
            // The leg's own price wins when it is positive; otherwise the quote's price is used,
            // else 0.
            val price = if (leg.latestPrice > 0) leg.latestPrice else detail?.latestPrice ?: 0.0
            // The multiplier falls back to the quote's, then to 100; a leg of size 2 with
            // multiplier 100 gives quantities 200.
            val multiplier = if (leg.multiplier > 0) leg.multiplier else detail?.multiplier?.takeIf { it > 0 } ?: 100.0
            // type is 1 for calls and -1 for any other right, and direction is 1 for SELL and 0
            // otherwise; each leg's expiry date is read in New York time.
            StrategyOption(
                type = if (leg.right == OptRight.CALL) 1 else -1,
                strike = leg.strikeDouble,
                expirationDate = dayOf(leg.expiryLong, NEW_YORK),
                price = price,
                quantities = (leg.size * multiplier).toInt(),
                direction = if (leg.direction == "SELL") 1 else 0,
                stockPrice = stockLatestPrice
            )
        }
        // Counts the whole days between dateTime and now in the first leg's zone; the param gets
        // that count plus one.
        val days = TimeUtil.daysBetween(dateTime, System.currentTimeMillis(), TimeZone.getTimeZone(firstLegTimeZone))
        // dividePrice is divided by the stock price; an index option sends 2 in the next slot and
        // any other option sends 0.
        return CalcOptionComboStrategyParam(
            underlyingList.toDoubleArray(), first.ratesBonds, first.dividePrice / stockLatestPrice,
            if (first.isIndexOption) 2 else 0, dayOf(dateTime, firstLegTimeZone), options.toTypedArray(),
            fullResult = true, stockPrice = stockLatestPrice, days = days + 1
        )
    }

    /**
     * Suspends until the quote service's future completes, and CalcResultResumer receives the
     * outcome through whenComplete; a null open/close list is sent as empty.
     */
    suspend fun doCalcOptionComboStrategy(
        openAndCloseTimeList: List<List<Long>>?,
        region: Region?,
        param: CalcOptionComboStrategyParam
    ): CalcOptionComboStrategyResult? = suspendCancellableCoroutine { continuation ->
        KernelService.quoteService
            .calcOptionComboStrategy(openAndCloseTimeList ?: emptyList(), region, param)
            .whenComplete(CalcResultResumer(continuation))
    }

    private fun dayOf(time: Long, timeZone: String): IntArray {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone))
        calendar.timeInMillis = time
        // Calendar.MONTH counts from 0, so it is shifted by one; a time in March gives [year, 3,
        // day].
        return intArrayOf(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }

    private fun bindLegs() {
        txtStrategy?.text = strategyName ?: legs.joinToString(" / ") { it.symbol }
        val container = layoutLegs ?: return
        container.removeAllViews()
        legs.forEach { leg ->
            container.addView(TextView(container.context).apply {
                val side = if (leg.direction == "SELL") "S" else "B"
                // A sold leg of size 2 reads "S 2 <symbol> <expiry> <strike> <right>"; any
                // direction other than SELL shows B.
                text = "$side ${leg.size} ${leg.symbol} ${leg.expiry} ${leg.strike} ${leg.right?.toSimpleString() ?: ""}"
            })
        }
        // netCredit wins over comboSpread; with neither set, the label shows "--".
        txtNetCredit?.text = netCredit?.let { NumberUtil.formatPrice(it) } ?: comboSpread?.let { NumberUtil.formatPrice(it) } ?: "--"
    }

    private fun showResult(exp: CalcOptionComboStrategyResult?, pnl: CalcOptionComboStrategyResult?, underlyings: List<Double>) {
        // Both lines are sampled on the same price list, and the no-data view depends on the
        // expiry line alone.
        val expPoints = points(underlyings, exp)
        val pnlPoints = points(underlyings, pnl)
        noData?.visibility = if (expPoints.isEmpty()) View.VISIBLE else View.GONE
        pnlChart?.setData(pnlPoints, expPoints, clickPoint?.toFloat(), null)
        txtMaxProfit?.text = formatBound(exp?.maxProfit)
        txtMaxLoss?.text = formatBound(exp?.maxLoss)
        // Break-evens are joined with commas at two decimals, an empty or missing list shows "--",
        // and only a positive probability is shown.
        txtBreakEven?.text = exp?.breakEvens?.takeIf { it.isNotEmpty() }?.joinToString(",") { NumberUtil.formatNumber(it, 2) } ?: "--"
        txtProbability?.text = exp?.profitProbability?.takeIf { it > 0 }?.let { NumberUtil.doubleToPercentageString(it) } ?: "--"
    }

    /**
     * Performance i is paired with price i; performances past the end of the price list are
     * dropped, and points with a NaN or infinite P&L are removed.
     */
    private fun points(underlyings: List<Double>, result: CalcOptionComboStrategyResult?): List<PointF> =
        result?.performances?.mapIndexedNotNull { i, p ->
            underlyings.getOrNull(i)?.let { PointF(it.toFloat(), p.pnl.toFloat()) }
        }?.filter { it.y.isFinite() } ?: emptyList()

    /**
     * Null and NaN show "--", while infinite bounds show "+∞" or "-∞", as for an unlimited maximum
     * profit.
     */
    private fun formatBound(value: Double?): String = when {
        value == null || value.isNaN() -> "--"
        value == Double.POSITIVE_INFINITY -> "+∞"
        value == Double.NEGATIVE_INFINITY -> "-∞"
        else -> NumberUtil.formatPrice(value)
    }

    override fun onDestroyView() {
        // Cancels the calculation together with the view, and drops the chart reference.
        calcJob?.cancel()
        pnlChart = null
        super.onDestroyView()
    }
}
