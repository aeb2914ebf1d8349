/*
 * Builds the key-value table for an option's detail page. getTableContentKey picks the ordered row
 * keys, which are string resource ids, by market (HK or not), pro mode and US "old" contracts.
 * fillData writes display strings into valueMap under those same ids, adds info flags and tap
 * dialogs through flagMap and onClickMap, then calls showVolatility to derive Greeks and return
 * figures from the underlying's quote through OptionCalcUtils. loadBaseData also requests the
 * seller margin for one short contract; a successful reply stores optionMargin and sends a
 * broadcast, and only fills after that reply can show a leveraged selling return.
 */
package com.quaroza.stockdetail.ui.widget.fundamentpresenter

import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import base.stock.consts.Event
import base.stock.data.contract.SecType
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.format
import base.stock.tools.formatPercent
import base.stock.tools.orFalse
import base.stock.tools.unwrapTigerContext
import com.google.android.material.bottomsheet.AddViewCustomBottomDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.OptionCorporateActions
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.OptionStrategyMarginContract
import com.quaroza.kernel.data.quote.OptionStrategyMarginPosition
import com.quaroza.kernel.data.quote.OptionStrategyMarginRequest
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.option.OptionCalcUtils
import com.quaroza.stockdetail.R
import java.util.Calendar
import kotlin.math.abs

class OptionDetailFundamentalPresenter(contract: OptionDetail, context: Context) : AbStockFundamentalPresenter<OptionDetail>(contract, context) {
    /**
     * Initial margin from the first single detail of the margin reply. It stays 0.0 until that
     * reply arrives, or when the reply has no detail, and getLeveragedSellingReturn shows "--" for
     * a zero margin.
     */
    var optionMargin = .0

    /**
     * HK contracts and all other contracts open the explain page with different page codes.
     */
    override fun onClickIndexExplain() {
        if (contract.isHk) {
            contract.statusAndTime
            contract.latestPriceString
            Navigations.startIndexExplainPage(context, contract, 16)
            return
        }
        Navigations.startIndexExplainPage(context, contract, 5)
    }

