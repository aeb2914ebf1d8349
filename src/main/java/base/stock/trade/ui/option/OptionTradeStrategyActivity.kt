/*
 * Screen where the user describes a held position, an expected price move, an expiry and a rate
 * range, then opens OptionStrategyListActivity with a matching request. onCreate reads the
 * contract, the expiry dates and the option symbols (which share indexes) from the intent. It then
 * builds display dates, wires the pickers and loads the screener configuration. Changing hold
 * status or trend recomputes the strategy list and selects its first entry; changing strategy or
 * date recomputes the rate choices and default rate. A RESULT_OK from the list screen closes this
 * screen too.
 */
package base.stock.trade.ui.option

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.option.HoldStatus
import base.stock.tiger.trade.data.option.OptionScreenerConfiguration
import base.stock.tiger.trade.data.option.OptionStrategy
import base.stock.tiger.trade.data.option.OptionStrategyRequest
import base.stock.tiger.trade.data.option.TrendStatus
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.network.api.StockOptionApi
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.highlightText
import base.stock.tools.lazyFind
import base.stock.tools.toJson
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.dialogs.BottomSheetListDialog

import com.google.android.flexbox.FlexboxLayout
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.utils.UIUtils

const val ALL_OPTION_DATE = "all_option_date"
const val ALL_OPTION_SYMBOL = "all_option_symbol"
const val DEFAULT_DATE = "default_date"
const val STOCK_DETAIL = "stock_detail"


class OptionTradeStrategyActivity : BaseStockActivity() {

    companion object {
        @JvmStatic
        fun putOptionExtra(intent: Intent, contract: IBContract, dateList: ArrayList<String>, defaultDate: String, optionSymbolList: ArrayList<String>) {
            intent.putExtra("stock_detail", toJson(contract))
            intent.putStringArrayListExtra("all_option_date", dateList)
            intent.putStringArrayListExtra("all_option_symbol", optionSymbolList)
            intent.putExtra("default_date", defaultDate)
        }
    }

    private lateinit var contract: IBContract
    private lateinit var dateList: ArrayList<String>
    /**
     * Holds a raw date only until initView converts it. After that it is a display-form date from
     * dateShownList, or an empty string.
     */
    lateinit var currentDate: String
    private lateinit var optionSymbolList: ArrayList<String>

    private val holdLongTv by lazyFind<TextView>(R.id.hold_long)
    private val holdLongCheckIv by lazyFind<ImageView>(R.id.hold_long_check)
    private val holdShortTv by lazyFind<TextView>(R.id.hold_short)
    private val holdShortCheckIv by lazyFind<ImageView>(R.id.hold_short_check)
    private val holdNoneTv by lazyFind<TextView>(R.id.hold_none)
    private val holdNoneCheckIv by lazyFind<ImageView>(R.id.hold_none_check)

    private val priceTv by lazyFind<TextView>(R.id.choose_price)
    private val dateTv by lazyFind<TextView>(R.id.choose_date)

    private val layoutStrategy by lazyFind<View>(R.id.investment_strategy_selector)
    private val vStrategy by lazyFind<TextView>(R.id.investment_strategy)
    private val vMood by lazyFind<TextView>(R.id.mood)

    private val vRateText by lazyFind<TextView>(R.id.except_rate_to_be)
    private val vRateLayout by lazyFind<FlexboxLayout>(R.id.rate_items)
    private val vRateItems = ArrayList<RateItemViewHolder>()

    private val goNext by lazyFind<Button>(R.id.btn_trade_strategies)

    private val vDisclaimer by lazyFind<TextView>(R.id.disclaimer)

    private var screenerConfiguration: OptionScreenerConfiguration? = null
    private var strategyList: List<OptionStrategy>? = null
    /**
     * Starting values before initData. initData then forces the hold status from the real
     * position.
     */
    private var currentHoldStatus = HoldStatus.NONE
    private var currentTrend = TrendStatus.GO_UP
    private var currentStrategy: OptionStrategy? = null
    /**
     * Rate range sent in the request. It is read as an annualized-return range for income
     * strategies and as a delta range otherwise.
     */
    private var currentRate: String? = null

    private var isLoading = false

