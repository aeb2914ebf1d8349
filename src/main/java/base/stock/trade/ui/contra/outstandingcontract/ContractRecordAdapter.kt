/*
 * Lists trade records for a contract, inflating one record layout per row and passing the item at
 * that position to a holder that formats its number, date, side, price, quantity, amount and fees.
 */
package base.stock.trade.ui.contra.outstandingcontract

import android.content.Context
import android.view.ViewGroup

import base.stock.tiger.trade.data.contra.ContraRecordData
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class ContractRecordAdapter(val context: Context) : RecyclerArrayAdapter<ContraRecordData, ContractRecordHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContractRecordHolder {
        val view = ViewUtil.newInstance(context, parent, R.layout.list_item_record)
        return ContractRecordHolder(view)
    }

    override fun onBindViewHolder(holder: ContractRecordHolder, position: Int) {
        holder.bindData(get(position))
    }
}
