/*
 * Lists combo legs as checkable rows for closing positions. The leg matching the current holding
 * is kept out of the rows and, when found, returned first. setDataAndHolding flattens and
 * deduplicates the legs, removes the holding, preselects the first row and loads the rest. Row
 * clicks toggle row indices in a set shared by all holders, and getSelPositionList maps that set
 * back to positions.
 */
package base.stock.trade.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.view.ViewUtil
import base.stock.trade.utils.TradeUiUtils

import com.quaroza.kernel.data.ComboPosition
import com.quaroza.kernel.data.Holding
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class ClosePositionCombosAdapter :
    RecyclerArrayAdapter<ClosePositionCombosAdapter.DataWrapper, ClosePositionCombosAdapter.ViewHolder>() {

    /**
     * Holds row indices, not items, so entries refer to positions in the current data order.
     */
    private val selIndexSet = mutableSetOf<Int>()
    var holdingPosition: ComboPosition.Position? = null

    fun setDataAndHolding(list: List<ComboPosition>, holding: Holding) {
        val holdingList = mutableListOf<DataWrapper>()
        list.forEach { pos ->
            pos.comboPositions?.forEach {
                holdingList.add(DataWrapper(it, pos.isMarginReduction))
            }
        }
        // Keeps the first wrapper per fullSymbol, so a leg shared by two combos appears once with
        // the first combo's margin flag.
        val dataList = holdingList.distinctBy { it.position.fullSymbol }
        // Null when no leg matches the holding's symbol; then nothing is prepended in
        // getSelPositionList.
        holdingPosition = dataList.find { it.position.fullSymbol == holding.fullSymbol }?.position
        var newList = dataList.filter { it.position.fullSymbol != holding.fullSymbol }
        // Preselects the top row: legs A, B, C with holding B give rows A, C, with A checked.
        if(newList.isNotEmpty()) {
            selIndexSet.add(0)
        }
        setData(newList)
    }

    fun getSelPositionList(): List<ComboPosition.Position> {
        val list = data?.filterIndexed { index, comboPosition ->
            selIndexSet.contains(index)
        }?.map { it.position } ?: emptyList()
        // Any holding leg goes at index 0, ahead of the selected rows in list order.
        return list.toMutableList().apply {
            holdingPosition?.let {
                add(0, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_close_position_combos))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(get(position), position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val vText = itemView.findViewById<TextView>(R.id.text)
        val vCheckbox = itemView.findViewById<ImageView>(R.id.checkbox)

        fun bind(data: DataWrapper, pos: Int) {
            vText.text = data.position.fullSymbol
            val mIcon = if(data.isMarginReduction) {
                TradeUiUtils.getMTagIcon(vText.context)
            } else {
                null
            }
            vText.setCompoundDrawablesWithIntrinsicBounds(null, null, mIcon, null)
            vCheckbox.isSelected = selIndexSet.contains(pos)
            // pos is captured at bind time, and the full refresh redraws every checkbox after a
            // toggle.
            itemView.setOnClickListener {
                if(selIndexSet.contains(pos)) {
                    selIndexSet.remove(pos)
                } else {
                    selIndexSet.add(pos)
                }
                notifyDataSetChanged()
            }
        }
    }

    data class DataWrapper(val position: ComboPosition.Position, val isMarginReduction: Boolean)
}
