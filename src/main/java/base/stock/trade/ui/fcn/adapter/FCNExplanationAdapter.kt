/*
 * Shows explanation items in a single-row or double-row layout chosen by each item's type. Every
 * holder shares the adapter's alignStart flag. getItemViewType returns the item's own type, which
 * onCreateViewHolder then receives as viewType.
 */
package base.stock.trade.ui.fcn.adapter

import android.view.View
import android.view.ViewGroup
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class FCNExplanationAdapter(val alignStart: Boolean) : RecyclerArrayAdapter<FCNExplanationListItem, FCNExplanationHolder>() {

    override fun getItemViewType(position: Int): Int {
        return get(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FCNExplanationHolder {
        val view: View
        return when(viewType) {
            TYPE_SINGLE -> {
                view = ViewUtil.newInstance(parent, R.layout.list_item_fcn_explanation_single_row)
                FCNExplanationHolder(view, alignStart)
            }
            else -> {
                view = ViewUtil.newInstance(parent, R.layout.list_item_fcn_explanation_double_row)
                FCNExplanationHolder(view, alignStart)
            }
        }
    }

    override fun onBindViewHolder(holder: FCNExplanationHolder, position: Int) {
        holder.bindData(get(position))
    }

    companion object {
        const val TYPE_SINGLE = 0
        const val TYPE_DOUBLE = 1
    }
}