    /**
     * Each returned id is both a row label and the valueMap key that fillData fills, so a new row
     * needs an entry here and a matching write there. HK tables use common_iv_1 for implied
     * volatility and the others use common_iv, matching the keys that getRealTimeIV reads. The HK
     * pro list holds 25 ids and the US old pro list 25, each padded with two 0 entries.
     */
    override fun getTableContentKey(isPro: Boolean): IntArray {
        return if (contract.isHk) {
            if (isPro)
                intArrayOf(
                    R.string.common_high,
                    R.string.common_open,
                    R.string.common_vol,
                    R.string.common_low,
                    R.string.common_prev_close,
                    R.string.common_to,
                    R.string.common_premium,
                    R.string.common_leverage_ratio,
                    R.string.common_open_int,
                    R.string.common_iv_1,
                    R.string.common_option_style,
                    R.string.common_net_open_int,
                    R.string.common_hv,
                    R.string.common_delta,
                    R.string.common_gamma,
                    R.string.common_profit_margin, //盈亏平衡
                    R.string.common_theta,
                    R.string.common_vega,
                    R.string.common_equal_ua,//行权股数
                    R.string.mobile_comm_common_selling_return,//销售回报率
                    R.string.common_rho,
                    R.string.common_lot_size_1,
                    R.string.mobile_comm_common_leveraged_selling_return,//销售回报率_杠杆
                    R.string.common_time_value,//时间价值
                    R.string.mobile_comm_common_days_to_expiry,//DTE
                    0,
                    0
                )
            else
                intArrayOf(
                    R.string.common_open,
                    R.string.common_vol,
                    R.string.common_high,
                    R.string.common_to,
                    R.string.common_low,
                    R.string.common_iv_1,
                    R.string.common_open_int,
                    R.string.common_hv
                )
        } else {
            if (isPro) {
                // US old contracts get the same pro rows as other contracts, plus the
                // deliverable-shares row that showVolatility fills for them.
                if (contract.isUsOption && contract.isOld) {
                    return intArrayOf(
                        R.string.common_high,
                        R.string.common_open,
                        R.string.common_vol,
                        R.string.common_low,
                        R.string.common_prev_close,
                        R.string.common_to,
                        R.string.common_iv,
                        R.string.common_hv,
                        R.string.common_open_int,
                        R.string.common_premium,
                        R.string.common_delta,
                        R.string.common_gamma,
                        R.string.common_time_value,
                        R.string.common_theta,
                        R.string.common_vega,
                        R.string.common_intrinsic_value,
                        R.string.mobile_comm_common_selling_return,//销售回报率
                        R.string.common_rho,
                        R.string.common_profit_margin, //盈亏平衡
                        R.string.mobile_comm_common_leveraged_selling_return,//销售回报率_杠杆
                        R.string.common_leverage_ratio,
                        R.string.common_lot_size_1,
                        R.string.mobile_comm_common_days_to_expiry,//DTE
                        R.string.common_option_style,//期权风格
                        R.string.common_number_of_shares_delivered_per,//每张可交割股数
                        0,
                        0
                    )
                }
                    // This array is the value of the non-HK pro branch, because the US-old case
                    // has already returned above.
                    intArrayOf(
                        R.string.common_high,
                        R.string.common_open,
                        R.string.common_vol,
                        R.string.common_low,
                        R.string.common_prev_close,
                        R.string.common_to,
                        R.string.common_iv,
                        R.string.common_hv,
                        R.string.common_open_int,
                        R.string.common_premium,
                        R.string.common_delta,
                        R.string.common_gamma,
                        R.string.common_time_value,
                        R.string.common_theta,
                        R.string.common_vega,
                        R.string.common_intrinsic_value,
                        R.string.mobile_comm_common_selling_return,//销售回报率
                        R.string.common_rho,
                        R.string.common_profit_margin, //盈亏平衡
                        R.string.mobile_comm_common_leveraged_selling_return,//销售回报率_杠杆
                        R.string.common_leverage_ratio,
                        R.string.common_lot_size_1,
                        R.string.mobile_comm_common_days_to_expiry,//DTE
                        R.string.common_option_style//期权风格
                    )
            } else {
                // The non-pro list has the same 8 rows in both markets, apart from which
                // implied-volatility key it uses.
                return intArrayOf(
                    R.string.common_open,
                    R.string.common_vol,
                    R.string.common_high,
                    R.string.common_to,
                    R.string.common_low,
                    R.string.common_iv,
                    R.string.common_open_int,
                    R.string.common_hv
                )
            }
        }
    }

    /**
     * Set by showVolatility as a fraction, e.g. 0.325. When the computed value is NaN or too
     * small, it falls back to the historical volatility string parsed and divided by 100. The IV
     * rows in valueMap still show the computed value, not this fallback.
     */
    var impliedVolatility = .0
    /**
     * Time to expiry as returned by calcOptionIndex on the last pass that found an underlying
     * quote.
     */
    var timeDistance = 0.0
    var dividend: OptionCorporateActions.DividendBean? = null//最近美股除权除息日

