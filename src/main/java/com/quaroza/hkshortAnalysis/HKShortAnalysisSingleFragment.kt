/*
 * Shows short-selling analysis for one Hong Kong stock: a header with name and price, short-ratio
 * and short-cost charts, a reportable-position panel and a horizontally scrollable detail list.
 * Views are looked up lazily through lazyFind and dropped when the fragment's view is destroyed.
 * The contract comes from extraContract in onViewCreated or from updateContract, and a null
 * contract makes every load and the event registration do nothing. loadDataOnCreate starts three
 * HKShortModel requests and applies each result through scheduleUIResumed. loadDataOnResume asks
 * QuoteModel for a quote, which comes back as the STOCK_DETAIL_DATA broadcast that refreshes the
 * header and runs the refresh callback.
 */
package com.quaroza.hkshortAnalysis

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.createDefaultInstance
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.isSuccess
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.quote.data.HKShortAnalysisData
import com.quaroza.quote.model.HKShortModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.dialogs.EconomyProgressDialog
import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout
import com.quaroza.stock.ui.widget.EmptyWrapperAdapter
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.ExtraArguments
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stock.utils.setTextWithStockColor
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.HKShortAnalysisChart
import com.quaroza.stockdetail.ui.widget.HKShortPositionReportPanel
import com.quaroza.stockdetail.ui.widget.LineAndBarChart
import com.quaroza.stockdetail.ui.widget.LineOrBarChart
import com.quaroza.stockdetail.ui.widget.StockDetailBoard

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.util.Collections

import java8.util.concurrent.CompletableFuture

/**
 * Finds the view lazily; the cached view is dropped when the fragment's view is destroyed.
 */
private inline fun <reified T : View> BaseFragment.lazyFind(id: Int): Lazy<T> {
    // Context for the default instance: the activity, else the current activity from AndroidUtil,
    // else context, which throws if that is null as well.
    val ctx: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context!!
    // The first factory finds the id in the fragment's view and throws if there is no view; the
    // second builds a default T from ctx.
    val impl = ClearableUnsafeLazyImpl<T>({ view!!.findViewById<T>(id) }, { createDefaultInstance<T>(ctx) })
    // Clearing on destroy-view means the first access after the view is recreated looks up the new
    // view, not the old one.
    addOnDestroyViewListener(BaseFragment.OnDestroyViewListener { impl.clear() })
    return impl
}

/**
 * HKShortAnalysisExtra is implemented by delegation to a dynamic proxy, so calls such as
 * extraContract go to ExtraArguments.argumentsHandler.
 */
