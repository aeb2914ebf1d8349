/*
 * Fills a compact ask/bid view with SI stock depth for accounts where isSiLv2 is set.
 * resetLevelDatas builds the "1" and "5" levels or the detail level alone from that flag. loadData
 * calls loadSIAskBidMarketData under STOCK_DETAIL_SI_LV2_ASK_BID_MARKET, and the receiver from
 * registerEvent builds rows from each broadcast of that event. Requests and replies are both gated
 * on the current level carrying SI_STOCK_QUOTE_LV2.
 */
package base.stock.trade.ui.widget.askbid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.component.IntentUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.oauth.AccountKernelModel

class SIStockAskBidLitePresenter(contract: IBContract?) : AbstractAskBidLitePresenter(contract) {

    override fun registerEvent() {
        super.registerEvent()
        // Unlike the HK presenters this listens on its own SI event name, the same one loadData
        // passes on.
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_SI_LV2_ASK_BID_MARKET, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMarketTenDataComplete(intent)
            }
        })
    }

    private fun onLoadMarketTenDataComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val curLevelData = curLevelData
            // Failed broadcasts, and replies for a level without SI_STOCK_QUOTE_LV2, leave the
            // current rows as they are.
            if (curLevelData != null && curLevelData.permission == AccountPermission.SI_STOCK_QUOTE_LV2) {
                val msg = IntentUtil.extractMsg(intent)
                // A null result from parsing leaves the rows untouched.
                val ask = GsonHelper.fromJson(msg, MarketAskBidTape::class.java)
                if (ask != null) {
                    // "5" yields five rows and every other name one, e.g. "1" shows only the best
                    // ask and bid.
                    val count: Int = if (curLevelData.name == "5") 5 else 1
                    val allLevelDatas = createAskBidLiteDatas(count)

                    for (i in allLevelDatas.indices) {
                        val askData = allLevelDatas[i]
                        // getOrNull guards both a short list and, with ?., a missing one; e.g. a
                        // null bid list leaves every bid slot as created.
                        ask.ask?.getOrNull(i)?.let {
                            askData.askPrice = it.price
                            askData.askSize = it.volume
                        }
                        ask.bid?.getOrNull(i)?.let {
                            askData.bidPrice = it.price
                            askData.bidSize = it.volume
                        }
                    }
                    data = allLevelDatas
                    notifyDataChanged()
                }
            }
        }
    }

    override fun resetLevelDatas() {
        val curLevelData = curLevelDataRaw
        val siLv2 = AccountKernelModel.getInstance().isSiLv2
        if (siLv2) {
            val permission = AccountPermission.SI_STOCK_QUOTE_LV2
            levelDatas = listOf(
                    LevelData.create("1", permission),
                    LevelData.create("5", permission)
            )
            // The previous choice is kept by name; if it is absent from the new list the selection
            // becomes null.
            curLevelDataRaw = if (curLevelData != null) {
                levelDatas.firstOrNull { curLevelData.name == it.name }
            } else {
                levelDatas.firstOrNull()
            }
        } else {
            // Without the SI Lv2 flag the view falls back to the detail level with no selection.
            levelDatas = listOf(LEVEL_DATA_DETAIL)
            curLevelDataRaw = null
        }
        notifyLevelDatasChanged()
        onCurLevelDataChanged()
    }

    override fun loadData(manual: Boolean) {
        // Reading contract into a local lets the null check smart-cast.
        val contract = contract
        if (contract != null) {
            val curLevelData = curLevelData
            if (curLevelData != null && curLevelData.permission == AccountPermission.SI_STOCK_QUOTE_LV2) {
                KernelService.getQuoteService().loadSIAskBidMarketData(contract, Event.STOCK_DETAIL_SI_LV2_ASK_BID_MARKET)
            }
        }
    }
}
