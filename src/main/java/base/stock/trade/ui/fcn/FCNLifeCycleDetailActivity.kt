/*
 * Shows the lifecycle detail of one FCN holding, identified by an id read from the launching
 * intent. Each resume asks the view model to load data for that id. LiveData observers then render
 * the results: the detail object fills the header, coupon table, chart, order info and settlement,
 * and the explanation data fills a title column plus one or several value columns. The layout must
 * be set before any view is touched, and detailData holds the last bound detail for the order-info
 * click handler.
 */
package base.stock.trade.ui.fcn

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Currency
import base.stock.tiger.trade.data.FCNLifeCycleDetail
import base.stock.tiger.trade.utils.launch
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.dialogs.FCNExplanationDialog
import base.stock.trade.ui.fcn.adapter.FCNCouponInfosAdapter
import base.stock.trade.ui.fcn.adapter.FCNExplanationAdapter
import base.stock.trade.ui.fcn.adapter.FCNExplanationMultiAdapter
import base.stock.trade.ui.fcn.viewmodel.FCNLifeCycleDetailViewModel
import base.stock.trade.ui.fcn.viewmodel.FCNLifeCycleViewModel
import base.stock.trade.ui.fcn.widget.FCNLifeCycleTimeLine
import base.stock.trade.ui.fcn.widget.HistoricalObservationView

import com.quaroza.chart.Chart
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration
import com.quaroza.stock.ui.divider.VerticalDividerDecoration
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView
import com.quaroza.stock.ui.widget.CommonCustomViewHeader
import com.quaroza.stock.ui.widget.LeftRightTextView

import kotlinx.coroutines.delay

/**
 * FCN存续详情页
 */
class FCNLifeCycleDetailActivity : BaseStockActivity() {

    /**
     * Made visible on every bind, including a null one.
     */
    private val layoutRoot: View by lazyFind(R.id.layout_root)

    private val productTypeView: TextView by lazyFind(R.id.product_type)

    private val nameView: TextView by lazyFind(R.id.name)

    /*存续状态*/
    private val statusView: TextView by lazyFind(R.id.status)

    /**
     * Receives the whole detail object, not just its dates.
     */
    private val timeLineView: FCNLifeCycleTimeLine by lazyFind(R.id.time_line)

    /*观察区 start*/

    private val recyclerView: RecyclerView by lazyFind(R.id.coupon_info_list)
    /**
     * Created eagerly and filled in updateView with the currency symbol and coupon rows of each
     * bind.
     */
    private val adapter = FCNCouponInfosAdapter()

    private val couponInfoHeaderLayout: LinearLayout by lazyFind(R.id.coupon_info_header)

    /**
     * Summary footer under the coupon table, shown only for knocked-out or expired holdings.
     */
    private val couponInfoDetailView: LinearLayout by lazyFind(R.id.coupon_info_detail)

    private val cashInfoDetailView: TextView by lazyFind(R.id.cash_info_detail)

    private val stockInfoDetailView: TextView by lazyFind(R.id.stock_info_detail)

    private val cumulativeReturnView: LeftRightTextView by lazyFind(R.id.tv_cumulative_return)

    private val cumulativePnlView: LeftRightTextView by lazyFind(R.id.tv_cumulative_pnl)

    /**
     * Rebuilt from underlying and coupon infos on every detail emission.
     */
    private val fcnLineChart: Chart by lazyFind(R.id.fcn_detail_chart)

    /**
     * Fixed title column; its measured width decides the width of each value column in the
     * multi-column case.
     */
    private val listExplanationTitle: FullHeightRecyclerView by lazyFind(R.id.list_explanation_title)

    /**
     * Exactly one of this list and listExplanationMultiple is visible, chosen by how many
     * explanation pages arrive.
     */
    private val listExplanationSingle: FullHeightRecyclerView by lazyFind(R.id.list_explanation_single)

