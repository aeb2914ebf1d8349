/*
 * Shows a horizontally scrollable strip of asset-allocation entries, each with a label, its
 * percentage of the total and a colour swatch. setData first grows a pool of item views to fit the
 * list and sums all values. It then binds each holder to the entry at the same index and hides
 * holders past the end of the list. Holders are reused across calls and never removed.
 */
package com.quaroza.stock.pnl

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.data.contract.SecType
import base.stock.tiger.trade.data.omnibus.AssetAllocation
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable

class AssetProportionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : HorizontalScrollView(context, attrs, defStyleAttr) {

    private val container = LinearLayout(context)
    private val itemViews = mutableListOf<ViewHolder>()

    init {
        addView(container)
        container.orientation = LinearLayout.HORIZONTAL
    }

    fun setData(data: List<AssetAllocation>?) {
        // A null list counts as empty, so every existing holder is hidden below.
        ensureItemViewsCapacity(data?.size ?: 0)
        // Total of all values; each entry's share is its value divided by this sum.
        var sum = 0.0
        data?.apply {
            forEach {
                sum += it.value
            }
        }
        itemViews.forEachIndexed { index, holder ->
            val item = data?.getOrNull(index)
            if (item != null) {
                holder.setData(item, sum)
                holder.itemView.visible()
            } else {
                holder.itemView.gone()
            }
        }
    }

    private fun ensureItemViewsCapacity(size: Int) {
        // Runs from the requested size down to one past the current count, adding only the missing
        // holders. With size 5 and 2 holders it runs for 5, 4 and 3 and adds three; when size is
        // not larger, the range is empty.
        for (i in (size downTo itemViews.size + 1)) {
            val item = ViewHolder(ViewUtil.newInstance(this@AssetProportionView, R.layout.layout_pnl_analysis_asset_proportion_item))
            itemViews.add(item)
            container.addView(item.itemView)
        }
    }

    inner class ViewHolder(val itemView: View) {
        val vKey = itemView.findViewById<TextView>(R.id.proportion_key)
        val vValue = itemView.findViewById<TextView>(R.id.proportion_value)
        val vColor = itemView.findViewById<ImageView>(R.id.proportion_color)

        fun setData(data: AssetAllocation?, sum: Double) {
            val type = data?.type
            when {
                // Options get a label made of two string resources joined by a slash.
                type == SecType.OPT.name -> {
                    vKey.text = ResourceUtil.getString(R.string.common_options) + "/" + ResourceUtil.getString(R.string.common_warrantscbbcs)
                }
                // The literal [OTHER] type gets the localized others label.
                type == "[OTHER]" -> {
                    vKey.text = ResourceUtil.getString(R.string.mobile_comm_common_others)
                }
                else -> {
                    // Falls back to the raw type string if no SecType matches or it has no display
                    // string.
                    vKey.text = SecType.get(data?.type, null)?.secString ?: data?.type
                }
            }
            // A zero total leaves the percentage blank instead of dividing by zero. For example, a
            // value of 25 out of a total of 100 passes 0.25 to the formatter.
            vValue.text = if (sum == 0.0) "" else NumberUtil.doubleToPercentageString((data?.value ?: 0.0) / sum)

            // STK, FUT and CC share one colour; any type not listed here, including [OTHER], uses
            // colorB17.
            val color = when (type) {
                SecType.STK.name, SecType.FUT.name, SecType.CC.name -> {
                    ResourceUtil.getColorFromTheme(context, R.attr.colorB4)
                }
                SecType.OPT.name -> {
                    ResourceUtil.getColorFromTheme(context, R.attr.colorB9)
                }
                SecType.CASH.name -> {
                    ResourceUtil.getColorFromTheme(context, R.attr.colorB25)
                }
                SecType.FUND.name -> {
                    ResourceUtil.getColorFromTheme(context, R.attr.colorB15)
                }
                else -> {
                    ResourceUtil.getColorFromTheme(context, R.attr.colorB17)
                }
            }
            vColor.setImageDrawable(RoundedRectColorDrawable(color, DensityUtil.dp2px(99f)))
        }
    }
}
