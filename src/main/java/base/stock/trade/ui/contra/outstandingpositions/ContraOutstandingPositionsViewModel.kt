/*
 * Holds contra outstanding positions fetched from TradeOmniApi and exposes a filtered view of them
 * through live data. loadData turns each item's dates into New York calendar days, drops items
 * lacking a trade date, currency or name, sorts the rest, rebuilds the currency options and seeds
 * the time range on the first load. Each filter setter stores an accepted choice and calls
 * updateFilteredList, which applies the search text, type, currency and date range in turn to
 * originalList and posts the result. Type and currency indices are read through bounds checks, so
 * a stale index falls back to 0, the "all" entry.
 */
package base.stock.trade.ui.contra.outstandingpositions

import base.stock.data.Currency
import base.stock.tiger.trade.data.contra.ContraOutStandingsDataItem
import base.stock.tiger.trade.network.api.TradeOmniApi
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.orFalse
import base.stock.tools.view.Toasts
import base.stock.trade.ui.R
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.api
import java.util.Locale

class ContraOutstandingPositionsViewModel : BaseViewModel() {

    /**
     * The empty string at index 0 means no type filter, and index 0 is also the fallback for
     * out-of-range indices.
     */
    val filterTypeList = listOf("", "CONTRACT", "CONTRA")
    val filterTypeIdx = createLiveData(0)
    /**
     * Starts with only the "all" entry; loadData refills it with that empty entry followed by the
     * distinct currencies of the kept items.
     */
    private val filterCurrencyList = mutableListOf("")
    val filterCurrencyIdx = createLiveData(0)
    val filterTimeRange: ViewModelWriteableLiveData<Pair<Long, Long>> = createLiveData()

    val filteredList = createLiveData<List<ContraOutStandingsDataItem>>()
    /**
     * Works as a counter: each update that asks for the animation posts the previous value plus
     * one, so observers react to the change rather than to the number.
     */
    val checkDoFoundCountAnim = createLiveData<Int>()

    private var originalList = emptyList<ContraOutStandingsDataItem>()
    private var searchContent = ""

    fun setFilterTimeRange(timeRange: Pair<Long, Long>) {
        setValue(filterTimeRange, timeRange)
        updateFilteredList()
    }

    /**
     * Returns null until loadData has kept items; the !! relies on loadData having dropped items
     * without a trade date.
     */
    fun getInitFilterTimeRange(): Pair<Long, Long>? {
        if (originalList.isEmpty()) {
            return null
        }

        val tradeDates = originalList.map { it.tradeDate!! }
        val from = tradeDates.min()
        val to = tradeDates.max()

        return Pair(from, to)
    }

    fun setSearchContent(searchContent: String) {
        this.searchContent = searchContent.trim()
        // Passes false so search edits refresh the list without bumping checkDoFoundCountAnim.
        updateFilteredList(false)
    }

    private fun currentFilterType() = filterTypeList[currentFilterTypeIdx()]

    fun getFilterTypeName(allName: String) = getFilterTypeName(filterTypeList[currentFilterTypeIdx()], allName)

    fun getFilterTypeName(filterType: String, allName: String): String {
        if (filterType.isEmpty()) {
            return allName
        }

        // A non-empty type that getTypeName does not know yields an empty string, not allName.
        return ContraOutStandingsDataItem.getTypeName(filterType) ?: ""
    }

    fun currentFilterTypeIdx(): Int {
        val idx = filterTypeIdx.value ?: 0

        return if (idx >= filterTypeList.size) 0 else idx
    }

    fun setFilterTypeIdx(idx: Int) {
        if (idx < filterTypeList.size) {
            setValue(filterTypeIdx, idx)
            updateFilteredList()
        }
    }

    private fun currentFilterCurrency(): String {
        val list = filterCurrencyList.toList()
        val idx = currentFilterCurrencyIdx()

        // The stored index can outlive a reload that shrinks the currency list, so an index past
        // the end means no currency filter.
        return if (idx < list.size) {
            list[idx]
        } else {
            ""
        }
    }

    fun getFilterCurrencyName(allName: String) = getFilterCurrencyName(currentFilterCurrency(), allName)

    fun getFilterCurrencyName(filterCurrency: String, allName: String): String = if (filterCurrency.isEmpty()) {
        allName
    } else {
        val currency = Currency.getCurrencyByName(filterCurrency)
        currency.detailName
    }

    fun currentFilterCurrencyIdx(): Int {
        val idx = filterCurrencyIdx.value ?: 0

        return if (idx >= filterCurrencyList.size) 0 else idx
    }

    fun setFilterCurrencyIdx(idx: Int) {
        if (idx < filterCurrencyList.size) {
            setValue(filterCurrencyIdx, idx)
            updateFilteredList()
        }
    }

    /**
     * Returns a copy so callers cannot change the options the filter reads.
     */
    fun getFilterCurrencyList() = filterCurrencyList.toList()

