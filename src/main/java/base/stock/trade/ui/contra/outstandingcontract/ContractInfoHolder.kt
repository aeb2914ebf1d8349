/*
 * Fills one info row: the pair's first value is looked up as a string resource for the left text,
 * and the second is shown unchanged on the right.
 */
package base.stock.trade.ui.contra.outstandingcontract

import android.view.View

import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R
import base.stock.widget.SimpleViewHolder

import com.quaroza.stock.ui.widget.LeftRightTextView

import kotlin.Pair

class ContractInfoHolder(itemView: View) : SimpleViewHolder(itemView) {
    private val only: LeftRightTextView = itemView.findViewById(R.id.txt_only)

    fun bindData(item: Pair<Int, CharSequence>) {
        only.setTextLeft(ResourceUtil.getString(item.first))
        only.setTextRight(item.second)
    }
}
