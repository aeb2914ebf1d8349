/*
 * Works out which US quote levels the account may view for one contract, and fills a five-row
 * ask/bid table for the depth levels. registerEvent subscribes to the
 * STOCK_DETAIL_US_LV2_ASK_BID_MARKET broadcast. loadData sends a request tagged with that event
 * for the selected level, and onLoadMarketTenDataComplete turns the reply into rows.
 * resetLevelDatas rebuilds the level list and keeps or picks the selected level; it runs on every
 * detail change until a StockDetail has been seen. useDetailData makes the Basic and NBBO levels
 * draw from detail data rather than a depth request.
 */
package base.stock.trade.ui.widget.askbid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import base.stock.consts.Event.STOCK_DETAIL_US_LV2_ASK_BID_MARKET
import base.stock.tools.GsonHelper
import base.stock.tools.orFalse
import base.stock.tools.component.IntentUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.quote.MarketAskBidUsLV2
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.data.UsLv2DataSource
import com.quaroza.quote.model.QuoteModel

class USStockAskBidLitePresenter(contract: IBContract?) : AbstractAskBidLitePresenter(contract) {

    // set once a stock detail has been available to decide whether the security is OTC
    private var otcChecked = false

    override fun registerEvent() {
        super.registerEvent()
        viewBroadCastHelper.registerEvent(STOCK_DETAIL_US_LV2_ASK_BID_MARKET, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMarketTenDataComplete(intent)
            }
        })
    }

    /**
     * Does nothing if the reply failed, if no level is selected, or if the selected level is not
     * one of the three depth permissions that loadData requests.
     */
    private fun onLoadMarketTenDataComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val curLevelData = curLevelData ?: return
            if (curLevelData.permission == AccountPermission.US_STOCK_LV2_TAPE_TOTAL_VIEW ||
                    curLevelData.permission == AccountPermission.US_STOCK_LV2_TAPE_ARCA ||
                    curLevelData.permission == AccountPermission.US_STOCK_OVER_NIGHT) {
                GsonHelper.fromJson(IntentUtil.extractMsg(intent), MarketAskBidUsLV2::class.java)?.let {
                    // getOrNull skips indexes past the end of either side, so those cells keep
                    // their initial values. For example, with 3 asks and 5 bids, rows 3 and 4 get
                    // only bid values.
                    createAskBidLiteDatas(5).apply {
                        forEachIndexed { index, data ->
                            it.askBidDepth?.ask?.getOrNull(index)?.let { orNull ->
                                data.askPrice = orNull.price
                                data.askSize = orNull.volume
                            }
                            it.askBidDepth?.bid?.getOrNull(index)?.let { orNull ->
                                data.bidPrice = orNull.price
                                data.bidSize = orNull.volume
                            }
                        }
                    }.also { data = it }
                    notifyDataChanged()
                }
            }
        }
    }

    /**
     * Builds the levels in this order: NBBO or Basic, then Arca, Blue Ocean and TotalView, each
     * added only when the permission or support allows it. OTC securities get only
     * LEVEL_DATA_DETAIL and no selection. If detail is not a StockDetail, the quote service's
     * detail for the contract key is used.
     */
    override fun resetLevelDatas() {
        val detail = detail
        var stockDetail = detail as? StockDetail
        if (stockDetail == null) {
            stockDetail = KernelService.getQuoteService().getStockDetail(contract?.key)
        }
        if (!otcChecked && stockDetail != null) {
            otcChecked = true
        }
        // Read before levelDatas is replaced, so the old selection can be matched by name in the
        // new list. If that name is gone, find returns null and the selection is cleared.
        val curLevelDataRaw = curLevelDataRaw
        if (stockDetail?.isOTC.orFalse()) {
            levelDatas = listOf(LEVEL_DATA_DETAIL)
            this.curLevelDataRaw = null
        } else {
            val levels = mutableListOf<LevelData>()
            if (AccountKernelModel.getInstance().isUsLv1Plus) {
                levels.add(LevelData.create(NBBO, AccountPermission.US_STOCK_QUOTE))
            } else {
                levels.add(LevelData.create(BASIC, AccountPermission.US_STOCK_QUOTE_BASIC))
            }
            if (AccountKernelModel.getInstance().hasArcaPermission()) {
                levels.add(LevelData.create(ARCA, AccountPermission.US_STOCK_LV2_TAPE_ARCA))
            }
            if (stockDetail?.overnightSupported.orFalse()) {
                levels.add(LevelData.create(BLUE_OCEAN, AccountPermission.US_STOCK_OVER_NIGHT))
            }
            if (AccountKernelModel.getInstance().hasTotalViewPermission()) {
                levels.add(LevelData.create(TOTALVIEW, AccountPermission.US_STOCK_LV2_TAPE_TOTAL_VIEW))
            }
            levelDatas = levels
            this.curLevelDataRaw = if (curLevelDataRaw != null) {
                levelDatas.find { curLevelDataRaw.name == it.name }
            } else {
                // With no earlier selection, an overnight-trading stock preselects Blue Ocean, but
                // only if overnightSupported added it to the list.
                if (stockDetail?.isOvernightTrading.orFalse())
                    levelDatas.find { BLUE_OCEAN == it.name }
                else null
            }
        }
        // The level list is announced before the selected-level change.
        notifyLevelDatasChanged()
        onCurLevelDataChanged()
    }

    override var detail: StockMarket?
        get() = super.detail
        set(value) {
            super.detail = value
            // Once otcChecked is set, later detail updates keep the current level list.
            if (!otcChecked) { // detail changed, so, reset levels
                resetLevelDatas()
            }
        }

    /**
     * Basic and NBBO levels send no request. The overnight level goes through QuoteModel with the
     * symbol rather than the contract. Every request carries the event that registerEvent listens
     * for.
     */
    override fun loadData(manual: Boolean) {
        val contract = contract ?: return
        curLevelData?.let {
            when {
                it.permission == AccountPermission.US_STOCK_LV2_TAPE_TOTAL_VIEW -> KernelService.getQuoteService()
                        .loadUSAskBidMarketBigDepth(contract, UsLv2DataSource.TotalView.toParams(), STOCK_DETAIL_US_LV2_ASK_BID_MARKET)
                it.permission == AccountPermission.US_STOCK_LV2_TAPE_ARCA -> KernelService.getQuoteService()
                        .loadUSAskBidMarketBigDepth(contract, UsLv2DataSource.Arca.toParams(), STOCK_DETAIL_US_LV2_ASK_BID_MARKET)
                it.permission == AccountPermission.US_STOCK_OVER_NIGHT -> QuoteModel.loadUSAskBidMarketBigDepth(
                        STOCK_DETAIL_US_LV2_ASK_BID_MARKET, UsLv2DataSource.OverNight.toParams(), contract.symbol)
                else -> {
                }
            }
        }
    }

    override fun useDetailData(): Boolean {
        val curLevelData = curLevelData ?: return false
        // Compares by identity, not equals.
        return curLevelData.permission === AccountPermission.US_STOCK_QUOTE ||
                curLevelData.permission === AccountPermission.US_STOCK_QUOTE_BASIC || super.useDetailData()
    }

    /**
     * These labels are both the shown names and the keys resetLevelDatas uses to match a
     * selection.
     */
    companion object {
        const val BASIC = "Basic(1)"
        const val NBBO = "NBBO(1)"
        const val ARCA = "NYSE Arca(5)"
        const val TOTALVIEW = "Nasdaq Totalview(5)"
        const val BLUE_OCEAN = "Blue Ocean(5)"
    }
}
