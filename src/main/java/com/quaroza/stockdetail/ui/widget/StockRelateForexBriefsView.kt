/*
 * A horizontal row, hidden until bound, that shows a related forex quote: name, latest price,
 * absolute change and signed percent change. bindDataToView fills the row and colors the three
 * numbers by the sign of the change. It also makes the row open a detail page for a FOREX contract
 * built from the brief's symbol and name. Detaching hides the row again, so it shows only after
 * the next bind.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.SecType
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stockdetail.R

class StockRelateForexBriefsView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private val tvForexName: TextView by lazyFind(R.id.tv_forex_name)
    private val tvPrice: TextView by lazyFind(R.id.tv_price)
    private val tvUpsAndDowns: TextView by lazyFind(R.id.tv_ups_and_downs)
    private val tvQuoteChange: TextView by lazyFind(R.id.tv_quote_change)



    init {
        visibility = GONE
        orientation = HORIZONTAL
        setPadding(
            ResourceUtil.getDimensionPixelSize(R.dimen.dp_15),
            ResourceUtil.getDimensionPixelSize(R.dimen.dp_10),
            ResourceUtil.getDimensionPixelSize(R.dimen.dp_15),
            ResourceUtil.getDimensionPixelSize(R.dimen.dp_10)
        )
        LayoutInflater.from(context).inflate(R.layout.layout_relate_forex_briefs, this)
    }

    fun bindDataToView(relateForexBrief: StockDetail.RelateForexBrief) {
        setOnClickListener {
            // The contract is built at click time from the bound brief, and setSecType marks it
            // FOREX.
            val ibContract = IBContract(relateForexBrief.symbol, relateForexBrief.name)
            ibContract.setSecType(SecType.FOREX)
            Navigations.startStockDetail(context, ibContract)
        }
        visibility = VISIBLE
        tvForexName.text = relateForexBrief.name

        // Positive prices are used as-is; zero or negative ones go through formatPrice at maxScale
        // and are parsed back to a double.
        val complete =
            if (relateForexBrief.latestPrice > 0) relateForexBrief.latestPrice else NumberUtil.formatPrice(
                relateForexBrief.latestPrice,
                relateForexBrief.maxScale,
                relateForexBrief.maxScale
            ).toDouble()
        val preClose =
            if (relateForexBrief.preClose > 0) relateForexBrief.preClose else NumberUtil.formatPrice(
                relateForexBrief.preClose,
                relateForexBrief.maxScale,
                relateForexBrief.maxScale
            ).toDouble()

        tvPrice.text = NumberUtil.formatPrice(
            relateForexBrief.latestPrice,
            relateForexBrief.maxScale,
            relateForexBrief.maxScale
        )

        // Example: latest 7.25 and previous close 7.20 give a change of 0.05.
        val upsAndDowns = (complete - preClose)

        tvUpsAndDowns.text = NumberUtil.formatPrice(
            upsAndDowns,
            relateForexBrief.maxScale,
            relateForexBrief.maxScale
        )


        // Continuing the example, 0.05 / 7.20 is about 0.006944; with maxScale 4 it is rounded to
        // 0.0069 before the signed percentage is formatted.
        val quoteChange = upsAndDowns.div(preClose)

        tvQuoteChange.text = NumberUtil.doubleToSignPercentageString(
            NumberUtil.formatPrice(
                quoteChange,
                relateForexBrief.maxScale,
                relateForexBrief.maxScale
            ).toDouble()
        )

        // A zero change counts as up and gets the same color as a positive one.
        var color = 0
        if (quoteChange >= 0) color = ColorConfigs.getColor(1.0)
        else if (quoteChange < 0) color = ColorConfigs.getColor(-1.0)

        tvPrice.setTextColor(color)
        tvUpsAndDowns.setTextColor(color)
        tvQuoteChange.setTextColor(color)
    }

    /**
     * Only bindDataToView makes the row visible again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        //需要被隐藏。
        visibility = GONE
    }
}
