/*
 * Binds two index tiles in a crypto market layout. buildIndexView finds the logo, mini chart,
 * title, value, change ratio and container views for slot 1 and slot 2 by resource id. It wraps
 * each slot's views in an item. A caller then passes one brief crypto record to an item's setData,
 * which fills the tile from that record's derived contract. The chart line and the ratio text are
 * coloured by the record's change colour.
 */
package com.quaroza.quote.ui.widget

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import base.stock.tools.ResourceUtil
import base.stock.tools.softenShadows
import base.stock.tools.visible
import com.quaroza.kernel.data.quote.CryptoBriefData
import com.quaroza.market.R
import com.quaroza.stock.ui.widget.ThumbTimeChart
import com.quaroza.stock.utils.StockLogoHelper

class CryptoIndexView {
    companion object {
        fun buildIndexView(indexView: ViewGroup): ArrayList<CryptoIndexViewItem> {
            val logoNasdaq = indexView.findViewById<ImageView>(R.id.img_index_logo_1)
            val logoDow = indexView.findViewById<ImageView>(R.id.img_index_logo_2)

            val miniChartNasdaq = indexView.findViewById<ThumbTimeChart>(R.id.text_index_chart_1)
            val miniChartDow = indexView.findViewById<ThumbTimeChart>(R.id.text_index_chart_2)

            val titleNasdaq = indexView.findViewById<TextView>(R.id.text_index_title_1)
            val titleDow = indexView.findViewById<TextView>(R.id.text_index_title_2)
            val valueNasdaq = indexView.findViewById<TextView>(R.id.text_index_value_1)
            val valueDow = indexView.findViewById<TextView>(R.id.text_index_value_2)

            val ratioNasdaq = indexView.findViewById<TextView>(R.id.text_index_ratio_1)
            val ratioDow = indexView.findViewById<TextView>(R.id.text_index_ratio_2)

            val container1 = indexView.findViewById<View>(R.id.layout_market_index_1)
            val container2 = indexView.findViewById<View>(R.id.layout_market_index_2)

            // The list order follows the layout ids: index 0 holds the views ending in _1, index 1
            // those ending in _2.
            return arrayListOf(CryptoIndexViewItem(container1, miniChartNasdaq, titleNasdaq, valueNasdaq, ratioNasdaq, logoNasdaq),
                    CryptoIndexViewItem(container2, miniChartDow, titleDow, valueDow, ratioDow, logoDow))
        }
    }

    class CryptoIndexViewItem(l: View,
                              c: ThumbTimeChart,
                              t: TextView,
                              v: TextView,
                              r: TextView,
                              logo: ImageView) : IndexView.IndexViewItem(l, c, t, v, r) {

        /**
         * These fields hold the constructor arguments that were also passed to the parent. setData
         * reads l and logo from here, while layout, chart, title, value and ratio come from the
         * parent type.
         */
        var l: View = l
        var c: ThumbTimeChart = c
        var t: TextView = t
        var v: TextView = v
        var r: TextView = r
        var logo: ImageView = logo

        /**
         * Expects a complete record: the symbol, name, latest price and change rate are all read
         * from the contract built by toContract. The change colour is applied to the chart and to
         * the ratio text.
         */
        fun setData(data: CryptoBriefData) {
            val contract = data.toContract()
            // Tags the container with the symbol, so the symbol can be read back from the view.
            layout.tag = contract.symbol
            val changeColor = data.changeColor
            // The chart receives the symbol, the change colour, and a two-colour array made of the
            // change colour and the theme's colorA1 attribute.
            chart.setSymbol(contract.symbol, changeColor, intArrayOf(changeColor, ResourceUtil.getColorFromTheme(chart.context, R.attr.colorA1)))
            chart.visible()
            StockLogoHelper.displayLogo(contract, logo)
            title.text = contract.nameCN
            value.text = contract.latestPriceString
            ratio.text = data.changeRateString
            ratio.setTextColor(changeColor)
            l.softenShadows(0.5f)
        }
    }
}
