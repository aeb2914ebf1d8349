/*
 * Binds the header cell of an option-chain row, which shows the strike. A null item is ignored;
 * otherwise the parent binds it, the option-type row appears only for show type 0, and three
 * spread strategies get a wider strike view.
 */
package com.quaroza.option.ui.widget

import android.view.View
import android.widget.TextView
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.layoutParamWidth
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.data.quote.OptionChain
import com.quaroza.option.ui.OptionChainDataProvider
import com.quaroza.option.ui.adapter.STRIKE_WIDTH_MERGE
import com.quaroza.option.ui.adapter.STRIKE_WIDTH_SINGLE
import com.quaroza.stockdetail.R

/**
 * 展示的是行权价
 */

class HeaderViewHolderWithDirection(itemView: View) : OptionChainHeaderViewHolder(itemView) {
    /**
     * Only this view is toggled in bindData; the call and put labels below are just looked up.
     */
    var optionType: View = itemView.findViewById(R.id.layout_option_item_type)
    var callType: TextView = itemView.findViewById(R.id.tv_option_type_call) as TextView
    var putType: TextView = itemView.findViewById(R.id.tv_option_type_put) as TextView

    override fun bindData(item: OptionChain.Line?, dataProvider: OptionChainDataProvider, position: Int) {
        if (item != null) {
            super.bindData(item, dataProvider, position)
            optionType.visibleOrGone(dataProvider.getShowType() == 0)

            when (dataProvider.getShowType()) {
            }

            // These three strategies use the wider merge strike width, and every other strategy
            // uses the single width.
            if (dataProvider.getStrategy() == "bullVertical" || dataProvider.getStrategy() == "calendarSpread" || dataProvider.getStrategy() == "diagonalSpread")
            {
                strike.layoutParamWidth(DensityUtil.dp2px(STRIKE_WIDTH_MERGE))
            } else
            {
                strike.layoutParamWidth(DensityUtil.dp2px(STRIKE_WIDTH_SINGLE))
            }
        }
    }
}
