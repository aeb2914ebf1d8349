/*
 * A collapsible profit-and-loss summary panel. Its title row shows or hides the detail block and
 * flips the arrow icon. updateView fills five label/value rows from a TotalPnlDetail and derives
 * the total figure from the other four. The constructor inflates the layout first. It then queues
 * the click-listener setup with post, so the lazily found views already exist when they are first
 * touched.
 */
package com.quaroza.stock.pnl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import base.stock.tiger.trade.data.omnibus.TotalPnlDetail
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.visible
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.pnl.R
import com.quaroza.stock.ui.widget.LeftRightTextView

class PnlTotalDetailItemView : FrameLayout {

    /**
     * The view IDs all come from pnl_detail_total_item, which the constructor inflates into this
     * frame.
     */
    private val pnlTitleWrapper by lazyFind<View>(R.id.pnl_item_title_wrapper)
    private val pnlItemTitle by lazyFind<TextView>(R.id.pnl_item_title)
    private val pnlItemTitleArrow by lazyFind<ImageView>(R.id.pnl_item_title_arrow)
    private val pnlContent by lazyFind<View>(R.id.pnl_content)
    private val marketValueLRTv by lazyFind<LeftRightTextView>(R.id.holding_market_value)
    private val totalOutLRTv by lazyFind<LeftRightTextView>(R.id.total_out)
    private val totalInLRTv by lazyFind<LeftRightTextView>(R.id.total_in)
    private val transactionLRTv by lazyFind<LeftRightTextView>(R.id.transaction_fees)
    private val totalLRTv by lazyFind<LeftRightTextView>(R.id.total_pnl)

    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.pnl_detail_total_item, this, true)
        // Until the posted block runs, the title row has no listener, so a tap made that early
        // does nothing.
        post {
            pnlTitleWrapper.setOnClickListener {
                switchStatus()
                // The same tracking event fires on every toggle, whether the panel expands or
                // collapses.
                TrackUtils.onAppBehavior("个股盈亏明细页", "盈亏明细展开按钮_点击")
            }
        }
    }

    /**
     * Each value is formatted to 2 decimal places, and the medium font is set again on every call,
     * so repeated updates keep the same look.
     */
    fun updateView(totalPnlDetail: TotalPnlDetail) {
        marketValueLRTv.textRight.text = NumberUtil.formatNumber(totalPnlDetail.marketValue, 2)
        marketValueLRTv.textRight.typeface = ResourceUtil.getMediumFont(context)
        totalOutLRTv.textRight.text = NumberUtil.formatNumber(totalPnlDetail.totalOut, 2)
        totalOutLRTv.textRight.typeface = ResourceUtil.getMediumFont(context)
        totalInLRTv.textRight.text = NumberUtil.formatNumber(totalPnlDetail.totalIn, 2)
        totalInLRTv.textRight.typeface = ResourceUtil.getMediumFont(context)
        transactionLRTv.textRight.text = NumberUtil.formatNumber(totalPnlDetail.totalFees, 2)
        transactionLRTv.textRight.typeface = ResourceUtil.getMediumFont(context)
        // The total is market value minus total out, plus total in, minus fees. For example, 1000
        // - 800 + 150 - 5 = 345.
        val pnl = totalPnlDetail.marketValue - totalPnlDetail.totalOut + totalPnlDetail.totalIn - totalPnlDetail.totalFees
        totalLRTv.textRight.text = NumberUtil.formatNumber(pnl, 2)
        totalLRTv.textRight.typeface = ResourceUtil.getMediumFont(context)
    }

    /**
     * Which way the first tap goes depends on the content's visibility in the layout. The arrow
     * then follows the state: down when collapsed, up when expanded.
     */
    private fun switchStatus() {
        if (pnlContent.isVisible()) {
            pnlContent.gone()
            pnlItemTitleArrow.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.arrowDownIcon))
        } else {
            pnlContent.visible()
            pnlItemTitleArrow.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.arrowUpIcon))
        }

    }
}
