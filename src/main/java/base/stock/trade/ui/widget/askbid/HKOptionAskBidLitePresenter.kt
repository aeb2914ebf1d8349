/*
 * Fills a compact ask/bid view with HK option depth for accounts where isHkOptionLv2 is set.
 * resetLevelDatas offers the levels "1" and "5", or only LEVEL_DATA_DETAIL, from that flag.
 * loadData asks the quote service for depth under the STOCK_DETAIL_MARKET_TEN event, and the
 * receiver added in registerEvent turns each such broadcast into rows. Both the request and the
 * reply go ahead only while the current level carries HK_OPTION_QUOTE_LV2.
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

class HKOptionAskBidLitePresenter(contract: IBContract?) : AbstractAskBidLitePresenter(contract) {
    override fun registerEvent() {
        super.registerEvent()
        // super runs first so the base registrations stay; this adds the event name that loadData
        // hands to the quote service.
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_MARKET_TEN, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMarketTenDataComplete(intent)
            }
        })
    }

    private fun onLoadMarketTenDataComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val curLevelData = curLevelData
            // The level is checked again on arrival because it may have changed since the request
            // went out; a reply seen while no HK_OPTION_QUOTE_LV2 level is current is dropped.
            if (curLevelData != null && curLevelData.permission == AccountPermission.HK_OPTION_QUOTE_LV2) {
                val msg = IntentUtil.extractMsg(intent)
                val ask = GsonHelper.fromJson(msg, MarketAskBidTape::class.java)
                if (ask != null) {
                    // Only the level named "5" gives five rows; "1" or any other name gives one.
                    val count = if (curLevelData.name == "5") 5 else 1
                    val allLevelDatas = createAskBidLiteDatas(count)

                    for (i in allLevelDatas.indices) {
                        val askData = allLevelDatas[i]
                        // getOrNull leaves a side unset when the tape runs short: with count 5 and
                        // three asks, rows 3 and 4 keep the ask values createAskBidLiteDatas gave
                        // them.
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
        // The old selection is read before levelDatas is rebuilt, because the new LevelData
        // objects are fresh and can only be matched by name.
        val curLevelData = curLevelDataRaw
        val hkOptionLv2 = AccountKernelModel.getInstance().isHkOptionLv2
        if (hkOptionLv2) {
            val permission = AccountPermission.HK_OPTION_QUOTE_LV2
            levelDatas = listOf(
                    LevelData.create("1", permission),
                    LevelData.create("5", permission)
            )
            // A previous "5" picks the new "5"; no previous selection picks "1"; a name not in the
            // list gives null.
            curLevelDataRaw = if (curLevelData != null) {
                levelDatas.firstOrNull { curLevelData.name == it.name }
            } else {
                levelDatas.firstOrNull()
            }
        } else {
            levelDatas = listOf(LEVEL_DATA_DETAIL)
            curLevelDataRaw = null
        }
        notifyLevelDatasChanged()
        onCurLevelDataChanged()
    }

    override fun loadData(manual: Boolean) {
        // The local copy lets the null check smart-cast for the call below.
        val contract = contract
        if (contract != null) {
            val curLevelData = curLevelData
            if (curLevelData != null && curLevelData.permission == AccountPermission.HK_OPTION_QUOTE_LV2) {
                KernelService.getQuoteService().loadOptionQuoteLv2Data(Event.STOCK_DETAIL_MARKET_TEN, contract)
            }
        }
    }
}
