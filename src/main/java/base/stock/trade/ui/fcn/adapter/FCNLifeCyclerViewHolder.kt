/*
 * Fills one FCN lifecycle row with the product type, name, a coloured status label, three currency
 * amounts, the annual coupon and a chart of the underlyings. A null record gets a placeholder row
 * instead. The showTotalAsset flag passed in by FCNLifeCycleAdapter decides whether the filled
 * amount, cumulative return and P&L show their values or a fixed mask; the coupon is never masked.
 */
package base.stock.trade.ui.fcn.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Currency
import base.stock.tiger.trade.data.FCNLifeCycleListData
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.view.TextViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.fcn.FCNChartBuilder
import base.stock.trade.ui.fcn.viewmodel.FCNLifeCycleViewModel

import com.quaroza.chart.Chart
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.widget.LeftRightTextView

class FCNLifeCyclerViewHolder(view: View): RecyclerView.ViewHolder(view) {
    private val productTypeView = view.findViewById<TextView>(R.id.product_type)
    private val name = view.findViewById<TextView>(R.id.name)
    private val fcnLifeCycleChart = view.findViewById<Chart>(R.id.fcn_life_cycle_chart)
    private val statusView = view.findViewById<TextView>(R.id.status)
    private val filledAmountView = view.findViewById<LeftRightTextView>(R.id.filled_amount)
    private val cumReturnView = view.findViewById<LeftRightTextView>(R.id.cum_return)
    private val couponPercentageView = view.findViewById<LeftRightTextView>(R.id.coupon_percentage)
    private val comulativePlView = view.findViewById<LeftRightTextView>(R.id.comulative_pl)
    /**
     * Mask shown in place of the amounts when showTotalAsset is false.
     */
    private val hidden = "******"

    fun bindData(item: FCNLifeCycleListData?, showTotalAsset: Boolean) {
        if (item != null) {
            // Tapping the row opens the detail screen for this record's contractId.
            itemView.setOnClickListener {
                ITradeNavigations.startFCNLifeCycleDetailActivity(itemView.context, item.contractId)
            }
            TextViewUtil.setText(productTypeView, item.productType)
            name.text = item.name
            TextViewUtil.setText(statusView, FCNLifeCycleViewModel.getFilterItemText(item.status))
            // Knocked-out records use colorB10 and expired ones use colorB3. Any other status,
            // including an unknown key, uses colorB6.
            val color = when (item.status) {
                FCNLifeCycleViewModel.Status.KNOCKED_OUT.key -> ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorB10)
                FCNLifeCycleViewModel.Status.EXPIRED.key -> ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorB3)
                else -> ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorB6)
            }
            statusView.setTextColor(color)
            // A missing amount reads "--". Otherwise the record's currency symbol is put in front
            // of the formatted number. The cumulative return and P&L below follow the same rule.
            val filledAmount = if (item.filledAmount == null) "--" else Currency.getCurrencyByName(item.currency).symbol +
                    NumberUtil.formatNumber(item.filledAmount!!.toDouble(), 2, 2, true)
            filledAmountView.textRight.text = if (showTotalAsset) filledAmount else hidden
            val cumReturn = if (item.cumulativeReturn == null) "--" else Currency.getCurrencyByName(item.currency).symbol +
                    NumberUtil.formatNumber(item.cumulativeReturn!!.toDouble(), 2, 2, true)
            cumReturnView.textRight.text = if (showTotalAsset) cumReturn else hidden
            // The coupon is stored in percent units, so 8.5 is passed as 0.085 before formatting,
            // and "p.a." is appended with no space.
            couponPercentageView.setTextRight(if (item.couponPercentage == null) "--" else NumberUtil.doubleToPercentageString(item.couponPercentage!! / 100, 2, 2) + "p.a.")
            val comulativePl = if (item.pnl == null) "--" else Currency.getCurrencyByName(item.currency).symbol +
                    NumberUtil.formatNumber(item.pnl!!.toDouble(), 2, 2, true)
            comulativePlView.textRight.text = if (showTotalAsset) comulativePl else hidden
            FCNChartBuilder.buildRoundLineChart(item.underlyingInfos, null, fcnLifeCycleChart, true)
        } else {
            // Clearing the listener keeps a recycled row from opening the previous record's
            // details.
            itemView.setOnClickListener(null)
            gone(productTypeView)
            gone(statusView)
            name.text = "--"
            filledAmountView.setTextRight("--")
            cumReturnView.setTextRight("--")
            couponPercentageView.setTextRight("--")
            comulativePlView.setTextRight("--")
        }
    }
}
