/*
 * Binds one bulk-order contract row. It sets the line margins from the view type the adapter
 * assigned, fills in the time and name, rebuilds the colored tag chips and fills a field grid
 * through OptionParamsAdapter. Tapping the row or any grid cell builds a US option contract and
 * opens the option detail screen. isMain is passed unchanged to getFields.
 */
package com.quaroza.option.ui.active

import android.graphics.drawable.GradientDrawable
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.arrayMapOf
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tools.ColorUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.widget.SimpleViewHolder
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.data.BulkOrderContract
import com.quaroza.quote.data.BulkOrderHeader
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.fullheight.FullHeightGridView

class BulkOrderHolder(itemView: View, private val isMain: Boolean) : SimpleViewHolder(itemView) {
    private val line = itemView.findViewById<View>(R.id.viw_line)
    private val txtTime = itemView.findViewById<TextView>(R.id.txt_time)
    private val txtName = itemView.findViewById<TextView>(R.id.txt_name)
    private val layoutTags = itemView.findViewById<LinearLayout>(R.id.layout_tags)
    private val gridParams = itemView.findViewById<FullHeightGridView>(R.id.grid_fields)

    fun bindData(item: BulkOrderContract, headers: List<BulkOrderHeader>?) {
        // The listener is set again on every bind, so a recycled view opens the contract it
        // currently shows.
        itemView.setOnClickListener { onClick(item) }
        val params2 = line.layoutParams as ViewGroup.MarginLayoutParams
        // Every branch assigns both margins because a recycled view would otherwise keep its
        // previous type's margins. First items get a 26dp top margin and last items a 15dp bottom
        // margin.
        when (itemViewType) {
            TYPE_FIRST_ITEM -> {
                params2.topMargin = DensityUtil.dp2px(itemView.context, 26f)
                params2.bottomMargin = 0
            }
            TYPE_LAST_ITEM -> {
                params2.topMargin = 0
                params2.bottomMargin = DensityUtil.dp2px(itemView.context, 15f)
            }
            TYPE_FIRST_AND_LAST_ITEM -> {
                params2.topMargin = DensityUtil.dp2px(itemView.context, 26f)
                params2.bottomMargin = DensityUtil.dp2px(itemView.context, 15f)
            }
            else -> {
                params2.topMargin = 0
                params2.bottomMargin = 0
            }
        }
        line.layoutParams = params2
        txtTime.text = item.tradeTimeStamp
        txtName.text = item.contract
        // Chips are cleared first, or a recycled row would keep adding to the chips from earlier
        // binds.
        layoutTags.removeAllViews()
        // Tag codes are sorted ascending before chips are made. A null tag list leaves the row
        // with no chips.
        item.unusualTag?.sorted()?.forEach {
            val wrapContext = ContextThemeWrapper(itemView.context, R.style.BulkOrderTag)
            val txtTag = TextView(wrapContext)
            val fColor: Int
            val bColor: Int
            // Code 1 uses a fixed purple color. Code 2 takes ColorConfigs' true color, and any
            // other code takes the false color. When KernelPrefs.isRedDown() is set, the two
            // translucent backgrounds swap.
            when (it) {
                1 -> {
                    fColor = ResourceUtil.getColor(R.color.purple_84)
                    bColor = ColorUtil.parseColor("#14846CFF")
                }
                2 -> {
                    fColor = ColorConfigs.getColor(true)
                    bColor = if (KernelPrefs.isRedDown()) {
                        ColorUtil.parseColor("#1427C77E")
                    } else {
                        ColorUtil.parseColor("#14F25855")
                    }
                }
                else -> {
                    fColor = ColorConfigs.getColor(false)
                    bColor = if (KernelPrefs.isRedDown()) {
                        ColorUtil.parseColor("#14F25855")
                    } else {
                        ColorUtil.parseColor("#1427C77E")
                    }
                }
            }
            txtTag.setTextColor(fColor)
            val drawable = GradientDrawable()
            drawable.cornerRadius = DensityUtil.sp2px(itemView.context, 2f).toFloat()
            drawable.setColor(bColor)
            txtTag.background = drawable
            txtTag.text = item.getTagText(it)
            layoutTags.addView(txtTag)
            // Layout params are read only after addView, which gives the new TextView LinearLayout
            // params; before that they are unset.
            val lp = txtTag.layoutParams as LinearLayout.LayoutParams
            lp.marginEnd = DensityUtil.dp2px(itemView.context, 4f)
            txtTag.layoutParams = lp
        }
        // A new grid adapter is created on each bind and filled with fields built from the shared
        // headers.
        val adapter = OptionParamsAdapter(itemView.context)
        adapter.addAllAfterClear(item.getFields(headers, isMain))
        gridParams.adapter = adapter
        gridParams.onItemClickListener = AdapterView.OnItemClickListener { _, _, _, _ -> onClick(item) }
    }

    private fun onClick(item: BulkOrderContract) {
        // The strike is passed as its string form and the right code goes through OptRight.get.
        // The region is always US and the type is always option.
        val contract = IBContract(item.symbol, "", Region.US, SecType.OPT, item.expiry, item.strike.toString(), OptRight.get(item.right))
        TrackUtils.onActionClick("期权Tab", "期权异动-内容点击", arrayMapOf("SymbolName" to item.symbol, "SymbolType" to item.type))
        IQuoteNavigations.startOptionDetail(itemView.context, contract, false)
    }
}