    private val listExplanationMultiple: FullHeightRecyclerView by lazyFind(R.id.list_explanation_multiple)

    /**
     * Created lazily, so the adapters exist only once the lists are set up or data arrives.
     */
    private val explanationLeftAdapter by lazy { FCNExplanationAdapter(true) }
    private val explanationSingleAdapter by lazy { FCNExplanationAdapter(false) }
    private val explanationMultipleAdapter by lazy { FCNExplanationMultiAdapter() }

    /*观察区 end*/

    /*订单信息 start*/

    /*订单金额*/
    private val filledAmountView: LeftRightTextView by lazyFind(R.id.tv_filled_amount)

    /*票息率*/
    private val couponRateView: LeftRightTextView by lazyFind(R.id.tv_coupon_rate)

    /*发行商*/
    private val issuerView: LeftRightTextView by lazyFind(R.id.tv_issuer)

    /*证券代码ISIN*/
    private val isinView: LeftRightTextView by lazyFind(R.id.tv_isin)

    /*期限*/
    private val tenorView: LeftRightTextView by lazyFind(R.id.tv_tenor)

    /*最终结算*/
    private val finalSettlementViewGroup: LinearLayout by lazyFind(R.id.final_settlement_layout)

    /**
     * Final settlement rows, filled only when the holding is knocked out or expired.
     */
    private val cashSettlementView: LeftRightTextView by lazyFind(R.id.tv_cash_settlement)


    private val stockSettlementView: LeftRightTextView by lazyFind(R.id.tv_stock_settlement)

    /**
     * Its "show more" action opens the order detail for the currently bound order.
     */
    private val orderInfoHeader: CommonCustomViewHeader by lazyFind(R.id.order_info_layout)

    private val orderTypeView: LeftRightTextView by lazyFind(R.id.tv_order_type)

    private val couponPaymentFreqView: LeftRightTextView by lazyFind(R.id.tv_coupon_payment_freq)

    private val strikePriceView: LeftRightTextView by lazyFind(R.id.tv_strike_price)

    private val settlementTypeView: LeftRightTextView by lazyFind(R.id.tv_settlement_type)

    private val finalObservationDateView: LeftRightTextView by lazyFind(R.id.tv_final_observation_date)

    private val historicalObservation: HistoricalObservationView by lazyFind(R.id.view_historical_observation)

    private val llProductProspectus: LinearLayout by lazyFind(R.id.ll_product_prospectus)

    private val txtProductProspectus: TextView by lazyFind(R.id.txt_product_prospectus)

    /*订单信息 end*/

    private var detailData: FCNLifeCycleDetail? = null
    private val viewModel: FCNLifeCycleDetailViewModel by viewModels()
    /**
     * Stays null when the intent carries no extras; Bundle.getLong yields 0 when extras exist but
     * lack the key.
     */
    private var id: Long? = null

