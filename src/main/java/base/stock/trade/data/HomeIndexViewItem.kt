/*
 * Binds one index quote to a row of title, price and change views, from either a market dataset
 * index or a contract. The row layout's tag records the symbol. A pushed update changes only the
 * change text and colour, so title and price stay as set by the last setData call.
 */
package base.stock.trade.data

import android.view.View
import android.widget.TextView

import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.quote.MarketDataset

class HomeIndexViewItem(
    var layout: View,
    var title: TextView,
    var price: TextView,
    var ratio: TextView
) {

    fun setDataByPush(index: MarketDataset.Index) {
        // The pushed text leaves out the ratio that setData appends in parentheses.
        ratio.text = index.changeString
        ratio.setTextColor(index.changeColor)
    }

    fun setData(index: MarketDataset.Index) {
        layout.tag = index.symbol
        title.text = index.nameCN
        price.text = index.latestPriceString
        price.setTextColor(index.changeColor)
        // For example, a change of "+1.20" and a ratio of "+0.50%" give "+1.20(+0.50%)".
        ratio.text = "${index.changeString}(${index.changeRatioString})"
        ratio.setTextColor(index.changeColor)
    }

    fun setData(indice: Contract) {
        layout.tag = indice.symbol
        title.text = indice.name
        price.text = indice.latestPriceString
        // The colour comes from latest price minus previous close, so 101 - 100 = 1 is passed to
        // getColor.
        price.setTextColor(ColorConfigs.getColor(indice.latestPrice - indice.preClose))
        // Contract rows separate change and ratio with a space, not parentheses.
        ratio.text = "${indice.changeString} ${indice.changeRatioString}"
        ratio.setTextColor(ColorConfigs.getColor(indice.latestPrice - indice.preClose))
    }

    fun invisible() {
        ViewUtil.setVisibleOrInvisible(layout, false)
    }

    fun visible() {
        ViewUtil.setVisibleOrInvisible(layout, true)
    }

    fun gone() {
        ViewUtil.setVisibleOrGone(layout, false)
    }

    fun setOnLayoutClickListener(listener: View.OnClickListener) {
        layout.setOnClickListener(listener)
    }

}
