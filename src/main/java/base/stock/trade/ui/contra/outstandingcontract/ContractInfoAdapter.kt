/*
 * Lists label and value lines for an outstanding contract: each item pairs a string resource id
 * for the label with text for the value, and each row inflates one layout whose holder fills both
 * sides.
 */
package base.stock.trade.ui.contra.outstandingcontract

import android.content.Context
import android.view.ViewGroup

import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

import kotlin.Pair

class ContractInfoAdapter(val context: Context) : RecyclerArrayAdapter<Pair<Int, CharSequence>, ContractInfoHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContractInfoHolder {
        val view = ViewUtil.newInstance(context, parent, R.layout.list_item_outstanding_info)
        return ContractInfoHolder(view)
    }

    override fun onBindViewHolder(holder: ContractInfoHolder, position: Int) {
        holder.bindData(get(position))
    }
}
