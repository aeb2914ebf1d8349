/*
 * Base presenter for the compact ask/bid widget: it holds the selectable levels, the current level
 * and the rows, and pushes each change to an optional IAskBidLiteView. Subclasses supply
 * resetLevelDatas and loadData. Changing the level goes through onCurLevelDataChanged, which
 * either copies the first quote out of detail or creates placeholder rows and calls
 * loadData(true). Receivers are registered through viewBroadCastHelper, and a quote-permission
 * change rebuilds the levels.
 */
package base.stock.trade.ui.widget.askbid

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.lifecycle.Lifecycle

import base.stock.consts.Event
import base.stock.data.contract.Contract
import base.stock.tools.component.ViewBroadCastHelper

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket

abstract class AbstractAskBidLitePresenter(
        val contract: IBContract?
) : ViewBroadCastHelper.OnRegisterEvent {

    companion object {
        const val _1 = "1"

        const val _5 = "5"

        /**
         * This sentinel is compared by identity in useDetailData and marks that the rows come from
         * detail rather than from a load.
         */
        val LEVEL_DATA_DETAIL = LevelData()

        /**
         * Options are checked before stocks, and any market that is not matched, including a null
         * contract, gets SimpleAskBidLitePresenter.
         */
        fun createAskBidLitePresenter(contract: IBContract?): AbstractAskBidLitePresenter {
            return if (contract == null) {
                SimpleAskBidLitePresenter(null)
            } else if (contract.isOption) {
                if (contract.isHk) {
                    HKOptionAskBidLitePresenter(contract)
                } else if (contract.isUs) {
                    USOptionAskBidLitePresenter(contract)
                } else {
                    SimpleAskBidLitePresenter(contract)
                }
            } else if (contract.isStock) {
                if (contract.isHk) {
                    HKStockAskBidLitePresenter(contract)
                } else if (contract.isSi) {
                    SIStockAskBidLitePresenter(contract)
                } else if (contract.isAu) {
                    AUStockAskBidLitePresenter(contract)
                } else if (contract.isCn) {
                    CNStockAskBidLitePresenter(contract)
                } else if (contract.isUs) {
                    USStockAskBidLitePresenter(contract)
                } else {
                    SimpleAskBidLitePresenter(contract)
                }
            } else if (contract.isBond) {
                BondAskBidLitePresenter(contract)
            } else {
                SimpleAskBidLitePresenter(contract)
            }
        }
    }

    protected val viewBroadCastHelper = ViewBroadCastHelper(this)

    var levelDatas = listOf<LevelData>()
        protected set

    /**
     * The list starts with one all-NaN row, so the view has a row to show before anything loads.
     */
    var data = listOf(AskBidLiteData())
        protected set

    var view: IAskBidLiteView? = null

    /**
     * Rows are rebuilt here only while the detail level is active. Otherwise the value is kept and
     * later used as the contract for new rows.
     */
    open var detail: StockMarket? = null
        set(value) {
            field = value
            if (useDetailData()) {
                data = createAskBidLiteDataFromDetail()
                notifyDataChanged()
            }
        }

    protected var curLevelDataRaw: LevelData? = null

    // Falls back to the first level when none has been selected
    var curLevelData: LevelData?
        get() = curLevelDataRaw ?: levelDatas.firstOrNull()
        set(value) {
            // The comparison is by identity, so assigning the current instance again neither
            // resets the rows nor reloads.
            if (curLevelDataRaw !== value) {
                curLevelDataRaw = value
                onCurLevelDataChanged()
            }
        }

    init {
        // A subclass override runs here before the subclass's own properties are initialized. At
        // this point view is still null, so its notifications reach nothing.
        resetLevelDatas()
    }

    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.QUOTE_PERMISSION_CHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // When quote permission changes, the levels are rebuilt so levels the account can
                // no longer use disappear.
                resetLevelDatas()
                notifyLevelDatasChanged()
            }
        })
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        viewBroadCastHelper.registerLifeCycle(lifecycle)
    }

    fun unregisterLifeCycle() {
        // Every registered event is removed, including the permission-change receiver.
        viewBroadCastHelper.unregisterAllEvent()
    }

    protected open fun onCurLevelDataChanged() {
        // This case arises only when levelDatas is empty and nothing is selected; the view then
        // gets zero rows.
        if (curLevelData == null) {
            data = listOf()
            notifyDataChanged()
        } else if (useDetailData()) {
            data = createAskBidLiteDataFromDetail()
            notifyDataChanged()
        } else {
            // One placeholder row is shown right away and replaced when the loaded data arrives.
            data = createAskBidLiteDatas(1)
            notifyDataChanged()

            // The load is passed as manual, so even levels that use manual refresh load once when
            // selected.
            loadData(true)
        }
    }

    abstract fun loadData(manual: Boolean)


    protected abstract fun resetLevelDatas()

    open fun useDetailData(): Boolean {
        return curLevelData === LEVEL_DATA_DETAIL
    }

    protected fun notifyLevelDatasChanged() {
        view?.onLevelDatasChanged(levelDatas)
    }

    protected fun notifyDataChanged() {
        view?.onDataChanged(data)
    }

    protected fun createAskBidLiteDataFromDetail(): MutableList<AskBidLiteData> {
        return createAskBidLiteDatas(1).apply {
            detail?.let { d ->
                this[0].bidSize = d.bidSize ?: Double.NaN
                this[0].askSize = d.askSize ?: Double.NaN
                this[0].bidPrice = d.bidPrice ?: Double.NaN
                this[0].askPrice = d.askPrice ?: Double.NaN
            }
        }
    }

    protected fun createAskBidLiteDatas(size: Int): MutableList<AskBidLiteData> {
        return mutableListOf<AskBidLiteData>().apply {
            for (i in 0 until size) {
                // When detail is set it is used in place of contract, so each row formats its
                // prices with it.
                add(AskBidLiteData().also { it._contract = (detail ?: contract) as Contract? })
            }
        }
    }

    interface IAskBidLiteView {

        fun onLevelDatasChanged(levelDatas: List<LevelData>)

        fun onDataChanged(data: List<AskBidLiteData>)

        fun refreshComplete()
    }
}
