/*
 * Binds a card that lists selectable crypto items and shows one item's logo, name, change ratio,
 * latest price and a thumbnail chart. The first bindData fills the title and the choice labels,
 * and forwards each choice change to onChoiceChangedListener with the matching item. The second
 * bindData draws a contract and its candle series, which the caller supplies separately.
 */
package com.quaroza.quote.ui.market

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.formatPrice
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.data.chart.CandleData
import com.quaroza.kernel.data.quote.CryptoBriefData
import com.quaroza.kernel.data.quote.CryptoDataResponse
import com.quaroza.market.R
import com.quaroza.stock.ui.widget.SingleChoiceView2
import com.quaroza.stock.ui.widget.ThumbTimeChart
import com.quaroza.stock.utils.StockLogoHelper

class AverageReturnViewHolder(private val view: View) {

    private val title: TextView = view.findViewById(R.id.text_title)
    private val singleChoiceView: SingleChoiceView2 = view.findViewById(R.id.single_choice_average_return)
    private val logo: ImageView = view.findViewById(R.id.logo)
    private val name: TextView = view.findViewById(R.id.text_stock_name)
    private val changeRatioView: TextView = view.findViewById(R.id.text_change_ratio)
    private val latestPriceView: TextView = view.findViewById(R.id.text_latest_price)
    private val thumbChart: ThumbTimeChart = view.findViewById(R.id.thumb_chart)
    private val currency: TextView = view.findViewById(R.id.text_currency_name)
    /**
     * Receives the item at the chosen position; while it is null, choice changes do nothing.
     */
    var onChoiceChangedListener: ((CryptoBriefData) -> Unit)? = null

    fun bindData(data: CryptoDataResponse?) {
        // A null response hides the whole card and leaves the old contents in place.
        view.visibleOrGone(data != null)
        if (data != null) {
            title.text = data.name

            // Items without a name get an empty label, so label positions still line up with
            // items. When data.data is null, the labels and listener from an earlier bind remain.
            data.data?.let { items ->
                singleChoiceView.setData(items.map { it.name ?: "" })
                singleChoiceView.onChoiceChangedListener = object : SingleChoiceView2.OnChoiceChangedListener {
                    override fun onChoiceChanged(pos: Int) {
                        // pos indexes the item list captured at this bind.
                        onChoiceChangedListener?.invoke(items[pos])
                    }
                }
            }
        }
    }

    fun bindData(contract: Contract?, candleData: CandleData?) {

        contract?.let {
            StockLogoHelper.displayLogo(it, logo)
            name.text = it.nameCN
            currency.text = it.cryptoCurrency
        }

        // return exits bindData itself because let is inline. With no candles, the previous change
        // ratio, chart and price stay as they were, although the contract fields above have
        // already been updated.
        candleData?.entries.let { entries ->
            if (entries.isNullOrEmpty()) return
            val startPrice = entries.first().close
            val latestPrice = entries.last().close
            val prices = entries.map { it.close }
            // Despite its name, this is the absolute price difference. Its sign picks the colour,
            // and it is divided by startPrice for display: closes of 100 then 105 give 5, and
            // 5/100 = 0.05 is shown as a signed percentage.
            val changeRatio = latestPrice - startPrice
            val lightColor = ColorConfigs.getColor(changeRatio)
            changeRatioView.text = NumberUtil.doubleToSignPercentageString(changeRatio / startPrice)
            changeRatioView.setTextColor(lightColor)

            val referPrice = entries.size
            val autoChange = ResourceUtil.getColorFromTheme(view.context, R.attr.colorA1)
            // The line is drawn in the change colour, with a gradient from that colour to the
            // theme's colorA1.
            val result = thumbChart.setSymbol(prices, referPrice, lightColor, intArrayOf(lightColor, autoChange))
            // The chart is shown only when setSymbol reports success.
            thumbChart.visibleOrGone(result)
            latestPriceView.text = formatPrice(latestPrice)
        }

    }

}
