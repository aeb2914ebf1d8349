/*
 * Supplies Australian order-book depth to the shared base presenter. loadData requests depth only
 * for Australian contracts on accounts with Level 2 or Level 0 access. registerEvent routes the
 * matching broadcast into onLoadMarketTenDataComplete, which converts the Australian depth payload
 * into the common MarketAskBidTape shape and hands it to loadFinishListener. updateConfig fills
 * the permission map with exactly one entry, from which the base class picks the displayed
 * permission and size options.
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

class AUStockOrderBookPresenter(contract: IBContract, viewBroadCastHelper: ViewBroadCastHelper) :
    AbStockOrderBookPresenter(contract, viewBroadCastHelper) {

    override fun loadData() {
        if (contract.isAu && AccountKernelModel.isAuLv2OrL0())
            QuoteModel.loadAUAksBidMarketData(Event.STOCK_DETAIL_AU_LV2_ASK_BID_MARKET, contract.symbol)
    }

    override fun registerEvent() {
        // The event key must match the one passed in loadData, or responses never reach the
        // handler.
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_AU_LV2_ASK_BID_MARKET, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMarketTenDataComplete(intent)
            }
        })
    }

    fun onLoadMarketTenDataComplete(intent: Intent) {
        // Failed or erroring broadcasts are dropped, so the listener is not called at all in that
        // case.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val data = GsonHelper.fromJson(intent.extractMsg(), AUAskBidDepth::class.java)
            // A tape is built even when parsing yields null, so the listener then gets a null
            // symbol and empty bid and ask lists rather than null.
            val item = MarketAskBidTape().apply {
                symbol = data?.symbol
                bid = arrayListOf()
                ask = arrayListOf()
            }
            data?.apply {
                // Each level is copied field by field, and the lists were just created non-null,
                // so the !! cannot fail here.
                bid?.forEach {
                    item.bid!!.add(MarketAskBidTape.Item(it.price, it.volume, it.subVolume, it.count))
                }
                ask?.forEach {
                    item.ask!!.add(MarketAskBidTape.Item(it.price, it.volume, it.subVolume, it.count))
                }
            }
            loadFinishListener?.onLoadFinished(item)
        }
    }

    override fun updateConfig() {
        permissionMap.clear()
        // Limited Level 2 accounts share the Level 2 entry, and the two boolean flags record which
        // case applies.
        if (AccountKernelModel.isAuLv2() || AccountKernelModel.isAuLv2Limited()) {
            permissionMap.put(
                AccountPermission.AU_STOCK_QUOTE_LV2,
                StockOrderBookPermissionData(
                    "Level 2",
                    StockOrderBookPermissionData.size40,
                    AccountPermission.AU_STOCK_QUOTE_LV2,
                    AccountKernelModel.isAuLv2(),
                    AccountKernelModel.isAuLv2Limited(),
                    R.string.common_l_depth_quotes,
                    "${WebApi.URL_QUOTE_LEVEL}/docs/au-price"
                )
            )
        } else {
            // All other accounts get the Level 0 entry. Its enabled flag comes from isAuLv0, its
            // limited flag is always false, and it shows the login prompt text.
            permissionMap.put(
                AccountPermission.AU_STOCK_QUOTE_LV0,
                StockOrderBookPermissionData(
                    "BMP Level 2",
                    StockOrderBookPermissionData.size40,
                    AccountPermission.AU_STOCK_QUOTE_LV0,
                    AccountKernelModel.isAuLv0(),
                    false,
                    R.string.common_login_to_get_the,
                    "${WebApi.URL_QUOTE_LEVEL}/docs/au-price"
                )
            )
        }
    }
}
