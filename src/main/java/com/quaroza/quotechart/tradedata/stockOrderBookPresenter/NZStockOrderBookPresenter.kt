/*
 * Loads NZ order-book depth for a contract and turns the reply into a bid/ask tape for the
 * load-finish listener. It also builds the permission entries for NZ quote levels. loadData sends
 * a request tagged with the STOCK_DETAIL_NZ_LV2_ASK_BID_MARKET event, and registerEvent listens
 * for that same event. The receiver must therefore be registered before the reply arrives, or the
 * reply never reaches onLoadMarketTenDataComplete.
 */
package com.quaroza.quotechart.tradedata.stockOrderBookPresenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.component.extractMsg

import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.quote.AUAskBidDepth
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.data.quote.StockOrderBookPermissionData
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.R

class NZStockOrderBookPresenter(contract: IBContract, viewBroadCastHelper: ViewBroadCastHelper) : AbStockOrderBookPresenter(contract, viewBroadCastHelper) {
    override fun loadData() {
        // A request is sent only for NZ contracts whose account passes isNzLv2OrL0. In every other
        // case nothing is loaded and the listener is never called.
        if (contract.isNz && AccountKernelModel.isNzLv2OrL0()) {
            QuoteModel.loadNZAksBidMarketData(Event.STOCK_DETAIL_NZ_LV2_ASK_BID_MARKET, contract.symbol)
        }
    }

    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_NZ_LV2_ASK_BID_MARKET, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMarketTenDataComplete(intent)
            }
        })
    }

    /**
     * Replies that fail IntentUtil.isSuccessWithoutError are dropped and the listener is not
     * called. Each depth level becomes a price/volume Item in its original order. A null depth or
     * a null side leaves that side of the tape as an empty list.
     */
    fun onLoadMarketTenDataComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val depth = GsonHelper.fromJson(intent.extractMsg(), AUAskBidDepth::class.java)
            val tape = MarketAskBidTape().apply {
                bid = arrayListOf()
                ask = arrayListOf()
            }
            // The map result is thrown away and only the add side effect matters. The !! holds
            // because both lists were assigned just above.
            depth?.bid?.map { tape.bid!!.add(MarketAskBidTape.Item(it.price, it.volume)) }
            depth?.ask?.map { tape.ask!!.add(MarketAskBidTape.Item(it.price, it.volume)) }
            loadFinishListener?.onLoadFinished(tape)
        }
    }

    /**
     * Exactly one entry is offered. If isNzLv2, it is the Lv2 entry. Otherwise it is the Lv0
     * entry, whose held flag comes from isNzLv0 and whose text is the login prompt. Both entries
     * are labelled "Level 2" with size40.
     */
    override fun updateConfig() {
        // Clearing first means each call rebuilds the entries from the current account state, so
        // no entry from an earlier state is left behind.
        permissionMap.clear()
        if (AccountKernelModel.isNzLv2()) {
            permissionMap.put(AccountPermission.NZ_STOCK_QUOTE_LV2,
                    StockOrderBookPermissionData(
                            "Level 2",
                            StockOrderBookPermissionData.size40,
                            AccountPermission.NZ_STOCK_QUOTE_LV2,
                            AccountKernelModel.isNzLv2(),
                            false,
                            R.string.common_l_depth_quotes,
                            WebApi.URL_QUOTE_LEVEL + "/docs/nz-price"))
        } else {
            permissionMap.put(AccountPermission.NZ_STOCK_QUOTE_LV0,
                    StockOrderBookPermissionData(
                            "Level 2",
                            StockOrderBookPermissionData.size40,
                            AccountPermission.NZ_STOCK_QUOTE_LV0,
                            AccountKernelModel.isNzLv0(),
                            false,
                            R.string.common_login_now_and_enjoy_the,
                            WebApi.URL_QUOTE_LEVEL + "/docs/nz-price"))
        }
    }

}
