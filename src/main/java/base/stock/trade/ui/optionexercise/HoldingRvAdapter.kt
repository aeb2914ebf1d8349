/*
 * Shows the user's option holdings as a list of rows. setData replaces the adapter's list and
 * redraws every row. onBindViewHolder hands each item to its ViewHolder along with whether it is
 * the final row. The ViewHolder fills in the name, expiry, strike and quantity texts, and only the
 * final row hides its divider and shows the tips view. Tapping a row's edit area passes that row's
 * contract id back through onEditClick.
 */
package base.stock.trade.ui.optionexercise

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tiger.trade.data.OptionExerciseItem
import base.stock.tools.NumberUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible
import base.stock.trade.ui.R

/**
 * onEditClick receives the contractId of the row whose edit area was tapped, and is not called
 * when that id is null.
 */
internal class HoldingRvAdapter(
    private val onEditClick: (Long) -> Unit
) :
    RecyclerView.Adapter<HoldingRvAdapter.ViewHolder>() {

    private val dataList = ArrayList<OptionExerciseItem>()

    /**
     * Empties and refills the adapter's own list, then redraws all rows. Passing an empty list
     * leaves no rows.
     */
    fun setData(dataList: List<OptionExerciseItem>) {
        this.dataList.run {
            clear()
            addAll(dataList)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_option_exercise_holding, parent, false)
        )
    }

    override fun getItemCount() = dataList.size

    private fun getItem(position: Int) = dataList[position]

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // For three items, only position 2 is bound with isLast true.
        holder.bind(getItem(position), position == itemCount - 1)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameSymbolFirstLine: TextView by lazy { itemView.findViewById(R.id.name_symbol_first_line) }
        private val nameSymbolSecondLine: TextView by lazy { itemView.findViewById(R.id.name_symbol_second_line) }
        private val positionQty: TextView by lazy { itemView.findViewById(R.id.position_qty) }
        private val applicableQty: TextView by lazy { itemView.findViewById(R.id.applicable_qty) }
        private val editContainer: View by lazy { itemView.findViewById(R.id.edit_container) }
        private val dividerLine: View by lazy { itemView.findViewById(R.id.divider_line) }
        private val tips: View by lazy { itemView.findViewById(R.id.tips) }

        fun bind(data: OptionExerciseItem, isLast: Boolean) {
            // The listener is set again on each bind, so a recycled view acts on the item it
            // currently shows.
            editContainer.setOnClickListener {
                data.contractId?.let { contractId ->
                    onEditClick(contractId)
                }
            }
            // Null fields become empty strings, so a null symbol and a null callPut give a single
            // space.
            nameSymbolFirstLine.text =
                (data.symbol ?: "") + " " + (data.callPut ?: "")
            nameSymbolSecondLine.text =
                ((data.expireDate ?: "") + " " + data.strike)
            // A null quantity is shown as "--" rather than formatted.
            positionQty.text = data.position?.let { NumberUtil.formatNumber(it, 0, 2) } ?: "--"
            applicableQty.text = data.availableQuantity?.let { NumberUtil.formatNumber(it, 0, 2) } ?: "--"
            // The divider stays invisible on the last row so it keeps its space, while the tips
            // view is removed from the layout on every other row.
            dividerLine.visibleOrInvisible(!isLast)
            tips.visibleOrGone(isLast)
        }
    }
}
