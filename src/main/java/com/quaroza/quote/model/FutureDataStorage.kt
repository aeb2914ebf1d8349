package com.quaroza.quote.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import base.stock.consts.Event
import base.stock.data.contract.Contract
import base.stock.data.contract.FutureContract
import base.stock.data.contract.FutureQuote
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.network.HttpConnect
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.quote.network.FutureApi
import java.util.concurrent.ConcurrentHashMap

/**
 * The future quotes and contracts known to the app, by contract code. Orders and holdings of
 * futures get theirs attached from here; codes not yet known can be loaded, and every update is
 * broadcast as FUTURE_STORAGE_QUOTES_UPDATE or FUTURE_STORAGE_CONTRACT_UPDATE.
 */
class FutureDataStorage private constructor() {

    val futureQuotes: MutableMap<String, FutureQuote> = ConcurrentHashMap()
    val futureContracts: MutableMap<String, FutureContract> = ConcurrentHashMap()

    init {
        // replies of the loads started by the attach calls
        BroadcastUtil.registerReceiver(Event.LOAD_FUTURE_QUOTES, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    FutureQuote.listFromJson(IntentUtil.extractMsg(intent))?.let { updateQuotes(it) }
                }
            }
        })
    }

    private fun put(contract: FutureContract) {
        contract.contractCode?.let { futureContracts[it] = contract }
    }

    fun updateContracts(markets: List<StockMarket>) {
        markets.forEach { market -> market.futureContract?.let { put(it) } }
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.FUTURE_STORAGE_CONTRACT_UPDATE, true))
    }

    fun updateQuotes(quotes: List<FutureQuote>) {
        quotes.forEach { quote -> quote.contractCode?.let { futureQuotes[it] = quote } }
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.FUTURE_STORAGE_QUOTES_UPDATE, true))
    }

    /**
     * Gives each future its stored contract; returns the codes that are not stored, and loads them
     * when asked.
     */
    fun attachFutureContract(contracts: Collection<Contract?>?, load: Boolean): List<String> {
        val missing = ArrayList<String>()
        contracts?.forEach { contract ->
            if (contract == null || !contract.isFuture) return@forEach
            val stored = futureContracts[contract.key]
            if (stored != null) contract.futureContract = stored else missing.add(contract.key)
        }
        if (load && missing.isNotEmpty()) {
            HttpConnect.getInstance().postJson(FutureApi.API_FUTURE_CONTRACT_LIST, FutureApi.makeFutureContractsParams(missing.distinct())) { success, response, _ ->
                if (success) {
                    FutureQuoteModel.parseFutureContracts(response)?.let { updateContracts(it) }
                }
            }
        }
        return missing
    }

    fun attachFutureContract(contract: Contract?, load: Boolean): List<String> = attachFutureContract(listOf(contract), load)

    /**
     * Gives each future its stored quote; returns the codes that are not stored, and loads them
     * when asked.
     */
    fun attachFutureQuote(contracts: Collection<Contract?>?, load: Boolean): List<String> {
        val missing = ArrayList<String>()
        contracts?.forEach { contract ->
            if (contract == null || !contract.isFuture) return@forEach
            val stored = futureQuotes[contract.key]
            if (stored != null) contract.futureQuote = stored else missing.add(contract.key)
        }
        if (load && missing.isNotEmpty()) {
            FutureQuoteModel.loadFutureQuotes(missing.distinct(), Event.LOAD_FUTURE_QUOTES)
        }
        return missing
    }

    fun attachFutureQuote(contract: Contract?, load: Boolean): List<String> = attachFutureQuote(listOf(contract), load)

    /**
     * Contracts of both orders and holdings.
     */
    fun attachContracts(orders: Collection<Contract?>?, holdings: Collection<Contract?>?, load: Boolean): List<String> =
            (attachFutureContract(orders, load) + attachFutureContract(holdings, load)).distinct()

    /**
     * Quotes of both orders and holdings.
     */
    fun attachQuotes(orders: Collection<Contract?>?, holdings: Collection<Contract?>?, load: Boolean): List<String> =
            (attachFutureQuote(orders, load) + attachFutureQuote(holdings, load)).distinct()

    companion object {
        private val storage by lazy { FutureDataStorage() }

        @JvmStatic
        fun getInstance(): FutureDataStorage = storage
    }
}
