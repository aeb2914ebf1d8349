/*
 * Keeps a live list of brief quotes for a set of symbols. loadQuote(list) replaces the tracked
 * symbols, drops the existing MQTT detail subscriptions, subscribes each new symbol, then fetches
 * a one-time snapshot into quoteData. Pushed updates arrive as Intents through onLoadStockDetail,
 * which patches matching entries of the current list in place and republishes it. mqttSymbolList
 * records the active subscriptions, so unSubQuoteMQTT must be called when the quotes are no longer
 * needed to release them.
 */
package base.stock.trade.ui.structurednotes.placeorder.symbolsinfo

import android.content.Intent

import base.stock.tools.GsonHelper
import base.stock.tools.component.IntentUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.await
import com.quaroza.kernel.utils.api

class StructuredNotesPOSymbolsInfoViewModel : BaseViewModel() {
    val quoteData = createLiveData<List<StockMarket>>()

    var symbols: List<String> = emptyList()
    private val mqttSymbolList = mutableListOf<String>()

    fun loadQuote(symbols: List<String>) {
        this.symbols = symbols
        // Unsubscribing before subscribing means mqttSymbolList ends up holding only the new
        // symbols, even when the old and new lists overlap.
        unSubQuoteMQTT()
        subQuoteMQTT(symbols)
        // An empty list skips the network request but still emits an empty list, so observers
        // clear any quotes they showed before.
        if (symbols.isEmpty()) {
            quoteData.postValue(emptyList())
        } else {
            loadQuote()
        }
    }

    private fun loadQuote() {
        KernelService.getQuoteService().getStockBriefData(false, false, symbols)
        api {
            request {
                KernelService.getQuoteService().getStockBriefData(false, false, symbols).await()
            }
            onSuccess {
                quoteData.setValue(it.getItemBeans())
            }
        }
    }

    private fun subQuoteMQTT(keys: List<String>) {
        for (key in keys) {
            KernelService.getQuoteService().subStockDetail(key)
            mqttSymbolList.add(key)
        }
    }

    fun unSubQuoteMQTT() {
        unSubQuoteMQTT(mqttSymbolList)
    }

    private fun unSubQuoteMQTT(keys: List<String>) {
        for (key in keys) {
            KernelService.getQuoteService().unsubStockDetail(key)
        }
        // When called from unSubQuoteMQTT(), keys is mqttSymbolList itself. The removal runs after
        // the loop, so the list is not changed while it is being iterated, and it ends up empty.
        mqttSymbolList.removeAll(keys)
    }

    fun onLoadStockDetail(intent: Intent) {
        val json = IntentUtil.extractMsg(intent) ?: return
        val stockMarket: StockMarket? = GsonHelper.fromJson(json, StockMarket::class.java)
        if (stockMarket != null) {
            // An update that arrives before the first snapshot, while the value is still null, is
            // dropped. Every entry whose key matches is mutated in place, and the same list is
            // posted again only if at least one entry matched.
            quoteData.value?.let { marketList ->
                var isUpdated = false
                for (quote in marketList) {
                    if (quote.key == stockMarket.key) {
                        isUpdated = true
                        quote.update(stockMarket, false, true, true)
                    }
                }
                if (isUpdated) {
                    quoteData.postValue(marketList)
                }
            }
        }
    }
}
