/*
 * Shows one option-chain row per OptionChain.Line for either the call or the put side: strike,
 * latest price and change ratio, plus an optional forecast price with its ratio against the latest
 * price. showType picks the side, and forecastPriceMap supplies forecasts keyed by full symbol.
 * getView reads both on every bind, so LineViewHolder.bindData renders whatever they hold at that
 * moment. addForecastPrice stores a value and redraws the list, and hk sets how many decimals a
 * forecast gets.
 */
package com.quaroza.option.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone

import com.quaroza.kernel.data.quote.OptionChain
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stockdetail.R

class OptionChainGuideAdapter(context: Context, hk: Boolean): MyArrayAdapter<OptionChain.Line>(context, 0) {

    companion object{
        const val CALL = 0
        const val PUT = 1
    }

    /**
     * Either CALL or PUT. A new value reaches only the rows bound after the change.
     */
    var showType = CALL

    var hk: Boolean = false

    var forecastPriceMap = HashMap<String, Double>()

    init {
        this.hk = hk
    }

    /**
     * The views are looked up lazily on first access and cached for the life of this holder.
     */
    class LineViewHolder(var itemView: View) {
        private val mTvPriceType: TextView by lazy { itemView.findViewById(R.id.tv_price_type)}
        private val mTvPrice: TextView by lazy { itemView.findViewById(R.id.tv_price)}
        private val mTvPriceForecast: TextView by lazy { itemView.findViewById(R.id.tv_price_forecast)}
        private val mTvChangeRatio: TextView by lazy { itemView.findViewById(R.id.tv_change_ratio)}
        private val mTvChangeRatioForecast: TextView by lazy { itemView.findViewById(R.id.tv_change_ratio_forecast)}

        fun bindData(line: OptionChain.Line, showType: Int, forecastPriceMap: HashMap<String, Double>, hk: Boolean) {
            // Chooses the call or put half of the line; every field below comes from that half.
            val optionDetail = if (showType == CALL) line.call else line.put
            val preForecast = ResourceUtil.getString(R.string.common_pre_1)
            mTvPriceType.text = "${optionDetail.strike}  ${if (showType == CALL) "Call" else "Put"}"
            mTvPrice.text = optionDetail.getLatestPriceString()
            mTvChangeRatio.text = optionDetail.getChangeRatioString()
            mTvChangeRatio.setTextColor(ColorConfigs.getColor(optionDetail.change))

            // A symbol with no forecast hides both forecast views, so a reused row never shows an
            // earlier forecast.
            val priceForecast = forecastPriceMap[optionDetail.fullSymbol]
            mTvPriceForecast.visibleOrGone(priceForecast != null)
            mTvChangeRatioForecast.visibleOrGone(priceForecast != null)

            priceForecast?.let {
                // An invalid or zero latest price shows dashes in the neutral color, so no ratio
                // is computed against that price.
                if (NumberUtil.invalid(optionDetail.latestPrice) || optionDetail.latestPrice == 0.0) {
                    mTvPriceForecast.text = "--"
                    mTvChangeRatioForecast.text = "--"
                    mTvChangeRatioForecast.setTextColor(ColorConfigs.getColor(0.0))
                } else {
                    // Three decimals when hk is true, two otherwise.
                    val digit = if (hk) 3 else 2
                    // The ratio and its color use the digit-limited forecast, but the price text
                    // formats the raw value. For example, a limited forecast of 1.25 against a
                    // latest price of 1.20 passes +0.05 to getColor.
                    val priceForecastLimit = NumberUtil.limitDigit(priceForecast, digit)
                    mTvPriceForecast.text = preForecast + (NumberUtil.formatNumber(priceForecast, digit, digit))
                    mTvChangeRatioForecast.text = preForecast + (NumberUtil.calcRatioString(priceForecastLimit, optionDetail.latestPrice))
                    mTvChangeRatioForecast.setTextColor(ColorConfigs.getColor(priceForecastLimit - optionDetail.latestPrice))
                }
            }
        }

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A holder found in convertView's tag is reused. Otherwise a new row is inflated from
        // list_item_chain_guide.
        val viewHolder = convertView?.tag as LineViewHolder? ?: let {
            val view = LayoutInflater.from(context).inflate(R.layout.list_item_chain_guide, parent, false)
            LineViewHolder(view)
        }

        val data = getItem(position)

        // getItem is expected to return a line for every position the list asks for; a null fails
        // here.
        viewHolder.bindData(data!!, showType, forecastPriceMap, hk)

        return viewHolder.itemView
    }

    /**
     * Overwrites any earlier forecast for the same symbol and redraws every row.
     */
    fun addForecastPrice(fullSymbol: String, optionPriceAmericanPutApproximatedBaw: Double) {
        forecastPriceMap[fullSymbol] = optionPriceAmericanPutApproximatedBaw
        notifyDataSetChanged()
    }

    /**
     * Empties the map without a redraw, so the forecast views disappear only as rows are bound
     * again.
     */
    fun clearForecastPrice() {
        forecastPriceMap.clear()
    }
}
