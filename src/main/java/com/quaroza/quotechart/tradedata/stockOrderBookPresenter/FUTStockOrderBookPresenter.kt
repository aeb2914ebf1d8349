/*
 * Supplies the futures order book at the level held in currentSelectedPermission. Level 2 is full
 * bid/ask depth, either requested by broadcast or pushed through TopicFutureLv2.dataFlow, and
 * level 1 is a single best bid and ask taken from the cached stock detail. Both depth paths end in
 * convert2UniversalData, which builds a MarketAskBidTape for loadFinishListener. updateConfig
 * fills permissionMap with the levels offered, and registerEvent must run before replies and
 * pushes are handled.
 */
package com.quaroza.quotechart.tradedata.stockOrderBookPresenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.lifecycle.coroutineScope

import base.stock.consts.Event
import base.stock.data.contract.Contract
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper

import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.data.quote.MarketFutureLv2
import com.quaroza.kernel.data.quote.StockOrderBookPermissionData
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.FutureQuoteModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.mqtt.TopicFutureLv2
import com.quaroza.quotechart.R
import com.quaroza.stock.BaseUIPrefs

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class FUTStockOrderBookPresenter(contract: IBContract,
                                 viewBroadCastHelper: ViewBroadCastHelper): AbStockOrderBookPresenter(contract, viewBroadCastHelper) {


    override fun loadData() {
        if (contract.isFuture) {
            // With no permission selected, neither branch matches and nothing is loaded.
            if (currentSelectedPermission?.permissionLevel == AccountPermission.FUT_QUOTE_LV2) {
                FutureQuoteModel.loadAskBidDepthData(
                    Event.STOCK_DETAIL_FUTURE_LV2_ASK_BID_MARKET,
                    contract
                )
            } else  if (currentSelectedPermission?.permissionLevel ?: null == AccountPermission.FUT_QUOTE_LV1) {
                updateOrderBookByStockDetail()
            }
        }
    }

    override fun registerEvent() {
        // Collection runs in the lifecycle's coroutine scope and stops when that scope is
        // cancelled; if the helper has no lifecycle, pushed depth is never received.
        this.viewBroadCastHelper.lifecycle?.coroutineScope?.launch {
            TopicFutureLv2.dataFlow.collectLatest {
                // Pushes are ignored while level 1 is selected, so they do not overwrite the
                // one-level book built from stock detail.
                if (currentSelectedPermission?.permissionLevel == AccountPermission.FUT_QUOTE_LV1) {
                    return@collectLatest
                }
                val futurecontract = contract.futureContract
                // The default of 1.0 leaves prices unchanged when the contract has no future
                // contract; with a multiplier of 100, a pushed price of 2.5 becomes 250.
                var multifier = 1.0
                if (futurecontract != null) {
                    multifier = futurecontract.displayMultiplier
                }
                // Scale pushed prices by the contract's display multiplier
                it?.askBidDepth?.ask?.forEach { it.price *= multifier }
                it?.askBidDepth?.bid?.forEach { it.price *= multifier }
                convert2UniversalData(it)
            }
        }
        viewBroadCastHelper.registerEvent(
            Event.STOCK_DETAIL_FUTURE_LV2_ASK_BID_MARKET,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    onLoadMarketTenDataComplete(intent)
                }
            })

        viewBroadCastHelper.registerEvent(
            Event.STOCK_DETAIL_DATA,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Only non-pro builds with level 1 selected rebuild from stock detail, which
                    // matches updateConfig offering level 1 only outside the pro version.
                    if (!BaseUIPrefs.isProVersion() && currentSelectedPermission?.permissionLevel == AccountPermission.FUT_QUOTE_LV1) {
                        updateOrderBookByStockDetail()
                    }
                }
            })
    }

    private fun updateOrderBookByStockDetail() {
        // If no cached detail exists for the contract key, nothing is sent to the listener.
        QuoteModel.getStockDetail(contract.key)?.run {
            val askbidData = MarketAskBidTape()
            askbidData.symbol = contract.symbol
            // Level 1 is a one-entry book per side built from the best ask and bid, with sizes
            // converted to Double to fit Item.
            askbidData.ask = arrayListOf(MarketAskBidTape.Item(this@run.askPrice, (this@run.askSize).toDouble()))
            askbidData.bid = arrayListOf(MarketAskBidTape.Item(this@run.bidPrice, (this@run.bidSize).toDouble()))
            loadFinishListener?.onLoadFinished(askbidData)
        }
    }

    fun onLoadMarketTenDataComplete(intent: Intent) {
        if (!IntentUtil.isSuccessWithoutError(intent)) {
            return
        }
        val askBidData: MarketFutureLv2? =
           MarketFutureLv2.fromJson(
                IntentUtil.extractMsg(intent),
                contract.futureContract?.displayMultiplier
            )
        convert2UniversalData(askBidData)
    }

    private fun convert2UniversalData(askBidData: MarketFutureLv2?) {
        val result = MarketAskBidTape()
        // Both lists start empty, so null input still reaches the listener as an empty book with a
        // null symbol.
        result.bid = ArrayList()
        result.ask = ArrayList()
        result.symbol = askBidData?.askBidDepth?.contractCode
        if (askBidData != null) {
            val askBidDepth = askBidData.askBidDepth
            if (askBidDepth != null) {
                val bid = askBidDepth.bid
                // Bid and ask are read without null checks, and each level becomes an Item of
                // price and size in source order.
                bid.map {
                    result.bid!!.add(MarketAskBidTape.Item(it.price, it.size))
                }
                val ask = askBidDepth.ask
                ask.map {
                    result.ask!!.add(MarketAskBidTape.Item(it.price, it.size))
                }
            }
        }
        if (loadFinishListener != null) {
            loadFinishListener!!.onLoadFinished(result)
        }
    }

    override fun updateConfig() {
        // The map is rebuilt on every call, so entries from an earlier call do not linger.
        permissionMap.clear()
        if (!BaseUIPrefs.isProVersion()) {
            permissionMap[AccountPermission.FUT_QUOTE_LV1] = StockOrderBookPermissionData(
                "Level 1",
                StockOrderBookPermissionData.size1,
                AccountPermission.FUT_QUOTE_LV1,
                AccountKernelModel.isFutureQuoteLv1(contract as Contract),
                AccountKernelModel.isFutureQuoteLv1Limited(contract as Contract),
                R.string.common_you_can_get_the__10,
                WebApi.URL_QUOTE_LEVEL + "/docs/fut-price"
            )
        }
        // Level 2 is offered in pro and non-pro builds alike, with size10 where level 1 uses
        // size1, and it passes the matching level-2 AccountKernelModel checks for this contract.
        permissionMap[AccountPermission.FUT_QUOTE_LV2] = StockOrderBookPermissionData(
            "Level 2",
            StockOrderBookPermissionData.size10,
            AccountPermission.FUT_QUOTE_LV2,
            AccountKernelModel.isFutureQuoteLv2(contract as Contract),
            AccountKernelModel.isFutureQuoteLv2Limited(contract as Contract),
            R.string.common_you_can_get_the__11,
            WebApi.URL_QUOTE_LEVEL + "/docs/fut-price"
        )
    }


}
