/*
 * Draws an analyst-rating breakdown as a vertical stack of five rows, strong buy down to strong
 * sell, each with a label, a coloured bar and a rounded percentage. setRecommendationData stores
 * the shares and calls update, which rebuilds every row from item_analyst_chart. Every lookup
 * (share, bar, text colour, circle) matches a row by its resolved display string. When
 * KernelPrefs.isRedDown() is true the buy-side and sell-side drawables and colours are swapped,
 * and hold never changes.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.isNull

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.quote.RecommendationResponse
import com.quaroza.stockdetail.R

import kotlin.math.roundToInt

class AnalystRecommendationChart : LinearLayout {

    /**
     * Stays null until setRecommendationData runs, and getPercent reads it as 0.0 for every type
     * until then.
     */
    private var data: RecommendationResponse.RecommendationData? = null
    /**
     * This order sets the top-to-bottom row order and the tie-break order in getMaxType. The
     * strings are resolved once when the view is built and are later compared by text.
     */
    private val typeList: List<String> = arrayListOf(
        ResourceUtil.getString(R.string.mobile_comm_common_strongbuy),
        ResourceUtil.getString(R.string.mobile_comm_common_buy2),
        ResourceUtil.getString(R.string.mobile_comm_common_hold),
        ResourceUtil.getString(R.string.mobile_comm_common_sell2),
        ResourceUtil.getString(R.string.mobile_comm_common_strongsell)
    )

    /**
     * Only the two-argument constructor sets VERTICAL, so a view built with this one keeps
     * LinearLayout's default orientation.
     */
    constructor(context: Context?) : super(context) {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
    }

    /**
     * Returns the stored fraction for the row whose display string equals type. Any other string
     * gives 0.0.
     */
    private fun getPercent(type: String): Double {
        if (type == ResourceUtil.getString(R.string.mobile_comm_common_strongbuy)) {
            return if (data != null) data!!.strongBuy else 0.0
        }
        if (type == ResourceUtil.getString(R.string.mobile_comm_common_buy2)) {
            return if (data != null) data!!.buy else 0.0
        }
        if (type == ResourceUtil.getString(R.string.mobile_comm_common_hold)) {
            return if (data != null) data!!.hold else 0.0
        }
        if (type == ResourceUtil.getString(R.string.mobile_comm_common_sell2)) {
            return if (data != null) data!!.sell else 0.0
        }
        return if (type == ResourceUtil.getString(R.string.mobile_comm_common_strongsell)) {
            if (data != null) data!!.strongSell else 0.0
        } else 0.0
    }

    /**
     * Picks the bar background. With isRedDown the mapping mirrors (strong buy gets the sell bar,
     * buy gets the underperform bar, and the reverse), and an unknown type gets the default bar.
     */
    private fun getDrawable(type: String): Int {
        if (type == ResourceUtil.getString(R.string.mobile_comm_common_strongbuy)) {
            return if (KernelPrefs.isRedDown()) {
                R.drawable.bg_analyst_sell_bar
            } else R.drawable.bg_analyst_recommend_bar
        }
        if (type == ResourceUtil.getString(R.string.mobile_comm_common_buy2)) {
            return if (KernelPrefs.isRedDown()) {
                R.drawable.bg_analyst_underperform_bar
            } else R.drawable.bg_analyst_buy_bar
        }
        if (type == ResourceUtil.getString(R.string.mobile_comm_common_hold)) {
            return R.drawable.bg_analyst_hold_bar
        }
        if (type == ResourceUtil.getString(R.string.mobile_comm_common_sell2)) {
            return if (KernelPrefs.isRedDown()) {
                R.drawable.bg_analyst_buy_bar
            } else R.drawable.bg_analyst_underperform_bar
        }
        return if (type == ResourceUtil.getString(R.string.mobile_comm_common_strongsell)) {
            if (KernelPrefs.isRedDown()) {
                R.drawable.bg_analyst_recommend_bar
            } else R.drawable.bg_analyst_sell_bar
        } else R.drawable.bg_analyst_default_bar
    }

    /**
     * Returns a colour resource id, which the caller resolves. The mapping mirrors like
     * getDrawable, and an unknown type falls back to the hold colour.
     */
    fun getColor(type: String): Int {
        if (type == ResourceUtil.getString(R.string.mobile_comm_common_strongbuy)) {
            return if (KernelPrefs.isRedDown()) {
                R.color.color_b6_blue
            } else R.color.orange_f25
        }
        if (type == ResourceUtil.getString(R.string.mobile_comm_common_buy2)) {
            return if (KernelPrefs.isRedDown()) {
                R.color.green_91
            } else R.color.orange_f62
        }
        if (type == ResourceUtil.getString(R.string.mobile_comm_common_hold)) {
            return R.color.orange_fe9
        }
        if (type == ResourceUtil.getString(R.string.mobile_comm_common_sell2)) {
            return if (KernelPrefs.isRedDown()) {
                R.color.orange_f62
            } else R.color.green_91
        }
        return if (type == ResourceUtil.getString(R.string.mobile_comm_common_strongsell)) {
            if (KernelPrefs.isRedDown()) {
                R.color.orange_f25
            } else R.color.color_b6_blue
        } else R.color.orange_fe9
    }

    /**
     * Same mirrored mapping for circle drawables, but an unknown type falls back to the hold
     * circle, not a default.
     */
    fun getCircleDrawable(type: String): Int {
        if (type == ResourceUtil.getString(R.string.mobile_comm_common_strongbuy)) {
            return if (KernelPrefs.isRedDown()) {
                R.drawable.bg_analyst_sell_circle
            } else R.drawable.bg_analyst_recommend_circle
        }
        if (type == ResourceUtil.getString(R.string.mobile_comm_common_buy2)) {
            return if (KernelPrefs.isRedDown()) {
                R.drawable.bg_analyst_underperform_circle
            } else R.drawable.bg_analyst_buy_circle
        }
        if (type == ResourceUtil.getString(R.string.mobile_comm_common_hold)) {
            return R.drawable.bg_analyst_hold_circle
        }
        if (type == ResourceUtil.getString(R.string.mobile_comm_common_sell2)) {
            return if (KernelPrefs.isRedDown()) {
                R.drawable.bg_analyst_buy_circle
            } else R.drawable.bg_analyst_underperform_circle
        }
        return if (type == ResourceUtil.getString(R.string.mobile_comm_common_strongsell)) {
            if (KernelPrefs.isRedDown()) {
                R.drawable.bg_analyst_recommend_circle
            } else R.drawable.bg_analyst_sell_circle
        } else R.drawable.bg_analyst_hold_circle
    }

    /**
     * Scans in typeList order with a strict `<`, so a tie keeps the earlier type. For example, buy
     * 0.4 and hold 0.4 give buy.
     */
    private fun getMaxType(data: RecommendationResponse.RecommendationData): MaxType {
        var maxPercent = data.strongBuy
        var maxType = ResourceUtil.getString(R.string.mobile_comm_common_strongbuy)
        if (maxPercent < data.buy) {
            maxPercent = data.buy
            maxType = ResourceUtil.getString(R.string.mobile_comm_common_buy2)
        }
        if (maxPercent < data.hold) {
            maxPercent = data.hold
            maxType = ResourceUtil.getString(R.string.mobile_comm_common_hold)
        }
        if (maxPercent < data.sell) {
            maxPercent = data.sell
            maxType = ResourceUtil.getString(R.string.mobile_comm_common_sell2)
        }
        if (maxPercent < data.strongSell) {
            maxPercent = data.strongSell
            maxType = ResourceUtil.getString(R.string.mobile_comm_common_strongsell)
        }
        return MaxType(maxType, maxPercent)
    }

    /**
     * Replaces any earlier data and redraws at once.
     */
    fun setRecommendationData(recommendationData: RecommendationResponse.RecommendationData) {
        data = recommendationData
        update()
    }

    private fun update() {
        // This guard can only trigger before the first set, because the setter's parameter is
        // non-null.
        if (data.isNull()) return
        // Clears the old rows so that repeated updates don't pile up ten, fifteen or more rows.
        removeAllViews()
        val maxType = getMaxType(data!!)
        for (i in typeList) {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_analyst_chart, this, false)
            val titleTv = view.findViewById<TextView>(R.id.tv_analyst_chart_type)
            val percentView = view.findViewById<View>(R.id.view_analyst_percent)
            val percentTv = view.findViewById<TextView>(R.id.tv_analyst_chart_percent)
            titleTv.text = i
            percentView.background = ResourceUtil.getDrawable(getDrawable(i))
            // Converts the fraction to a whole percent. For example, 0.125 becomes 12.5 and rounds
            // to 13%.
            percentTv.text = "${(getPercent(i) * 100).roundToInt()}%"
            // Only the row whose display string equals the data's label gets the highlight text
            // colour. The other rows keep the layout's colour.
            if (i == data!!.label) {
                titleTv.setTextColor(ResourceUtil.getColor(getColor(i)))
                percentTv.setTextColor(ResourceUtil.getColor(getColor(i)))
            }
            // 根据比去适配
            val layoutParams = percentView.layoutParams
            // The XML width of the bar is the full length. The largest share gets 85% of it, or
            // 100% when it is exactly 1.0. Every other bar is scaled by its share over the
            // largest. For example, with width 200, max 0.5 and buy 0.25, the max bar is 170 and
            // buy is 200*0.85*0.25/0.5 = 85. If all shares are 0.0 the division gives NaN, and
            // toInt makes that 0.
            if (i == maxType.maxType) {
                if (maxType.maxPercent == 1.0) {
                    // Keeps the full XML width when one type holds 100%.
                    layoutParams.width = layoutParams.width
                } else {
                    layoutParams.width = (layoutParams.width * 0.85).toInt()
                }
            } else {
                layoutParams.width =
                    (layoutParams.width * 0.85 * getPercent(i) / maxType.maxPercent).toInt()
            }
            // Sets the params again so the changed width is applied when the row is laid out.
            percentView.layoutParams = layoutParams
            addView(view)
        }
    }

    /**
     * Carries the winning display string and its fraction from getMaxType into update's width
     * scaling.
     */
    inner class MaxType(val maxType: String, val maxPercent: Double)
}