    /**
     * Plain quote strings are written first, then market-specific rows, then showVolatility, which
     * can overwrite common_open_int and common_hv for HK. fill2Text comes last, after every
     * valueMap write this pass makes.
     */
    override fun fillData(expand: Boolean, isPro: Boolean) {

        valueMap[R.string.common_high] = contract.highString
        valueMap[R.string.common_low] = contract.lowString
        valueMap[R.string.common_open] = contract.openString
        valueMap[R.string.common_prev_close] = contract.preCloseString
        valueMap[R.string.common_vol] = contract.volumeString
        valueMap[R.string.common_to] = contract.amountString
        valueMap[R.string.mobile_comm_common_days_to_expiry] = contract.daysToExpiryString

        // Only HK options mark the previous close row with the "more" attribute and open an
        // explanation bottom dialog on tap.
        if (contract.isHKOption) {
            flagMap[R.string.common_prev_close] = R.attr.StockDetailMore
            onClickMap[R.string.common_prev_close] = View.OnClickListener { v ->
                AddViewCustomBottomDialog.newInstance {
                    title = ResourceUtil.getString(R.string.common_prev_close)
                    subTitle = ResourceUtil.getString(R.string.common_note_the_yesterdays_closing_of)
                    positiveText = ResourceUtil.getString(R.string.mobile_comm_common_confirm)
                }.show((findActivity() as AppCompatActivity).supportFragmentManager, "")
            }
        }
        // The contract multiplier is cut to a whole number before formatting, e.g. 100.0 becomes
        // 100 with its unit.
        valueMap[R.string.common_lot_size_1] =
            NumberUtil.nonNegativeToStringWithUnit(contract.multiplier.toLong())
        // HK rows show how many underlying shares one contract equals, with one decimal and a
        // multiplier suffix taken from the cached option detail.
        if (contract.isHKOption) {
            //正股得倍数
            val detail = OptionModel.getOptionDetail(contract.key)
            valueMap[R.string.common_equal_ua] =
                detail?.let { format(it.equalUnderlying, 1) } + toText(R.string.common_x)
        } else {
            // Outside HK, open interest comes from the contract itself. For HK, showVolatility
            // fills it from the cached option detail instead.
            valueMap[R.string.common_open_int] = NumberUtil.nonNegativeToStringWithUnit(contract.openInt.toLong())
            flagMap[R.string.common_open_int] = R.attr.StockDetailMore
            onClickMap[R.string.common_open_int] = View.OnClickListener { v ->
                AddViewCustomBottomDialog.newInstance {
                    title = ResourceUtil.getString(R.string.common_open_int)
                    subTitle = ResourceUtil.getString(R.string.common_the_latest_value_of_the)
                    positiveText = ResourceUtil.getString(R.string.common_ok)
                }.show((findActivity() as AppCompatActivity).supportFragmentManager, "")
            }
        }


        // Greek and return rows are written only when an underlying quote is found. Otherwise
        // those keys keep whatever valueMap already held.
        showVolatility()

        fill2Text(isPro)
    }

    /**
     * 沿 context 链向上查找宿主 AppCompatActivity，找不到时返回 null
     */
    private fun findActivity(): AppCompatActivity? {
        var ctx = unwrapTigerContext(context)
        while (ctx != null) {
            if (ctx is AppCompatActivity) {
                return ctx
            }
            // Each step unwraps the context and then follows ContextWrapper.baseContext. A context
            // that is not a wrapper ends the search with null.
            val base = (ctx as? ContextWrapper)?.baseContext ?: return null
            ctx = unwrapTigerContext(base)
        }
        return null
    }

     fun isHKOption(): Boolean = contract.isHKOption

