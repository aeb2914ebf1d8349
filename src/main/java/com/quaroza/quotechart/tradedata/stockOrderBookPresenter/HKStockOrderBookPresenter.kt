/*
 * Supplies order-book data for Hong Kong stocks and contracts flagged isWI, choosing the source
 * from contract state and account entitlement rather than the selected permission. loadData asks
 * for grey-trading ask/bid data or the Level 2 ten-row data, or else builds a single row from
 * cached stock detail. The updateFromStockDetail flag ties that fallback to later
 * STOCK_DETAIL_DATA broadcasts. Ten-row and five-row broadcasts and TopicHkDepth emissions all go
 * to loadFinishListener. updateConfig fills permissionMap with the Level 1 and Level 2 entries.
 */
package com.quaroza.quotechart.tradedata.stockOrderBookPresenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.lifecycle.coroutineScope

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper

import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.StockOrderBookPermissionData
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.WIModel
import com.quaroza.quote.model.mqtt.TopicHkDepth
import com.quaroza.quotechart.R
import com.quaroza.stock.BaseUIPrefs

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class HKStockOrderBookPresenter(contract: IBContract, viewBroadCastHelper: ViewBroadCastHelper) :
    AbStockOrderBookPresenter(contract, viewBroadCastHelper) {

    /**
     * Only loadData's fallback branch sets this, and nothing here clears it; while it is true,
     * each STOCK_DETAIL_DATA broadcast republishes the one-row tape.
     */
    var updateFromStockDetail: Boolean = false

    override fun loadData() {
        // Grey trading is checked first, so it takes precedence even for accounts with Level 2.
        if (QuoteModel.isGreyTrading(contract.key)) {
            QuoteModel.loadGreyTradingAskBidData(contract)
        } else if (contract.isHk && AccountKernelModel.getInstance().isHkLv2) {
            QuoteModel.loadHKStockMarketTen(contract, Event.STOCK_DETAIL_MARKET_TEN)
        } else {
            // Without Level 2, the single ask/bid row comes from the stock detail
            updateFromStockDetail = true
            updateFromStockDetail()
        }
    }

    private fun updateFromStockDetail() {
        if (updateFromStockDetail) {
            // WI contracts read their detail from WIModel and others from QuoteModel; a missing
            // detail delivers nothing.
            val stock: StockMarket? = if (contract.isWI) WIModel.getWIDetail(contract.key)
            else QuoteModel.getStockDetail(contract.key)
            stock?.apply {
                val marketAskBidTape = MarketAskBidTape()
                // The symbol comes from the detail object itself, not from contract.key.
                marketAskBidTape.symbol = symbol
                marketAskBidTape.ask = arrayListOf(MarketAskBidTape.Item(askPrice, askSize))
                marketAskBidTape.bid = arrayListOf(MarketAskBidTape.Item(bidPrice, bidSize))
                loadFinishListener?.onLoadFinished(marketAskBidTape)
            }
        }
    }

    override fun registerEvent() {
        // Depth updates are collected only when a lifecycle scope exists, and each one is passed
        // straight to the listener.
        viewBroadCastHelper.lifecycle?.coroutineScope?.launch {
            TopicHkDepth.dataFlow.collectLatest {
                loadFinishListener?.onLoadFinished(it)
            }
        }
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateFromStockDetail()
            }

        })
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_MARKET_TEN, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMarketTenDataComplete(intent)
            }
        })
        // Five-row broadcasts share the ten-row handler; the number of rows comes from the parsed
        // JSON, not from the event.
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_MARKET_FIVE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMarketTenDataComplete(intent)
            }
        })
    }

    fun onLoadMarketTenDataComplete(intent: Intent?) {
        // Unlike the option presenter, a failed or errored intent is dropped and the listener is
        // not called, so whatever book was shown last stays.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            IntentUtil.extractMsg(intent).let {
                loadFinishListener?.onLoadFinished(GsonHelper.fromJson(it, MarketAskBidTape::class.java))
            }
        }
    }

    override fun updateConfig() {
        permissionMap.clear()
        if (contract.isHk && (contract.isStock || contract.isWI)) {
            // Level 1 is offered only to accounts with full or limited Level 1 access and never in
            // the pro version; the option presenter adds its Level 1 entry regardless of access.
            if ((AccountKernelModel.isHkQuoteLv1() || AccountKernelModel.isHkQuoteLv1Limited()) && !BaseUIPrefs.isProVersion()) {
                permissionMap[AccountPermission.HK_STOCK_QUOTE_LV1] = StockOrderBookPermissionData(
                    "Level 1", StockOrderBookPermissionData.size1,
                    AccountPermission.HK_STOCK_QUOTE_LV1, AccountKernelModel.isHkQuoteLv1(),
                    AccountKernelModel.isHkQuoteLv1Limited(), 0, null
                )
            }
            permissionMap[AccountPermission.HK_STOCK_QUOTE_LV2] = StockOrderBookPermissionData(
                "Level 2",if (QuoteModel.isGreyTrading(contract.key)) {
                    StockOrderBookPermissionData.size5
                } else StockOrderBookPermissionData.size10,
                AccountPermission.HK_STOCK_QUOTE_LV2, AccountKernelModel.isHkQuoteLv2(),
                AccountKernelModel.getInstance().isHkQuoteLv2Limited, R.string.common_you_can_get_the__1,
                WebApi.URL_QUOTE_LEVEL + "/docs/hk-price"
            )

            // With the feature flag on and no Level 2 access, the Level 2 entry is removed,
            // leaving at most the Level 1 entry, or an empty map in the pro version.
            if (FeaturesConfigModel.isTrue("HighLevelQuoteHide")
                && AccountKernelModel.isHkQuoteLv2().not()) {
                permissionMap.remove(AccountPermission.HK_STOCK_QUOTE_LV2)
            }
        }
    }


}
