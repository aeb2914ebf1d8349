/*
 * Binds three fixed slots of index rows in a layout. The two companion builders look up views by
 * the _1, _2 and _3 ids inside a given ViewGroup and wrap each slot in a holder, returned in slot
 * order. IndexViewItem holds a thumbnail chart plus title, value and ratio texts.
 * HomeIndexViewItem has no chart and uses a price text instead. Callers build the holders once,
 * call setData for a full fill (tag, title, prices and colors), then call setDataByPush for later
 * updates that touch only the price and change fields.
 */
package com.quaroza.quote.ui.widget

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.tools.ResourceUtil
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil

import com.quaroza.chart.listener.ChartOnClickListener
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.market.R
import com.quaroza.stock.ui.widget.ThumbTimeChart

class IndexView {
    companion object {

        /**
         * Each of the fifteen ids must exist in indexView with the declared view type. The same id
         * prefixes appear in buildHomeStockIndexView, except that this method uses
         * text_index_value and the chart ids.
         */
        fun buildIndexView(indexView: ViewGroup): ArrayList<IndexViewItem> {

            val chart1: ThumbTimeChart = indexView.findViewById(R.id.text_index_chart_1)
            val chart2: ThumbTimeChart = indexView.findViewById(R.id.text_index_chart_2)
            val chart3: ThumbTimeChart = indexView.findViewById(R.id.text_index_chart_3)


            val title1: TextView = indexView.findViewById(R.id.text_index_title_1)
            val title2: TextView = indexView.findViewById(R.id.text_index_title_2)
            val title3: TextView = indexView.findViewById(R.id.text_index_title_3)

            val value1: TextView = indexView.findViewById(R.id.text_index_value_1)
            val value2: TextView = indexView.findViewById(R.id.text_index_value_2)
            val value3: TextView = indexView.findViewById(R.id.text_index_value_3)

            val ratio1: TextView = indexView.findViewById(R.id.text_index_ratio_1)
            val ratio2: TextView = indexView.findViewById(R.id.text_index_ratio_2)
            val ratio3: TextView = indexView.findViewById(R.id.text_index_ratio_3)

            val index1: View = indexView.findViewById(R.id.layout_market_index_1)
            val index2: View = indexView.findViewById(R.id.layout_market_index_2)
            val index3: View = indexView.findViewById(R.id.layout_market_index_3)

            // List position i maps to slot i + 1. The capacity of 3 matches the three hard-coded
            // slots.
            val indexViewItems: ArrayList<IndexViewItem> = ArrayList(3)

            indexViewItems.add(IndexViewItem(index1, chart1, title1, value1, ratio1))
            indexViewItems.add(IndexViewItem(index2, chart2, title2, value2, ratio2))
            indexViewItems.add(IndexViewItem(index3, chart3, title3, value3, ratio3))

            return indexViewItems
        }

        /**
         * Reads the price from the txt_index_price ids, while title, ratio and layout share their
         * ids with buildIndexView; no chart is looked up.
         */
        fun buildHomeStockIndexView(indexView: ViewGroup): ArrayList<HomeIndexViewItem> {

            val title1: TextView = indexView.findViewById(R.id.text_index_title_1)
            val title2: TextView = indexView.findViewById(R.id.text_index_title_2)
            val title3: TextView = indexView.findViewById(R.id.text_index_title_3)

            val price1: TextView = indexView.findViewById(R.id.txt_index_price_1)
            val price2: TextView = indexView.findViewById(R.id.txt_index_price_2)
            val price3: TextView = indexView.findViewById(R.id.txt_index_price_3)

            val ratio1: TextView = indexView.findViewById(R.id.text_index_ratio_1)
            val ratio2: TextView = indexView.findViewById(R.id.text_index_ratio_2)
            val ratio3: TextView = indexView.findViewById(R.id.text_index_ratio_3)


            val index1: View = indexView.findViewById(R.id.layout_market_index_1)
            val index2: View = indexView.findViewById(R.id.layout_market_index_2)
            val index3: View = indexView.findViewById(R.id.layout_market_index_3)


            val indexViewItems: ArrayList<HomeIndexViewItem> = ArrayList(3)

            indexViewItems.add(HomeIndexViewItem(index1, title1, price1, ratio1))
            indexViewItems.add(HomeIndexViewItem(index2, title2, price2, ratio2))
            indexViewItems.add(HomeIndexViewItem(index3, title3, price3, ratio3))

            return indexViewItems

        }


    }

