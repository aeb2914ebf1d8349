/*
 * Base screen for an option chain. onCreate reads the underlying contract, a starting expiry and
 * an optional right from the launching intent. While the screen is resumed it keeps quote data
 * fresh: loadData decides whether to fetch, and doLoad requests stock detail first. For HK
 * contracts doLoad waits, retrying every second, until that detail is cached before calling
 * loadChains. scheduleNext keeps a single poll pending, and onPause cancels both the poll and the
 * retry. When a right was supplied, tapping a row returns the option to the caller instead of
 * opening its detail page.
 */
package com.quaroza.option.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import base.stock.consts.Event
import base.stock.data.contract.OptRight
import base.stock.tools.NumberUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.Toasts

import com.quaroza.common.QuoteTime
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.OptionChain
import com.quaroza.kernel.data.quote.OptionChains
import com.quaroza.kernel.data.quote.OptionCorporateActions
import com.quaroza.kernel.data.quote.OptionResult
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.option.ui.widget.OptionDateChooser
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.option.OptionCalcHelper
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stockdetail.R

import java8.util.concurrent.CompletableFuture

abstract class OptionChainActivity : BaseStockActivity(), OptionDateChooser.onDateChooseListener, OptionChainDataProvider {
    @JvmField protected var contract: IBContract? = null
    /**
     * True while pollingData is posted on the handler, so scheduleNext never stacks a second poll.
     * It is cleared when the runnable fires and in onPause.
     */
    private var isNextInQueue = false
    var dividend: OptionCorporateActions.DividendBean? = null
    @JvmField protected var chains: OptionChains? = null
    protected var right: OptRight? = null
    protected var initDate: String? = null
    @JvmField protected var currentDate: String? = null

