/*
 * Shows a fixed panel of bond trading rules. The init block inflates a title and a vertical
 * RecyclerView, then builds a list of six title/value pairs from string resources and hands it to
 * an inner adapter that binds each pair into a two-text row. Tapping the title opens
 * BondTradingRulesActivity. The rows are built once, during construction.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.activity.BondTradingRulesActivity

class BondTradingRulesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val tvTitle: TextView
    private val recyclerView: RecyclerView
    /**
     * Backing list owned by this view. updateItem only appends to it, so it holds six rows after
     * construction and would hold twelve if updateItem ran twice.
     */
    private val data: ArrayList<TradingRulesData> = ArrayList()
    private val adapter: TradingRulesAdapter

    init {
        View.inflate(context, R.layout.layout_stock_bond_trading_rules, this)
        tvTitle = findViewById(R.id.tv_bond_trading_rules_title)
        recyclerView = findViewById(R.id.rv_bond_trading_rules)

        adapter = TradingRulesAdapter()

        // The title also acts as the link to the full rules screen. The view's own context is used
        // both to build the Intent and to start it.
        tvTitle.setOnClickListener {
            Navigations.startActivity(
                context,
                Intent(
                    context,
                    BondTradingRulesActivity::class.java
                )
            )
        }

        // The adapter and a vertical, non-reversed LinearLayoutManager are attached before
        // updateItem runs, so the rows filled next are shown as soon as the view lays out.
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        updateItem()
    }

    /**
     * Appends rows in display order: trading hours, minimum purchase, order type, time in force,
     * buying rules, selling rules. Each title and value is resolved through ResourceUtil at call
     * time.
     */
    private fun updateItem(){
        // 交易时间：
        data.add(
            TradingRulesData(
                ResourceUtil.getString(R.string.mobile_comm_common_trading_hours2),
                ResourceUtil.getString(R.string.mobile_comm_common_trading_hours2_bond)
            )
        )
        // 最低成交面额：
        data.add(
            TradingRulesData(
                ResourceUtil.getString(R.string.mobile_comm_common_min_purchase),
                ResourceUtil.getString(R.string.mobile_comm_common_min_purchase_bond)
            )
        )
        // 交易类型：
        data.add(
            TradingRulesData(
                ResourceUtil.getString(R.string.mobile_comm_common_order_type),
                ResourceUtil.getString(R.string.mobile_comm_common_order_type_bond)
            )
        )
        // 成交方式：
        data.add(
            TradingRulesData(
                ResourceUtil.getString(R.string.mobile_comm_common_time_in_force),
                ResourceUtil.getString(R.string.mobile_comm_common_time_in_force_bond)
            )
        )

        data.add(
            TradingRulesData(
                ResourceUtil.getString(R.string.mobile_comm_common_buying_rules),
                ResourceUtil.getString(R.string.mobile_comm_common_buying_rules_bond)
            )
        )
        data.add(
            TradingRulesData(
                ResourceUtil.getString(R.string.mobile_comm_common_selling_rules),
                ResourceUtil.getString(R.string.mobile_comm_common_selling_rules_bond)
            )
        )

        // setData passes the whole list to the adapter, and the explicit notify makes the
        // RecyclerView rebind every row from it.
        adapter.setData(data)
        adapter.notifyDataSetChanged()
    }

    inner class TradingRulesAdapter :
        RecyclerArrayAdapter<TradingRulesData, ViewHolder>() {
        @NonNull
        override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView: View = ViewUtil.newInstance(parent, R.layout.list_item_bond_trading_rules)
            return ViewHolder(itemView)
        }

        /**
         * get(position) comes from RecyclerArrayAdapter and returns the pair for that row.
         */
        override fun onBindViewHolder(@NonNull holder: ViewHolder, position: Int) {
            val data = get(position)
            holder.bindData(data)
        }
    }

    /**
     * Looks up the two TextViews once per row view, so rebinding while scrolling only sets text.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_item_bond_trading_rules_title)
        val tvValue: TextView = itemView.findViewById(R.id.tv_item_bond_trading_rules_value)

        fun bindData(item: TradingRulesData) {
            tvTitle.text = item.title
            tvValue.text = item.value
        }
    }

    /**
     * Already-resolved strings: the rule's label and its bond-specific value.
     */
    data class TradingRulesData(
        val title: String,
        val value: String
    )

}
