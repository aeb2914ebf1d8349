/*
 * Supplies mainland China order-book quotes. loadData requests five-level market data only for
 * contracts flagged isCn. The broadcast registered under the same event is parsed straight into
 * MarketAskBidTape and passed to loadFinishListener. updateConfig fills the permission map with a
 * single five-level entry, either the basic Level 0 one or Level 1, which the base class then
 * selects.
 */
package com.quaroza.quotechart.tradedata.stockOrderBookPresenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper

import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.data.quote.StockOrderBookPermissionData
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.R

class CNStockOrderBookPresenter(contract: IBContract, viewBroadCastHelper: ViewBroadCastHelper) :
    AbStockOrderBookPresenter(contract, viewBroadCastHelper) {

    override fun loadData() {
        if (contract.isCn)
            QuoteModel.loadAStockMarketFive(contract, Event.STOCK_DETAIL_MARKET_FIVE)
    }

    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_MARKET_FIVE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMarketTenDataComplete(intent)
            }
        })
    }

    fun onLoadMarketTenDataComplete(intent: Intent) {
        // Failed responses are ignored and the listener is not called. The payload already has the
        // MarketAskBidTape shape, so unlike the Australian presenter it is forwarded without
        // conversion.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val data = GsonHelper.fromJson(IntentUtil.extractMsg(intent), MarketAskBidTape::class.java)
            loadFinishListener?.onLoadFinished(data)
        }
    }

    override fun updateConfig() {
        // Clearing first means each call rebuilds the map from the current account state, leaving
        // exactly one entry.
        permissionMap.clear()
        if (AccountKernelModel.isAQuoteLv0()) {
            val lv0 = AccountPermission.A_STOCK_QUOTE_LV0
            // Inside this branch isAQuoteLv0 is true, so the enabled flag passed below is always
            // true for this entry.
            permissionMap[lv0] = StockOrderBookPermissionData(
                ResourceUtil.getString(R.string.mobile_comm_common_bmp),
                StockOrderBookPermissionData.size5,
                lv0,
                AccountKernelModel.isAQuoteLv0(),
                false,
                R.string.common_l_depth_quotes,
                "${WebApi.URL_QUOTE_LEVEL}/docs/a-price"
            )
        } else {
            // Accounts without Level 0 get the Level 1 entry, enabled only if isAQuoteLv1 holds;
            // the limited flag is false in both branches.
            val lv1 = AccountPermission.A_STOCK_QUOTE_LV1
            permissionMap[lv1] = StockOrderBookPermissionData(
                "Level 1",
                StockOrderBookPermissionData.size5,
                lv1,
                AccountKernelModel.isAQuoteLv1(),
                false,
                R.string.common_l_depth_quotes,
                "${WebApi.URL_QUOTE_LEVEL}/docs/a-price"
            )
        }
    }
}
