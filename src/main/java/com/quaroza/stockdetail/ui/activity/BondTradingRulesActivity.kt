/*
 * Shows a bond trading-rules screen made of three vertical lists: rules, fees and market-history
 * dates. The rules and fees rows are built from string resources once, in initUI, and two fee rows
 * depend on the license or region. The dates list is filled by an observer on the view model's
 * bondMarketHistory LiveData, which is registered in initUI. Each run of loadDataOnResume asks the
 * view model for that history again. onCreate must attach the adapters to their RecyclerViews
 * before initUI fills them.
 */
package com.quaroza.stockdetail.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil

import com.quaroza.quote.viewmodel.BondTradingRulesViewModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stockdetail.R

class BondTradingRulesActivity : BaseStockActivity() {

    /**
     * These three lists are first accessed in onCreate after setContentView, which sets the layout
     * that holds their ids.
     */
    private val rvRules: RecyclerView by lazyFind(R.id.rv_bond_trading_rules)
    private val rvFees: RecyclerView by lazyFind(R.id.rv_bond_trading_rules_fee)
    private val rvDates: RecyclerView by lazyFind(R.id.rv_bond_trading_rules_date)

    /**
     * Both adapters share one class, but each keeps its own data list, so the rules and fees rows
     * never mix.
     */
    private val rulesAdapter = TradingRulesAdapter()
    private val feesAdapter = TradingRulesAdapter()
    /**
     * Its items are replaced in full each time the history LiveData emits.
     */
    private val datesAdapter = HistoryAdapter()