    /**
     * The underlying quote defaults to the quote cached under the contract's symbol. HK options
     * use underlyingSymbol instead, and non-HK index or old options with cached stockQuotes use
     * the first of those quotes.
     */
    private fun showVolatility() {
        var stock: StockDetail? = QuoteModel.getStockDetail(contract.symbol)
        val stockOption = OptionModel.getOptionDetail(contract.key)
        val hkOption = contract.isHKOption
        if (hkOption) {
            stock = QuoteModel.getStockDetail(contract.underlyingSymbol)
        } else {
            if ((stockOption?.isIndexOption == true || (stockOption?.isOld).orFalse()) && !CollectionUtil.isEmpty(
                    stockOption?.stockQuotes
                )
            ) {
                stock = stockOption?.stockQuotes?.get(0)
            }
        }
        if (stock != null) {
            // Decimal places for the time value: 3 for HK, 2 otherwise.
            val pp = if (contract.isHKOption) 3 else 2
            valueMap[R.string.common_intrinsic_value] =
                OptionCalcUtils.calcInstrinics(contract, stock.latestPrice)
            val dividendTime = if (dividend == null) null else dividend?.executeDateLong
            val dividendPrice = if (dividend == null) null else dividend?.amount
            val targetPrice: Double = OptionCalcUtils.calcTargetPrice(
                contract.askPrice,
                contract.bidPrice
            )
            // The quote-based target price is used unless it is 0. In that case the cached
            // option's latest price is used, e.g. 1.25, and the price stays 0 when no option
            // detail is cached.
            val price =
                if (targetPrice != 0.0) targetPrice else stockOption?.latestPrice ?: targetPrice

            // The last argument prefers the cached option's latest price over the derived price
            // used for the other price argument.
            val opt = OptionCalcUtils.calcOptionIndex(
                contract.isIndex || contract.isIndexOption,
                stockOption?.openAndCloseTimeList,
                contract.expiryLong,
                contract.ratesBonds,
                stock.latestPrice,
                price,
                stock.dividendRate,
                contract.strikeDouble,
                contract.right,
                contract.region,
                stockOption?.latestPrice ?: price
            )
            timeDistance = opt.timeDistance
            // Fallback example: the computed IV is NaN and contract.volatility is "32.5%", so "%"
            // is stripped, 32.5 is parsed and divided by 100, giving 0.325.
            val impliedVolailty = if (NumberUtil.isPriceChangeTooSmall(opt.impliedVolailty)
                || opt.impliedVolailty.isNaN()
            ) {
                val volatility = contract.volatility
                NumberUtil.parseDouble(
                    volatility.replace(
                        "%",
                        ""
                    )
                ) / 100
            } else {
                opt.impliedVolailty
            }

            impliedVolatility = impliedVolailty

            valueMap[R.string.common_premium] = opt.premiumRate

            // Example: delta 0.5, underlying 100 and option price 2.5 give |0.5 × 100 / 2.5| = 20.
            valueMap[R.string.common_leverage_ratio] = NumberUtil.formatNumber(
                abs(opt.index.delta * stock.latestPrice / price),
                false
            ) // Delta * 标的物最新价 / 期权最新价
            // A non-positive underlying price shows "--" for the time value instead of a computed
            // figure.
            if (stock.latestPrice <= 0) {
                valueMap[R.string.common_time_value] = "--"
            } else {
                valueMap[R.string.common_time_value] = opt.getTimeValueString(pp)
            }

            valueMap[R.string.common_delta] = format(opt.index.delta, 3)
            valueMap[R.string.common_gamma] = format(opt.index.gamma, 3)
            valueMap[R.string.common_theta] = format(opt.index.theta, 3)
            valueMap[R.string.common_profit_margin] = opt.profitRate
            valueMap[R.string.common_rho] = format(opt.index.rho, 3)
            valueMap[R.string.common_vega] = format(opt.index.vega, 3)
            valueMap[R.string.mobile_comm_common_selling_return] =
                formatPercent(stockOption!!.sellingReturn)
            // Same guard as the time value. Until the margin reply arrives, optionMargin is 0 and
            // the row also shows "--".
            if (stock.latestPrice <= 0) {
                valueMap[R.string.mobile_comm_common_leveraged_selling_return] =
                    "--"
            } else {
                valueMap[R.string.mobile_comm_common_leveraged_selling_return] =
                    getLeveragedSellingReturn(opt.timeValue, optionMargin)
            }
            // Historical volatility is shown exactly as the contract's own string, while the IV
            // row is formatted from the computed fraction.
            valueMap[R.string.common_hv] = contract.volatility
            valueMap[R.string.common_iv] =
                NumberUtil.doubleToPercentageString(opt.impliedVolailty)
            // Index options are labelled European and all others American.
            if (contract.isIndexOption) {
                valueMap[R.string.common_option_style] = toText(R.string.common_european)
            } else {
                valueMap[R.string.common_option_style] = toText(R.string.common_american)
            }
            // HK overrides the open-interest row and its tap dialog with the cached detail's
            // values, and adds net open interest and the HK IV key.
            if (contract.isHKOption) {
                valueMap[R.string.common_open_int] =
                    stockOption.openInt.toString()
                flagMap[R.string.common_open_int] = R.attr.StockDetailMore
                onClickMap[R.string.common_open_int] = View.OnClickListener { v ->
                    AddViewCustomBottomDialog.newInstance {
                        title = ResourceUtil.getString(R.string.common_open_int)
                        subTitle =
                            ResourceUtil.getString(R.string.common_the_latest_value_of_the)
                        positiveText = ResourceUtil.getString(R.string.common_ok)
                    }
                        .show((findActivity() as AppCompatActivity).supportFragmentManager, "")
                }
                valueMap[R.string.common_net_open_int] =
                    stockOption.netOpenInt.toString()
                valueMap[R.string.common_iv_1] =
                    NumberUtil.doubleToPercentageString(opt.impliedVolailty)
                valueMap[R.string.common_hv] = contract.volatility
            } else if (contract.isUsOption && contract.isOld) {
                // Only US old contracts show the deliverable-shares row, which is present only in
                // their pro table.
                valueMap[R.string.common_number_of_shares_delivered_per] = getDeliverableShares()
            }
        }

    }

