/*
 * Fills a compact ask/bid view with US option depth for accounts where isUsOptionLv2 is set.
 * resetLevelDatas sets the level choices, loadData calls loadOptionQuoteLv2Data under
 * STOCK_DETAIL_OPTION_QUOTE_LV2, and the receiver from registerEvent parses each reply as
 * OptionDepth rather than MarketAskBidTape. It reads each entry's size where the other presenters
 * read volume. Nothing is requested or shown unless the current level carries US_OPTION_QUOTE_LV2.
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
import com.quaroza.kernel.data.quote.OptionDepth
import com.quaroza.kernel.oauth.AccountKernelModel

class USOptionAskBidLitePresenter(contract: IBContract?) : AbstractAskBidLitePresenter(contract) {

    override fun registerEvent() {
        super.registerEvent()
        // Same load call as the HK option presenter, told apart only by this event name.
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_OPTION_QUOTE_LV2, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMarketTenDataComplete(intent)
            }
        })
    }

    private fun onLoadMarketTenDataComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val curLevelData = curLevelData
            // A reply is applied only while a US_OPTION_QUOTE_LV2 level is current, so one that
            // arrives after a switch away is ignored.
            if (curLevelData != null && curLevelData.permission == AccountPermission.US_OPTION_QUOTE_LV2) {
                val msg = IntentUtil.extractMsg(intent)
                // let runs the row building only when parsing gives a non-null depth.
                GsonHelper.fromJson(msg, OptionDepth::class.java)?.let { depth ->
                    val count = if (curLevelData.name == "5") 5 else 1
                    val allLevelDatas = createAskBidLiteDatas(count)

                    for (i in allLevelDatas.indices) {
                        val askData = allLevelDatas[i]
                        // Depth entries fill rows by index; past the end of either side, getOrNull
                        // stops writes to that side.
                        depth.ask?.getOrNull(i)?.let {
                            askData.askPrice = it.price
                            askData.askSize = it.size
                        }
                        depth.bid?.getOrNull(i)?.let {
                            askData.bidPrice = it.price
                            askData.bidSize = it.size
                        }
                    }
                    // The new list replaces the old one before listeners are told.
                    data = allLevelDatas
                    notifyDataChanged()
                }
            }
        }
    }

    override fun resetLevelDatas() {
        val curLevelData = curLevelDataRaw
        val usOptionLv2 = AccountKernelModel.getInstance().isUsOptionLv2
        if (usOptionLv2) {
            val permission = AccountPermission.US_OPTION_QUOTE_LV2
            levelDatas = listOf(
                    LevelData.create("1", permission),
                    LevelData.create("5", permission)
            )
            // Selection survives a reset by name, e.g. "5" maps to the rebuilt "5".
            curLevelDataRaw = if (curLevelData != null) {
                levelDatas.firstOrNull { curLevelData.name == it.name }
            } else {
                levelDatas.firstOrNull()
            }
        } else {
            // Without the flag only the detail level remains and nothing is selected.
            levelDatas = listOf(LEVEL_DATA_DETAIL)
            curLevelDataRaw = null
        }
        notifyLevelDatasChanged()
        onCurLevelDataChanged()
    }

    override fun loadData(manual: Boolean) {
        // The local copy allows a smart cast after the null check.
        val contract = contract
        if (contract != null) {
            val curLevelData = curLevelData
            if (curLevelData != null && curLevelData.permission == AccountPermission.US_OPTION_QUOTE_LV2) {
                KernelService.getQuoteService().loadOptionQuoteLv2Data(Event.STOCK_DETAIL_OPTION_QUOTE_LV2, contract)
            }
        }
    }
}
