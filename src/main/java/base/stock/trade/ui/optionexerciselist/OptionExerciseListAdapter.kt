/*
 * Displays option exercise records in a RecyclerView. setData swaps in a new list and redraws
 * every row. Each row's ViewHolder turns the raw type and status strings into localized labels and
 * theme colors, and hides the date and reason rows when they don't apply. The hasNextPage callback
 * is asked while the last row is bound, and the answer decides whether that row gets extra bottom
 * padding.
 */
package base.stock.trade.ui.optionexerciselist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tiger.trade.data.OptionExerciseItem
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R

/**
 * hasNextPage is called each time the last row is bound, so the padding follows the paging state
 * at bind time rather than at construction.
 */
class OptionExerciseListAdapter(private val hasNextPage: () -> Boolean) :
    RecyclerView.Adapter<OptionExerciseListAdapter.ViewHolder>() {

    private val dataList = mutableListOf<OptionExerciseItem>()

    /**
     * The adapter keeps its own list, so later changes to the caller's list have no effect until
     * setData is called again. notifyDataSetChanged rebinds every row, which also restores the
     * divider and clears the padding on the row that used to be last.
     */
    fun setData(dataList: List<OptionExerciseItem>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_option_exercise, parent, false)
        )

    override fun getItemCount() = dataList.size

    private fun getItem(position: Int) = dataList[position]

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // isLast is worked out from the current item count. With 3 items, only position 2 is last.
        holder.bind(getItem(position), position == itemCount - 1)
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Each view is looked up once per holder on first use, then reused every time the holder
         * is recycled.
         */
        private val contractFirstLine by lazy { itemView.findViewById<TextView>(R.id.contract_first_line) }
        private val contractSecondLine by lazy { itemView.findViewById<TextView>(R.id.contract_second_line) }
        private val type by lazy { itemView.findViewById<TextView>(R.id.type) }
        private val status by lazy { itemView.findViewById<TextView>(R.id.status) }
        private val appliedQty by lazy { itemView.findViewById<TextView>(R.id.applied_qty) }
        private val completedQty by lazy { itemView.findViewById<TextView>(R.id.completed_qty) }
        private val date by lazy { itemView.findViewById<TextView>(R.id.date) }
        private val reason by lazy { itemView.findViewById<TextView>(R.id.reason) }
        private val dividerLine by lazy { itemView.findViewById<View>(R.id.divider_line) }
        private val otmStatusTv by lazy { itemView.findViewById<TextView>(R.id.otm_status_tv) }

        fun bind(data: OptionExerciseItem, isLast: Boolean) {
            // Only the final row has no divider below it.
            dividerLine.visibleOrGone(!isLast)
            // A null symbol or callPut becomes an empty string, but the separating space is still
            // printed.
            contractFirstLine.text = "${data.symbol?:""} ${data.callPut ?: ""}"
            contractSecondLine.text = "${data.expireDate?:""} ${data.strike}"
            ///Expire 放弃行权    Exercise   行权
            type.text = data.type?.let {
                // Only "Expire" and "Exercise" have labels. A null or any other type shows "--".
                when (it) {
                    "Expire" -> ResourceUtil.getString(R.string.mobile_comm_common_do_not_exercise)
                    "Exercise" -> ResourceUtil.getString(R.string.mobile_comm_common_early_exercise)
                    else -> null
                }
            }?: "--"
            // A missing requested or completed quantity shows "--" instead of a number.
            appliedQty.text = data.requestQuantity?.let { NumberUtil.formatNumber(it, 0, 2) }
                ?: "--"
            completedQty.text = data.quantity?.let { NumberUtil.formatNumber(it, 0, 2) }
                ?: "--"
            // The force marker appears only when isForce is exactly true. Null counts as not
            // forced.
            otmStatusTv.visibleOrGone(data.isForce == true)
            /*New 待处理    Cancel 取消     Fail 失败    Success  成功*/
            status.text = data.status?.let { statusValue ->
                when (statusValue) {
                    "New" -> {
                        // The text color is set inside the when branch as a side effect, next to
                        // the label that branch returns.
                        status.setTextColor(ResourceUtil.getColorFromTheme(status.context, R.attr.colorB16))
                        ResourceUtil.getString(R.string.mobile_comm_common_submit_pending)
                    }
                    "Cancel" -> {
                        status.setTextColor(ResourceUtil.getColorFromTheme(status.context, R.attr.colorB3))
                        ResourceUtil.getString(R.string.mobile_comm_common_cancelled)
                    }
                    "Fail" ->  {
                        status.setTextColor(ResourceUtil.getColorFromTheme(status.context, R.attr.colorB7))
                        // Failure and success labels also depend on the type. An unknown type
                        // leaves the status text empty.
                        when(data.type) {
                            "Expire" -> ResourceUtil.getString(R.string.mobile_comm_common_dne_failed)
                            "Exercise" -> ResourceUtil.getString(R.string.mobile_comm_common_ee_failed)
                            else -> ""
                        }
                    }
                    "Success" -> {
                        status.setTextColor(ResourceUtil.getColorFromTheme(status.context, R.attr.colorB6))
                        when(data.type) {
                            "Expire" -> ResourceUtil.getString(R.string.mobile_comm_common_dne_succeed)
                            "Exercise" -> ResourceUtil.getString(R.string.mobile_comm_common_ee_succeed)
                            else -> ""
                        }
                    }
                    else -> ""
                }
            } ?: ""
            // The date row is visible only for "Exercise" records, but its text is set for every
            // row.
            date.visibleOrGone(
                data.type == "Exercise"
            )
            // executingDate is parsed as yyyyMMdd and formatted again by TimeUtil.toDate. A null
            // date shows "--".
            date.text = "${ResourceUtil.getString(R.string.mobile_comm_common_date)}: ${data.executingDate?.let { TimeUtil.toDate(TimeUtil.fromString(it, "yyyyMMdd")) } ?: "--"}"
            // The reason row is shown or hidden on every bind because recycled holders may still
            // hold the previous row's state.
            if (data.reason.isNullOrBlank()) {
                reason.gone()
            } else {
                reason.visible()
                reason.text = data.reason
            }

            // Only the last row gets 40dp of bottom padding, and only while hasNextPage returns
            // true. Every other case sets the padding back to 0, so a recycled holder doesn't keep
            // the extra space.
            itemView.setPadding(
                itemView.paddingLeft,
                itemView.paddingTop,
                itemView.paddingRight,
                if (isLast && hasNextPage.invoke()) {
                    DensityUtil.dp2px(40f)
                } else {
                    0
                }
            )
        }
    }
}
