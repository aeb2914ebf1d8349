/*
 * Shows bill months grouped into one row per year in a RecyclerView, with each row holding its own
 * nested month list. setData replaces the rows and rebinds them all. onBindViewHolder looks up the
 * range and passes it to the holder's bind. bind sets the year title and hands the range's dates
 * to that row's MonthBillAdapter. The nested list, its layout and its divider are set up once when
 * the holder is created, so rebinding a recycled row only swaps its data.
 */
package com.quaroza.stock.bill

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tiger.trade.data.omnibus.BillMonthRange
import base.stock.tools.ResourceUtil
import com.quaroza.stock.R
import com.quaroza.stock.ui.divider.SimpleItemDecoration

internal class YearBillAdapter(val context: Context) :
    RecyclerView.Adapter<YearBillAdapter.YearBillViewHolder>() {

    /**
     * The adapter owns this list: setData copies elements into it, so later changes to the
     * caller's list don't reach the adapter until setData is called again.
     */
    private val data = arrayListOf<BillMonthRange>()

    /**
     * Clears the rows, copies the new ones and then redraws every row. An empty list leaves the
     * adapter with zero rows.
     */
    fun setData(data: List<BillMonthRange>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YearBillViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_omnibus_bill_year, parent, false)
        return YearBillViewHolder(view)
    }

    override fun onBindViewHolder(holder: YearBillViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun getItem(position: Int): BillMonthRange {
        return data[position]
    }

    class YearBillViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val yearTitle: TextView = view.findViewById(R.id.omnibus_bill_year)
        val months: RecyclerView = view.findViewById(R.id.omnibus_bill_months)
        /**
         * Although lazy, this is first read in init below, so each holder gets its nested adapter
         * when it is constructed.
         */
        val adapter: MonthBillAdapter by lazy { MonthBillAdapter(view.context) }

        init {
            // Auto-measure lets the nested vertical list size itself to its month items inside the
            // year row.
            months.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false).apply {
                isAutoMeasureEnabled = true
            }
            // The divider drawable is resolved from the theme attribute colorA1, so it follows the
            // current theme.
            months.addItemDecoration(SimpleItemDecoration(ResourceUtil.getDrawable(ResourceUtil.getDrawableResId(view.context, R.attr.colorA1))))
            months.adapter = adapter
        }

        fun bind(range: BillMonthRange) {
            yearTitle.text = range.formattedTitle
            adapter.setData(range.date)
        }

    }
}
