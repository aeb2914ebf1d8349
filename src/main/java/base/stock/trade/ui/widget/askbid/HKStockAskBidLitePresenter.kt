/*
 * Fills a compact ask/bid view with HK stock depth for accounts where isHkLv2 is set.
 * resetLevelDatas builds the level choices from that flag. loadData requests market depth through
 * loadHKStockMarketTen under the STOCK_DETAIL_MARKET_TEN event, and the receiver added in
 * registerEvent maps each reply into one or five ask/bid rows. Both steps are skipped unless the
 * current level carries HK_STOCK_QUOTE_LV2, so leaving Lv2 stops requests and makes later replies
 * be ignored.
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

class HKStockAskBidLitePresenter(contract: IBContract?) : AbstractAskBidLitePresenter(contract) {

    override fun registerEvent() {
        super.registerEvent()
        // Registered on the same event name that loadData passes to loadHKStockMarketTen.
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_MARKET_TEN, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMarketTenDataComplete(intent)
            }
        })
    }

    private fun onLoadMarketTenDataComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val curLevelData = curLevelData
            // A reply that arrives after the user switched to a level without HK_STOCK_QUOTE_LV2
            // is not shown.
            if (curLevelData != null && curLevelData.permission == AccountPermission.HK_STOCK_QUOTE_LV2) {
                val msg = IntentUtil.extractMsg(intent)
                val ask = GsonHelper.fromJson(msg, MarketAskBidTape::class.java)
                if (ask != null) {
                    // Row count comes from the level name: "5" gives 5, "1" or anything else gives
                    // 1.
                    val count = if (curLevelData.name == "5") 5 else 1
                    val allLevelDatas = createAskBidLiteDatas(count)

                    for (i in allLevelDatas.indices) {
                        val askData = allLevelDatas[i]
                        // Each side is filled separately, so a tape with four bids and two asks
                        // still fills four bid slots and leaves the other ask slots as created.
                        ask.ask?.getOrNull(i)?.let {
                            askData.askPrice = it.price
                            askData.askSize = it.volume
                        }
                        ask.bid?.getOrNull(i)?.let {
                            askData.bidPrice = it.price
                            askData.bidSize = it.volume
                        }
                    }
                    // The rows replace the whole data list at once, then notifyDataChanged tells
                    // listeners.
                    data = allLevelDatas
                    notifyDataChanged()
                }
            }
        }
    }

    override fun resetLevelDatas() {
        val curLevelData = curLevelDataRaw
        val hkLv2 = AccountKernelModel.getInstance().isHkLv2
        if (hkLv2) {
            val permission = AccountPermission.HK_STOCK_QUOTE_LV2
            levelDatas = listOf(
                    LevelData.create("1", permission),
                    LevelData.create("5", permission)
            )
            // Matching by name keeps the user's choice across a reset even though both LevelData
            // objects are new.
            curLevelDataRaw = if (curLevelData != null) {
                levelDatas.firstOrNull { curLevelData.name == it.name }
            } else {
                levelDatas.firstOrNull()
            }
        } else {
            // Without Lv2 only the detail level exists and the selection is cleared, which makes
            // loadData send nothing.
            levelDatas = listOf(LEVEL_DATA_DETAIL)
            curLevelDataRaw = null
        }
        // Listeners learn of the new list before onCurLevelDataChanged handles the selection.
        notifyLevelDatasChanged()
        onCurLevelDataChanged()
    }

    override fun loadData(manual: Boolean) {
        val contract = contract
        if (contract != null) {
            val curLevelData = curLevelData
            if (curLevelData != null && curLevelData.permission == AccountPermission.HK_STOCK_QUOTE_LV2) {
                KernelService.getQuoteService().loadHKStockMarketTen(contract, Event.STOCK_DETAIL_MARKET_TEN)
            }
        }
    }
}
