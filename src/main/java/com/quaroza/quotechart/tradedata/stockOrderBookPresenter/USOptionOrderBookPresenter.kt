/*
 * Feeds an option order-book view with bid/ask tapes for a US option contract. It chooses between
 * a single best-bid/best-ask level and full depth based on the currently selected permission.
 * loadData sends a request, and the receivers set up in registerEvent turn the resulting
 * broadcasts into a MarketAskBidTape for loadFinishListener. updateConfig rebuilds permissionMap,
 * and the permissionLevel of currentSelectedPermission decides both which request is sent and
 * which replies are passed on.
 */
package com.quaroza.quotechart.tradedata.stockOrderBookPresenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.data.quote.OptionDepth
import com.quaroza.kernel.data.quote.OptionQuoteLv2
import com.quaroza.kernel.data.quote.StockOrderBookPermissionData
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.OptionModel
import com.quaroza.quotechart.R
import com.quaroza.stock.BaseUIPrefs

/**
 * 美股期权
 */
class USOptionOrderBookPresenter constructor(contract: IBContract, viewBroadCastHelper: ViewBroadCastHelper) : AbStockOrderBookPresenter(contract, viewBroadCastHelper) {

    /**
     * When the LV2 level is selected, depth is fetched only if the account holds the LV2 right;
     * without that right nothing is requested and the view receives no tape. Any other level,
     * including a null selection, sends the fundamental detail request instead.
     */
    override fun loadData() {
        val currentSelectedPermission = currentSelectedPermission
        val permissionLevel = currentSelectedPermission?.permissionLevel
        if (permissionLevel == AccountPermission.US_OPTION_QUOTE_LV2) {
            if (AccountKernelModel.getInstance().isUsOptionLv2) {
                OptionModel.loadOptionQuoteLv2Data(Event.STOCK_DETAIL_OPTION_QUOTE_LV2, contract)
            }
        } else {
            KernelService.getQuoteService().loadOptionDetailData(contract, Event.OPTION_DETAIL_FUNDAMENTAL_DATA)
        }
    }

    override fun registerEvent() {
        // Answers the fundamental request by wrapping the cached option detail's ask and bid as
        // one-item lists. It is skipped while LV2 is selected, so a level-one reply cannot replace
        // a depth tape. Nothing is emitted when no detail is cached for contract.key.
        viewBroadCastHelper.registerEvent(Event.OPTION_DETAIL_FUNDAMENTAL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val permissionLevel = currentSelectedPermission?.permissionLevel
                if (permissionLevel != AccountPermission.US_OPTION_QUOTE_LV2) {
                    val optionDetail = OptionModel.getOptionDetail(contract.key)
                    optionDetail?.let {
                        val marketAskBidTape = MarketAskBidTape()
                        marketAskBidTape.symbol = contract.optionKey
                        marketAskBidTape.ask = arrayListOf(MarketAskBidTape.Item(it.askPrice, it.askSize))
                        marketAskBidTape.bid = arrayListOf(MarketAskBidTape.Item(it.bidPrice, it.bidSize))
                        loadFinishListener?.onLoadFinished(marketAskBidTape)
                    }
                }
            }
        })

        // Answers the LV2 request by turning each bid and ask depth entry into an Item, with a
        // null code replaced by an empty string. Unlike the push handler, it emits without
        // checking the selected level. A null parse result still yields a tape with empty bid and
        // ask lists.
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_OPTION_QUOTE_LV2, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val json = IntentUtil.extractMsg(intent)
                val  optionDepth= GsonHelper.fromJson(json, OptionDepth::class.java)
                val marketAskBidTape = MarketAskBidTape()
                marketAskBidTape.symbol = contract.optionKey
                marketAskBidTape.bid = ArrayList()
                marketAskBidTape.ask = ArrayList()
                optionDepth?.run {
                    this.bid.map { depthItem -> marketAskBidTape.bid!!.add(MarketAskBidTape.Item(depthItem.price, depthItem.size, depthItem.code?: "")) }
                    this.ask.map { depthItem -> marketAskBidTape.ask!!.add(MarketAskBidTape.Item(depthItem.price, depthItem.size, depthItem.code?: "")) }
                }
                loadFinishListener?.onLoadFinished(marketAskBidTape)
            }
        })

        // Handles streamed depth updates. The symbol comes from the payload rather than from
        // contract. The tape is delivered only while LV2 is selected, so pushes that arrive after
        // a switch to Level 1 are dropped.
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_OPTION_QUOTE_LV2_BY_PUSH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val json = IntentUtil.extractMsg(intent)
                val  optionDepth= GsonHelper.fromJson(json, OptionQuoteLv2::class.java)
                val marketAskBidTape = MarketAskBidTape()
                marketAskBidTape.symbol = optionDepth?.symbol
                marketAskBidTape.bid = ArrayList()
                marketAskBidTape.ask = ArrayList()
                optionDepth?.run {
                    this.depth?.run {
                        this.bid.map { depthItem -> marketAskBidTape.bid!!.add(MarketAskBidTape.Item(depthItem.price, depthItem.size, depthItem.code?: "")) }
                        this.ask.map { depthItem -> marketAskBidTape.ask!!.add(MarketAskBidTape.Item(depthItem.price, depthItem.size, depthItem.code?: "")) }
                    }
                }
                val permissionLevel = currentSelectedPermission?.permissionLevel
                if (permissionLevel == AccountPermission.US_OPTION_QUOTE_LV2) {
                    loadFinishListener?.onLoadFinished(marketAskBidTape)
                }
            }
        })
    }


    /**
     * Rebuilds the offered levels from scratch, so a contract that is not a US option ends with an
     * empty map. A pro-version user gets only the Level 2 entry, while other users also get a
     * Level 1 entry, inserted first. Each entry carries the account's current entitlement flag for
     * that level.
     */
    override fun updateConfig() {
        permissionMap.clear()
        if (contract.isUsOption) {
            if (!BaseUIPrefs.isProVersion()) {
                permissionMap.put(AccountPermission.US_OPTION_QUOTE, StockOrderBookPermissionData("Level 1",
                        StockOrderBookPermissionData.size1, AccountPermission.US_OPTION_QUOTE,
                        AccountKernelModel.getInstance().isUsOption,false, 0, null))
            }
            permissionMap.put(AccountPermission.US_OPTION_QUOTE_LV2,
                    StockOrderBookPermissionData("Level 2", StockOrderBookPermissionData.size17,
                    AccountPermission.US_OPTION_QUOTE_LV2,
                    AccountKernelModel.getInstance().isUsOptionLv2,
                    AccountKernelModel.isOptionQuoteLv2Limited(),
                    R.string.common_you_can_get_the_multi,
                    WebApi.URL_QUOTE_LEVEL + "/docs/us-option-deep"))
        }
    }
}
