/*
 * Builds the SI order book by one of two paths. Lv2 accounts request full depth, and the reply
 * arrives by broadcast on STOCK_DETAIL_SI_LV2_ASK_BID_MARKET, which registerEvent hands to
 * onLoadSIDepthComplete. Lv1 accounts get a single-level tape built at once from the cached stock
 * detail. updateConfig always offers a Level 1 entry, and offers a Level 2 entry only for Lv2 or
 * isTBSG.
 */
package com.quaroza.quotechart.tradedata.stockOrderBookPresenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper

import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.data.quote.MarketAskBidUsLV2
import com.quaroza.kernel.data.quote.StockOrderBookPermissionData
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.R

class SIStockOrderBookPresenter(contract: IBContract, viewBroadCastHelper: ViewBroadCastHelper) :
    AbStockOrderBookPresenter(contract, viewBroadCastHelper) {
    override fun loadData() {
        // The detail is read before branching even though only the Lv1 branch uses it. If it is
        // null, the Lv1 path is skipped.
        val detail = QuoteModel.getStockDetail(contract.key)
        // Branch order matters. An account with both Lv2 and Lv1 takes the Lv2 depth request. If
        // neither branch matches, the listener is not called.
        when {
            contract.isSi && AccountKernelModel.isSiQuoteLv2() -> QuoteModel.loadSIAskBidMarketData(
                Event.STOCK_DETAIL_SI_LV2_ASK_BID_MARKET, contract.symbol
            )
            contract.isSi && AccountKernelModel.isSiQuoteLv1() && detail != null -> {
                MarketAskBidTape().apply {
                    symbol = contract.symbol
                    ask = arrayListOf(MarketAskBidTape.Item(detail.askPrice, detail.askSize))
                    bid = arrayListOf(MarketAskBidTape.Item(detail.bidPrice, detail.bidSize))
                    // Here this is the tape, so the listener receives it synchronously, during
                    // loadData itself.
                    loadFinishListener?.onLoadFinished(this)
                }
            }
        }
    }

    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_SI_LV2_ASK_BID_MARKET, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadSIDepthComplete(intent)
            }
        })
    }

    /**
     * Unlike the NZ handler, this does not check IntentUtil success first. If parsing yields null,
     * or the depth or either side is null, the listener still gets a tape with the symbol and
     * empty lists.
     */
    private fun onLoadSIDepthComplete(intent: Intent) {
        val lv2 = GsonHelper.fromJson(IntentUtil.extractMsg(intent), MarketAskBidUsLV2::class.java)
        MarketAskBidTape().apply {
            symbol = contract.symbol
            bid = arrayListOf()
            ask = arrayListOf()
            lv2?.run {
                askBidDepth?.run {
                    // Inside askBidDepth.run, bid and ask refer to the depth's own lists.
                    // this@apply is needed to add to the tape instead.
                    bid?.map { this@apply.bid!!.add(MarketAskBidTape.Item(it.price, it.volume)) }
                    ask?.map { this@apply.ask!!.add(MarketAskBidTape.Item(it.price, it.volume)) }
                }
            }
            loadFinishListener?.onLoadFinished(this)
        }
    }


    /**
     * The Lv1 entry is always offered, with its held flag taken from isSiQuoteLv1. The Lv2 entry
     * uses size20 and carries both the Lv2 flag and the Limited flag.
     */
    override fun updateConfig() {
        permissionMap.clear()
        permissionMap.put(
            AccountPermission.SI_STOCK_QUOTE_LV1,
            StockOrderBookPermissionData(
                "Level 1",
                StockOrderBookPermissionData.size1,
                AccountPermission.SI_STOCK_QUOTE_LV1,
                AccountKernelModel.isSiQuoteLv1(),
                false,
                R.string.common_open_account_to_get_the,
                WebApi.URL_QUOTE_LEVEL + "/docs/sg-price"
            )
        )
        // isTBSG alone is enough to offer the Lv2 entry. For example, with isTBSG true and
        // isSiQuoteLv2 false, the entry is added with its held flag set to false.
        if ((AccountKernelModel.isSiQuoteLv2() || Volatiles.isTBSG())) {
            permissionMap.put(
                AccountPermission.SI_STOCK_QUOTE_LV2,
                StockOrderBookPermissionData(
                    "Level 2",
                    StockOrderBookPermissionData.size20,
                    AccountPermission.SI_STOCK_QUOTE_LV2,
                    AccountKernelModel.isSiQuoteLv2(),
                    AccountKernelModel.isSiQuoteLv2Limited(),
                    R.string.common_you_can_get_the,
                    WebApi.URL_QUOTE_LEVEL + "/docs/sg-price"
                )
            )
        }
    }

}
