/*
 * Shows the dividend history of one contract in a pull-to-refresh list. The contract arrives in
 * the launch intent as a string and is decoded in onCreate. Loading happens on create and on every
 * pull-down. PnlModel is asked for the history, but the answer is not returned to loadData. It
 * comes back later as the PNL_DIVIDEND_HISTORY_OMNIBUS_V2 event, whose receiver releases the
 * refresh header, hands the parsed list to the adapter and toggles the empty view.
 */
package com.quaroza.stock.pnl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.tiger.trade.data.DividendV2
import base.stock.tiger.trade.model.PnlModel
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.utils.horizontalMoveOptimized

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class PnlTradeDividendActivity : BaseStockActivity() {

    companion object {

        private const val PARAM_CONTRACT = "contract"

        /**
         * Serializes the contract with IBContract.toString so onCreate can rebuild it with
         * IBContract.fromString. A null contract leaves the extra out, and the screen then
         * requests nothing.
         */
        fun newIntent(context: Context, contract: IBContract?): Intent {
            val intent = Intent(context, PnlTradeDividendActivity::class.java)
            if (contract != null) {
                intent.putExtra(PARAM_CONTRACT, IBContract.toString(contract))
            }
            return intent
        }
    }

    /**
     * Stays null when the intent had no contract or an empty string; loadData then only ends the
     * refresh.
     */
    private var contract: IBContract? = null

    private val vRefreshLayout by lazyFind<PtrClassicFrameLayout>(R.id.refresh_layout)
    private val vList by lazyFind<RecyclerView>(R.id.list)

    private val adapter = PnlTradeDividendAdapter()
    private val couponListEmpty by lazyFind<View>(R.id.layout_empty)
    private val couponListEmptyTv by lazyFind<TextView>(R.id.list_data_no_text)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setBackEnabled(true)
        setTitle(R.string.common_dividends)
        setContentView(R.layout.activity_pnl_trade_dividend)

        //init contract
        val contractStr = intent.getStringExtra(PARAM_CONTRACT)
        if (!contractStr.isNullOrEmpty()) {
            contract = IBContract.fromString(contractStr)
        }

        vRefreshLayout.horizontalMoveOptimized()
        vRefreshLayout.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                loadData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Allows a pull-down only when vList is scrolled to its top, checking the list
                // itself rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, vList, header)
            }
        })

        vList.layoutManager = LinearLayoutManager(context)
        vList.adapter = adapter

        // Puts the theme's empty-content drawable above the empty-state text.
        with(couponListEmptyTv) {
            setCompoundDrawablesWithIntrinsicBounds(null,
                    ResourceUtil.getDrawableFromAttr(this, R.attr.commonEmptyNoContent), null, null)
        }
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        loadData()
    }


    private fun loadData() {
        // Copies the mutable property into a local so the null check smart-casts it.
        val contract = this.contract
        if (contract != null) {
            PnlModel.requestDividendHistoryV2(contract)
        } else {
            // With no contract nothing is requested, so no event will arrive to stop the refresh.
            // It has to be stopped here, or the header would keep spinning.
            refreshComplete()
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        // Refresh is ended on success and failure alike. On failure the adapter keeps its earlier
        // rows. The empty view shows only when the adapter has no items, which happens when no
        // dividends have ever been loaded.
        registerEvent(Event.PNL_DIVIDEND_HISTORY_OMNIBUS_V2, object : BroadcastReceiver(){
            override fun onReceive(context: Context, intent: Intent) {
                refreshComplete()
                if(IntentUtil.isSuccess(intent)) {
                    val item = GsonHelper.listFromJson(IntentUtil.extractMsg(intent), DividendV2::class.java)
                    adapter.setDatas(item)
                }
                couponListEmpty.visibleOrGone(adapter.itemCount == 0)

            }
        })
    }

    private fun refreshComplete() {
        vRefreshLayout.refreshComplete()

    }


}
