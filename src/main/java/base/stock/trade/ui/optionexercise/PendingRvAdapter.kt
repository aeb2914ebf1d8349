/*
 * Shows pending option exercise requests as rounded cards, one row per item, and reports cancel
 * taps back to the owner by item id. The owner pushes a fresh list through setData, which copies
 * it and redraws every row. Each ViewHolder styles its card and cancel button once when created.
 * It then rebinds text, logo, spacing and the click target for whichever item it is showing.
 */
package base.stock.trade.ui.optionexercise

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tiger.trade.data.OptionExerciseItem
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import com.quaroza.kernel.data.IBContract
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.utils.StockLogoHelper

internal class PendingRvAdapter(
    private val onCancelClick: (itemId: Long) -> Unit
) : RecyclerView.Adapter<PendingRvAdapter.ViewHolder>() {

    /**
     * Owned copy of the rows, so later changes to the caller's list do not reach the adapter until
     * setData is called again.
     */
    private val dataList = ArrayList<OptionExerciseItem>()

    fun setData(dataList: List<OptionExerciseItem>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        // Redraws all rows, since the new list is not compared with the old one.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_option_exercise_pending, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    private fun getItem(position: Int): OptionExerciseItem {
        return dataList[position]
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The flag lets bind drop the top gap on the first card only.
        holder.bind(getItem(position), isFirst = position == 0)
    }

    /**
     * Views are looked up lazily on first use and then reused across rebinds of this holder.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val icon by lazy {
            itemView.findViewById<ImageView>(R.id.icon)
        }

        private val cancelBtn by lazy {
            itemView.findViewById<TextView>(R.id.cancel_btn)
        }

        private val infoFirstLine by lazy {
            itemView.findViewById<TextView>(R.id.info_first_line)
        }

        private val infoSecondLine by lazy {
            itemView.findViewById<TextView>(R.id.info_second_line)
        }

        private val qty by lazy {
            itemView.findViewById<TextView>(R.id.qty)
        }

        private val date by lazy {
            itemView.findViewById<TextView>(R.id.date)
        }

        /**
         * Backgrounds depend only on theme, not on the item, so they are set once here rather than
         * on every bind.
         */
        init {
            itemView.background = RoundedRectColorDrawable(
                ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorA5),
                radius = DensityUtil.dp2px(8f)
            )
            cancelBtn.background = RoundedRectColorDrawable(
                Color.TRANSPARENT,
                radius = DensityUtil.dp2px(4f),
                strokeColor = ResourceUtil.getColorFromTheme(
                    itemView.context, android.R.attr.textColorTertiary
                ),
                strokeWidth = DensityUtil.dp2px(0.5f)
            )
        }

        fun bind(data: OptionExerciseItem, isFirst: Boolean) {
            // Margin is set on every bind because a recycled holder may move between the first and
            // a later position; it is 0dp for the first row and 8dp otherwise.
            ViewUtil.setMarginTopPixel(
                itemView,
                DensityUtil.dp2px(if (isFirst) 0f else 8f)
            )
            val contract = IBContract(data.symbol, "")
            // The logo is looked up from the symbol alone.
            StockLogoHelper.displayLogo(contract, icon)

            // Null symbol or call/put print as empty text rather than "null".
            infoFirstLine.text = "${data.symbol ?: ""} ${data.callPut ?: ""}"
            infoSecondLine.text = "${data.expireDate ?: ""} ${data.strike}"

            qty.text = ResourceUtil.getString(R.string.mobile_comm_common_pending_qty) +
                ": ${data.requestQuantity?.let { NumberUtil.formatNumber(it.toDouble(), 0, 2) } ?: "--"}"

            // Text is still set below even when hidden, so a recycled holder never keeps a stale
            // date.
            date.visibleOrGone(data.type == "Exercise")
            date.text = ResourceUtil.getString(R.string.mobile_comm_common_date) +
                ": ${data.executingDate?.let { TimeUtil.toDate(TimeUtil.fromString(it, "yyyyMMdd")) } ?: "--"}"

            // Listener is replaced on each bind so a recycled holder reports the item it now
            // shows; an item with null id ignores taps.
            cancelBtn.setOnClickListener {
                data.id?.let(onCancelClick)
            }

        }
    }
}
