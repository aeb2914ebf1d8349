/*
 * Shows a stock's unusual option bulk orders as a clickable list, next to an entry that opens the
 * option chain. setStockDetail sets up the adapter and click handlers, then observes the stock
 * detail LiveData. Each update refreshes the widget's visibility and refills the list. The
 * activity must be set to a LifecycleOwner before setStockDetail runs. setDefaultData only hides
 * the widget.
 */
package com.quaroza.stockdetail.ui.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import base.stock.consts.Event
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tools.gone
import base.stock.tools.visibleOrGone
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.BulkOrder
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.utils.StockDetailUIUtil

class StockDetailOptionEnter constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Both lazy lookups depend on the layout inflated in init, so their first access must come
     * after construction.
     */
    private val optionBulkOrderList: FullHeightListView by lazy {
        findViewById<FullHeightListView>(R.id.list_bulk_order)
    }

    private val currentOption: TextView by lazy {
        findViewById<TextView>(R.id.current_tradable_option)
    }

    /**
     * setStockDetail casts this to LifecycleOwner, so it must be set to a lifecycle-aware activity
     * first or the cast throws.
     */
    var activity: Activity? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_stock_detail_option_enter, this, true)
    }

    /**
     * Each call creates a new adapter and registers another observer, so this is meant to run once
     * per widget.
     */
    fun setStockDetail(stockDetailLiveData: MutableLiveData<StockDetail>) {
        val adapter = OptionBulkAdapter(context)
        optionBulkOrderList.adapter = adapter
        KernelService.getAndroidService().addExposureTarget(optionBulkOrderList, "行情", "美股Tab、港股Tab", "大单异动期权-曝光")
        // A tapped row becomes an option contract built from its symbol, region, expiry, strike
        // and call or put side, and that contract opens the option detail screen.
        optionBulkOrderList.setOnItemClickListener { parent, view, position, id ->
            val bulkOrder = adapter.getItem(position)
            val ibContract = IBContract(bulkOrder.symbol
                    , ""
                    , bulkOrder.region
                    , SecType.OPT
                    , bulkOrder.expireDate.toString()
                    , bulkOrder.strike
                    , if (bulkOrder.call) OptRight.CALL else OptRight.PUT)
            IQuoteNavigations.startOptionDetail(context, ibContract, false)
            TrackUtils.onAppBehavior("行情", "标的详情页", "大单异动期权-点击跳转", mapOf("private_parameter" to bulkOrder.optionKey))
        }
        currentOption.setOnClickListener {
            TrackUtils.onAppBehavior("行情", "标的详情页", "查看期权链-点击跳转", emptyMap<String, Any>())
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_OPEN_OPTION_CHAIN))
        }

        // Visibility is set from the current value right away and then again on every emission.
        this.visibleOrGone(StockDetailUIUtil.hasOptionPermission(stockDetailLiveData.value))

        stockDetailLiveData.observe(activity as LifecycleOwner, Observer {
            this.visibleOrGone(StockDetailUIUtil.hasOptionPermission(stockDetailLiveData.value))
            // Clearing happens before the null checks, so a null detail or missing bulk orders
            // leaves an empty list.
            adapter.clear()
            if (it == null) return@Observer
            val bulkOrders = it.optionData?.bulkOrders ?: return@Observer
            // The stock's region is written onto each order in place because the click handler
            // reads bulkOrder.region to build the contract.
            for (bulkOrder in bulkOrders) {
                bulkOrder.region = it.region
            }
            adapter.addAll(bulkOrders)
        })
    }

    fun setDefaultData() {
        this.gone()
    }


    /**
     * getView inflates its own row layout, so the resource id 0 passed here is not used for rows.
     * Recycled rows reuse the holder kept in their tag.
     */
    class OptionBulkAdapter(context: Context) : MyArrayAdapter<BulkOrder>(context, 0) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val v: View
            if (convertView == null) {
                val holder = OptionBulkHolder()
                v = LayoutInflater.from(context).inflate(R.layout.list_item_option_bulk, parent, false)
                holder.textOptionKey = v.findViewById<TextView>(R.id.text_option_key)
                holder.textOrderAction = v.findViewById<TextView>(R.id.text_option_order_action)
                v.tag = holder
            } else {
                v = convertView
            }
            (v.tag as OptionBulkHolder).bindData(getItem(position))
            return v
        }

        class OptionBulkHolder {
            /**
             * These fields are assigned only in getView when a row is first inflated, and bindData
             * relies on that.
             */
            lateinit var textOptionKey: TextView
            lateinit var textOrderAction: TextView

            fun bindData(bulkOrder: BulkOrder) {
                textOptionKey.text = bulkOrder.optionKey
                textOrderAction.text = bulkOrder.action
            }
        }
    }
}
