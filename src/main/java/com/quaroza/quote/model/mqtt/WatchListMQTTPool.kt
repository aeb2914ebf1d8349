/*
 * Keeps the quote subscriptions for a watch list in step with the list it is given. Each call
 * turns the stocks into topic keys split into regular, grey-market and digital-currency groups. It
 * unsubscribes held keys that are no longer wanted, subscribes the new groups and records them as
 * the current set. It then requests batch stock details for stocks whose detail is not cached yet.
 */
package com.quaroza.quote.model.mqtt

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.data.PortfolioItemParam
import com.quaroza.quote.data.PortfolioSymbolParam
import com.quaroza.quote.model.QuoteConnectModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.UniversalQuoteModel

object WatchListMQTTPool {

    /**
     * Holds the keys of all three groups together from the previous call.
     */
    private val subedQuotes = HashSet<String>()

    var enabled: Boolean = true

    fun subQuote(subList: List<StockMarket>) {
        // When disabled, nothing changes, including the held set and the detail preloading.
        if (!enabled) return

        val targets = arrayListOf<String>()
        val targetsGreyMarket = arrayListOf<String>()
        val targetsCcQuote = arrayListOf<String>()

        convert2Topics(subList, targets, targetsGreyMarket, targetsCcQuote)

        // After removing the new keys, the set holds only dropped keys; for example, held {A,B}
        // and new {B,C} leave {A} to unsubscribe.
        subedQuotes.removeAll(targets.toSet())
        subedQuotes.removeAll(targetsGreyMarket.toSet())
        subedQuotes.removeAll(targetsCcQuote.toSet())

        // The leftover keys go to all three unsubscribe calls, whatever group they came from.
        KernelService.getQuoteService().unsubQuoteSimple(subedQuotes)
        QuoteConnectModel.unsubQuoteGreyMarket(subedQuotes)
        KernelService.getQuoteService().unsubCCQuoteSimple(subedQuotes)

        KernelService.getQuoteService().subQuoteSimple(targets)
        QuoteConnectModel.subQuoteGreyMarket(targetsGreyMarket)
        KernelService.getQuoteService().subCCQuoteSimple(targetsCcQuote)

        // The set is rebuilt from all three new groups, including keys that were already
        // subscribed.
        subedQuotes.clear()
        subedQuotes.addAll(targets)
        subedQuotes.addAll(targetsGreyMarket)
        subedQuotes.addAll(targetsCcQuote)
        // [START] 关注列表中的正股，需要利用批量的信息接口，主动预加载StockDetail
        preloadStockDetail(subList)
        // [END] 关注列表中的正股，需要利用批量的信息接口，主动预加载StockDetail
    }

    private fun preloadStockDetail(subList: List<StockMarket>) {
        subList
            .filter {
                // Only stocks with no cached detail are requested; results are stored when the
                // request completes, and a failed request stores nothing.
                it.isStock && QuoteModel.getStockDetail(it.key) == null
            }.map {
                PortfolioSymbolParam(it.symbol)
            }.toList().let {
                PortfolioItemParam(it)
            }.run {
                UniversalQuoteModel
                    .loadStockDetails(this)
                    .whenComplete { it, e ->
                        it?.items?.forEach {
                            QuoteModel.addOrReplaceStockDetailByHttp(it, false)
                        }
                    }
            }
    }

    private fun convert2Topics(
        stockMarkets: Collection<StockMarket>?,
        topics: MutableList<String>,
        topicsGreyMarket: MutableList<String>,
        topicsCC: MutableList<String>
    ) {
        if (stockMarkets.isNullOrEmpty()) return
        val aQuoteLv0 = AccountKernelModel.isAQuoteLv0()
        stockMarkets.forEach {
            if (it.greyMarket != null) {
                topicsGreyMarket.add(it.key)
            } else if (!(aQuoteLv0 && it.isCn)) {
                if (it.isOption) {
                    // Option keys have every space replaced with an underscore, so "X 1" becomes
                    // "X_1".
                    topics.add(it.key.replace(Regex(" "), "_"))
                } else if (it.isDigiccy) {
                    topicsCC.add(it.key)
                } else {
                    topics.add(it.key)
                }
            }
        }
    }

}
