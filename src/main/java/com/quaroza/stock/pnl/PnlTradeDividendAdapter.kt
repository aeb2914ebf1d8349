/*
 * Lists dividend records under a header row whose date label cycles the sort order. originDatas
 * holds the list as received, and datas holds what is shown, either the same list or a copy sorted
 * by updatedAt. setDatas reapplies the current order to new data, so a chosen sort survives a
 * refresh. Position 0 is always the header, so each record sits one position below its index in
 * datas.
 */
package com.quaroza.stock.pnl

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tiger.trade.data.DividendV2
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.navigations.Navigations

class PnlTradeDividendAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_CONTENT = 2
    }

    /**
     * null means received order; otherwise "desc" or "asc", passed to DividendComparator.
     */
    private var compareOrder: String? = null
    private var originDatas: List<DividendV2>? = null
    private var datas: List<DividendV2>? = null

    fun setDatas(list: List<DividendV2>?) {
        this.originDatas = list
        setCompareOrder(compareOrder)
    }

    private fun setCompareOrder(compareOrder: String?) {
        this.compareOrder = compareOrder
        // Sorts only when an order is chosen and there is data; otherwise datas is the very list
        // given to setDatas.
        if (compareOrder != null && !originDatas.isNullOrEmpty()) {
            this.datas = originDatas?.sortedWith(DividendComparator(compareOrder))


        } else {
            this.datas = originDatas
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        val dataCount = datas?.size ?: 0
        // The header is counted only when there are records, e.g. 3 dividends give 4 items. An
        // empty or null list gives 0, which the activity reads to show its empty view.
        return if (dataCount > 0) dataCount + 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            val view = ViewUtil.newInstance(parent, R.layout.list_item_pnl_trade_dividend_header)
            return HeaderViewHolder(view)
        }

        val view = ViewUtil.newInstance(parent, R.layout.list_item_pnl_trade_dividend)
        return ContentViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.bindData()
        } else if (holder is ContentViewHolder) {
            // Subtracts the header row. An out-of-range index yields null, which bindData shows as
            // "--".
            holder.bindData(datas?.getOrNull(position - 1))
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEADER else TYPE_CONTENT
    }

    private inner class HeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val context = itemView.context
        val dateTv = itemView.findViewById<TextView>(R.id.text_date)
        /**
         * orders and drawableIds are parallel. Index 0 is unsorted, 1 is newest first, 2 is oldest
         * first.
         */
        val orders = listOf(null, "desc", "asc")
        val drawableIds = listOf(
                ResourceUtil.getDrawableResId(context, R.attr.sortUpDownIcon),
                ResourceUtil.getDrawableResId(context, R.attr.sortDownIcon),
                ResourceUtil.getDrawableResId(context, R.attr.sortUpIcon)
        )

        init {
            dateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableIds[0], 0)
            dateTv.setOnClickListener {
                if (!datas.isNullOrEmpty()) {
                    // Steps through null → "desc" → "asc" → null. For example, from "asc" the
                    // index is (2 + 1) % 3 = 0, which is null. Taps do nothing while there are no
                    // records.
                    val targetOrder = orders[(orders.indexOf(compareOrder) + 1) % orders.size]
                    dateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableIds[orders.indexOf(targetOrder)], 0)
                    setCompareOrder(targetOrder)
                }
            }
        }

        fun bindData() {

        }
    }

    private inner class ContentViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        val vTextDate = itemView.findViewById<TextView>(R.id.text_date)
        val vTextAmount = itemView.findViewById<TextView>(R.id.text_amount)
        val vTextStatus = itemView.findViewById<TextView>(R.id.text_status)
        private var data: DividendV2? = null

        init {
            itemView.setOnClickListener {
                // A tap opens the detail page in the in-app browser only once a record is bound.
                data?.let { data ->
                    Navigations.startInnerBrowser(it.context, WebApi.getDividendDetailUrl(data.actionId, data.paid))
                }
            }
        }

        fun bindData(data: DividendV2?) {
            this.data = data
            vTextDate.text = if (data != null) TimeUtil.toDate(data.updatedAt) else "--"
            // Shows the formatted amount followed by the currency in parentheses, e.g.
            // "12.5(USD)". A missing record or amount shows "--".
            vTextAmount.text = data?.amount?.let { "${NumberUtil.doubleToString(it)}(${data.currency})" } ?: "--"
            vTextStatus.text = if (data != null) {
                if (data.paid) ResourceUtil.getString(R.string.mobile_comm_common_div_success)
                else ResourceUtil.getString(R.string.mobile_comm_common_div_current)
            } else "--"
        }

    }


    /**
     * Orders by updatedAt. "asc" puts the oldest first, and any other value, including "desc" and
     * null, reverses that to put the newest first. A null element compares equal to everything.
     */
    class DividendComparator(val order: String?) : Comparator<DividendV2> {
        override fun compare(o1: DividendV2?, o2: DividendV2?): Int {
            if (o1 != null && o2!= null) {
                val result = compare(o1.updatedAt, o2.updatedAt)
                return if (order == "asc") result else -result
            }
            return 0
        }

        private fun compare(time1:Long, time2:Long): Int {
            return time1.compareTo(time2)
        }
    }
}
