/*
 * A vertical LinearLayout that inflates a stock row layout, fills it with fixed sample text and
 * colours, and offers three switches that change how the row is drawn. updateIndexBar passes its
 * flag to visibleOrInvisible for the index strip. updateChangeBlock switches the change ratio
 * between a filled block and coloured text. updateNameCode swaps which line carries the name and
 * which carries the symbol. The switches only change views and keep no flag of their own, so a
 * fresh instance starts from the state set in init.
 */
package com.quaroza.portfolio.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrInvisible
import com.quaroza.kernel.KernelPrefs
import com.quaroza.portfolio.R

class PortfolioStockItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These lazily found children are first read in init after the inflate below, which is why the
     * lookups can find them.
     */
    private val textName: TextView by lazyFind(R.id.text_stock_name)
    private val textCode: TextView by lazyFind(R.id.text_stock_code)
    private val textChangeRatio: TextView by lazyFind(R.id.text_change_ratio)
    private val textOutsideRth: TextView by lazyFind(R.id.text_outside_rth)
    private val imageChart: ImageView by lazyFind(R.id.image_chart)

    private val layoutIndexBar: View by lazyFind(R.id.layout_index_bar)
    private val textIndexPrice: TextView by lazyFind(R.id.text_index_price)
    private val textIndexChange: TextView by lazyFind(R.id.text_index_change)
    private val textIndexRatio: TextView by lazyFind(R.id.text_index_ratio)

    init {
        orientation = VERTICAL
        // Passing this as the root attaches the layout's children directly to this LinearLayout.
        View.inflate(context, R.layout.widget_portfolio_stock_view, this)

        // A fixed sample value for the outside-regular-hours label, built from the localized
        // prefix plus a literal percentage.
        textOutsideRth.text = "${ResourceUtil.getString(R.string.common_pre)}+2.90%"

        // The index figures use the colour that ColorConfigs returns for the fixed value 1.0, the
        // same value used for the change ratio below.
        textIndexPrice.setTextColor(ColorConfigs.getColor(1.0))
        textIndexChange.setTextColor(ColorConfigs.getColor(1.0))
        textIndexRatio.setTextColor(ColorConfigs.getColor(1.0))
        // The chart drawable follows the red-down preference: green when isRedDown is true, red
        // otherwise.
        imageChart.setImageResource(if (KernelPrefs.isRedDown()) R.drawable.ic_mini_chart_green else R.drawable.ic_mini_chart_red)
    }

    fun updateIndexBar(enable: Boolean) {
        layoutIndexBar.visibleOrInvisible(enable)
    }

    fun updateChangeBlock(enable: Boolean) {
        if (enable) {
            // When enabled, the ratio sits on the block drawable for 1.0 with white text; when
            // disabled, resource 0 clears the background and the text takes the colour instead.
            textChangeRatio.setBackgroundResource(ColorConfigs.getDrawableRes(1.0))
            textChangeRatio.setTextColor(ResourceUtil.getColor(R.color.white))
        } else {
            textChangeRatio.setTextColor(ColorConfigs.getColor(1.0))
            textChangeRatio.setBackgroundResource(0)
        }
    }

    fun updateNameCode(enable: Boolean) {
        if (enable) {
            // When enabled, the top line shows the symbol string and the second line shows the
            // name; when disabled, the order is reversed.
            textName.text = ResourceUtil.getString(R.string.common_stock_symbol_1)
            textCode.text = ResourceUtil.getString(R.string.common_stock_name)
        } else {
            textName.text = ResourceUtil.getString(R.string.common_stock_name)
            textCode.text = ResourceUtil.getString(R.string.common_stock_symbol_1)
        }
    }
}