    /**
     * The delegated views look up ids in this layout, so setContentView comes before observers and
     * view setup can touch them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        extractBundleExtra()
        setContentView(R.layout.activity_fcn_life_cycle_detail_layout)
        setBackEnabled(true)
        setTitle(R.string.mobile_comm_common_life_cycle_details)
        observeData()
        initView()
        TrackUtils.onPageView("FCN存续详情页")
    }

    /**
     * Runs on every resume, so the detail is refetched each time the page returns to the
     * foreground; with no id, no request is made.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        viewModel.getFCNLifeCycleTotalAsset(id ?: return)
    }

    private fun extractBundleExtra() {
        this.id = intent?.extras?.getLong("id")
    }

    private fun initView() {
        // detailData is still null before the first bind, so an early tap passes a null order id.
        orderInfoHeader.setShowMoreOnClickListener() {
            viewModel.startOrderDetailActivity(context, detailData?.orderId)
        }
        // Coupon observations scroll sideways, one column per observation.
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter

        findViewById<TextView>(R.id.txt_fcn_explanation_title).setOnClickListener {
            FCNExplanationDialog.newInstance().show(supportFragmentManager, "explanation")
        }

        // Title column is vertical with 0.5dp themed dividers between rows.
        listExplanationTitle.layoutManager = LinearLayoutManager(context)
        listExplanationTitle.addItemDecoration(
            HorizontalDividerDecoration.Builder(context)
                .size(DensityUtil.dp2px(0.5f))
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA3))
                .build()
        )
        listExplanationTitle.adapter = explanationLeftAdapter

        // Single-page values use the same vertical layout and divider as the title column, so
        // their rows line up.
        listExplanationSingle.adapter = explanationSingleAdapter
        listExplanationSingle.layoutManager = LinearLayoutManager(context)
        listExplanationSingle.addItemDecoration(
            HorizontalDividerDecoration.Builder(context)
                .size(DensityUtil.dp2px(0.5f))
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA3))
                .build()
        )

        // Pages sit side by side with vertical dividers; the adapter is not attached here but in
        // the pager observer, once the column width is known.
        listExplanationMultiple.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        listExplanationMultiple.addItemDecoration(
            VerticalDividerDecoration.Builder(context)
                .size(DensityUtil.dp2px(0.5f))
                .color(ResourceUtil.getColorFromTheme(context, R.attr.colorA3))
                .build()
        )
    }

    private fun observeData() {
        // A null detail still reaches updateView and the chart builder, which then get null coupon
        // and underlying lists.
        viewModel.fcnLifeCycleDetailData.observe(this) {
            updateView(it)
            FCNChartBuilder.buildRoundLineChart(it?.underlyingInfos, it?.couponInfos, fcnLineChart)
        }

        viewModel.fcnExplanationLeftData.observe(this) {
            explanationLeftAdapter.addAll(it, true)
        }

        // Zero or one page goes to the single list, and getOrNull(0) gives null for an empty list;
        // two or more pages go to the horizontal multi list.
        viewModel.fcnExplanationPagerData.observe(this) {
            if (it.size <= 1) {
                listExplanationSingle.visible()
                listExplanationMultiple.gone()
                explanationSingleAdapter.addAll(it.getOrNull(0), true)
            } else {
                listExplanationSingle.gone()
                listExplanationMultiple.visible()
                explanationMultipleAdapter.addAll(it, true)
                if(listExplanationMultiple.width == 0){
                    // Two columns share the screen width left beside the title column
                    listExplanationSingle.post {
                        // The post defers this until after layout, so the title column has a real
                        // width. For example, a 1080px screen, 30dp = 90px at density 3, and a
                        // 300px title column give (1080 - 90 - 300) / 2 = 345px per column.
                        explanationMultipleAdapter.width = ((DensityUtil.getScreenWidth() - DensityUtil.dp2px(30f) - listExplanationTitle.width) / 2)
                        listExplanationMultiple.adapter = explanationMultipleAdapter
                    }
                }
            }

        }

        // When the view model signals true, the page closes itself after a 2000 ms pause, using
        // the back action.
        viewModel.finishPageAction.observe(this) {
            if (it) {
                launch {
                    delay(2000)
                    this@FCNLifeCycleDetailActivity.onBackPressed()
                }
            }
        }
    }

    /**
     * Binds one detail to all sections. A null detail only resets the ISIN and hides settlement;
     * every other view keeps what the previous bind wrote.
     */
    private fun updateView(data: FCNLifeCycleDetail?) {
        layoutRoot.visible()
        detailData = data
        if (data == null) {
            isinView.setTextRight("--")
            finalSettlementViewGroup.gone()
            return
        }
        val coinSymbol = Currency.getCurrencyByName(data.currency).symbol
        // True only for knocked-out or expired status. It drives the coupon footer, the table
        // header background and the final settlement block together.
        val displayType =
            data.status == FCNLifeCycleViewModel.Status.KNOCKED_OUT.key || data.status == FCNLifeCycleViewModel.Status.EXPIRED.key


        productTypeView.text = data.productType
        nameView.text = data.name
        TextViewUtil.setText(statusView, FCNLifeCycleViewModel.getFilterItemText(data.status))
        // Knocked out, expired and every other status each get their own theme colour.
        val color = when (data.status) {
            FCNLifeCycleViewModel.Status.KNOCKED_OUT.key -> {
                ResourceUtil.getColorFromTheme(context, R.attr.colorB10)
            }
            FCNLifeCycleViewModel.Status.EXPIRED.key -> {
                ResourceUtil.getColorFromTheme(context, R.attr.colorB3)
            }
            else -> {
                ResourceUtil.getColorFromTheme(context, R.attr.colorB6)
            }
        }
        statusView.setTextColor(color)
        timeLineView.setData(data)
        /*观察数据*/
        adapter.currency = coinSymbol
        adapter.data = data.couponInfos
        couponInfoDetailView.visibleOrGone(displayType)
        val bgDrawableRes =
            if (displayType) R.drawable.bg_fcn_table_header_lt else R.drawable.bg_fcn_table_header
        couponInfoHeaderLayout.setBackgroundResource(bgDrawableRes)
        // A missing value is passed as NaN rather than skipped, so the row is still written with
        // the currency symbol prefix.
        cumulativeReturnView.textRight.text = "$coinSymbol${
            NumberUtil.formatNumber(
                data.cumulativeReturn ?: Double.NaN, 2, 2, false
            )
        }"
        cumulativePnlView.textRight.text = "$coinSymbol${
            NumberUtil.formatNumber(
                data.pnl ?: Double.NaN, 2, 2, false
            )
        }"

        /*订单信息*/
        filledAmountView.setTextRight(
            "$coinSymbol${
                NumberUtil.formatNumber(
                    data.filledAmount ?: Double.NaN, 2, 2, true
                )
            }"
        )
        // The coupon is stored as a percent number, so 12.5 becomes 0.125 before percentage
        // formatting, and "p.a." is appended; null shows "--".
        val couponPercentageStr: String = data.couponPercentage.let {
            if (it == null) {
                "--"
            } else {
                NumberUtil.doubleToPercentageString(it / 100, 2, 2) + "p.a."
            }
        }
        couponRateView.setTextRight(couponPercentageStr)
        val issuerStr = data.issuerInfo?.issuerName ?: "--"
        issuerView.setTextRight(issuerStr)

        isinView.setTextRight(if (TextUtils.isEmpty(data.isin)) "--" else data.isin)
        // Tenor is a count followed by a unit string from resources; null shows "--".
        val tenorStr = data.tenor.let {
            if (it == null) "--" else it.toString() + ResourceUtil.getString(R.string.mobile_comm_common_m_1)
        }
        tenorView.setTextRight(tenorStr)

        /*最终结算*/
        finalSettlementViewGroup.visibleOrGone(displayType)
        if (displayType) {
            // Without a transaction, both settlement rows show "--" and the coupon footer texts
            // are left as they were.
            if (data.transaction == null) {
                cashSettlementView.setTextRight("--")
                stockSettlementView.setTextRight("--")
                stockSettlementView.setTextLeft(ResourceUtil.getString(R.string.mobile_comm_common_fcn_shares))
            } else {
                val cashSettlementText = when {
                    // A cash amount that NumberUtil treats as invalid shows "--" instead of a
                    // currency figure.
                    NumberUtil.invalid(data.transaction!!.cashAmount) -> {
                        "--"
                    }
                    else -> {
                        Currency.getCurrencyByName(
                            data.transaction!!.cashCurrency
                        ).symbol + NumberUtil.formatNumber(data.transaction!!.cashAmount, 2)
                    }
                }
                cashSettlementView.setTextRight(cashSettlementText)
                // The stock row label is prefixed with the delivered symbol when there is one.
                val stockSettlementTextLeft = if (data.transaction!!.symbol.isNullOrEmpty()) {
                    ResourceUtil.getString(R.string.mobile_comm_common_fcn_shares)
                } else {
                    "${data.transaction!!.symbol} ${ResourceUtil.getString(R.string.mobile_comm_common_fcn_shares)}"
                }
                stockSettlementView.setTextLeft(stockSettlementTextLeft)
                val stockSettlementTextRight =
                    data.transaction!!.symbolQuantity?.toString() ?: "--"
                stockSettlementView.setTextRight(stockSettlementTextRight)

                // 观察日表格底部汇总
                val couponInfoDetailCashStr = "$cashSettlementText"
                // The footer reuses the cash settlement text and colours just that part.
                TextViewUtil.setText(
                    cashInfoDetailView,
                    StringUtil.getColorTextSpannable(
                        ResourceUtil.getString(R.string.mobile_comm_common_cash_balance) + ": " + couponInfoDetailCashStr,
                        ResourceUtil.getColorRes(context, R.attr.colorB1),
                        true,
                        couponInfoDetailCashStr
                    )
                )

                // The stock footer is written regardless, but shown only when both a symbol and a
                // quantity exist. A symbol with a null quantity hides it.
                val showStock = !data.transaction!!.symbol.isNullOrEmpty() &&
                        data.transaction!!.symbolQuantity != null
                TextViewUtil.setText(
                    stockInfoDetailView,
                    StringUtil.getColorTextSpannable(
                        " + $stockSettlementTextLeft: $stockSettlementTextRight",
                        ResourceUtil.getColorRes(context, R.attr.colorB1),
                        true,
                        stockSettlementTextRight,
                        true
                    )
                )
                stockInfoDetailView.visibleOrGone(showStock)
            }
        }

        /*订单信息*/

        val orderType = FCNLifeCycleDetailViewModel.OrderType.getValue(data.orderType)
        // An order type code that OrderType does not recognise shows "--".
        val orderTypeText = orderType?.text ?: "--"
        orderTypeView.setTextRight(orderTypeText)

        // A null or empty frequency shows "--"; otherwise the raw value gets the same unit suffix
        // as the tenor.
        couponPaymentFreqView.setTextRight(data.paymentFrequency.takeIf {
            !it.isNullOrEmpty()
        }?.let {
            data.paymentFrequency + ResourceUtil.getString(R.string.mobile_comm_common_m_1)
        } ?: "--")

        // The strike is also stored as a percent number and divided by 100 before formatting, for
        // example 85 → 0.85.
        val strikePrice =
            if (data.strikePercentage == null) "--" else NumberUtil.doubleToPercentageString(
                data.strikePercentage!! / 100,
                2,
                2
            )

        strikePriceView.setTextRight(strikePrice)

        // With no final valuation date, the row keeps its previous or layout-default text.
        if (data.finalValuationDate != null) {
            finalObservationDateView.setTextRight(
                TimeUtil.toString(
                    data.finalValuationDate!!,
                    "MM/dd/yyyy"
                )
            )
        }
        // Past observation events are bound together with the detail id.
        historicalObservation.bindData(data.events, false, data.id)
        val file = data.confirmFile
        // The prospectus row is only ever shown here; a later bind with no file leaves it in its
        // previous state.
        if (file != null) {
            llProductProspectus.visibleOrGone(true)
            txtProductProspectus.text = file.fileName
            txtProductProspectus.setOnClickListener {
                // isFastClick filters rapid repeat taps so the PDF reader opens once; the URL
                // joins the omnibus trade base URL and the file's uri with "/".
                if (!ViewUtil.isFastClick()) {
                    Navigations.startPdfWebReaderNoShare(
                        context, file.fileName, Api.BASE_OMNIBUS_TRADE_URL + "/" + file.uri
                    )
                }
            }
        }
    }
}
