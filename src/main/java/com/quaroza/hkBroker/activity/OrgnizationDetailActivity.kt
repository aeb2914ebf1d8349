/*
 * Shows one broker's positions on one stock. makeIntent packs the contract as a string with the
 * broker id and name; onCreate sets the layout, title and adapter; loadDataOnCreate asks
 * FundamentalModel for the data; the answer arrives as the STOCK_DETAIL_HK_ORGANIZATION_DETAIL
 * broadcast registered in onCreateEventHandler, which fills the date and rows.
 */
package com.quaroza.hkBroker.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import base.stock.consts.Event
import base.stock.data.contract.Contract
import base.stock.tools.NumberUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.lazyFind

import com.quaroza.kernel.data.quote.fundamental.HKOrganizationPositionRatio
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stockdetail.R

/**
 * One broker (organization) on one HK stock: the settlement date and a row per position that the
 * server lists under it, with its share of the stock's holdings. The title is the broker's name.
 */
class OrgnizationDetailActivity : BaseStockActivity() {

    private val date: TextView by lazyFind(R.id.tv_settlement_day)
    private val list: ListView by lazyFind(R.id.list)
    private val emptyView: View by lazyFind(R.id.layout_empty_view)
    /**
     * Made on first use, in onCreate; the broadcast receiver fills this same instance, which is
     * the one the list shows.
     */
    private val adapter by lazy { PositionAdapter(this) }

    companion object {
        const val EXTRA_CONTRACT = "contract"
        const val EXTRA_ORG_ID = "orgId"
        const val EXTRA_ORG_NAME = "orgName"

        fun makeIntent(context: Context, contract: Contract, orgId: String?, orgName: String?): Intent {
            val intent = Intent(context, OrgnizationDetailActivity::class.java)
            // Stored as the string Contract.toString makes; loadDataOnCreate reads it back with
            // Contract.fromString, so the two forms must match.
            intent.putExtra(EXTRA_CONTRACT, Contract.toString(contract))
            intent.putExtra(EXTRA_ORG_ID, orgId)
            intent.putExtra(EXTRA_ORG_NAME, orgName)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orgnization_detail)
        setBackEnabled(true)
        // Null when the intent carries no name.
        title = intent.getStringExtra(EXTRA_ORG_NAME)
        list.adapter = adapter
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // A missing contract or broker id asks for nothing, and the page keeps only its title.
        val contract = Contract.fromString(intent.getStringExtra(EXTRA_CONTRACT))
        val orgId = intent.getStringExtra(EXTRA_ORG_ID)
        if (contract != null && orgId != null) {
            FundamentalModel.loadHKOrganizationDetail(contract.symbol, orgId, 1)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_DETAIL_HK_ORGANIZATION_DETAIL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A failed answer leaves the page with no rows, and the empty text shows.
                val item = if (IntentUtil.isSuccess(intent)) HKOrganizationPositionRatio.fromJson(IntentUtil.extractMsg(intent))?.item else null
                // Dashes become slashes; a null item or date sets the text to null and so clears
                // it.
                date.text = item?.date?.replace("-", "/")
                adapter.addAllAfterClear(item?.brokerPositions)
                // Checked after the rows are set, so it follows the new count.
                emptyView.visibility = if (adapter.isEmpty) View.VISIBLE else View.GONE
            }
        })
    }

    /**
     * The 0 passed as the resource is not used by getView, which inflates
     * list_item_orgnization_detail itself.
     */
    private class PositionAdapter(context: Context) : MyArrayAdapter<HKOrganizationPositionRatio.ItemBean.BrokerPositionsBean>(context, 0) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses the recycled row when the list offers one; a new row is inflated with the
            // parent for its layout params but not attached, since ListView adds it itself.
            val view = convertView ?: mInflater.inflate(R.layout.list_item_orgnization_detail, parent, false)
            val item = getItem(position)
            view.findViewById<TextView>(R.id.name).text = item.orgName
            view.findViewById<TextView>(R.id.text_percent_p).text = NumberUtil.doubleToPercentageString(item.positionRate)
            return view
        }
    }
}
