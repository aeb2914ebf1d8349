/*
 * Shows, for one stock, how implied volatility and traded amount are spread across price regions,
 * with one bar list for calls and one for puts and a legend for each side's average. onCreate
 * binds the views and wires three spinners (expiry month, trade date, price interval), then calls
 * updateBySymbol. updateBySymbol sets contract and sends a request whose answer comes back as an
 * Event.WI_OS_IVS_DETAIL broadcast. The receiver registered in onCreateEventHandler parses that
 * answer, filters its regions by the price-interval label, builds both adapters and, on the first
 * answer, seeds the spinners. IvsDetailAdapter sizes each row's bars against the largest value in
 * the collection it was given.
 */
package com.quaroza.warrant.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView

import base.stock.consts.Event
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.market.R
import com.quaroza.quote.data.WarrantsIVSDetail
import com.quaroza.quote.model.OptionModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.widget.KeyValueSpinner
import com.quaroza.stock.ui.widget.KeyValueSpinnerParent

import kotlin.math.max

/**
 * 个股 => 隐波变化
 */
class WarrantIVSActivity : BaseStockActivity() {

    /**
     * The three labels are read from string resources once, when the companion is first used, so
     * filtering compares the localized text shown in the spinner.
     */
    companion object {
        val ALL_PRICE = ResourceUtil.getString(R.string.mobile_comm_common_all)

        val IN_PRICE = ResourceUtil.getString(R.string.common_itm) //价内

        val OUT_PRICE = ResourceUtil.getString(R.string.common_otm)//价外

        //筛选项对应值
        fun getIntByPriceType(text: String): Int {
            //价内 = 1 , 价外 = -1 全部 = 0
            return if (text == ALL_PRICE) {
                // 0 also covers any text that matches none of the three labels, such as an empty
                // spinner value, so unknown input acts like "all".
                0
            } else if (text == IN_PRICE) {
                1
            } else if (text == OUT_PRICE) {
                -1
            } else 0
        }

        /**
         * Writes the same "symbol" and "name" keys that onCreate reads; a missing key becomes an
         * empty string there.
         */
        @JvmStatic
        fun putExtra(intent: Intent, symbol: String, name: String) {
            intent.putExtra("symbol", symbol)
            intent.putExtra("name", name)
        }
    }

    /**
     * Set only in updateBySymbol; refreshData and the spinner listeners read it, and reading it
     * before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var contract: IBContract

    /**
     * Holds the last parsed answer and is replaced on every successful broadcast.
     */
    private var warrantsIVSDetail: WarrantsIVSDetail? = null

    private lateinit var searchBtn: TextView

    private lateinit var bearListEmpty: View

    private lateinit var bullListEmpty: View

    // 暂无数据
    private lateinit var noWarrants: View

    /**
     * Shown on success and hidden on failure, always the opposite of noWarrants.
     */
    private lateinit var scrollView: ScrollView

    private lateinit var layoutContentView: View

    /**
     * Its value goes into the request as the expiry filter; it stays empty until the first answer
     * seeds it.
     */
    private lateinit var layoutExpiredMonths: KeyValueSpinner

    private lateinit var layoutTradeDates: KeyValueSpinner

    /**
     * Its value is never sent in a request; it picks which regions of each answer are listed, via
     * getIntByPriceType.
     */
    private lateinit var layoutPriceIntervals: KeyValueSpinner

    private lateinit var callList: ListView

    private lateinit var putList: ListView

    /**
     * Shows the current price-interval label above the call list; putPriceType does the same above
     * the put list.
     */
    private lateinit var callPriceType: TextView

    private lateinit var putPriceType: TextView

    private var popupWindow: PopupWindow? = null

    private lateinit var callLegend: HorizontalLegendView

    private lateinit var putLegend: HorizontalLegendView