    /**
     * 计算年化收益率 = 期权费 / 股票价格 * 365 天 / 期权合约距离到期日天数
     */
    private fun getAnnualizedReturnOnSale(
        timeValue: Double,
        stock: StockDetail,
        optionDetail: OptionDetail
    ): String {
        if (NumberUtil.invalid(timeValue)) {
            return "--"
        }
        // The hour-trading price replaces the latest price while the stock is in hour trading, and
        // a zero price gives "--".
        val price: Float = if (stock.isHourTrading) {
            stock.hourTradingPrice.toFloat()
        } else {
            stock.latestPrice.toFloat()
        }
        if (price == 0f) {
            return "--"
        }
        val serverCalendar = OptionCalcUtils.longToDate(BaseQuoteTime.serverTime)
        val expiryCalendar = OptionCalcUtils.longToDate(contract.expiryLong)
        // One day is added to expiry so the expiry day itself counts. The day count is whole days,
        // from integer division of milliseconds.
        expiryCalendar.add(Calendar.DAY_OF_MONTH, 1)
        var dayCount = (expiryCalendar.timeInMillis - serverCalendar.timeInMillis) / DateUtils.DAY_IN_MILLIS
        // Example: time value 0.5, price 50 and 30 days give 0.5 / 50 × 365 / 30 × 100 = 12.17%.
        return NumberUtil.formatNumber(timeValue / price * 365 / dayCount * 100, 2, 2) + "%"
    }

    /**
     * 计算年化收益率 = 期权费 / 期货保证金 * 365 天 / 期权合约距离到期日天数
     */
    private fun getLeveragedSellingReturn(timeValue: Double, margin: Double): String {
        if (NumberUtil.invalid(timeValue) || margin == 0.0) {
            return "--"
        }
        // Adding one day makes a contract that expires today count as one day, so the divisor is
        // never zero for a zero day count.
        val froTax = contract.daysToExpiry + 1
        // Example: time value 0.8, multiplier 100, margin 2000 and 29 days to expiry give 0.8 ×
        // 100 / 2000 × 365 / 30 × 100 = 48.67%.
        return NumberUtil.formatNumber((timeValue * (contract.multiplier) / margin * 365 / froTax * 100), 2, 2) + "%"
    }

    override fun loadBaseData() {
        super.loadBaseData()
        // The margin request starts after the base data load, and its result arrives
        // asynchronously.
        loadOptionMargin()
    }

