/*
 * Holds the crypto market screen's state as live data fields, filled by a market request, an FAQ
 * request and a broadcast-driven weekly chart flow. getCryptoMarketData fills the list fields,
 * then calls getAverageReturnData, which picks a contract and asks QuoteModel for weekly candles.
 * That reply arrives as a STOCK_PERIOD_CHART_DATA broadcast, which the receiver from registerEvent
 * turns into averageReturnQuoteData. lastRankId and lastARContract carry state between these
 * calls.
 */
package com.quaroza.quote.ui.viewmodel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.data.Right
import base.stock.tools.GsonHelper
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.component.extractMsg
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.chart.CandleData
import com.quaroza.kernel.data.chart.CandleEntry
import com.quaroza.kernel.data.quote.CryptoBriefData
import com.quaroza.kernel.data.quote.CryptoDataResponse
import com.quaroza.kernel.data.quote.CryptoFAQ
import com.quaroza.kernel.data.quote.ExploreMoreItem
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api
import com.quaroza.quote.model.CryptoModelRetrofit
import com.quaroza.quote.model.QuoteModel

class CryptoViewModel : BaseViewModel(), ViewBroadCastHelper.OnRegisterEvent {
    // 行情大盘
    val topData: ViewModelWriteableLiveData<List<CryptoBriefData>> = createLiveData()
    val popularData: ViewModelWriteableLiveData<CryptoDataResponse> = createLiveData()
    val exploreMoreData: ViewModelWriteableLiveData<List<ExploreMoreItem>> = createLiveData()
    val rankingData: ViewModelWriteableLiveData<CryptoDataResponse> = createLiveData()
    val averageReturnData: ViewModelWriteableLiveData<CryptoDataResponse> = createLiveData()
    val thumbChartDataChange: ViewModelWriteableLiveData<Boolean> = createLiveData(false)

    val averageReturnQuoteData: ViewModelWriteableLiveData<Pair<IBContract, CandleData>> = createLiveData()
    val faqData: ViewModelWriteableLiveData<List<CryptoFAQ>> = createLiveData()

    /**
     * Rank id of the last non-refresh market request, reused by refreshes.
     */
    private var lastRankId: String? = null
    /**
     * Contract whose weekly chart was last requested; incoming chart broadcasts are checked
     * against it.
     */
    private var lastARContract: IBContract? = null  //AverageReturn contract

    fun getCryptoMarketData(
        rankId: String? = null,
        isRefresh: Boolean,
        onLoadComplete: () -> Unit
    ) {
        // A refresh ignores rankId: after a call with rankId "x", a refresh requests "x" again,
        // and a refresh before any other call sends null.
        val id = if (isRefresh) lastRankId else rankId
        if (!isRefresh) {
            this.lastRankId = rankId
        }
        api {
            request {
                CryptoModelRetrofit.getCryptoMarket(id)
            }
            // onLoadComplete runs on success, fail and error alike, so callers can always end
            // their loading state.
            onSuccess {
                topData.setDistinctValue(it.data?.tops)
                popularData.setDistinctValue(it.data?.popular)
                exploreMoreData.setDistinctValue(it.data?.exploreMore)
                rankingData.setDistinctValue(it.data?.ranking)
                averageReturnData.setDistinctValue(it.data?.averageReturn)
                // Runs after averageReturnData is set, because with no contract chosen yet it
                // falls back to the first item of that list.
                getAverageReturnData()
                onLoadComplete()
            }
            onFail {
                onLoadComplete()
            }
            onError {
                onLoadComplete()
            }
        }
    }

    //对于有需要对应缩略图的列表，在列表拿到数据后，调用这个方法，拉取对应列表内对象的thumb chart数据，等待推送
    fun loadThumbChartData(data: List<CryptoBriefData>, lifecycle: Lifecycle) {
        KernelService.getQuoteService().loadThumbChartData(
            data.map { StockMarket(it.toContract()) }, lifecycle
        ) {
            // Posts true on every update, so observers react to each new batch of thumb data.
            thumbChartDataChange.postValue(true)
        }
    }

    /**
     * An explicit item wins and is remembered. Without one, the last contract is kept, or else the
     * first item of averageReturnData is used. If none exists, nothing is loaded.
     */
    fun getAverageReturnData(data: CryptoBriefData? = null) {
        if (data != null) {
            lastARContract = data.toContract()
        } else if (lastARContract == null) {
            val first = averageReturnData.value?.data?.firstOrNull()
            first?.let {
                lastARContract = it.toContract()
            }
        }
        val c = lastARContract ?: return
        // The result is not returned here; it comes back through the STOCK_PERIOD_CHART_DATA
        // broadcast handled in registerEvent.
        QuoteModel.loadPeriodWeekKChartData(
            c, -1L, 52, Event.STOCK_PERIOD_CHART_DATA
        )
    }

    private val viewBroadCastHelper = ViewBroadCastHelper(this)

    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.STOCK_PERIOD_CHART_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The match check drops replies for a contract other than the one last selected,
                // such as a late answer after the user switched items.
                if (IntentUtil.isSuccessWithoutError(intent) &&
                    QuoteModel.isChartDataMatch(intent, lastARContract, ChartPeriod.weekK)
                ) {
                    val list = GsonHelper.fromJson<List<CandleEntry>>(extractMsg(intent), object : TypeToken<List<CandleEntry>>() {}.type)
                    // The chart is built for lastARContract as it is when the reply is received.
                    val chartData = CandleData.newInstance(lastARContract, ChartPeriod.weekK, Right.DEFAULT)
                    chartData.setEntries(list)
                    // Publishes the contract together with its candles, so observers can tell
                    // which item the chart belongs to.
                    lastARContract?.let { averageReturnQuoteData.setDistinctValue(it to chartData) }
                }
            }
        })
    }

    override fun registerLifeCycle(lifecycle: Lifecycle?) = viewBroadCastHelper.registerLifeCycle(lifecycle)

    fun getCryptoFAQ() {
        api {
            request {
                CryptoModelRetrofit.getCryptoFAQ()
            }
            onSuccess {
                // Only success is handled; on failure faqData keeps its previous value.
                faqData.setDistinctValue(it.data?.items)
            }
        }
    }
}