    /**
     * initView must run before searchBtn is used, and updateBySymbol must come last because it
     * writes to searchBtn and reads the spinner state through the reply.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warrant_ivs_stock_detail)
        initView()
        popupWindow = PopupWindow(context)
        searchBtn.setOnClickListener { Navigations.startSearchStockActivity(activity, true) }

        layoutExpiredMonths = findViewById(R.id.layout_expired_months)

        layoutTradeDates = findViewById(R.id.layout_trade_dates)

        layoutPriceIntervals = findViewById(R.id.layout_price_intervals)

        layoutExpiredMonths.init(layoutExpiredMonths)

        layoutTradeDates.init(layoutTradeDates)

        layoutPriceIntervals.init(layoutPriceIntervals)

        // Each change sends a new request with the current month and date; the lists are rebuilt
        // only when the reply broadcast arrives.
        layoutExpiredMonths.onItemSelectedListener = object : KeyValueSpinnerParent.OnItemSelectedListener {
            override fun onItemSelected(value: String) {
                OptionModel.loadHKWarrantIVSDetail(Event.WI_OS_IVS_DETAIL, contract.symbol,
                        0, layoutExpiredMonths.value, layoutTradeDates.value)
            }
        }
        layoutTradeDates.onItemSelectedListener = object : KeyValueSpinnerParent.OnItemSelectedListener {
            override fun onItemSelected(value: String) {
                OptionModel.loadHKWarrantIVSDetail(Event.WI_OS_IVS_DETAIL, contract.symbol,
                        0, layoutExpiredMonths.value, layoutTradeDates.value)
            }
        }
        // Sends the same request as the other two spinners, since the price filter is applied
        // locally to the reply.
        layoutPriceIntervals.onItemSelectedListener = object : KeyValueSpinnerParent.OnItemSelectedListener {
            override fun onItemSelected(value: String) {
                OptionModel.loadHKWarrantIVSDetail(Event.WI_OS_IVS_DETAIL, contract.symbol,
                        0, layoutExpiredMonths.value, layoutTradeDates.value)
            }
        }
        // The options are the three localized labels that getIntByPriceType recognizes.
        layoutPriceIntervals.selection = listOf(ALL_PRICE, IN_PRICE, OUT_PRICE)

        val intent = intent
        // A missing extra becomes an empty string, so a request is still sent for an empty symbol.
        updateBySymbol(intent.getStringExtra("symbol") ?: "",
                intent.getStringExtra("name") ?: "")
    }

    /**
     * Both price-type TextViews share the id tv_price_type, so each one is looked up inside its
     * own header view.
     */
    private fun initView() {
        callList = findViewById(R.id.call_list)
        putList = findViewById(R.id.put_list)
        searchBtn = findViewById(R.id.search_button)
        bearListEmpty = findViewById(R.id.bear_list_empty)
        bullListEmpty = findViewById(R.id.bull_list_empty)
        noWarrants = findViewById(R.id.empty_view)
        scrollView = findViewById(R.id.layout_scroll_view)
        layoutContentView = findViewById(R.id.layout_bull_bear_list)
        callPriceType = findViewById<View>(R.id.bear_list_header).findViewById(R.id.tv_price_type)
        putPriceType = findViewById<View>(R.id.bull_list_header).findViewById(R.id.tv_price_type)
        callLegend = this.findViewById(R.id.call_legend_View)
        putLegend = this.findViewById(R.id.put_legend_View)
        this.putList.isFocusable = false
        this.callList.isFocusable = false
        setTitle(ResourceUtil.getString(R.string.common_iv_1))
        showNoticeIcon(ResourceUtil.getDrawableResId(context, R.attr.explanationIcon))
        titleLayout.setOnClickListener {
            MessageDialogs.showMessage(context, R.string.common_iv_1, R.string.common_the_implied_volatility_is_an, 0, null)
        }
        callLegend.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
        putLegend.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
        setBackEnabled(true)
        // The legends show "0" for both averages until the first successful reply.
        setLegendValue("0", "0")
    }

    /**
     * Both legends are reset first so that repeated calls replace their swatch, caption and value
     * instead of appending more.
     */
    private fun setLegendValue(callAvg: String, putAvg: String) {
        callLegend.resetLegendElement()
        putLegend.resetLegendElement()
        callLegend.addElement(FormEle(Shape.RECT,
                ResourceUtil.getColor(R.color.bg_warrant_bull)))
        callLegend.addElement(LabelEle(ResourceUtil.getString(R.string.common_call_iv_avg)))
        callLegend.addElement(LabelEle(callAvg))
        putLegend.addElement(FormEle(Shape.RECT,
                ResourceUtil.getColor(R.color.bg_warrant_bear)))
        putLegend.addElement(LabelEle(ResourceUtil.getString(R.string.common_put_iv_avg)))
        putLegend.addElement(LabelEle(putAvg))
    }