    /**
     * Chartless holder for one slot. Each setter writes straight into the wrapped views, so the
     * holder keeps no data of its own.
     */
    class HomeIndexViewItem(
            var layout: View,
            var title: TextView,
            var price: TextView,
            var ratio: TextView) {

        /**
         * Updates only the ratio text and its color; tag, title and price keep what setData last
         * wrote, so setData should run first. The ratio then shows changeString alone, without the
         * "(ratio)" suffix that setData adds.
         */
        fun setDataByPush(index: MarketDataset.Index) {
            ratio.text = index.changeString
            ratio.setTextColor(index.changeColor)
        }

        fun setData(index: MarketDataset.Index) {
            // Stores the symbol on the root layout, the same view that setOnLayoutClickListener
            // attaches to, so a handler that receives that view can read the symbol from its tag.
            layout.tag = index.symbol
            title.text = index.nameCN
            price.text = index.getLatestPriceString()
            price.setTextColor(index.changeColor)

            // Format is change followed by the ratio in parentheses, e.g. changeString "+1.20" and
            // ratio "0.50%" give "+1.20(0.50%)".
            ratio.text = index.changeString + "(" + index.getChangeRatioString() + ")"
            ratio.setTextColor(index.changeColor)
        }

        /**
         * Overload for a Contract. The color comes from latestPrice - preClose passed to
         * ColorConfigs.getColor, e.g. latest 101.5 and preClose 100 pass 1.5. The ratio text joins
         * change and ratio with a space instead of parentheses.
         */
        fun setData(indice: Contract) {
            layout.tag = indice.symbol
            title.text = indice.name
            price.text = indice.getLatestPriceString()
            price.setTextColor(ColorConfigs.getColor(indice.latestPrice - indice.preClose))

            ratio.text = "${indice.getChangeString()} ${indice.getChangeRatioString()}"
            ratio.setTextColor(ColorConfigs.getColor(indice.latestPrice - indice.preClose))
        }

        fun invisible() = ViewUtil.setVisibleOrInvisible(layout, false)
        fun visible() = ViewUtil.setVisibleOrInvisible(layout, true)
        fun gone() = ViewUtil.setVisibleOrGone(layout, false)

        fun setOnLayoutClickListener(listener: View.OnClickListener) {
            layout.setOnClickListener(listener)

        }
    }

    /**
     * Holder for one slot that has a thumbnail chart. It is open, so subclasses can extend it.
     */
    open class IndexViewItem(
            var layout: View,
            var chart: ThumbTimeChart,
            var title: TextView,
            var value: TextView,
            var ratio: TextView) {

        /**
         * Push path: refreshes value and ratio text and both colors. Chart, title, tag and
         * background keep what setData set.
         */
        fun setDataByPush(index: MarketDataset.Index) {
            value.text = index.getLatestPriceString()
            ratio.text = index.changeString
            ratio.setTextColor(index.changeColor)
            value.setTextColor(index.changeColor)
        }

        fun setData(index: MarketDataset.Index) {
            layout.tag = index.symbol
            // The chart gets the symbol, changeColor, and a two-color array of changeColor and the
            // theme attribute colorA1, which is resolved against the chart's own context.
            chart.setSymbol(index.symbol, index.changeColor,
                    intArrayOf(index.changeColor, ResourceUtil.getColorFromTheme(chart.context, R.attr.colorA1)))
            // The chart is made visible again on every full setData.
            chart.visible()
            title.text = index.nameCN
            value.text = index.getLatestPriceString()
            ratio.text = index.changeString
            ratio.setTextColor(index.changeColor)
            value.setTextColor(index.changeColor)

            // The background resource is chosen per index through bgResId.
            layout.setBackgroundResource(index.bgResId)
        }

        fun invisible() = ViewUtil.setVisibleOrInvisible(layout, false)
        fun visible() = ViewUtil.setVisibleOrInvisible(layout, true)
        fun gone() {
            ViewUtil.setVisibleOrGone(layout, false)
        }

        /**
         * Taps on both the layout and the chart go to the same listener. A chart tap reports chart
         * as the clicked view rather than layout.
         */
        fun setOnLayoutClickListener(listener: View.OnClickListener) {
            layout.setOnClickListener(listener)
            chart.setChartOnClickListener(object : ChartOnClickListener {
                override fun onClick(x: Float, mappedValue: Float) {
                    listener?.onClick(chart)
                }

                // Only onClick is forwarded; move and touch-up events are ignored.
                override fun onTouchMove(x: Float, y: Float) {}

                override fun onTouchUp() {}
            })
        }
    }
}
