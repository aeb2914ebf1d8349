/*
 * Shows an option position's profit-and-loss curve with its maximum profit and maximum loss above
 * it. show first toggles the top divider. It then derives both limits from the position size, the
 * price and the balance from PnlCurveChart.getBalance, formats them in the given currency, and
 * passes the same inputs to the chart. The layout is inflated in init, so the lazily found views
 * resolve on first use.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.data.Currency
import base.stock.tools.NumberUtil
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import com.quaroza.common.ui.R
import com.quaroza.stock.utils.formatCurrency

/**
 * 带有顶部分割线/最大亏损/最大盈利/多空的盈亏图
 */
class PnlCurveLiteView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val vProfitMaxProfit: TextView by lazyFind(R.id.profit_max_profit)
    private val vProfitMaxLoss: TextView by lazyFind(R.id.profit_max_loss)
    private val vPnlCurveChart: PnlCurveChartLite by lazyFind(R.id.pnl_curve_chart)
    private val vTopDividerLine: View by lazyFind(R.id.top_divider_line)

    init {
        orientation = VERTICAL

        LayoutInflater.from(context).inflate(R.layout.view_pnl_curve_lite, this)
    }

    fun setChartVisibility(show: Boolean) {
        visibleOrGone(show)
    }

    /**
     * Reports the visibility of the whole view, matching setChartVisibility, which toggles the
     * whole view and not just the chart.
     */
    fun isChartVisible(): Boolean = isVisible()

    fun show(
        currency: String,
        stockCount: Double,
        price: Double,
        strike: Double,
        entitlementRatio: Double,
        isCall: Boolean,
        showTopDividerLine: Boolean
    ) {
        vTopDividerLine.visibleOrGone(showTopDividerLine)
        val currencyType: Currency = Currency.getCurrencyByName(currency)
        //获取期权合约哥最大盈利和最大亏损
        val balance = PnlCurveChart.getBalance(price, strike, entitlementRatio, isCall)
        // A positive stockCount is a long position, and the loss is the premium paid; for example,
        // 2 at price 1.5 gives -3.0 before formatting.
        if (stockCount > 0) {
            //多仓
            //最大亏损为:
            vProfitMaxLoss.text = formatCredit(currencyType, -stockCount * price)
            if (isCall) {
                vProfitMaxProfit.text = "+\u221e"
            } else {
                // For a long put, the profit is balance times the contract count divided by
                // entitlementRatio.
                vProfitMaxProfit.text =
                    formatCredit(currencyType, balance * stockCount / entitlementRatio)
            }
        } else {
            // A zero or negative stockCount is a short position, and the premium is the maximum
            // profit; for example, -2 at 1.5 gives 3.0. A short call's loss is shown as unbounded.
            vProfitMaxProfit.text = formatCredit(currencyType, -stockCount * price)
            if (isCall) {
                vProfitMaxLoss.text = "-\u221e"
            } else {
                vProfitMaxLoss.text =
                    formatCredit(currencyType, balance * stockCount / entitlementRatio)
            }
        }
        vPnlCurveChart.show(currency, stockCount, price, strike, entitlementRatio, isCall)
    }

    /**
     * Formats the value with a sign and unit through NumberUtil, then applies the currency's
     * formatting.
     */
    private fun formatCredit(currency: Currency, value: Double): String {
        return NumberUtil.doubleToSignedStringWithUnit(value, false).formatCurrency(currency)
    }
}
