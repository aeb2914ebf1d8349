/*
 * A compact panel that previews bulk orders. It inflates its own layout, lists rows through
 * BulkOrderAdapter, and opens BulkOrderActivity when its title is tapped.
 */
package com.quaroza.option.ui.active

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.hardware.DensityUtil
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.data.BulkOrderData

class BulkOrderView(context: Context) : LinearLayout(context) {
    /**
     * These lazy lookups first run inside init, after the layout has been inflated, so the list is
     * there to find.
     */
    private val listOrders by lazy { findViewById<RecyclerView>(R.id.list_orders) }
    private val bulkOrderAdapter by lazy { BulkOrderAdapter(context) }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_bulk_order, this)
        orientation = VERTICAL
        setPadding(DensityUtil.dp2px(15f), 0, DensityUtil.dp2px(15f), 0)
        findViewById<TextView>(R.id.txt_bulk_order_title).setOnClickListener {
            BulkOrderActivity.startThisActivity(context)
            TrackUtils.onActionClick("期权Tab", "期权异动二级页Btn")
        }

        listOrders.layoutManager = LinearLayoutManager(context)
        listOrders.adapter = bulkOrderAdapter
    }

    /**
     * A null argument leaves the list unchanged. Otherwise headers are set before the rows, so the
     * rows bind against them, and only the first three results are shown.
     */
    fun update(data: BulkOrderData?) {
        data?.let {
            bulkOrderAdapter.headers = data.headers
            bulkOrderAdapter.addAll(data.results.take(3), true)
        }
    }
}
