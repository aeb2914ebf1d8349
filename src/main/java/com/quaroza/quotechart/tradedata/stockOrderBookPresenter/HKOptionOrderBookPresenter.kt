/*
 * Supplies order-book data for Hong Kong option contracts, picking the source from the permission
 * level currently selected. updateConfig rebuilds permissionMap with a Level 1 entry (left out in
 * the pro version) and a Level 2 entry. loadData then asks for either the Level 2 ten-row data or
 * the option detail. Results come back through the broadcasts registered in registerEvent and
 * through the TopicHkDepth flow. Each path hands a MarketAskBidTape, or null after a failed
 * ten-row load, to loadFinishListener.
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

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.data.quote.StockOrderBookPermissionData
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.mqtt.TopicHkDepth
import com.quaroza.quotechart.R
import com.quaroza.stock.BaseUIPrefs

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class HKOptionOrderBookPresenter(contract: IBContract, viewBroadCastHelper: ViewBroadCastHelper) :
    AbStockOrderBookPresenter(contract, viewBroadCastHelper) {

    override fun loadData() {
        // A null selection or any level other than Level 2 falls through to the option detail
        // request.
        when (currentSelectedPermission?.permissionLevel) {
            AccountPermission.HK_OPTION_QUOTE_LV2 -> {
                // Both checks must pass; a Level 2 selection without the contract or account
                // condition requests nothing, so the listener is not called from here.
                if (contract.isHKOption && AccountKernelModel.getInstance().isHkOptionLv2) {
                    OptionModel.loadOptionQuoteLv2Data(Event.STOCK_DETAIL_MARKET_TEN, contract)
                }
            }
            else -> {
                KernelService.getQuoteService().loadOptionDetailData(contract, Event.OPTION_DETAIL_FUNDAMENTAL_DATA)
            }
        }
    }

    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(
            Event.OPTION_DETAIL_FUNDAMENTAL_DATA,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Level 1 shows a single ask/bid row built from the option detail
                    if (currentSelectedPermission?.permissionLevel == AccountPermission.HK_OPTION_QUOTE_LV1) {
                        OptionModel.getOptionDetail(contract.key)?.apply {
                            val marketAskBidTape = MarketAskBidTape()
                            // The tape's symbol is optionKey, while the detail lookup above uses
                            // contract.key.
                            marketAskBidTape.symbol = contract.optionKey
                            marketAskBidTape.ask =
                                arrayListOf(MarketAskBidTape.Item(this.askPrice, this.askSize))
                            marketAskBidTape.bid =
                                arrayListOf(MarketAskBidTape.Item(this.bidPrice, this.bidSize))
                            loadFinishListener?.onLoadFinished(marketAskBidTape)
                        }
                    }
                }
            })
        viewBroadCastHelper.registerEvent(
            Event.STOCK_DETAIL_MARKET_TEN,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    onLoadMarketTenDataComplete(intent)
                }
            })
        // With no lifecycle or scope, depth updates are never collected; emissions go to the
        // listener without checking the selected permission.
        viewBroadCastHelper.lifecycle?.coroutineScope?.launch {
            TopicHkDepth.dataFlow.collectLatest {
                loadFinishListener?.onLoadFinished(it)
            }
        }
    }

    fun onLoadMarketTenDataComplete(intent: Intent?) {
        // A failed or errored result is passed on as null, so the listener always hears back from
        // a ten-row load.
        if (!IntentUtil.isSuccessWithoutError(intent)) {
            loadFinishListener?.onLoadFinished(null)
            return
        }
        IntentUtil.extractMsg(intent).let {
            loadFinishListener?.onLoadFinished(GsonHelper.fromJson(it, MarketAskBidTape::class.java))
        }
    }

    override fun updateConfig() {
        // The map is rebuilt on each call, so a contract that is not an HK option leaves it empty.
        permissionMap.clear()
        if (contract.isHKOption) {
            if (!BaseUIPrefs.isProVersion()) {
                // This entry uses one row and passes 0 and null where the Level 2 entry passes a
                // string resource and a link.
                permissionMap[AccountPermission.HK_OPTION_QUOTE_LV1] = StockOrderBookPermissionData(
                    "Level 1", StockOrderBookPermissionData.size1,
                    AccountPermission.HK_OPTION_QUOTE_LV1, AccountKernelModel.getInstance().isHkOptionLv1,
                    AccountKernelModel.getInstance().isHkOptionLv1Limited, 0, null
                )
            }
            // Level 2 is added for every HK option contract; whether the account holds it or only
            // a limited form is carried as flags inside the entry.
            permissionMap[AccountPermission.HK_OPTION_QUOTE_LV2] = StockOrderBookPermissionData(
                "Level 2", StockOrderBookPermissionData.size10,
                AccountPermission.HK_OPTION_QUOTE_LV2, AccountKernelModel.getInstance().isHkOptionLv2,
                AccountKernelModel.getInstance().isHkOptionLv2Limited,
                R.string.common_you_can_get_the_, WebApi.URL_QUOTE_LEVEL + "/docs/hk-fut"
            )
        }
    }

}
