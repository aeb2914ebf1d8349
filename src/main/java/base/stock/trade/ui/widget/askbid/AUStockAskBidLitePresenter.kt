/*
 * Drives the compact ask/bid widget for AU stocks, offering levels _1 and _5 when the account has
 * AU Lv2 or Lv0 quote permission and only the detail level otherwise. loadData sends a depth
 * request tagged with STOCK_DETAIL_AU_LV2_ASK_BID_MARKET. The receiver registered for that event
 * parses the reply as AUAskBidDepth and rebuilds the rows. Levels created under Lv0 are fetched
 * only on manual refresh.
 */
package base.stock.trade.ui.widget.askbid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.extractMsg

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.quote.AUAskBidDepth
import com.quaroza.kernel.oauth.AccountKernelModel

class AUStockAskBidLitePresenter(contract: IBContract?) : AbstractAskBidLitePresenter(contract) {

    override fun registerEvent() {
        super.registerEvent()
        // This is the same event passed to loadAUAksBidMarketData in loadData, so every depth
        // reply comes back through this receiver.
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_AU_LV2_ASK_BID_MARKET, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMarketTenDataComplete(intent)
            }
        })
    }

    private fun onLoadMarketTenDataComplete(intent: Intent) {
        // Runs before any success or parse check, so the view's refresh indicator stops even when
        // the reply fails or cannot be parsed.
        view?.refreshComplete()
        if (IntentUtil.isSuccessWithoutError(intent)) {
            curLevelData?.let { cur ->
                if (cur.permission == AccountPermission.AU_STOCK_QUOTE_LV2 || cur.permission == AccountPermission.AU_STOCK_QUOTE_LV0) {
                    GsonHelper.fromJson(extractMsg(intent), AUAskBidDepth::class.java)?.let { ten ->
                        data = createAskBidLiteDatas(if (cur.name == _5) { 5 } else { 1 }).also {
                            it.forEachIndexed { i, askBidLiteData ->
                                askBidLiteData.askPrice = ten.ask?.getOrNull(i)?.price ?: Double.NaN
                                askBidLiteData.askSize = ten.ask?.getOrNull(i)?.volume ?: Double.NaN
                                askBidLiteData.bidPrice = ten.bid?.getOrNull(i)?.price ?: Double.NaN
                                askBidLiteData.bidSize = ten.bid?.getOrNull(i)?.volume ?: Double.NaN
                            }
                        }
                        notifyDataChanged()
                    }
                }
            }
        }
    }

    override fun resetLevelDatas() {
        // The previous selection is captured before levelDatas is replaced, so the level with the
        // same name can be chosen again.
        val cur = curLevelDataRaw
        if (AccountKernelModel.getInstance().isAuLv2 || AccountKernelModel.getInstance().isAuLv0) {
            val permission = if (AccountKernelModel.getInstance().isAuLv2) { AccountPermission.AU_STOCK_QUOTE_LV2 } else { AccountPermission.AU_STOCK_QUOTE_LV0 }
            val curLevelDatas = listOf(
                    LevelData.create(_1, permission),
                    LevelData.create(_5, permission)
            )
            curLevelDatas.forEach {
                // loadData reads this flag, so Lv0 levels fetch only when manual is true.
                it.useManualRefresh = permission == AccountPermission.AU_STOCK_QUOTE_LV0
            }
            levelDatas = curLevelDatas
            // Matching is by name because each reset creates new LevelData objects. If no name
            // matches, this becomes null and curLevelData falls back to the first level.
            curLevelDataRaw = if (cur != null) levelDatas.firstOrNull { h -> h.name == cur.name } else levelDatas.firstOrNull()
        } else {
            levelDatas = listOf(LEVEL_DATA_DETAIL)
            // With a null raw selection, curLevelData returns LEVEL_DATA_DETAIL, so useDetailData
            // is true and the rows come from detail.
            curLevelDataRaw = null
        }
        notifyLevelDatasChanged()
        // The base init block also calls this method, so a depth request can be sent while the
        // presenter is still being constructed.
        onCurLevelDataChanged()
    }

    override fun loadData(manual: Boolean) {
        contract?.let { c ->
            curLevelData?.let { cur ->
                if (manual || !cur.useManualRefresh) {
                    if (cur.permission == AccountPermission.AU_STOCK_QUOTE_LV2 || cur.permission == AccountPermission.AU_STOCK_QUOTE_LV0) {
                        KernelService.quoteService.loadAUAksBidMarketData(c, Event.STOCK_DETAIL_AU_LV2_ASK_BID_MARKET)
                    }
                }
            }
        }
    }
}