    fun loadData(onPtrComplete: (() -> Unit)? = null) {
        api {
            request {
                TradeOmniApi.getContraOutstandingList()
            }
            onSuccess {
                // onPtrComplete runs on success, fail and error alike, so a pull-to-refresh
                // indicator ends on every outcome.
                if (onPtrComplete != null) {
                    onPtrComplete()
                }

                val sortedList = ((it.data ?: emptyList())
                        .map { item ->
                            val dateFmt = TimeUtil.CURRENT_PATTERN_DATE

                            if (item.tradeDate != null) {
                                // Formats the timestamp as a day in America/New_York and parses
                                // that text back with the same pattern and no zone argument,
                                // truncating the value to that calendar day; the same is done for
                                // the other two dates.
                                val dayText = TimeUtil.toString(item.tradeDate!!, dateFmt, "America/New_York")
                                item.tradeDate = TimeUtil.fromString(dayText, dateFmt)
                            }

                            if (item.forceSellingDate != null) {
                                val dayText = TimeUtil.toString(item.forceSellingDate!!, dateFmt, "America/New_York")
                                item.forceSellingDate = TimeUtil.fromString(dayText, dateFmt)
                            }

                            if (item.dueDate != null) {
                                val dayText = TimeUtil.toString(item.dueDate!!, dateFmt, "America/New_York")
                                item.dueDate = TimeUtil.fromString(dayText, dateFmt)
                            }

                            item
                        }
                        .filter { it.tradeDate != null && it.currency != null && it.name != null })
                        .sortedWith {
                            item1, item2 ->
                            compareItems(item1, item2)
                        }

                // Items are ordered by trade date, then by currency ignoring case, then by name.
                originalList = sortedList

                filterCurrencyList.clear()
                filterCurrencyList.add("")
                // toSet keeps first-occurrence order, so currencies follow the sorted list; codes
                // differing only in case stay separate entries.
                filterCurrencyList.addAll(sortedList.map { item -> item.currency.orEmpty() }.toSet().toList())

                // Only seeds the range when none is set, so a range the user chose survives a
                // refresh.
                if (filterTimeRange.value == null) {
                    val initTimeRange = getInitFilterTimeRange()
                    if (initTimeRange != null) {
                        setValue(filterTimeRange, initTimeRange)
                    }
                }

                updateFilteredList()
            }
            onFail {
                if (onPtrComplete != null) {
                    onPtrComplete()
                }

                // Falls back to the generic loading-failed text when the server message is blank.
                Toasts.show(it.message.takeIf { msg -> msg.isNotBlank() }
                        ?: ResourceUtil.getString(R.string.mobile_comm_common_loading_failed))

                // Re-posts the list built from the previously kept items, so observers still
                // receive a value after a failed load.
                updateFilteredList()
            }
            onError {
                if (onPtrComplete != null) {
                    onPtrComplete()
                }

                Toasts.show(ResourceUtil.getString(R.string.mobile_comm_common_loading_failed))

                updateFilteredList()
            }

        }
    }

    /**
     * Example: same trade date with currencies "usd" and "HKD" compares "USD" against "HKD", so
     * the HKD item sorts first. Differing dates or currencies never yield 0; only equal date and
     * currency fall through to the name order.
     */
    private fun compareItems(item1: ContraOutStandingsDataItem, item2: ContraOutStandingsDataItem) = if (item1.tradeDate == item2.tradeDate) {
        val c1 = item1.currency?.uppercase(Locale.ROOT)
        val c2 = item2.currency?.uppercase(Locale.ROOT)

        if (c1 == c2) {
            item1.name!!.compareTo(item2.name!!)
        } else {
            if (c1!! < c2!!) {
                -1
            } else {
                1
            }
        }
    } else {
        if (item1.tradeDate!! < item2.tradeDate!!) {
            -1
        } else {
            1
        }
    }

    fun updateFilteredList(withFoundCountAnim: Boolean = true) {
        var fList = originalList

        // search content
        if (searchContent.isNotEmpty()) {
            // Matches a symbol substring regardless of case; items with a null symbol drop out
            // whenever search text is set.
            fList = fList.filter { item -> item.symbol?.uppercase(Locale.ROOT)?.contains(searchContent.uppercase(Locale.ROOT)).orFalse() }
        }

        // filter type
        val type = currentFilterType()
        if (type.isNotEmpty()) {
            fList = fList.filter { item -> item.type == type }
        }

        // filter currency
        val currency = currentFilterCurrency()
        if (currency.isNotEmpty()) {
            fList = fList.filter { item -> item.currency?.uppercase(Locale.ROOT) == currency.uppercase(Locale.ROOT) }
        }

        // filter time range
        val timeRange = filterTimeRange.value
        if (timeRange != null) {
            val (from, to) = timeRange
            val fromZeroTs = TimeUtil.getStartTimeOfDay(from)
            // Both ends and each item's trade date are cut to the start of their day, so the range
            // is inclusive by whole days: a range from midafternoon of one day to early morning
            // two days later keeps items on all three days.
            val toEndTs = TimeUtil.getStartTimeOfDay(to)

            fList = fList.filter { item ->
                val itemZeroTs = TimeUtil.getStartTimeOfDay(item.tradeDate!!)
                itemZeroTs in fromZeroTs..toEndTs
            }
        }

        // postValue delivers the list to observers asynchronously rather than in this call.
        postValue(filteredList, fList)

        // Only setters other than the search box request the found-count animation.
        if (withFoundCountAnim) {
            val n = checkDoFoundCountAnim.value ?: 0

            postValue(checkDoFoundCountAnim, n + 1)
        }
    }
}
