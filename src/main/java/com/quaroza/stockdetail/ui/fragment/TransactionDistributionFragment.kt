/*
 * Shows the trade price distribution for one contract, taken from the "contract" argument.
 * onCreateView wires the distribution view to its data request, the contract, the outer scroll
 * limits and a price header that toggles sort direction. Data loads once through loadDataOnCreate
 * and then repeatedly on a Timer that runs between onVisible and onPause. Broadcast events push
 * the previous close and latest price into the view, or trigger a full reload.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.consts.Event
import base.stock.tools.NumberUtil
import base.stock.tools.component.IntentUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.tradedata.TickViewPresenter
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.quote.InnerScrollView
import com.quaroza.stock.ui.quote.MarketDistributionView
import com.quaroza.stock.utils.SortStateHelper
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.activity.TransactionStatisticsActivity

import java.util.Timer
import java.util.TimerTask

/**
 * 成交中的分布
 */
class TransactionDistributionFragment : BaseLoaderFragment() {

    private lateinit var layoutDistribution: MarketDistributionView
    private lateinit var price: TextView
    private lateinit var sortHelper: SortStateHelper
    /**
     * Starts as the default so the field is never unset; onCreateView overwrites it before any
     * load or timer uses it.
     */
    private var contract: IBContract = IBContract.DEFAULT_CONTRACT
    private var timer: Timer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A missing or unparsable argument falls back to the default contract.
        contract = IBContract.fromString(arguments?.getString("contract")) ?: IBContract.DEFAULT_CONTRACT
        val root = inflater.inflate(R.layout.fragment_transaction_distribution, container, false)
        price = root.findViewById(R.id.title_price_distribution)
        sortHelper = SortStateHelper(price)
        layoutDistribution = root.findViewById(R.id.distribution)
        layoutDistribution.registerLifeCycle(lifecycle)
        layoutDistribution.setOnClickListener(null)
        sortHelper.setContainDefaultSort(false)

        val scrollView = root.findViewById<InnerScrollView>(R.id.scroll_parent)
        // Passes the outer scroll view's top and bottom limit callbacks to the distribution view.
        scrollView.setScrollStateListener(object : InnerScrollView.ScrollStateListener {
            override fun reachTopNoMore() {
                layoutDistribution.onReachTopNoMore()
            }

            override fun reachBottomNoMore() {
                layoutDistribution.onReachBottomNoMore()
            }
        })
        layoutDistribution.setDistributionDetailReq(TickViewPresenter.getDistributionDetailReqImpl(contract))
        layoutDistribution.setContract(contract)
        price.setOnClickListener {
            sortHelper.turnSortType()
            // Any sort state other than "asc" shows the list reversed.
            layoutDistribution.setReverseSort(sortHelper.currentSort != "asc")
        }
        // Applies the initial sort state before any click, so the view and the header agree from
        // the start.
        layoutDistribution.setReverseSort(sortHelper.currentSort != "asc")
        return root
    }

    /**
     * 开启分布数据定时刷新
     */
    private fun startTimer() {
        // Guards against stacking timers on repeated onVisible calls; stopTimer nulls the field,
        // so the next visit builds a new Timer, since a cancelled one cannot be reused.
        if (timer == null) {
            timer = Timer()
            scheduleTask(timer)
        }
    }

    private fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    private fun scheduleTask(timer: Timer?) {
        // The interval is both the first delay and the period, so the first tick comes one full
        // interval after the start, not at once.
        val interval = TransactionStatisticsActivity.getRefreshInterval(contract)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's thread; a tick reloads only if loop loading is on for the
                // contract's region and distribution is shown.
                if (QuoteModel.isQuoteLoopLoad(contract.region) && TickViewPresenter.showTickAndDistribution(contract)) {
                    layoutDistribution.loadData()
                }
            }
        }, interval.toLong(), interval.toLong())
    }

    /**
     * 更新数据
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // Unlike the timer, this load does not check the loop-load flag.
        if (TickViewPresenter.showTickAndDistribution(contract)) {
            layoutDistribution.loadData()
        }
    }

    override fun onPause() {
        super.onPause()
        stopTimer()
    }

    override fun onVisible() {
        super.onVisible()
        startTimer()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Does nothing if no stock detail is held for this contract's key.
                QuoteModel.getStockDetail(contract.key)?.apply {
                    layoutDistribution.updatePreClose(preClose)
                    layoutDistribution.setCurrentPrice(latestPrice)
                }
            }
        })
        registerEvent(Event.TAB_MARKET_REFRESH, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Only a message that parses to a non-zero number reloads; for example, "1"
                // reloads and "0" does not.
                if (NumberUtil.parseInt(IntentUtil.extractMsg(intent)) != 0) {
                    loadDataOnCreate()
                }
            }
        })
    }
}
