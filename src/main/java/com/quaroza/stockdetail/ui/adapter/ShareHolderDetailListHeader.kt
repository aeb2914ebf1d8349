/*
 * Header for the detail list that reuses the rank-list header and only swaps the first column
 * caption for the position date.
 */
package com.quaroza.stockdetail.ui.adapter

import android.content.Context
import android.util.AttributeSet
import com.quaroza.stockdetail.R

class ShareHolderDetailListHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShareHolderRankListHeader(context, attrs, defStyleAttr) {

    override fun getFirstTextId() = R.string.common_position_date
}
