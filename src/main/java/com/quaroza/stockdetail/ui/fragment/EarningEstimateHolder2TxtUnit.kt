/*
 * Looks up the holder's unit label view, txt_unit, in its itemView on every call; nothing is
 * cached here.
 */
package com.quaroza.stockdetail.ui.fragment

import android.widget.TextView
import com.quaroza.stockdetail.R

internal class EarningEstimateHolder2TxtUnit(
        private val holder: CommonStockDetailFinanceFragment.EarningEstimateHolder2,
) : Function0<TextView> {
    override fun invoke(): TextView {
        return holder.itemView.findViewById(R.id.txt_unit)
    }
}