    /**
     * Select mode means a right came in the launching intent, so onClickItem returns the option to
     * the caller instead of navigating.
     */
    protected val isSelectMode: Boolean
        get() = right != null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackEnabled(true)
        contract = IBContract.fromString(intent.getStringExtra(KEY_CONTRACT))
        val tmpDate = intent.getStringExtra(KEY_DATE)
        // Precedence: an explicit KEY_DATE extra wins, then the contract's expiry; if both are
        // empty, initDate stays null.
        if (!TextUtils.isEmpty(tmpDate)) {
            initDate = tmpDate
        } else if (!TextUtils.isEmpty(contract?.expiry)) {
            initDate = contract?.expiry
        }
        if (!TextUtils.isEmpty(intent.getStringExtra(KEY_RIGHT))) {
            right = OptRight.get(intent.getStringExtra(KEY_RIGHT))
        }
    }

    /**
     * One-shot read: the first call returns the starting date and later calls return null, so the
     * initial expiry is applied only once.
     */
    fun getInitDateAndClear(): String? {
        val dateStr = initDate
        initDate = null
        return dateStr
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        loadData(true)
    }

    override fun getIBContract(): IBContract? {
        return contract
    }

    override fun getShowType(): Int {
        return 0
    }

    override fun isInstallExitSlider(): Boolean {
        return false
    }

    /**
     * Forces an immediate load for the new date; any poll already pending is kept rather than
     * duplicated.
     */
    override fun onChooseDate(date: String) {
        currentDate = date
        loadData(true)
    }

    /**
     * Uses the index option quote's price once chains have loaded and carry one; otherwise it
     * falls back to the contract's own price. Requires a non-null contract.
     */
    override fun getLatestPrice(): Double {
        var latestPrice = contract!!.latestPrice
        if (chains != null && chains!!.indexOptionQuote != null) {
            latestPrice = chains!!.indexOptionQuote.latestPrice
        }
        return latestPrice
    }

    override fun showVolatility(targetPrice: Double, expiryLong: Long, strike: String, ratesBonds: Double, right: OptRight, optionLatestPrice: Double): CompletableFuture<OptionResult>? {
        // Stock detail is looked up by symbol, but option detail is looked up by key. If either is
        // not cached, or the calculation yields null, an empty future is returned that nothing
        // here completes.
        val stockDetail = QuoteModel.getStockDetail(contract!!.symbol)
                ?: return CompletableFuture()
        val optionDetail = OptionModel.getOptionDetail(contract!!.key)
        return if (optionDetail!= null) {
            OptionCalcHelper.calcOptionIndex(optionDetail.isIndexOption, optionDetail.openAndCloseTimeList, expiryLong, ratesBonds, stockDetail.latestPrice, targetPrice, optionDetail.dividePrice, NumberUtil.parseDouble(strike),
                    right, stockDetail.region, optionDetail.latestPrice) ?: CompletableFuture()
        } else CompletableFuture()
    }

    override fun onClickItem(line: OptionChain.Line, right: OptRight?) {
        // The row may hold only one side. A tap on a missing call or put shows a toast and does
        // nothing else.
        if (line.get(right) == null) {
            Toasts.show(R.string.common_this_option_does_not_exis)
            return
        }
        if (isSelectMode) {
            val option = line.getFullOption(contract, right)
            // Reuses the launching intent as the result, adding the chosen option under
            // KEY_CONTRACT_OPTION before finishing.
            val intent = intent
            intent.putExtra(KEY_CONTRACT_OPTION, IBContract.toString(option))
            setResult(RESULT_OK, intent)
            finish()
        } else {
            TrackUtils.onAppBehavior("标的详情页",  "单期权页")
            val cont = line.getFullContract(contract, right)
            //是港股期权，且存在期权对应的标的，用标的代码拉取行情
            if (contract!!.isHk) {
                val stockDetail = QuoteModel.getStockDetail(contract!!.symbol)
                val optionSymbol = if (stockDetail?.optionSymbol != null) stockDetail.optionSymbol else null
                if (optionSymbol != null) {
                    cont.symbol = optionSymbol
                    Navigations.startStockDetail(context, cont)
                    return
                }
            }  //end 港股期权, 用标的代码拉取行情
            Navigations.startStockDetail(context, cont)
        }
    }

    override fun onPause() {
        // The pending poll and load retry are removed here. loadDataOnResume restarts polling with
        // a forced load.
        handler.removeCallbacks(pollingData)
        handler.removeCallbacks(retryLoad)
        isNextInQueue = false
        super.onPause()
    }

    protected fun loadData(force: Boolean) {
        // Fetches when forced, when the region is in session, when no chains have loaded yet, or
        // when server time falls inside the chains' trading hours. For example, a poll tick after
        // hours with chains already loaded skips the fetch but still reschedules.
        if (force || (QuoteTime.isDuringMarket(contract?.region) || chains == null)
                || StockMarket.OpenAndCloseTime.isInTradingTime(BaseQuoteTime.serverTime, chains?.openAndCloseTime)) {
            doLoad()
        }
        // Called whether or not a fetch happened, so polling continues until onPause.
        scheduleNext()
    }

    private val pollingData = Runnable {
        // Cleared before loadData so that its scheduleNext call can post the next poll.
        isNextInQueue = false
        loadData(false)
    }

    /**
     * Retries only doLoad; polling is left to pollingData.
     */
    private val retryLoad = Runnable { doLoad() }

    private fun scheduleNext() {
        if (!isNextInQueue) {
            // The interval comes from the account's option-quote polling setting, in milliseconds.
            handler.postDelayed(pollingData, AccountKernelModel.getOptionQuotePolling().toLong())
            isNextInQueue = true
        }
    }

    /**
     * 港股标的需先加载到标的详情，再请求期权链数据。
     */
    private fun doLoad() {
        // The result arrives as a STOCK_DETAIL_DATA broadcast, which is routed to
        // onLoadStockDataComplete.
        QuoteModel.loadStockDetailData(contract!!, Event.STOCK_DETAIL_DATA)
        if (contract != null && contract!!.isHk) {
            // 需要先保证港股详情充分加载上来，再继续之后的请求
            val detail = QuoteModel.getStockDetail(contract!!.key)
            if (detail == null) {
                // Removing before posting keeps at most one retry pending. Retries repeat every
                // 1000 ms until the HK detail is cached.
                handler.removeCallbacks(retryLoad)
                handler.postDelayed(retryLoad, 1000)
                return
            }
        }
        loadChains()
    }

    protected fun loadChains() {
    }

    private fun onLoadOptionCorporateActionComplete(intent: Intent) {
        // On failure, or when no dividend is present, the previously stored dividend is kept.
        if (IntentUtil.isSuccess(intent)) {
            val rs = OptionCorporateActions.fromJson(IntentUtil.extractMsg(intent))
            if (rs?.dividend != null) {
                dividend = rs.dividend
            }
        }
    }

    protected abstract fun onLoadAllChainsComplete(intent: OptionChains)

    protected abstract fun onLoadSingleChainComplete(intent: OptionChain)

    protected abstract fun onLoadStockDataComplete(intent: Intent)

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Corporate-action results are handled from US_STOCK_BANNERS broadcasts.
        registerEvent(Event.US_STOCK_BANNERS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                this@OptionChainActivity.onLoadOptionCorporateActionComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                this@OptionChainActivity.onLoadStockDataComplete(intent)
            }
        })
    }

    companion object {
        const val OPTION_TYPE = 1
        const val WARRANT_TYPE = 2
        private const val KEY_DATE = "expire_date"
        private const val KEY_CONTRACT = "contract"
        private const val KEY_CONTRACT_OPTION = "option"
        private const val KEY_RIGHT = "right_type"
        private const val KEY = "type"

        /**
         * These helpers write the extras that onCreate reads, with the contract serialized through
         * IBContract.toString.
         */
        @JvmStatic
        fun addExtras(intent: Intent, contract: IBContract?) {
            intent.putExtra(KEY_CONTRACT, IBContract.toString(contract))
        }

        @JvmStatic
        fun addDate(intent: Intent, date: String?) {
            intent.putExtra(KEY_DATE, date)
        }

        @JvmStatic
        fun addExtras(intent: Intent, type: Int) {
            intent.putExtra(KEY, type)
        }

        @JvmStatic
        fun addExtras(intent: Intent, right: OptRight?) {
            // A null right writes nothing, so the screen opens in browse mode rather than select
            // mode.
            if (right != null) {
                intent.putExtra(KEY_RIGHT, right.toString())
            }
        }
    }
}