    /**
     * The view model is scoped to this activity through the androidx viewModels delegate, so it
     * outlives configuration changes.
     */
    private val viewModel: BondTradingRulesViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bond_trading_rules)

        setBackEnabled(true)
        setTitle(R.string.mobile_comm_common_trading_rules2)

        // Each list needs its own vertical, non-reversed LinearLayoutManager, because RecyclerView
        // rejects a layout manager that is already attached to another list.
        rvRules.adapter = rulesAdapter
        rvRules.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvFees.adapter = feesAdapter
        rvFees.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvDates.adapter = datesAdapter
        rvDates.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // This runs last, so the rows built in initUI land in adapters that are already attached.
        initUI()
    }

    /**
     * trading rules
     */
    private fun initUI() {
        // The order of the add calls is the display order. Each row pairs a generic label with a
        // bond-specific value text.
        val listRules = ArrayList<TradingRulesData>()
        listRules.add(TradingRulesData(ResourceUtil.getString(R.string.mobile_comm_common_trading_hours2),
            ResourceUtil.getString(R.string.mobile_comm_common_trading_hours2_bond)))
        listRules.add(TradingRulesData(ResourceUtil.getString(R.string.mobile_comm_common_min_purchase),
            ResourceUtil.getString(R.string.mobile_comm_common_min_purchase_bond)))
        listRules.add(TradingRulesData(ResourceUtil.getString(R.string.mobile_comm_common_order_type),
            ResourceUtil.getString(R.string.mobile_comm_common_order_type_bond)))
        listRules.add(TradingRulesData(ResourceUtil.getString(R.string.mobile_comm_common_time_in_force),
            ResourceUtil.getString(R.string.mobile_comm_common_time_in_force_bond)))
        listRules.add(TradingRulesData(ResourceUtil.getString(R.string.mobile_comm_common_buying_power),
            ResourceUtil.getString(R.string.mobile_comm_common_buying_power_bond)))
        listRules.add(TradingRulesData(ResourceUtil.getString(R.string.mobile_comm_common_buying_rules),
            ResourceUtil.getString(R.string.mobile_comm_common_buying_rules_bond)))
        listRules.add(TradingRulesData(ResourceUtil.getString(R.string.mobile_comm_common_selling_rules),
            ResourceUtil.getString(R.string.mobile_comm_common_selling_rules_bond)))
        rulesAdapter.setData(listRules)
        // The whole list is redrawn after setData replaces its contents.
        rulesAdapter.notifyDataSetChanged()

        val listFees = ArrayList<TradingRulesData>()
        //TBAU license or AUS region uses its own commission text
        if (Volatiles.getLicenseOrHint()=="TBAU"||Volatiles.getRegion()=="AUS") {
            listFees.add(TradingRulesData(ResourceUtil.getString(R.string.mobile_comm_common_commission), ResourceUtil.getString(R.string.mobile_comm_common_commission_bond_tbau)))
        }else{
            listFees.add(TradingRulesData(ResourceUtil.getString(R.string.mobile_comm_common_commission), ResourceUtil.getString(R.string.mobile_comm_common_commission_bond)))
        }
        // The resulting fee order is: commission, platform usage, FINRA, custodial, dividend
        // processing, maturity redemption, transfer, which makes seven rows.
        listFees.add(TradingRulesData(ResourceUtil.getString(R.string.mobile_comm_common_platform_usage_fee), ResourceUtil.getString(R.string.mobile_comm_common_platform_usage_fee_bond)))
        listFees.add(TradingRulesData(ResourceUtil.getString(R.string.mobile_comm_common_finra_fee), ResourceUtil.getString(R.string.mobile_comm_common_finra_fee_bond)))
        //TBAU license or AUS region uses its own custodial fee text
        if (Volatiles.getLicenseOrHint()=="TBAU"||Volatiles.getRegion()=="AUS") {
            listFees.add(TradingRulesData(ResourceUtil.getString(R.string.mobile_comm_common_custodial_fee), ResourceUtil.getString(R.string.mobile_comm_common_custodial_fee_bond_tbau)))
        }else{
            listFees.add(TradingRulesData(ResourceUtil.getString(R.string.mobile_comm_common_custodial_fee), ResourceUtil.getString(R.string.mobile_comm_common_custodial_fee_bond)))
        }
        listFees.add(TradingRulesData(ResourceUtil.getString(R.string.mobile_comm_common_dividend_processing_fee), ResourceUtil.getString(R.string.mobile_comm_common_dividend_processing_fee_bond)))
        listFees.add(TradingRulesData(ResourceUtil.getString(R.string.mobile_comm_common_maturity_redemption_fee), ResourceUtil.getString(R.string.mobile_comm_common_maturity_redemption_fee_bond)))
        listFees.add(TradingRulesData(ResourceUtil.getString(R.string.mobile_comm_common_transfer_fee), ResourceUtil.getString(R.string.mobile_comm_common_transfer_fee_bond)))
        feesAdapter.setData(listFees)
        feesAdapter.notifyDataSetChanged()

        // Registered once in onCreate and tied to this activity's lifecycle, so emissions are
        // delivered only while it is started. Each emission replaces the items the dates list
        // already holds.
        viewModel.bondMarketHistory.observe(this) {
            // The backing list is changed in place: it is cleared, then refilled, then the whole
            // list is redrawn. An empty emission leaves the dates list empty rather than keeping
            // old entries.
            datesAdapter.data.clear()
            datesAdapter.data.addAll(it)
            datesAdapter.notifyDataSetChanged()
        }
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        // Results are not returned here. They reach the screen through the bondMarketHistory
        // observer registered in initUI.
        viewModel.requestBondMarketHistory()
    }

    /**
     * One row of the rules or fees list, holding a label and its text.
     */
    data class TradingRulesData(val title:String,val value:String)

    inner class TradingRulesAdapter : RecyclerArrayAdapter<TradingRulesData, ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_bond_trading_rules))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The row at this position is taken from the adapter's own list, which setData filled.
            val data = get(position)
            holder.bindData(data)
        }
    }

    inner class HistoryAdapter : RecyclerArrayAdapter<String, HistoryViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
            return HistoryViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_bond_market_history))
        }

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            val data = get(position)
            holder.bindData(data)
        }
    }

    /**
     * Both TextViews are looked up once when the holder is created, so binding only assigns text.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle : TextView = itemView.findViewById(R.id.tv_item_bond_trading_rules_title)
        val tvValue : TextView = itemView.findViewById(R.id.tv_item_bond_trading_rules_value)

        fun bindData(item: TradingRulesData) {
            tvTitle.text = item.title
            tvValue.text = item.value
        }
    }

    /**
     * Each history entry is a plain string and is shown as-is, with no formatting.
     */
    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate : TextView = itemView.findViewById(R.id.tv_bond_market_history)

        fun bindData(item: String) {
            tvDate.text = item
        }
    }
}
