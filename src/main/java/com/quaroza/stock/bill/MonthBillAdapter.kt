/*
 * A RecyclerView adapter that shows one row per BillDateRange. Each row is labelled with the year
 * and month of the range's `to` date. Tapping a row opens that statement's PDF through
 * OmnibusBillsActivity.startBillPdf, passing the label and the range's since and to parameters,
 * and records a tracking event.
 */
package com.quaroza.stock.bill

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tiger.trade.data.omnibus.BillDateRange
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.utils.TrackUtils
import org.joda.time.format.DateTimeFormat

internal class MonthBillAdapter(val context: Context) : RecyclerView.Adapter<MonthBillAdapter.MonthBillViewHolder>() {

    private val data = mutableListOf<BillDateRange>()

    /**
     * Replaces the whole contents. The elements are copied into this adapter's own list, so later
     * changes to the caller's list do not affect it.
     */
    fun setData(data: List<BillDateRange>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthBillViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_omnibus_bill_monthly, parent, false)
        return MonthBillViewHolder(view)
    }

    override fun onBindViewHolder(holder: MonthBillViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun getItem(position: Int): BillDateRange {
        return data[position]
    }

    class MonthBillViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val monthBill: TextView = view.findViewById(R.id.omnibus_bill_monthly)
        fun bind(dateRange: BillDateRange) {
            // `to` must match yyyy-MM-dd, or Joda's parseLocalDate throws
            // IllegalArgumentException. The date is then shown as yyyy/MM inside the
            // common_statement_s string.
            monthBill.text = ResourceUtil.getString(R.string.common_statement_s, DateTimeFormat
                    .forPattern("yyyy-MM-dd").parseLocalDate(dateRange.to).toString("yyyy/MM"))
            monthBill.setOnClickListener {
                // The rendered label doubles as the PDF title, together with the range's
                // sinceParam and toParam values.
                OmnibusBillsActivity.startBillPdf(view.context,
                        monthBill.text.toString(), dateRange.sinceParam, dateRange.toParam)
                // Logs a behaviour event under the current account name, with a fixed event name
                // and model map.
                TrackUtils.onAppBehavior(ElmeRioModel.getAccountName().toString(),
                        "点击月账单详情", mapOf("model" to "交易"))
            }
        }
    }
}
