/*
 * Requests level-2 bid/ask depth for digital-currency contracts and turns each reply into a
 * MarketAskBidTape for loadFinishListener. registerEvent must have run before a reply can arrive,
 * because it routes both the request reply and the push broadcast to one handler. That handler
 * parses the JSON message and copies the bid and ask levels in order, and updateConfig leaves the
 * permission map empty.
 */
package com.quaroza.quotechart.tradedata.stockOrderBookPresenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.data.quote.MarketAskBidUsLV2
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.QuoteModel

class DigiccyStockOrderBookPresenter(contract: IBContract,
                                     viewBroadCastHelper: ViewBroadCastHelper):
    AbStockOrderBookPresenter(contract, viewBroadCastHelper) {

    override fun loadData() {
        // A request is sent only when both checks pass: for a non-digital contract, or an account
        // without level-2 digital quotes, nothing is loaded and the listener is never called.
        if (contract.isDigiccy) {
            if (AccountKernelModel.getInstance().isDigiccyQuoteLv2) {
                QuoteModel.loadDigiccyAskBidMarketData(
                    Event.STOCK_DETAIL_DIGICCY_LV2_ASK_BID_MARKET,
                    contract.symbol
                )
            }
        }
    }

    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(
            Event.STOCK_DETAIL_DIGICCY_LV2_ASK_BID_MARKET, object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    onLoadMarketTenDataComplete(intent)
                }
            })
        viewBroadCastHelper.registerEvent(
            Event.STOCK_DETAIL_DIGICCY_LV2_BY_PUSH, object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    onLoadMarketTenDataComplete(intent)
                }
            })
    }

    fun onLoadMarketTenDataComplete(intent: Intent) {
        // A failed or errored intent is dropped without notifying the listener.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val askBidData: MarketAskBidUsLV2? =
                GsonHelper.fromJson<MarketAskBidUsLV2>(
                    IntentUtil.extractMsg(intent),
                    MarketAskBidUsLV2::class.java
                )
            // Both lists start empty, so a null parse result or missing depth still reaches the
            // listener as an empty book rather than null.
            val result = MarketAskBidTape()
            result.bid = ArrayList()
            result.ask = ArrayList()
            if (askBidData != null) {
                val askBidDepth =  askBidData.askBidDepth
                if (askBidDepth != null) {
                    val bid =  askBidDepth.bid
                    if (bid != null) {
                        // Each bid level becomes an Item of price and volume in source order, and
                        // the non-null list set above keeps the !! from failing.
                        val list: List<Boolean> = bid.map {
                            result.bid!!.add(
                                MarketAskBidTape.Item(it.price, it.volume)
                            )
                        }
                    }
                    val ask =  askBidDepth.ask
                    if (ask != null){
                        val list: List<Boolean> = ask.map {
                            result.ask!!.add(
                                MarketAskBidTape.Item(it.price, it.volume)
                            )
                        }
                    }
                }
            }

            if (loadFinishListener != null) {
                loadFinishListener!!.onLoadFinished(
                    result
                )
            }
        }
    }

    override fun updateConfig() {
        // Clearing without adding entries leaves this presenter with no permission levels to
        // offer.
        permissionMap.clear()
    }

}
