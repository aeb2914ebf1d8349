/*
 * Binds the strike column of a chain row: the strike text, an old-data marker, and a shadow shown
 * while the list can scroll sideways. When the item style for the current contract and strategy is
 * COMPLEX, tapping the strike selects the row's merged combo contract under OptRight.MERGE. For
 * any other style the strike cannot be tapped. A null item changes only the shadow.
 */
package com.quaroza.option.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.contract.OptRight
import base.stock.tools.visibleOrGone

import com.quaroza.kernel.data.quote.OptionChain
import com.quaroza.kernel.data.quote.OptionChainSelectedData
import com.quaroza.kernel.data.quote.OptionChains
import com.quaroza.option.ui.OptionChainDataProvider
import com.quaroza.quote.QuotePrefs
import com.quaroza.stockdetail.R

open class OptionChainHeaderViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var strike: TextView = itemView.findViewById(R.id.text_option_item_strike)
    var strikeIcon: View = itemView.findViewById(R.id.tag_option_item_old_data)
    var shadow: ImageView = itemView.findViewById(R.id.shadow)

    open fun bindData(item: OptionChain.Line?, dataProvider: OptionChainDataProvider, position: Int) {
        item?.let { it ->
            strike.setOnClickListener(null)
            if (OptionChains.ItemStyleType.getStyleType(dataProvider.getIBContract(), dataProvider.getStrategy()) === OptionChains.ItemStyleType.COMPLEX) {
                val merge = it.getMerge()
                merge?.let {
                    val key = it.getOptionComlpexChainKey(merge, dataProvider.getSelectedDate(), OptRight.MERGE)
                    merge.complexKey = key
                    strike.setOnClickListener {
                        dataProvider.updateSelectedOptionChainData(key, OptionChainSelectedData(merge, position))
                        dataProvider.onClickItem(item, OptRight.MERGE)
                    }
                }
            }
            strike.apply {
                text = it.strike
            }
            // The marker appears only for old data, and only while the preference to hide old
            // option chains is off.
            strikeIcon.visibleOrGone(it.isOldOptionData && !QuotePrefs.isOldOptionChainHide())
        }
        shadow.visibleOrGone(dataProvider.canScrollHorizontal())
    }

}
