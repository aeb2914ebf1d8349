/*
 * Presents the order book of a US stock. It builds the depth sources the user may pick from the
 * account's rights and whether the stock trades OTC, loads the picked source, and turns each
 * answer into a MarketAskBidTape handed to loadFinishListener. Data arrives as OTC and level-2
 * broadcasts, as stock detail broadcasts and as a level-2 push flow. The updateFromStockDetail
 * flag, set by loadData, decides whether the stock detail's top of book or level-2 data feeds the
 * listener. Replies to loadData are broadcasts, so they are only seen after registerEvent has run.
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
import com.quaroza.kernel.data.quote.MarketAskBidUsLV2
import com.quaroza.kernel.data.quote.OTCAskBidTape
import com.quaroza.kernel.data.quote.StockOrderBookPermissionData
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.data.UsLv2DataSource
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.mqtt.TopicUsLv2Tape
import com.quaroza.quotechart.R
import com.quaroza.stock.BaseUIPrefs

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class USStockOrderBookPresenter(contract: IBContract, viewBroadCastHelper: ViewBroadCastHelper) : AbStockOrderBookPresenter(contract, viewBroadCastHelper) {
    /**
     * True while no level-2 source is in use. Stock detail updates then feed the listener, and
     * level-2 pushes are dropped.
     */
    private var updateFromStockDetail = false

    /**
     * A null currentSelectedPermission also takes the else branch. For Arca or TotalView without
     * the matching account right, nothing is requested and the flag keeps its old value. The
     * OverNight source is loaded without a rights check.
     */
    override fun loadData() {
        when (currentSelectedPermission?.permissionLevel) {
            AccountPermission.US_STOCK_LV2_TAPE_ARCA -> {
                if (AccountKernelModel.getInstance().hasArcaPermission()) {
                    QuoteModel.loadUSAskBidMarketBigDepth(Event.STOCK_DETAIL_US_LV2_ASK_BID_MARKET, UsLv2DataSource.Arca.toParams(), contract.symbol)
                    updateFromStockDetail = false
                }
            }

            AccountPermission.US_STOCK_LV2_TAPE_TOTAL_VIEW -> {
                if (AccountKernelModel.getInstance().hasTotalViewPermission()) {
                    QuoteModel.loadUSAskBidMarketBigDepth(Event.STOCK_DETAIL_US_LV2_ASK_BID_MARKET, UsLv2DataSource.TotalView.toParams(), contract.symbol)
                    updateFromStockDetail = false
                }
            }

            AccountPermission.US_STOCK_OVER_NIGHT -> {
                QuoteModel.loadUSAskBidMarketBigDepth(Event.STOCK_DETAIL_US_LV2_ASK_BID_MARKET, UsLv2DataSource.OverNight.toParams(), contract.symbol)
                updateFromStockDetail = false
            }

            else -> {
                // No level-2 source selected: fall back to the top-of-book quote of the stock detail
                updateFromStockDetail = true
                updateFromStockDetail()
            }
        }
    }

    /**
     * Builds a one-level book from the cached stock detail's ask and bid price and size. It does
     * nothing while a level-2 source is active or when no detail is cached yet for contract.key.
     * It runs from loadData and on each STOCK_DETAIL_DATA broadcast.
     */
    private fun updateFromStockDetail() {
        if (updateFromStockDetail) {
            val item = QuoteModel.getStockDetail(contract.key) ?: return
            val tape = MarketAskBidTape()
            tape.symbol = item.symbol
            tape.ask = arrayListOf(MarketAskBidTape.Item(item.askPrice, item.askSize))
            tape.bid = arrayListOf(MarketAskBidTape.Item(item.bidPrice, item.bidSize))
            loadFinishListener?.onLoadFinished(tape)
        }
    }

    override fun registerEvent() {
        // The first OTC load and later OTC pushes share one handler, so both replace the whole
        // book.
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_US_OTC_ASK_BID_DEPTH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMarketUSOTCDataComplete(intent)
            }
        })
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_US_OTC_ASK_BID_DEPTH_BY_PUSH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMarketUSOTCDataComplete(intent)
            }
        })
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_US_LV2_ASK_BID_MARKET, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMarketUSL2DataComplete(intent)
            }
        })
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateFromStockDetail()
            }
        })
        // If the helper has no lifecycle, no push collection starts. collectLatest drops work on
        // an older value when a newer one arrives. Passing true makes pushes without depth be
        // skipped instead of clearing the book.
        viewBroadCastHelper.lifecycle?.coroutineScope?.launch {
            TopicUsLv2Tape.dataFlow.collectLatest {
                if (updateFromStockDetail) {
                    return@collectLatest
                }
                convert2UniversalData(it, true)
            }
        }
    }

    /**
     * Maps the current level-2 source to its entry in permissionMap. The result is null for any
     * other source, or when updateConfig added no such entry. For example, OverNight is only added
     * for stocks whose detail supports overnight trading.
     */
    override fun getUSPermissionFromLv2DataSource(): StockOrderBookPermissionData? {
        when (QuoteModel.getCurrentLv2DataSource(contract.overnightSupported)) {
            UsLv2DataSource.Arca -> return permissionMap[AccountPermission.US_STOCK_LV2_TAPE_ARCA]
            UsLv2DataSource.TotalView -> return permissionMap[AccountPermission.US_STOCK_LV2_TAPE_TOTAL_VIEW]
            UsLv2DataSource.OverNight -> return permissionMap[AccountPermission.US_STOCK_OVER_NIGHT]
            else -> {}
        }
        return null
    }

    /**
     * OTC volumes are turned into Double to fit the shared item type. If parsing yields null, an
     * empty book with a null symbol is still sent.
     */
    fun onLoadMarketUSOTCDataComplete(intent: Intent) {
        val tape = GsonHelper.fromJson(IntentUtil.extractMsg(intent), OTCAskBidTape::class.java)
        val item = MarketAskBidTape()
        item.symbol = tape?.symbol
        item.bid = ArrayList()
        item.ask = ArrayList()
        tape?.bid?.forEach { data ->
            item.bid!!.add(MarketAskBidTape.Item(data.price, data.volume.toDouble()))
        }
        tape?.ask?.forEach { data ->
            item.ask!!.add(MarketAskBidTape.Item(data.price, data.volume.toDouble()))
        }
        loadFinishListener?.onLoadFinished(item)
    }

    fun onLoadMarketUSL2DataComplete(intent: Intent) {
        convert2UniversalData(GsonHelper.fromJson(IntentUtil.extractMsg(intent), MarketAskBidUsLV2::class.java))
    }

    /**
     * Only a push with no depth is ignored. A loaded reply with no depth sends an empty book,
     * which clears the display. For example, a reply parsed to null gives a tape with empty bid
     * and ask lists.
     */
    fun convert2UniversalData(askBidUsLV2: MarketAskBidUsLV2?, fromPushUpdate: Boolean? = false) {
        if (askBidUsLV2?.askBidDepth == null && fromPushUpdate == true) {
            return
        }
        val tape = MarketAskBidTape()
        tape.symbol = askBidUsLV2?.symbol
        tape.bid = ArrayList()
        tape.ask = ArrayList()
        askBidUsLV2?.askBidDepth?.apply {
            bid?.forEach { data ->
                tape.bid!!.add(MarketAskBidTape.Item(data.price, data.volume))
            }
            ask?.forEach { data ->
                tape.ask!!.add(MarketAskBidTape.Item(data.price, data.volume))
            }
        }
        loadFinishListener?.onLoadFinished(tape)
    }

    /**
     * The map is rebuilt from empty on each call. A US OTC stock gets only the Level 1 entry and
     * returns early, so it never gets level-2 sources.
     */
    override fun updateConfig() {
        permissionMap.clear()
        val detail = QuoteModel.getStockDetail(contract.key)
        if (contract.isUs && contract.isStock && detail?.isOTC == true) {
            permissionMap[AccountPermission.US_OTC_DEPTH_LV1] = StockOrderBookPermissionData("Level 1", StockOrderBookPermissionData.size1, AccountPermission.US_OTC_DEPTH_LV1, AccountKernelModel.getInstance().isUSOTCLV1, false, 0, null)
            return
        }
        if (contract.isUs && contract.isStock) {
            // Outside the pro version, a top-of-book entry is added. It is labelled NBBO for
            // Lv1-plus or limited quote accounts and Basic otherwise.
            if (!BaseUIPrefs.isProVersion()) {
                val name: String?
                name = if (AccountKernelModel.isUsQuoteLv1Plus() || AccountKernelModel.isUSQuoteLimited()) {
                    "NBBO"
                } else {
                    "Basic"
                }
                permissionMap[AccountPermission.US_STOCK_QUOTE] = StockOrderBookPermissionData(name, StockOrderBookPermissionData.size1, AccountPermission.US_STOCK_QUOTE, AccountKernelModel.isUsQuoteLv1Plus(), AccountKernelModel.isUSQuoteLimited(), 0, WebApi.URL_QUOTE_LEVEL + "/docs/us-handicap-price")
            }
            permissionMap[AccountPermission.US_STOCK_LV2_TAPE_ARCA] = StockOrderBookPermissionData("NYSE Arca", StockOrderBookPermissionData.size40, AccountPermission.US_STOCK_LV2_TAPE_ARCA, AccountKernelModel.getInstance().hasArcaPermission(), false, R.string.common_login_to_get_the_free, WebApi.URL_QUOTE_LEVEL + "/docs/us-price")
            // The overnight entry is always marked as granted, and it is added only when the
            // detail is cached and supports overnight trading.
            if (detail != null && detail.overnightSupported) {
                permissionMap[AccountPermission.US_STOCK_OVER_NIGHT] = StockOrderBookPermissionData("Blue Ocean", StockOrderBookPermissionData.size40, AccountPermission.US_STOCK_OVER_NIGHT, true, false, 0, "")
            }
            permissionMap[AccountPermission.US_STOCK_LV2_TAPE_TOTAL_VIEW] = StockOrderBookPermissionData("Nasdaq Totalview", StockOrderBookPermissionData.size40, AccountPermission.US_STOCK_LV2_TAPE_TOTAL_VIEW, AccountKernelModel.getInstance().hasTotalViewPermission(), AccountKernelModel.isUSTotalViewLimited(), R.string.common_you_can_get_this_data, WebApi.URL_QUOTE_LEVEL + "/docs/us-price")
        }
    }

    /**
     * Adds the level-2 tape subscription on top of the base topics. Its pushes reach the collector
     * set up in registerEvent.
     */
    override fun subQuoteTopic() {
        super.subQuoteTopic()
        KernelService.getQuoteService().subUsLv2Tape(contract.key, contract.overnightSupported)
    }

    /**
     * Passes the same key and overnight flag as subQuoteTopic, so the subscription that was made
     * is the one removed.
     */
    override fun unsubQuoteTopic() {
        super.unsubQuoteTopic()
        KernelService.getQuoteService().unsubUsLv2Tape(contract.key, contract.overnightSupported)
    }
}
