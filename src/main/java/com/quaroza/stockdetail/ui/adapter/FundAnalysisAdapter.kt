/*
 * Builds two RecyclerView adapters for fund-analysis lists: one for inflow rows of index funds and
 * one for main-list rows. Each getter creates a DslAdapter and registers a row factory. The
 * factory inflates the row layout and finds its text views once. It then installs a bind callback
 * that fills those views from an item and opens stock detail when the row is clicked. Default
 * layout params from the parent's layout manager are set before the inflater's own layout-params
 * hook runs.
 */
package com.quaroza.stockdetail.ui.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.IndexFundDetail
import com.quaroza.kernel.data.quote.MainListDetail
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.DslBindableInflater
import com.quaroza.stock.utils.notifyOnFinishInflate
import com.quaroza.stock.utils.setTextWithStockColor
import com.quaroza.stockdetail.R

import base.stock.tools.NumberUtil

/**
 * Because this is a custom getter, each read builds a new adapter and factory, so callers should
 * keep the instance they attach rather than reading the property again.
 */
val fundDetailAdapter: DslAdapter<IndexFundDetail.IndexFundDetailItem> get() {
    val adapter = DslAdapter<IndexFundDetail.IndexFundDetailItem>()
    val resId = R.layout.fund_analysis_column_item_inflow
    adapter.onInvoked { parent: ViewGroup ->
        // Without a layout resource the view group is constructed reflectively
        val view: View = if (resId == -1) {
            ViewGroup::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
                .newInstance(parent.context, null)
        } else {
            LayoutInflater.from(parent.context).inflate(resId, parent, false) as ViewGroup
        }
        val inflater = DslBindableInflater<IndexFundDetail.IndexFundDetailItem>(view, ArrayList())
        val group = view as ViewGroup
        // The views are looked up once per created row and captured by the bind lambda, so
        // rebinding a recycled row does no further lookups.
        val name = group.findViewById<TextView>(R.id.name)
        val symbol = group.findViewById<TextView>(R.id.symbol)
        val price = group.findViewById<TextView>(R.id.price)
        val changeRatio = group.findViewById<TextView>(R.id.change_ratio)
        val purchase = group.findViewById<TextView>(R.id.purchase)
        val purchase5 = group.findViewById<TextView>(R.id.purchase_5)
        val purchase20 = group.findViewById<TextView>(R.id.purchase_20)
        val purchase60 = group.findViewById<TextView>(R.id.purchase_60)
        inflater.onBind { item ->
            val contract = IBContract(item.symbol, item.name)
            name.text = contract.firstLineInfo
            symbol.text = contract.secondLineInfo

            price.text = NumberUtil.formatPrice(item.price, 3, 3)
            val mChangeStr: String = NumberUtil.doubleToSignPercentageString(item.changeRate)
            // The raw change rate is passed along with the formatted text so the helper has the
            // numeric value, not just the string.
            changeRatio.setTextWithStockColor(mChangeStr, item.changeRate)

            // All four inflow periods use the same formatter with the flag set to true.
            purchase.text = NumberUtil.doubleBigToStringWithUnit(item.day, true)
            purchase5.text = NumberUtil.doubleBigToStringWithUnit(item.day5, true)
            purchase20.text = NumberUtil.doubleBigToStringWithUnit(item.day20, true)
            purchase60.text = NumberUtil.doubleBigToStringWithUnit(item.day60, true)

            group.setOnClickListener {
                // The option key is parsed only when the row is clicked, not during binding.
                contract.parseOptionKey()
                Navigations.startStockDetail(group.context, contract)
            }
        }
        // This fallback requires the parent to be a RecyclerView with a layout manager. Any other
        // parent throws a ClassCastException, and a missing layout manager throws a
        // NullPointerException.
        if (view.layoutParams == null) {
            view.layoutParams = (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
        }
        // Runs after the view has layout params, so the inflater's hook always has params to work
        // with.
        inflater.setLayoutParams.invoke()
        if (resId == -1) {
            notifyOnFinishInflate(inflater, view)
        }
        // The configured inflater is the value the factory hands back to the adapter for this row.
        inflater
    }
    return adapter
}

/**
 * Same structure as fundDetailAdapter: a new adapter on every read, with a different layout and
 * different columns.
 */
val mainListAdapter: DslAdapter<MainListDetail.MainItem> get() {
    val adapter = DslAdapter<MainListDetail.MainItem>()
    val resId = R.layout.fund_analysis_column_item_main
    adapter.onInvoked { parent: ViewGroup ->
        // Without a layout resource the view group is constructed reflectively
        val view: View = if (resId == -1) {
            ViewGroup::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
                .newInstance(parent.context, null)
        } else {
            LayoutInflater.from(parent.context).inflate(resId, parent, false) as ViewGroup
        }
        val inflater = DslBindableInflater<MainListDetail.MainItem>(view, ArrayList())
        val group = view as ViewGroup
        val name = group.findViewById<TextView>(R.id.name)
        val symbol = group.findViewById<TextView>(R.id.symbol)
        val price = group.findViewById<TextView>(R.id.price)
        val changeRatio = group.findViewById<TextView>(R.id.change_ratio)
        val transactionPercent = group.findViewById<TextView>(R.id.transaction_percent)
        val netSales = group.findViewById<TextView>(R.id.net_sales)
        val suctionCost = group.findViewById<TextView>(R.id.suction_cost)
        val shipmentCost = group.findViewById<TextView>(R.id.shipment_cost)

        inflater.onBind { item ->
            val contract = IBContract(item.symbol, item.name)
            name.text = contract.firstLineInfo
            symbol.text = contract.secondLineInfo

            price.text = NumberUtil.formatPrice(item.price, 3, 3)
            val mChangeStr: String = NumberUtil.doubleToSignPercentageString(item.changeRate)
            changeRatio.setTextWithStockColor(mChangeStr, item.changeRate)

            // The main-amount share uses the unsigned percentage formatter, while the change ratio
            // above uses the signed one.
            transactionPercent.text = NumberUtil.doubleToPercentageString(item.mainAmountPercent)
            // Net sales uses the flag false, the opposite of the inflow columns. The two cost
            // columns use the overload that takes two numeric arguments.
            netSales.text = NumberUtil.doubleBigToStringWithUnit(item.netSales, false)
            suctionCost.text = NumberUtil.doubleBigToStringWithUnit(item.suctionCost, 3, 3)
            shipmentCost.text = NumberUtil.doubleBigToStringWithUnit(item.shipmentCost, 3, 3)

            // As in the inflow adapter, the listener is replaced on each bind so it captures the
            // contract of the current item.
            group.setOnClickListener {
                contract.parseOptionKey()
                Navigations.startStockDetail(group.context, contract)
            }
        }
        if (view.layoutParams == null) {
            // Same requirement as the inflow factory: the parent must be a RecyclerView with a
            // non-null layout manager.
            view.layoutParams = (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
        }
        inflater.setLayoutParams.invoke()
        if (resId == -1) {
            notifyOnFinishInflate(inflater, view)
        }
        inflater
    }
    return adapter
}
