/*
 * Shows one contract's live trade ticks on a stock detail screen and keeps them current with a
 * repeating timer while the view is visible. The list layout asks for pages through a request
 * callback. The results come back as broadcast events, as do pushed ticks, time-located results
 * and pre-close updates, and all of them feed the layout. The isLocateTime flag is shared state: a
 * time-located result sets it and stops the timer, so push and regular tick events are dropped
 * until a refresh clears it. The timer is started in onVisible and cancelled in onPause.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import base.stock.consts.Event
import base.stock.tools.NumberUtil
import base.stock.tools.isShowToUser
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.extractMsg

import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.tradedata.TickViewPresenter
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.quote.MarketTradeTickLayout
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.activity.TransactionStatisticsActivity

import java.util.Timer
import java.util.TimerTask

class TransactionTickFragment : BaseLoaderFragment() {
    private var contract: IBContract = IBContract.DEFAULT_CONTRACT
    private lateinit var layoutMarketTradeTick: MarketTradeTickLayout
    private lateinit var ivScrollToBottom: ImageView
    private var timer: Timer? = null
    // Set while the list shows ticks located at a chosen time; push and tick updates are ignored then
    private var isLocateTime = false
    /**
     * Read only in onCreateView, so it must be set before the view is created; later changes do
     * not reach the layout.
     */
    var comboMode = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A missing or unparseable "contract" argument falls back to DEFAULT_CONTRACT.
        contract = IBContract.fromString(arguments?.getString("contract")) ?: IBContract.DEFAULT_CONTRACT
        return inflater.inflate(R.layout.fragment_transaction_tick, container, false).also {
            layoutMarketTradeTick = it.findViewById(R.id.trade_tick)
            layoutMarketTradeTick.setCheckMoreInfoShow(false)
            // The layout calls this whenever it needs a page. Stocks load through QuoteModel,
            // whose result arrives as Event.STOCK_DETAIL_TRADE_TICK below. Other contracts use the
            // presenter's request implementation, and nothing loads if that is null. Nothing is
            // requested at all when showTickAndDistribution is false.
            layoutMarketTradeTick.setTradeDetailReq2 { contract, startIndex, limit, checkPerm ->
                if (TickViewPresenter.showTickAndDistribution(contract)) {
                    if (contract.isStock) {
                        QuoteModel.loadStockTradeTick(contract, Event.STOCK_DETAIL_TRADE_TICK, startIndex, limit, true, checkPerm)
                    } else TickViewPresenter.getTradeDetailReqImpl(contract)?.load(contract, startIndex, limit)
                }
            }
            layoutMarketTradeTick.setComboMode(comboMode)
            layoutMarketTradeTick.setTimeStats(true)
            layoutMarketTradeTick.setContract(contract)
            layoutMarketTradeTick.setReverseSort(true)
            ivScrollToBottom = it.findViewById(R.id.iv_scroll_to_bottom)
            ivScrollToBottom.setOnClickListener {
                layoutMarketTradeTick.scrollToBottom()
                ivScrollToBottom.visibility = View.GONE
            }
            layoutMarketTradeTick.setOnListScrollListener { visibility: Int -> ivScrollToBottom.visibility = visibility }
            // In combo mode the button starts hidden, though the scroll listener can still show
            // it.
            if (comboMode) {
                ivScrollToBottom.visibility = View.GONE
            }
        }
    }

    private fun startTimer() {
        // The null guard keeps a single timer, so repeated onVisible calls do not stack schedules.
        if (timer == null) {
            timer = Timer()
            // The timer is created even when loop loading is off for the region. It then holds no
            // task, and because the field stays non-null, startTimer schedules nothing until
            // stopTimer resets it.
            if (QuoteModel.isQuoteLoopLoad(contract.region)) {
                scheduleTask(timer)
            }
        }
    }

    private fun stopTimer() {
        // A cancelled Timer cannot be reused, so the field is cleared to let startTimer build a
        // fresh one.
        timer?.cancel()
        timer = null
    }

    private fun scheduleTask(timer: Timer?) {
        val refreshInterval = TransactionStatisticsActivity.getRefreshInterval(contract)
        // Runs on the timer's background thread. It first fires after one interval and then
        // repeats: with 3000 ms, reloads happen at 3 s, 6 s, and so on. Each run reloads only
        // while the layout is shown to the user.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (TickViewPresenter.showTickAndDistribution(contract)) {
                    if (layoutMarketTradeTick.isShowToUser(false)) {
                        layoutMarketTradeTick.loadPick(true)
                    }
                }
            }
        }, refreshInterval, refreshInterval)
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        if (TickViewPresenter.showTickAndDistribution(contract)) {
            layoutMarketTradeTick.loadPick(true)
            // Pre-close comes from the cached stock detail when present, otherwise from the
            // contract itself.
            layoutMarketTradeTick.updatePreClose(QuoteModel.getStockDetail(contract.key)?.realPreClose ?: contract.preClose)
        }
    }

    override fun onPause() {
        super.onPause()
        // Polling stops while paused, and onVisible restarts it.
        stopTimer()
    }

    override fun onVisible() {
        super.onVisible()
        layoutMarketTradeTick.requestLayout()
        startTimer()
        KernelService.getQuoteService().subTick(contract.key, contract.isFuture)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_DETAIL_TRADE_TICK_IN_TIME, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Showing the scroll button lets the user return to the latest ticks. Stopping the
                // timer keeps periodic reloads from overwriting the located list.
                isLocateTime = true
                ivScrollToBottom.visibility = View.VISIBLE
                layoutMarketTradeTick.setIsLocateTime(isLocateTime)
                onLoadMarketTradeTickComplete(intent, QuoteTime.isDuringMarket(contract.region))
                stopTimer()
            }
        })
        registerEvent(Event.STOCK_DETAIL_TRADE_TICK_BY_PUSH, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (!isLocateTime) layoutMarketTradeTick.addMarketTradeDetailDataByPush(intent.extractMsg())
            }
        })
        registerEvent(Event.STOCK_DETAIL_TRADE_TICK, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (!isLocateTime) onLoadMarketTradeTickComplete(intent, QuoteTime.isDuringMarket(contract.region))
            }
        })
        registerEvent(Event.OPTION_DETAIL_TRADE_LIST, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // This result is not gated by isLocateTime; only failed or repeated intents are
                // skipped.
                if (IntentUtil.isSuccessNotRepeat(intent)) {
                    onLoadMarketTradeTickComplete(intent, QuoteTime.isDuringMarket(contract.region))
                }
            }
        })
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                QuoteModel.getStockDetail(contract.key)?.run {
                    layoutMarketTradeTick.updatePreClose(this.realPreClose)
                }
            }
        })
        registerEvent(Event.TAB_MARKET_REFRESH, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Any nonzero number in the message triggers a full reload.
                if (NumberUtil.parseInt(IntentUtil.extractMsg(intent)) != 0) {
                    loadDataOnCreate()
                }
            }
        })
        registerEvent(Event.STOCK_DETAIL_ON_REFRESH, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A refresh leaves located mode in both the fragment and the layout, then resumes
                // polling.
                isLocateTime = false
                layoutMarketTradeTick.setIsLocateTime(false)
                startTimer()
            }
        })
        registerEvent(Event.STOCK_DETAIL_ON_LOAD_NEXT_PAGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Only the fragment's flag is cleared here. The layout's flag and the stopped
                // timer stay as they were.
                isLocateTime = false
            }
        })
    }

    fun onLoadMarketTradeTickComplete(intent: Intent?, duringMarket: Boolean) {
        // A null or failed intent marks the load as failed. A successful intent with an empty
        // message changes nothing.
        if (intent != null && IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(msg)) {
                layoutMarketTradeTick.setDataFromString(msg, duringMarket)
            }
        } else {
            layoutMarketTradeTick.onLoadFailed()
        }
    }
}
