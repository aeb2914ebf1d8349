/*
 * Runs the CN stock ask/bid panel from the account's quote permission. Lv1 or Lv0 gives the levels
 * "1" and "5", and any other permission gives none. loadData requests market-five data, and the
 * receiver added in registerEvent maps the reply's ask and bid entries onto rows. useDetailData
 * returns false, so AskBidView calls loadData directly instead of sending detail requests.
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

class CNStockAskBidLitePresenter(contract: IBContract) : AbstractAskBidLitePresenter(contract) {

    override fun registerEvent() {
        super.registerEvent()
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_MARKET_FIVE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadMarketTenDataComplete(intent)
            }
        })
    }

    private fun onLoadMarketTenDataComplete(intent: Intent) {
        val levelData = this.curLevelData

        // Called before any check, so the refresh ends even when the reply fails or no level is
        // selected.
        view?.refreshComplete()

        if (IntentUtil.isSuccessWithoutError(intent)
            && levelData != null
        ) {

            val marketAskBidTape = GsonHelper.fromJson(IntentUtil.extractMsg(intent), MarketAskBidTape::class.java) ?: return
            // Level "5" builds five rows and any other level builds one; with "1", only the first
            // ask and bid entries are used.
            val askBidLiteList = createAskBidLiteDatas(
                if (levelData.name == "5") {
                    5
                } else {
                    1
                }
            )
            // getOrNull leaves a row's fields as created when the tape has fewer entries than
            // rows.
            askBidLiteList.forEachIndexed { index, askBidLiteData ->
                marketAskBidTape.ask?.getOrNull(index)?.let { askInfo ->
                    askBidLiteData.askPrice = askInfo.price
                    askBidLiteData.askSize = askInfo.volume
                }
                marketAskBidTape.bid?.getOrNull(index)?.let { askInfo ->
                    askBidLiteData.bidPrice = askInfo.price
                    askBidLiteData.bidSize = askInfo.volume
                }
            }
            data = askBidLiteList
            notifyDataChanged()
        }
    }

    override fun resetLevelDatas() {
        val oldCurLevellData = curLevelDataRaw
        // Both Lv1 and Lv0 produce the same two levels tagged A_STOCK_QUOTE_LV1; only
        // useManualRefresh differs.
        val datas = if (AccountKernelModel.getInstance().isAQuoteLv1
            || AccountKernelModel.getInstance().isAQuoteLv0) {
            listOf(
                LevelData.create("1", AccountPermission.A_STOCK_QUOTE_LV1),
                LevelData.create("5", AccountPermission.A_STOCK_QUOTE_LV1)
            ).apply {
                forEach {
                    // 仅有 Lv0 权限时改为手动刷新
                    it.useManualRefresh = AccountKernelModel.getInstance().isAQuoteLv0
                }
            }
        } else {
            listOf()
        }
        levelDatas = datas
        // Keeps the earlier selection by name if it is still listed, otherwise null. For example,
        // an old "5" with an empty new list gives null; the first level is taken only when nothing
        // was selected before.
        curLevelDataRaw = if (oldCurLevellData != null) {
            levelDatas.firstOrNull {
                oldCurLevellData.name == it.name
            }
        } else {
            levelDatas.firstOrNull()
        }
        notifyLevelDatasChanged()
        onCurLevelDataChanged()
    }

    override fun loadData(manual: Boolean) {
        val contract = this.contract
        val curLevelData = this.curLevelData
        // Automatic loads (manual false) are skipped for manual-refresh levels; AskBidView always
        // passes true.
        if (contract != null && curLevelData != null
            && (manual || !curLevelData.useManualRefresh)
        ) {
            // resetLevelDatas only creates levels tagged LV1, so this branch issues the request
            // for them.
            when (curLevelData.permission) {
                AccountPermission.A_STOCK_QUOTE_LV1, AccountPermission.A_STOCK_QUOTE_LV0 -> KernelService.quoteService.loadAStockMarketFive(
                    contract,
                    Event.STOCK_DETAIL_MARKET_FIVE
                )
                else -> {}
            }
        }
    }


    override fun useDetailData(): Boolean = false
}