    /**
     * 获取当前期权的卖方保证金
     */
    private fun loadOptionMargin() {
        // Without an underlying quote, no request is sent and optionMargin keeps its old value.
        val currentStock = getRelativeStockDetail() ?: return

        val askPrice = contract.askPrice
        val bidPrice = contract.bidPrice
        // The mid price is used when both sides are quoted, e.g. ask 1.30 and bid 1.20 give 1.25.
        // If either side is 0, the latest price is used.
        val price = if (askPrice == 0.0 || bidPrice == 0.0) {
            contract.latestPrice
        } else {
            (askPrice + bidPrice) / 2
        }
        val positions =
            mutableListOf<OptionStrategyMarginPosition>().apply {
                add(
                    OptionStrategyMarginPosition(
                        contract = OptionStrategyMarginContract(
                            secType = SecType.OPT.name,
                            symbol = contract.symbol,
                            expiry = contract.expiry,
                            strike = "${contract.strikeDouble}",
                            right = contract.rightString
                        ),
                        quantity = "-1",
                        optionPrice = "${price}",
                        underlyingPrice = "${currentStock.latestPrice}"
                    )
                )
            }
        val request = OptionStrategyMarginRequest(
            positions = positions
        )
        val loadStrategy = KernelService.getTradeService()
            .loadOptionsStrategyMargin(request)
            .whenComplete { response, throwable ->
                if (throwable == null) {
                    val data = response.data
                    val msg = response.msg

                    data?.let {
                        val first = it.singleDetails.firstOrNull()

                        optionMargin = first?.initMargin ?: 0.0

                        val actionIntent =
                            IntentUtil.makeIntent(Event.OPTION_DETAIL_SELL_MARGIN, true)

                        BroadcastUtil.sendBroadcast(actionIntent)

                    }
                }
            }
    }

    /**
     * 获取期权对应的正股详情
     */
    private fun getRelativeStockDetail(): StockDetail? {
        // This selection differs from showVolatility's: HK uses stockSymbol rather than
        // underlyingSymbol, and non-HK contracts switch to the first cached stock quote only for
        // index options, not old ones.
        var currentStock: StockDetail? = null
        if (contract.isHKOption) {
            currentStock = QuoteModel.getStockDetail(contract.stockSymbol)
        } else {
            currentStock = QuoteModel.getStockDetail(contract.symbol)
            val optionDetail = OptionModel.getOptionDetail(contract.key)
            val options = optionDetail?.stockQuotes
            if (optionDetail?.isIndexOption == true) {
                if (!options.isNullOrEmpty()) {
                    currentStock = options[0]
                }
            }
        }
        return currentStock
    }

    fun show() {
        // Prints the text grid to standard output, skipping row 0 and column 0. Every row is read
        // up to the width of row 0.
        val row = text.size
        for (i in 1 until row) {
            val col: Int = text.get(0).size
            for (j in 1 until col) System.out.print(text.get(i)[j])
            System.out.println()
        }
    }

    private fun getDeliverableShares(): String {
        // A positive count is formatted with its unit, and anything else shows a fixed placeholder
        // string resource.
        return if (contract.deliverableShares > 0) {
            NumberUtil.nonNegativeToStringWithUnit(contract.deliverableShares)
        } else {
            ResourceUtil.getString(R.string.common_22)
        }
    }

    /**
     * Reads the displayed IV back from valueMap, so it gives a number only after fillData has run.
     * The result is in percent units, e.g. "25.30%" gives 25.3, unlike the fractional
     * impliedVolatility field. An empty or "--" row gives 0.
     */
    fun getRealTimeIV(): Float {
        return if (contract.isHk) {
            if (isItemDataEmpty(valueMap[R.string.common_iv_1])) {
                0f
            } else {
                valueMap[R.string.common_iv_1]!!.replace("%", "").toFloat()
            }
        } else {
            if (isItemDataEmpty(valueMap[R.string.common_iv])) {
                0f
            } else {
                valueMap[R.string.common_iv]!!.replace("%", "").toFloat()
            }
        }
    }

    /**
     * Parses the displayed historical volatility the same way, from common_hv in both branches.
     */
    fun getRealTimeHV(): Float {
        return if (contract.isHk) {
            if (isItemDataEmpty(valueMap[R.string.common_hv])) {
                0f
            } else {
                valueMap[R.string.common_hv]!!.replace("%", "").toFloat()
            }
        } else {
            if (isItemDataEmpty(valueMap[R.string.common_hv])) {
                0f
            } else {
                valueMap[R.string.common_hv]!!.replace("%", "").toFloat()
            }
        }
    }

    /**
     * Null, the empty string and the "--" placeholder all count as having no data.
     */
    private fun isItemDataEmpty(itemData: String?): Boolean {
        return TextUtils.isEmpty(itemData) || "--" == itemData
    }
}