    /**
     * Passing null for month and date leaves both filters out of the request; if the month spinner
     * is still empty, the reply then fills it in at the seeding step below.
     */
    private fun refreshData() {
        OptionModel.loadHKWarrantIVSDetail(Event.WI_OS_IVS_DETAIL, contract.symbol,
                0, null, null)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.WI_OS_IVS_DETAIL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val isSuccess = IntentUtil.isSuccessWithoutError(intent)
                if (isSuccess) {
                    // The payload is pulled from the broadcast intent and parsed from JSON.
                    val warrantsIVSDetail: WarrantsIVSDetail = WarrantsIVSDetail.fromJson(IntentUtil.extractMsg(intent))
                    this@WarrantIVSActivity.warrantsIVSDetail = warrantsIVSDetail
                    // Both adapters get the same region list; isCall decides whether a row reads
                    // ivCall/amountCall or ivPut/amountPut.
                    val callIvsDetailAdapter = IvsDetailAdapter(this@WarrantIVSActivity.context, 0, isCall = true)
                    // For example, the in-the-money label maps to 1 and the out-of-the-money label
                    // to -1, and that number is passed to getRegions.
                    val listBeans = warrantsIVSDetail.getRegions(getIntByPriceType(layoutPriceIntervals.value))
                    callIvsDetailAdapter.addAll(listBeans)
                    val putIvsDetailAdapter = IvsDetailAdapter(this@WarrantIVSActivity.context, 0, isCall = false)
                    putIvsDetailAdapter.addAll(listBeans)
                    callList.adapter = callIvsDetailAdapter
                    putList.adapter = putIvsDetailAdapter
                    // Seeding runs only while the month spinner is empty; it takes the first month
                    // and date, or "" when a list is empty, and resets the interval to "all".
                    if (layoutExpiredMonths.value.isEmpty()) {
                        val months = warrantsIVSDetail.expireMonths
                        layoutExpiredMonths.value = if (months.lastIndex < 0) "" else months[0]
                        val dates = warrantsIVSDetail.updateDates
                        layoutTradeDates.value = if (dates.lastIndex < 0) "" else dates[0]
                        layoutPriceIntervals.value = ALL_PRICE
                    }
                    // The option lists are refreshed on every successful reply, even when the
                    // current values were kept.
                    this@WarrantIVSActivity.warrantsIVSDetail?.let {
                        layoutExpiredMonths.selection = it.expireMonths
                        layoutTradeDates.selection = it.updateDates
                    }
                    callPriceType.text = layoutPriceIntervals.value
                    putPriceType.text = layoutPriceIntervals.value
                    // These are the averages shown next to each legend caption.
                    val callIvs: String = NumberUtil.formatPrice(warrantsIVSDetail.ivAvg.ivCall)
                    val putIvs: String = NumberUtil.formatPrice(warrantsIVSDetail.ivAvg.ivPut)
                    setLegendValue(callIvs, putIvs)
                    noWarrants.gone()
                    scrollView.visible()
                } else {
                    // On failure the lists and spinners are hidden and the no-data view is shown.
                    noWarrants.visible()
                    scrollView.gone()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with request code 1111 and data present switches the symbol; any other
        // result is ignored.
        if (data != null && requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            updateBySymbol(data.getStringExtra("symbol") ?: "",
                    data.getStringExtra("name") ?: "")
        }
    }

    /**
     * Replaces the contract, shows name then symbol on the search button (a name "Abc" and symbol
     * "123" give "Abc 123"), and requests data without month or date filters.
     */
    fun updateBySymbol(symbol: String, name: String) {
        contract = IBContract(symbol, name)
        searchBtn.text = "$name $symbol"
        refreshData()
    }

    /**
     * Each row is one price region with an IV bar and an amount bar, scaled so that the largest
     * value in the list fills the full bar width.
     */
    class IvsDetailAdapter(context: Context, resource: Int, var isCall: Boolean) :
            MyArrayAdapter<WarrantsIVSDetail.PriceRegionsBean>(context, resource), AdapterView.OnItemClickListener {

        /**
         * Set by addAll and never reduced below 0; stays 0 if addAll only ever got empty input.
         */
        private var maxVolume = 0.0

        private var maxIVS = 0.0

        /**
         * Full bar widths in pixels for the largest IV and the largest amount.
         */
        private var ivsBarWidth = DensityUtil.dp2px(70f)

        private var amountBarWidth = DensityUtil.dp2px(50f)

        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {

        }

        /**
         * Empty input returns early, which keeps the maxima unchanged and makes the !! on
         * maxByOrNull hold; the maxima come only from this collection, not from items added
         * earlier.
         */
        override fun addAll(collection: Collection<WarrantsIVSDetail.PriceRegionsBean>) {
            if (collection.isEmpty()) {
                return
            }
            super.addAll(collection)
            maxIVS = if (isCall) {
                collection.maxByOrNull { it.ivCall }!!.ivCall
            } else {
                collection.maxByOrNull { it.ivPut }!!.ivPut
            }
            maxVolume = if (isCall) {
                collection.maxByOrNull { it.amountCall }!!.amountCall
            } else {
                collection.maxByOrNull { it.amountPut }!!.amountPut
            }

            // Negative maxima are clamped to 0 so the scale never flips direction.
            maxIVS = max(maxIVS, 0.0)
            maxVolume = max(maxVolume, 0.0)

        }

        @SuppressLint("DefaultLocale")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: ViewUtil.newInstance(context, R.layout.list_item_warrant_ivs_bar)
            val item = getItem(position)
            val ivsBar = view.findViewById<View>(R.id.ivs_bar)
            val amountBar = view.findViewById<View>(R.id.amount_bar)
            val amountTv = view.findViewById<TextView>(R.id.tv_amount_value)
            val IVSWidth: Int
            val amountWidth: Int
            if (isCall) {
                // For example, with ivsBarWidth 210 px, ivCall 30 and maxIVS 60, the bar is 210 *
                // 30 / 60 = 105 px wide.
                IVSWidth = (ivsBarWidth * item.ivCall / maxIVS).toInt()
                amountWidth = (amountBarWidth * item.amountCall / maxVolume).toInt()
                amountTv.text = NumberUtil.formatVolume(item.amountCall.toLong())
            } else {
                IVSWidth = (ivsBarWidth * item.ivPut / maxIVS).toInt()
                amountWidth = (amountBarWidth * item.amountPut / maxVolume).toInt()
                amountTv.text = NumberUtil.formatVolume(item.amountPut.toLong())
            }
            // A formatted amount equal to "-1" is shown as "--".
            if (amountTv.text == "-1") {
                amountTv.text = "--"
            }
            var layoutParams = ivsBar.layoutParams
            // When the maximum is 0, the division gives NaN or negative infinity, and toInt plus
            // this clamp both end as width 0, so the bar is hidden.
            layoutParams.width = max(IVSWidth, 0)
            ivsBar.layoutParams = layoutParams
            ivsBar.setBackgroundColor(ResourceUtil.getColor(if (isCall) R.color.bg_warrant_bull else R.color.bg_warrant_bear))
            layoutParams = amountBar.layoutParams
            layoutParams.width = max(amountWidth, 0)
            amountBar.layoutParams = layoutParams
            // The row's IV text shows the same side's value that sized the bar.
            val ivsValue = item.ivCall
            val ivPut = item.ivPut
            view.findViewById<TextView>(R.id.tv_ivs_avg).text = NumberUtil.formatPrice(
                    if (isCall) ivsValue else ivPut
            )

            val spiritTv = view.findViewById<TextView>(R.id.tv_level)

            // Float values print with a decimal, so low 5 and high 10 give "5.0%~10.0%".
            spiritTv.text = "${item.low}%~${item.high}%"

            // A low of -100 marks an open lower bound, shown as the high value plus a "below"
            // suffix; a high of 100 marks an open upper bound, shown as the low value plus an
            // "above" suffix.
            if (item.low == -100F) {
                spiritTv.text = "${item.high}%" + ResourceUtil.getString(R.string.common_the_following)
            } else if (item.high == 100F) {
                spiritTv.text = "${item.low}%" + ResourceUtil.getString(R.string.common_the_above)
            }
            return view
        }


    }

}
