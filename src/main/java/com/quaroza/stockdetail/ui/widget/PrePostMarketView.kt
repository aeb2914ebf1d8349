/*
 * Fills a small extended-hours quote line from a StockDetail: a change text with its ratio, a
 * session tag, an up/down icon and an expand arrow. setData picks its source in order: the
 * overnight fields when the caller asks for them, then the regular change fields for a KCB stock
 * in hour trading, then the hour-trading fields. Each branch colors the change text, shows the
 * expand arrow and passes its change value to updateChangeIcon.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.PrePostMarketInterface

class PrePostMarketView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), PrePostMarketInterface {
    private val changeValueView: TextView
    private val tagView: TextView
    private val changeIcon: ImageView
    private val imageUpDown: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_pre_post_market, this)
        changeValueView = findViewById(R.id.text_stock_detail_pre_post_market)
        tagView = findViewById(R.id.text_stock_detail_pre_post_more)
        changeIcon = findViewById(R.id.iv_stock_detail_pre_post_change_icon)
        imageUpDown = findViewById(R.id.iv_stock_detail_pre_post_icon)
    }


    /**
     * A null detail only resets both texts to "--" and leaves the icons and colors as they were. A
     * detail that is neither overnight nor in hour trading keeps the previous text and colors, but
     * the expand arrow ends up hidden.
     */
    fun setData(stockDetail: StockDetail?, isOvernight: Boolean) {
        if (stockDetail == null) {
            changeValueView.text = "--"
            tagView.text = "--"
            return
        }
        //不管集合竞价用不用，先隐藏
        hideArrow()
        if (isOvernight) {
            changeValueView.text = stockDetail.overnightTradingChangeString + " (" + stockDetail.overnightTradingChangeRatio + ")"
            val changeColor = stockDetail.overnightTradingChangeColor
            tagView.text = ResourceUtil.getString(R.string.mobile_comm_common_overnight)
            changeValueView.setTextColor(changeColor)
            ViewUtil.setVisibleOrGone(imageUpDown, true)
            updateChangeIcon(stockDetail.overnightTradingChange)
        } else if (stockDetail.isHourTrading) {
            //科创板只有盘后，且直接使用行情接口上的数据
            if (stockDetail.isKCB) {
                tagView.setText(R.string.mobile_comm_common_post_market)
                changeValueView.text = stockDetail.changeString
                changeValueView.text = stockDetail.changeString + " (" + stockDetail.changeRatioString + ")"
                val changeColor = stockDetail.changeColor
                changeValueView.setTextColor(changeColor)
                ViewUtil.setVisibleOrGone(imageUpDown, true)
                updateChangeIcon(stockDetail.change)
            } else {
                // The tag comes from getHourTradingTagString, so the pre-market and post-market
                // flags take priority over the detail's own tag text.
                changeValueView.text = stockDetail.hourTradingChangeString + " (" + stockDetail.hourTradingChangeRatioString + ")"
                val changeColor = stockDetail.hourTradingChangeColor
                tagView.text = getHourTradingTagString(stockDetail)
                changeValueView.setTextColor(changeColor)
                ViewUtil.setVisibleOrGone(imageUpDown, true)
                updateChangeIcon(stockDetail.hourTradingChange)
            }
        }
    }

    /**
     * The drawable depends on the red-down preference, but the tint always comes from the rise or
     * down color. For example, a change of 0.8 with red-down set gets the green up arrow tinted
     * with the rise color. A change of zero, or NaN (where both comparisons fail), hides the icon
     * right after it was made visible.
     */
    private fun updateChangeIcon(change: Double) {
        ViewUtil.setVisibleOrGone(changeIcon, true)
        if (change > 0) {
            if (KernelPrefs.isRedDown()) {
                changeIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_arrow_green_up))
            } else {
                changeIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_arrow_red_up))
            }
            changeIcon.imageTintList = ColorStateList.valueOf(ColorConfigs.getRiseColor())
        } else if (change < 0) {
            if (KernelPrefs.isRedDown()) {
                changeIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_arrow_red_down))
            } else {
                changeIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_arrow_green_down))
            }
            changeIcon.imageTintList = ColorStateList.valueOf(ColorConfigs.getDownColor())
        } else {
            changeIcon.gone()
        }
    }

    override fun hideArrow() {
        ViewUtil.setVisibleOrGone(imageUpDown, false)
    }

    /**
     * The icon is resolved from a theme attribute, so it follows the current theme; passing true
     * picks the down icon.
     */
    override fun switchArrow(isDown: Boolean) {
        val attr = if (isDown) R.attr.prePostArrowDownIcon else R.attr.prePostArrowUpIcon
        imageUpDown.setImageResource(ResourceUtil.getResIdByAttr(context, attr))
        ViewUtil.setVisibleOrGone(imageUpDown, true)
    }

    /**
     * Pre-market is checked before post-market, so a detail with both flags shows the pre-market
     * label. Otherwise the detail's own tag is used, or "--" when that tag or the detail is null.
     */
    private fun getHourTradingTagString(stockDetail: StockDetail?): String {
        return when {
            stockDetail != null && stockDetail.isPreMarket -> ResourceUtil.getString(R.string.mobile_comm_common_pre_market)
            stockDetail != null && stockDetail.isPostMarket -> ResourceUtil.getString(R.string.mobile_comm_common_post_market)
            else -> stockDetail?.hourTradingTagString ?: "--"
        }
    }

}
