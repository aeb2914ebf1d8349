/*
 * Lists one contract's corporate actions, sorted by date, under a header whose date label names
 * the market's time zone. onCreate parses the contract and attaches the adapter. loadDataOnCreate
 * fetches the actions, which the right refresh icon also triggers, sorts them with BannerManager
 * and replaces the list. The action-bar progress is shown once the request is scheduled and hidden
 * on success or error.
 */
package com.quaroza.action.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil

import com.quaroza.action.ui.adapter.CompanyActionAdapter2
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.fundamental.BannerManager
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stockdetail.R

class CompanyActionDetailActivity : BaseStockActivity() {

    companion object {

        /**
         * Writes under the same "contract" key that onCreate reads back with fromString.
         */
        fun putExtra(intent: Intent, contract: IBContract) {
            intent.putExtra("contract", IBContract.toString(contract))
        }
    }

    private var contract: IBContract? = null
    private var actionAdapter: CompanyActionAdapter2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contract = IBContract.fromString(intent.getStringExtra("contract"))
        setBackEnabled(true)
        setContentView(R.layout.activity_company_action_detail)
        setIconRight(ResourceUtil.getDrawableResId(context, R.attr.refreshIcon))
        setTitle(R.string.common_corporate_actions)
        val listView = findViewById<ListView>(R.id.list_view)
        val header = layoutInflater.inflate(R.layout.layout_company_action_list_header, listView, false)
        val dateView = header.findViewById<TextView>(R.id.tv_date)
        contract?.let {
            // UK maps to London time, US to ET and HK to mobile_comm_common_time; any other market
            // falls back to ET. A null contract leaves the layout's own text.
            val timezoneID = when {
                it.isUk -> R.string.common_time_london
                it.isUs -> R.string.common_timeet
                it.isHk -> R.string.mobile_comm_common_time
                else -> R.string.common_timeet
            }
            dateView.setText(timezoneID)
        }
        listView.addHeaderView(header)
        // Assigned before any load result can arrive, because the completion callback dereferences
        // it with !!.
        actionAdapter = CompanyActionAdapter2(activity as Activity, false)
        listView.adapter = actionAdapter
    }

    public override fun onClickIconRight() {
        loadDataOnCreate()
    }

    override fun loadDataOnCreate() {
        val future = FundamentalModel.loadStockCompanyAction(contract, -1)
        scheduleUIResumed(future, this)
            .whenComplete { result, error ->
                if (error != null) {
                    hideActionBarProgress()
                    return@whenComplete
                }
                val sortedList = BannerManager.getDateSortedActions(result, contract)
                // A null or empty result keeps the previous rows rather than clearing them, so a
                // refresh that returns nothing leaves the old list visible.
                if (!CollectionUtil.isEmpty(sortedList)) {
                    actionAdapter!!.addAllAfterClear(sortedList)
                }
                hideActionBarProgress()
            }
        // Both callback branches hide this progress again.
        showActionBarProgress()
    }
}