class HKShortAnalysisSingleFragment : BaseLoaderFragment(), HKShortAnalysisExtra by Proxy.newProxyInstance(
    HKShortAnalysisExtra::class.java.classLoader,
    arrayOf(HKShortAnalysisExtra::class.java),
    ExtraArguments.argumentsHandler as InvocationHandler
) as HKShortAnalysisExtra {

    /**
     * The stock being shown; while it is null, loadDataOnCreate, loadDataOnResume and
     * onCreateEventHandler return early.
     */
    private var contract: IBContract? = null
    private val stockLayout by lazyFind<View>(R.id.stock_layout)
    private val stockName by lazyFind<TextView>(R.id.tv_stock_name)
    private val priceValue by lazyFind<TextView>(R.id.price_value)

    internal val columnHeader by lazyFind<HKShortAnalysisShortDetailHeader>(R.id.detail_header)
    internal val arrowRight by lazyFind<View>(R.id.arrow_right)

    private val shortRatioBoard by lazyFind<StockDetailBoard>(R.id.short_ratio_board)
    private val shortRatioChart by lazyFind<LineAndBarChart<HKShortAnalysisData.ShortInterestItem>>(R.id.short_ratio_chart)
    private val shortCostBoard by lazyFind<StockDetailBoard>(R.id.short_cost_board)
    private val shortCostChart by lazyFind<LineOrBarChart<HKShortAnalysisData.ShortInterestItem>>(R.id.short_cost_chart)
    private val positionReportBoard by lazyFind<StockDetailBoard>(R.id.position_report_board)
    private val positionReportChanel by lazyFind<HKShortPositionReportPanel>(R.id.position_report_panel)
    private val positionReportDate by lazyFind<TextView>(R.id.report_date)

    private val stockDetailBoard by lazyFind<StockDetailBoard>(R.id.short_detail_board)
    private val stockDetailList by lazyFind<RecyclerView>(R.id.stock_detail)
    /**
     * Built with the fragment rather than the view, so rows survive view recreation; the
     * RecyclerView gets it wrapped in EmptyWrapperAdapter.
     */
    private val adapter: DslAdapter<HKShortAnalysisData.StockDetailItem> = getHKShortAnalysisShortDetailAdapter()
    /**
     * The last non-empty detail list received; it starts as an immutable empty list.
     */
    private var originList = Collections.emptyList<HKShortAnalysisData.StockDetailItem>()

    /**
     * Run after each STOCK_DETAIL_DATA broadcast that finds a stock detail; set by refresh and
     * never cleared.
     */
    var onRefreshComplelte: (() -> Unit)? = null

    /**
     * Views offered for sharing, in the order ratio board, cost board, position report board.
     */
    val shareContentView: List<View>
        get() {
            val list = arrayListOf<View>()
            if (null != shortRatioBoard) {
                list += shortRatioBoard
            }
            if (null != shortCostBoard) {
                list += shortCostBoard
            }
            if (null != positionReportBoard) {
                list += positionReportBoard
            }
            return list
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_hk_short_analysis_single, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read once here; updateContract can replace it later.
        contract = extraContract

        if (contract != null) {
            UIUtils.setRegionIconAndContent(stockName, contract!!.region, contract!!.fullName)
            // Price with three decimals, three spaces, then the change ratio string, coloured by
            // setTextWithStockColor from changeRatio.
            val priceValueStr = "${NumberUtil.formatPriceThreeDecimal(contract!!.latestPrice)}   ${contract!!.changeRatioString}"
            priceValue.setTextWithStockColor(priceValueStr, contract!!.changeRatio)

            stockLayout.setOnClickListener {
                Navigations.startSearchStockActivity(activity)
            }
        }

        // Charts are configured before any data arrives, so later update calls only supply items.
        HKShortAnalysisChart.initShortRatioChart(shortRatioChart)
        HKShortAnalysisChart.initShortCostChart(shortCostChart)

        stockDetailList.adapter = EmptyWrapperAdapter(adapter)
        // Kept in a local so the arrow handler can reuse its orientationHelper.
        val layoutManager = HKShortAnalysisHeaderSyncLayoutManager(this, context)
        stockDetailList.layoutManager = layoutManager
        (stockDetailList.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        arrowRight.setOnClickListener {
            if (adapter.size > 0) {
                // The first child is cast to HorizontalScrollableLayout; resolveNextColumn gets
                // the list's content end and returns how far away the next column is.
                val detailLayout = stockDetailList.getChildAt(0) as HorizontalScrollableLayout
                val s = detailLayout.resolveNextColumn(layoutManager.orientationHelper.endAfterPadding)
                if (s > 0) {
                    // Scrolls by the arrow's width plus that distance: an arrow 40 px wide and s =
                    // 120 scroll 160 px.
                    stockDetailList.scrollBy(arrowRight.width + s, 0)
                }
                // The arrow is disabled once s is 0 or less, because no column is left to reveal.
                arrowRight.isEnabled = s > 0
            }
        }
    }

    /**
     * Reloads both parts; the receiver registered in onCreateEventHandler reads the contract field
     * on each event, so it follows the new contract.
     */
    fun updateContract(newContract: IBContract?) {
        contract = newContract
        loadDataOnCreate()
        loadDataOnResume()
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        if (null == contract) return

        // All three requests use Region.HK and the contract's symbol, and they run together.
        val responseShort = HKShortModel.getShortInterest(Region.HK, contract!!.symbol)
        val responsePosition = HKShortModel.getReportablePositions(Region.HK, contract!!.symbol)
        val responseDetail = HKShortModel.getStockDetails(Region.HK, contract!!.symbol)

        // The dialog is hidden when the combined future completes; the callback ignores both the
        // result and the error.
        EconomyProgressDialog.showLoading(context)
        CompletableFuture.allOf(responseShort, responsePosition, responseDetail).scheduleUIResumed(this).whenComplete { _, _ ->
            EconomyProgressDialog.hideLoading()
        }

        responseShort.scheduleUIResumed(this).whenComplete { it, t ->
            if (it.isSuccess) {
                // Both boards get the same update-date subtitle.
                val dateText = ResourceUtil.getString(R.string.common_sday_update, it!!.updateDate)
                shortRatioBoard.setSubTitle(dateText)
                shortCostBoard.setSubTitle(dateText)

                // With no items both boards show their empty view, and the charts are left with
                // whatever they held before.
                if (it.items.isEmpty()) {
                    shortRatioBoard.showEmptyView(true)
                    shortCostBoard.showEmptyView(true)
                    return@whenComplete
                }
                shortRatioBoard.showEmptyView(false)
                shortCostBoard.showEmptyView(false)

                // asReversed gives a reversed view without copying: items [c, b, a] reach both
                // charts as [a, b, c].
                val data = it.items.asReversed()
                shortRatioChart.update(data)
                shortCostChart.update(data)
            } else {
                shortRatioBoard.showEmptyView(true)
                shortCostBoard.showEmptyView(true)
            }
        }
        // The panel is updated even when the request fails; it then gets null, or whatever item
        // the failed response carries.
        responsePosition.scheduleUIResumed(this).whenComplete { it, t ->
            positionReportChanel.update(it?.item)
            // The date text is set only on success, so after a failure the previous date stays.
            if (it.isSuccess) {
                positionReportDate.text = ResourceUtil.getString(R.string.common_sweek_update, it!!.updateDate)
            }
        }
        responseDetail.scheduleUIResumed(this).whenComplete { it, t ->
            if (it.isSuccess && it != null && !it.items.isNullOrEmpty()) {
                // A successful non-empty response replaces every row; any other outcome shows the
                // empty view but leaves the old rows in the adapter.
                stockDetailBoard.showEmptyView(false)
                originList = it.items
                adapter.clear()
                adapter.addAll(originList)
                adapter.notifyDataSetChanged()
            } else {
                stockDetailBoard.showEmptyView(true)
            }
        }
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        // The local shadows the field, so the nullable property is read once and non-null
        // afterwards.
        val contract = contract ?: return
        // The result is not returned here; it arrives as the STOCK_DETAIL_DATA broadcast handled
        // below.
        QuoteModel.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        if (null == contract) return
        // Registered only if a contract was already set when this runs.
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // If QuoteModel has no detail for the key, nothing is updated and the refresh
                // callback is not called.
                QuoteModel.getStockDetail(contract!!.key)?.let {
                    UIUtils.setRegionIconAndContent(stockName, it.region, it.fullName)
                    val priceValueStr = "${NumberUtil.formatPriceThreeDecimal(it.latestPrice)}   ${it.changeRatioString}"
                    priceValue.setTextWithStockColor(priceValueStr, it.changeRatio)

                    onRefreshComplelte?.invoke()
                }
            }
        })
    }

    /**
     * The callback fires when the header is updated from the quote broadcast, not when the three
     * short-analysis requests finish.
     */
    fun refresh(function: () -> Unit) {
        this.onRefreshComplelte = function

        loadDataOnCreate()
        loadDataOnResume()
    }
}