    /**
     * Display strings at the same indexes as dateList, so a single indexOf maps between the two
     * forms.
     */
    private val dateShownList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null result from parsing falls back to IBContract.DEFAULT_CONTRACT.
        contract = IBContract.fromString(intent.getStringExtra("stock_detail"))
                ?: IBContract.DEFAULT_CONTRACT
        dateList = intent.getStringArrayListExtra("all_option_date") ?: ArrayList()
        currentDate = intent.getStringExtra("default_date") ?: ""
        optionSymbolList = intent.getStringArrayListExtra("all_option_symbol") ?: ArrayList()
        useA1Mode()
        setContentView(R.layout.activity_option_trade_strategy)
        transDateList()
        setTitleBar()
        initView()
        initData()
    }

    private fun transDateList() {
        // Conversion stops at the first entry shorter than eight characters. dateShownList can
        // then be shorter than dateList, and later dates are not offered.
        for (date: String in dateList) {
            if (date.length < 8) {
                break
            }
            // yyyyMMdd[w] -> yy/MM/dd[(W)]
            val transYear = date.substring(2, 4)
            val transMonth = date.substring(4, 6)
            val transDay = date.substring(6, 8)
            val sb = StringBuffer()
            sb.append(transYear).append("/").append(transMonth).append("/").append(transDay)
            // The "w" check ignores case, so a weekly marker in either case adds "(W)".
            if (date.contains("w", true)) {
                sb.append("(W)")
            }
            dateShownList.add(sb.toString())
        }
    }

    private fun setTitleBar() {
        setBackEnabled(true)
        setTitle("${contract.nameCN} (${contract.symbol})")
        val regionRes = UIUtils.getRegionImageRes(contract.region)
        ViewUtil.setTextViewDrawable(titleView, regionRes, 0)
        // The subtitle is set only when the quote service already holds a stock detail for this
        // contract.
        val detail = KernelService.getQuoteService().getStockDetail(contract.key)
        detail?.let {
            setSubtitle(it.priceInfoString)
        }
    }

    private fun initView() {
        val symbol = contract.symbol ?: "--"
        val symbolColor = ResourceUtil.getColorFromTheme(this, android.R.attr.textColorPrimary)

        findViewById<TextView>(R.id.currently_hold_position).text =
                ResourceUtil.getString(R.string.common_i_currently_hold_s_position, symbol).highlightText(symbol, symbolColor, true)
        holdLongTv.setOnClickListener { setHoldStatus(HoldStatus.LONG) }
        holdShortTv.setOnClickListener { setHoldStatus(HoldStatus.SHORT) }
        holdNoneTv.setOnClickListener { setHoldStatus(HoldStatus.NONE) }

        findViewById<TextView>(R.id.think_price_will_be).text =
                ResourceUtil.getString(R.string.common_i_expect_the_stock_price_1, symbol).highlightText(symbol, symbolColor, true)
        priceTv.text = currentTrend.string
        val trendList = TrendStatus.values().toMutableList()
        val labels = trendList.map { it.string }.toMutableList()
        findViewById<View>(R.id.choose_price_wrapper).setOnClickListener {
            if (ViewUtil.isFastClick(false)) return@setOnClickListener
            val dialog = BottomSheetListDialog(this, getString(R.string.common_expected_move)) {
                // The picked label maps back to its TrendStatus by position, since labels and
                // trendList are built in the same order.
                val index = labels.indexOf(it)
                val status = trendList[index]
                setTrendStatus(status)
            }
            dialog.setData(labels, currentTrend.string)
            dialog.show()
        }

        // The raw default date is looked up in dateList and replaced by its display form. If it is
        // absent or outside the converted range, the first display date is used, or an empty
        // string when there is none.
        currentDate = dateShownList.getOrNull(dateList.indexOf(currentDate)) ?: dateShownList.firstOrNull() ?: ""
        dateTv.text = currentDate
        findViewById<View>(R.id.choose_date_wrapper).setOnClickListener {
            if (ViewUtil.isFastClick(false) || dateShownList.isEmpty()) return@setOnClickListener
            val dialog = BottomSheetListDialog(this, getString(R.string.common_select_date)) {
                // Picking the same date again does nothing. A new date recomputes rates, because
                // the default rate can depend on how near the expiry is.
                if (it != currentDate) {
                    currentDate = it
                    dateTv.text = currentDate
                    resetRates()
                }
            }
            dialog.setData(dateShownList, currentDate)
            dialog.show()
        }

        layoutStrategy.setOnClickListener {
            if (ViewUtil.isFastClick(false)) return@setOnClickListener
            // No dialog opens before the configuration has loaded, or when the current hold and
            // trend give no strategies.
            strategyList?.apply {
                if (isEmpty()) return@setOnClickListener
                val dialog = OptionStrategyDialog(this@OptionTradeStrategyActivity)
                dialog.onOptionStrategyOperateListener = (object : OptionStrategyDialog.OnOptionStrategyOperateListener {
                    override fun onOptionStrategySelected(dialog: OptionStrategyDialog, selected: OptionStrategy?) {
                        dialog.dismiss()
                        // setOptionStrategy ignores a pick equal to the current strategy, so rates
                        // reset only on a real change.
                        setOptionStrategy(selected)
                    }
                })
                dialog.setData(screenerConfiguration, strategyList, currentStrategy)
                dialog.show()
            }
        }

        goNext.setOnClickListener {
            // Blocked while loading, while no strategy is chosen and without dates, so nothing
            // proceeds without a configuration.
            if (isLoading || currentStrategy == null || dateShownList.isEmpty() || ViewUtil.isFastClick(false)) return@setOnClickListener
            val intent = Intent(this@OptionTradeStrategyActivity, OptionStrategyListActivity::class.java)
            // Maps the display date back to its raw form, then takes the option symbol at that raw
            // date's first index in dateList.
            val date = dateList[dateShownList.indexOf(currentDate)]
            val symbol = optionSymbolList[dateList.indexOf(date)]
            // The weekly marker is removed, in either case, before the date becomes an expiry
            // timestamp in the contract's time zone.
            val expiryStr = date.replace("W", "", true)
            // 收益类策略传年化收益率区间，其余传 delta 区间
            val isIncome = screenerConfiguration?.getCategory(currentStrategy)?.isIncome() == true
            val requestParams = OptionStrategyRequest(
                symbol,
                IBContract.getExpiryLong(expiryStr, contract.timeZone),
                currentStrategy?.type,
                if (isIncome) currentRate else null,
                if (isIncome) null else currentRate,
            ).toJson()
            intent.putExtra("requestParams", requestParams)
            // onActivityResult closes this screen on any RESULT_OK, without checking the request
            // code 100.
            startActivityForResult(intent, 100)
            val propes = AppBehaviorPropes("期权筛选器", "期权筛选器_下一步_点击")
            TrackUtils.onAppBehavior(propes.setParams(mapOf("symbol" to contract.symbol)))
        }

        vDisclaimer.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        vDisclaimer.setOnClickListener {
            Navigations.startInnerBrowser(this, WebApi.getCommonAgreementUrl("TBSG-Opt-Screener"), false, false)
        }
    }

    private fun initData() {
        val holding = ElmeRioDataModel.getHolding(contract)
        // A missing holding counts as position 0; positive means long and negative means short.
        // force makes the views and strategy list update even though currentHoldStatus already
        // starts as NONE.
        val position = holding?.position ?: 0L
        if (position > 0L) {
            setHoldStatus(HoldStatus.LONG, true)
        } else if (position < 0L) {
            setHoldStatus(HoldStatus.SHORT, true)
        } else {
            setHoldStatus(HoldStatus.NONE, true)
        }
        loadData()
    }

    private fun getExpiryTimestamp(): Long {
        // Uses the raw date at the current display date's index; with no match the string is empty
        // before conversion.
        val expiryStr = (dateList.getOrNull(dateShownList.indexOf(currentDate)) ?: "").replace("W", "", true)
        return IBContract.getExpiryLong(expiryStr, contract.timeZone)
    }

    private fun loadData() {
        setLoadingStatus(true)
        StockOptionApi.getOptionScreenerConfiguration()
                .scheduleUIResumed(this).whenComplete { response, _ ->
                    setLoadingStatus(false)
                    // On failure the configuration stays null, so the strategy, rate and next step
                    // controls have nothing to work with.
                    response?.data?.let {
                        screenerConfiguration = it
                        resetStrategyList()
                    }
                }
    }

    private fun setLoadingStatus(isLoading: Boolean) {
        if (isLoading) {
            showActionBarProgress()
            this.isLoading = true
        } else {
            hideActionBarProgress()
            this.isLoading = false
        }
    }

    private fun setHoldStatus(holdStatus: HoldStatus, force: Boolean = false) {
        // Without force, tapping the already selected hold option does nothing.
        if (currentHoldStatus == holdStatus && !force) return
        currentHoldStatus = holdStatus
        // All three options are cleared first and then the chosen one is marked, so exactly one
        // shows as selected.
        setHoldTvStatus(holdLongTv, holdLongCheckIv)
        setHoldTvStatus(holdShortTv, holdShortCheckIv)
        setHoldTvStatus(holdNoneTv, holdNoneCheckIv)
        when (holdStatus) {
            HoldStatus.LONG -> setHoldTvStatus(holdLongTv, holdLongCheckIv, true)
            HoldStatus.SHORT -> setHoldTvStatus(holdShortTv, holdShortCheckIv, true)
            HoldStatus.NONE -> setHoldTvStatus(holdNoneTv, holdNoneCheckIv, true)
        }
        resetStrategyList()
    }

    private fun setHoldTvStatus(textView: TextView, checkIv: View, isSelected: Boolean = false) {
        textView.isSelected = isSelected
        checkIv.visibleOrGone(isSelected)
        TextViewUtil.setTextBold(textView, isSelected)
        textView.setTextColor(ResourceUtil.getColorFromTheme(this, if (isSelected) R.attr.textCheckColor else R.attr.colorB1))
    }

    fun setTrendStatus(trend: TrendStatus) {
        if (currentTrend != trend) {
            currentTrend = trend
            priceTv.text = currentTrend.string
            resetStrategyList()
        }
    }

    private fun resetStrategyList() {
        // Null until the configuration loads. The first strategy for the hold and trend pair is
        // selected, or null when there is none.
        strategyList = screenerConfiguration?.getStrategy(currentHoldStatus, currentTrend)
        setOptionStrategy(strategyList?.firstOrNull())
    }

    fun setOptionStrategy(strategy: OptionStrategy?) {
        if (currentStrategy != strategy) {
            currentStrategy = strategy
            vStrategy.text = strategy?.name ?: ""
            val mood = screenerConfiguration?.getMood(strategy)
            // Uses the same mood label and colour rule as the rows in OptionStrategyDialog.
            vMood.text = mood?.name?.let { " · $it" } ?: ""
            vMood.setTextColor(ColorConfigs.getColor(mood?.getIndex() ?: 0.0))
            resetRates()
        }
    }

    /**
     * Income categories ask for an annualized-return range with no help icon. Any other category,
     * or none, asks for a delta range and adds an icon that opens an explanation.
     */
    fun resetRates() {
        val category = screenerConfiguration?.getCategory(currentStrategy)
        if (category != null && category.isIncome()) {
            vRateText.setText(R.string.common_i_expect_the_annualized_rate)
            vRateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            vRateText.setOnClickListener(null)
        } else {
            vRateText.setText(R.string.common_i_prefer_options_with_delta)
            vRateText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ResourceUtil.getDrawableFromTheme(this, R.attr.explanationIcon), null)
            vRateText.setOnClickListener {
                if (!ViewUtil.isFastClick(false)) {
                    MessageDialogs.showMessage(this, ResourceUtil.getString(R.string.common_the_value_of_delta_indicates))
                }
            }
        }

        val rateListSize = category?.getRateCompat()?.size ?: 0
        // Holders are only ever added; renderRates hides any surplus. Example: six existing
        // holders and four rates add none and hide holders 4 and 5.
        val needSize = rateListSize - vRateItems.size
        if (needSize > 0) {
            for (i in 0 until needSize) {
                val itemView: View = ViewUtil.newInstance(vRateLayout, R.layout.item_opt_screener_rate)
                vRateLayout.addView(itemView)
                vRateItems.add(RateItemViewHolder(itemView))
            }
        }

        val rateListData = category?.getRateCompat()
        // 非收益类策略，到期日距当前不超过 14 天（1209600000 毫秒）且有 0.5~0.8 区间时，
        // 默认选 0.5~0.8 区间，否则默认为期权品类的 default 区间
        val useSpecialRate = (category == null || !category.isIncome())
                && getExpiryTimestamp() - QuoteTime.serverTime <= 1209600000L
                && rateListData?.contains("0.5~0.8") == true
        // Without the special case the category's default is used, which is null when there is no
        // configuration or category.
        currentRate = if(useSpecialRate) "0.5~0.8" else category?.default
        renderRates(category?.getRateCompat())
    }

    /**
     * Each holder shows the rate at its index if that rate exists and is not empty; otherwise the
     * holder is hidden. Only the entry equal to currentRate is marked.
     */
    private fun renderRates(data: List<String>?) {
        vRateItems.forEachIndexed { index, holder ->
            data?.getOrNull(index)?.apply {
                if (length > 0) {
                    val selected = this@apply == currentRate
                    holder.view.visible()
                    holder.text.text = this
                    holder.view.isSelected = selected
                    holder.check.visibleOrGone(selected)
                    holder.view.setOnClickListener {
                        // Tapping the chosen rate again does nothing. Any other rate becomes
                        // current, and all holders are redrawn from the same list.
                        if (this@apply == currentRate) return@setOnClickListener
                        currentRate = this@apply
                        renderRates(data)
                    }
                    return@forEachIndexed
                }
            }
            holder.view.gone()
        }
    }

    private class RateItemViewHolder(val view: View) {
        val text = view.findViewById<TextView>(R.id.text)
        val check = view.findViewById<View>(R.id.check)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list screen sets RESULT_OK only after its order-complete broadcast, so this screen
        // closes as well.
        if(resultCode == Activity.RESULT_OK){
            finish()
        }
    }

}
