/*
 * Backs an option-selling scenario screen for one premium item. It derives the contract, expiry,
 * time zone and in/out-of-the-money percentages from premiumItem, fetches scenario analysis data,
 * and pages through community transaction-order posts for that contract. premiumItem must be
 * assigned before any other member is used, because every getter and request reads it. Results
 * reach observers as live data set through postValue.
 */
package com.quaroza.stockdetail.ui.viewmodel

import base.stock.data.Region
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.view.Toasts
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.community.Tweet3
import com.quaroza.kernel.data.quote.OptionScenarioAnalysisData
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.retrofit.await
import com.quaroza.kernel.utils.api
import com.quaroza.quote.model.OptionModel2
import com.quaroza.quote.model.PremiumsItem
import com.quaroza.stockdetail.R

class OptionSellScenarioViewModel : BaseViewModel() {
    lateinit var premiumItem: PremiumsItem

    private val isStockPriceBiggerThenStrikePriceSelected: ViewModelWriteableLiveData<Boolean> = createLiveData()
    fun isStockPriceBiggerThenStrikePriceSelected(): ViewModelWriteableLiveData<Boolean> = isStockPriceBiggerThenStrikePriceSelected

    val expiryLong: Long
        get() = getOptionContract().expiryLong

    val timeZone: String
        get() = getOptionContract().timeZone

    /**
     * Scales priceWithinProbability to a percentage with no decimals, so 0.25 gives "25%". A null
     * probability yields null.
     */
    fun getITM() = premiumItem.priceWithinProbability?.let {
        (NumberUtil.formatNumber(it * 100, 0) + "%")
    }

    /**
     * Uses the complement of the same probability, so 0.25 gives "75%".
     */
    fun getOTM() = premiumItem.priceWithinProbability?.let {
        (NumberUtil.formatNumber((1 - it) * 100, 0) + "%")
    }

    /**
     * A new contract is built on every call, so expiryLong and timeZone each build their own.
     */
    fun getOptionContract(): IBContract {
        return IBContract(
            premiumItem.symbol, "",
            Region.getRegionBySymbol(premiumItem.symbol),
            SecType.OPT,
            premiumItem.expiry,
            premiumItem.strike,     //Strike price
            OptRight.get(premiumItem.right),
        )
    }

    fun setIsStockPriceBiggerThenStrikePriceSelected(selected: Boolean) {
        postValue(isStockPriceBiggerThenStrikePriceSelected, selected)
    }

    val optionScenarioAnalysisData: ViewModelWriteableLiveData<OptionScenarioAnalysisData> = createLiveData()

    fun getOptionScenarioAnalysis() {
        api {
            request {
                OptionModel2.getOptionScenarioAnalysis(
                    premiumItem.symbol ?: "",
                    expiryLong,
                    premiumItem.strike,
                    premiumItem.right
                )
            }
            onSuccess {
                // A response without data returns early, so the previous analysis value is kept.
                postValue(optionScenarioAnalysisData, it.data ?: return@onSuccess)
            }
            onFail {
                // Shows the server message when it has text, and otherwise a generic
                // loading-failed string.
                Toasts.show(
                    it.message.takeIf { it.isNullOrBlank().not() }
                        ?: ResourceUtil.getString(R.string.mobile_comm_common_loading_failed)
                )
            }
            onError {
                Toasts.show(ResourceUtil.getString(R.string.mobile_comm_common_loading_failed))
            }
        }
    }

    /**
     * Guards against overlapping page requests. Every outcome (success, fail or error) resets it
     * to false.
     */
    internal var isLoadingTransactionOrders = false
    /**
     * Paging cursor from the last response. Null requests the first page.
     */
    internal var transactionOrdersStartFromTime: Long? = null
    internal val transactionOrdersPageSize = 3

    val transactionOrders: ViewModelWriteableLiveData<List<Tweet3>> = createLiveData(emptyList())
    var transactionOrdersShowHasMore: Boolean = false

    fun getTransactionOrders(isLoadMore: Boolean = false) {
        // Drops any call made while a request is in flight, including a load-more during a
        // refresh.
        if (isLoadingTransactionOrders) return
        if (!isLoadMore) {
            transactionOrdersStartFromTime = null
        }

        isLoadingTransactionOrders = true

        api {
            request {
                // The query key joins symbol, expiry, strike and upper-cased right with spaces.
                // Kotlin templates render null fields as "null".
                KernelService.getCommunityService().getFeedOptTransactionOrders(
                    "${premiumItem.symbol} ${premiumItem.expiry} ${premiumItem.strike} ${premiumItem.right?.uppercase()}",
                    transactionOrdersPageSize,
                    transactionOrdersStartFromTime
                ).await()
            }
            onSuccess {
                transactionOrdersStartFromTime = it.data?.nextStartFromTime

                // Keeps the first extracted item of each card and skips cards that yield none.
                var list = it.data?.list?.mapNotNull { card -> card.extractCardData(true)?.getOrNull(0) }?.map { it as Tweet3 } ?: emptyList()

                // More pages are assumed only after a full page. With a page size of 3, three
                // items give true and two give false.
                transactionOrdersShowHasMore = when {
                    list.isEmpty() -> false
                    list.size == transactionOrdersPageSize -> true
                    else -> false
                }

                // Load-more appends to the current list, while a refresh replaces it.
                if (isLoadMore) {
                    list = (transactionOrders.value ?: emptyList()) + list
                }

                postValue(transactionOrders, list)

                isLoadingTransactionOrders = false
            }
            onFail {
                isLoadingTransactionOrders = false
            }
            onError {
                isLoadingTransactionOrders = false
            }
        }
    }
}
