/*
 * Keeps the user's watchlist quotes in memory as one shared set of views: a full list keyed by
 * watch key, one map per custom group and a position map built from account holdings. Quote
 * updates from push and HTTP go through updateQuoteItem, which merges into a stored entry or
 * inserts a new one and tells onQuoteUpdateListener before and after. currentGroupInfo decides
 * what group-dependent getters return, so switchGroup must run before those views are read for a
 * new group. Tourist mode keeps only a comma-joined key string in prefs. The maps are
 * ConcurrentHashMaps, but the group lists and currentGroupInfo are plain vars.
 */
package com.quaroza.quote.model

import android.text.TextUtils
import base.stock.data.Region
import base.stock.tools.L
import base.stock.tools.data.CollectionUtil
import com.quaroza.common.SDKInterceptors
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.data.GroupStocks
import com.quaroza.quote.data.SymbolLabelItem
import java.util.EnumMap
import java.util.concurrent.ConcurrentHashMap
import java8.util.concurrent.CompletableFuture

/**
 * A single process-wide instance, so every caller reads and writes the same maps and current
 * group.
 */
object PortfolioRepo {

  @JvmStatic
  var customGroupList: List<PortfolioGroup> = emptyList()
  @JvmStatic
  var totalGroupList: List<PortfolioGroup> = emptyList()
  @JvmStatic
  var allGroupListFromNetwork: List<PortfolioGroup> = emptyList()
  @JvmStatic
  var allGroupStocks: List<GroupStocks> = emptyList()

  /**
   * Restored from prefs when the object is first touched, and replaced only by switchGroup.
   */
  @JvmStatic
  var currentGroupInfo: PortfolioGroup = QuotePrefs.getLastGroupItem()


  @JvmStatic
  val currentGroupType: PortfolioGroupType
    get() = currentGroupInfo.groupType

  /**
   * Bit flags combined with `or` into updateFlags; this one lets updateQuoteItem merge into an
   * existing entry but never insert a missing key.
   */
  const val FLAGS_NO_ADD = 1
  /**
   * When set, updateQuoteItem copies the incoming index onto the stored entry and passes true as
   * the second argument of onQuoteUpdateAfter.
   */
  const val FLAGS_INDEX = 1 shl 1
  const val FLAGS_ADV = 1 shl 2
  const val FLAGS_HOUR_TRADING = 1 shl 3
  /**
   * When set, updateFFLatestPrice is forced to false for the merge.
   */
  const val FLAGS_PUSH = 1 shl 4
  /**
   * Receives quote and group-change callbacks; while null, updates still change the maps but
   * nobody is told.
   */
  var onQuoteUpdateListener: OnQuoteUpdateListener? = null

  fun isEmpty() = watchListMap.isEmpty()

  /**
   * Filled once, on first access, from the cache stored under "0", the id this file uses for the
   * full list in addCachePortfolioInAll, toggleCachePortfolio and saveWatchListCache.
   */
  val watchListMap by lazy {
    val map = ConcurrentHashMap<String/*watch key*/, StockMarket>()
    QuotePrefs.getWatchListCache("0")?.forEach { market: StockMarket ->
      map[market.key] = market
    }
    map
  }
  /**
   * Entries are created lazily by currentCustomMap, one inner map per group id.
   */
  val customMap = ConcurrentHashMap<String/*custom group id*/, ConcurrentHashMap<String/*watch key*/, StockMarket>>()

  /**
   * Records group ids that have already loaded from prefs, so a group emptied by the user is not
   * refilled from its old cache on the next read.
   */
  private val currentCustomMapInitCounter = ConcurrentHashMap<String, Boolean>()

  /**
   * Get-or-create for the current group's map, with side effects on every read of a custom group:
   * a non-empty map is saved to prefs, and an empty one is loaded from prefs at most once per
   * group id.
   */
  val currentCustomMap: ConcurrentHashMap<String, StockMarket>
    get() {
      val currentGroupId = currentGroupInfo.id ?: ""
      var customMap = PortfolioRepo.customMap[currentGroupId]
      if (null == customMap) {
        customMap = ConcurrentHashMap()
        // putIfAbsent returns the map another thread stored first; using it keeps all callers on
        // one shared inner map.
        val temp2 = PortfolioRepo.customMap.putIfAbsent(currentGroupId, customMap)
        if (null != temp2) {
          customMap = temp2
        }
      }
      val currentGroup: ConcurrentHashMap<String, StockMarket> = customMap
      if (currentGroupInfo.isCustomGroup) {
        if (currentGroup.isNotEmpty()) {
          // Runs off the calling thread on each read, so frequent reads cause frequent cache
          // writes.
          CompletableFuture.runAsync { QuotePrefs.setWatchListCache(currentGroupInfo.id, currentGroup.values) }
        } else {
          // load the cached group only once per group id
          if (!currentCustomMapInitCounter.containsKey(currentGroupInfo.id)) {
            currentCustomMapInitCounter[currentGroupInfo.id] = true
            QuotePrefs.getWatchListCache(currentGroupInfo.id)?.forEach { market: StockMarket ->
              currentGroup[market.key] = market
            }
          }
        }
      }
      return currentGroup
    }

  /**
   * Tourists read keys from prefs, and logged-in users read them from the in-memory group view.
   */
  val watchListKeysCurrentGroup: List<String>
    get() = if (AccountKernelModel.getInstance().isTouristMode) {
      touristWatchListKeysInPref
    } else watchListKeysWithoutOptions

  private val watchListKeysWithoutOptions: List<String>
    get() {
      val watchListByGroupUnSort = getWatchlistByGroupUnSort(currentGroupType)
      // Only stocks and bonds are kept; options, futures and other kinds are left out of the key
      // list.
      return watchListByGroupUnSort.filter { m -> m.isStock || m.isBond }.map { m -> m.key }.toList()
    }

  /**
   * Parses the stored string into a new list on every call, e.g. "A,B" gives [A, B]; callers edit
   * that copy and must call saveTouristWatchList to keep the change.
   */
  private val touristWatchListKeysInPref: MutableList<String>
    get() {
      val tmpStr = QuotePrefs.getTouristPortfolio()
      val tmpList = ArrayList<String>()
      if (!TextUtils.isEmpty(tmpStr)) {
        tmpList.addAll(tmpStr.split(",".toRegex()).toTypedArray())
      }
      return tmpList
    }

  /**
   * Counts per group tab for the full list. ALL is always present; each other type appears only
   * when its count is above zero. Each entry goes to the first matching branch, e.g. a US stock, a
   * US option and a future give ALL=3, US=1, US_OPT=1, FUT=1. An option outside US and HK is
   * counted under no type.
   */
  @JvmStatic
  val portfolioGroupsType: Map<PortfolioGroupType, Int>
    get() {
      val map = EnumMap<PortfolioGroupType, Int>(PortfolioGroupType::class.java)
      map[PortfolioGroupType.ALL] = watchListMap.size
      var usCount = 0
      var hkCount = 0
      var usOptionCount = 0
      var hkOptionCount = 0
      var futruesCount = 0
      var fundCount = 0
      var bondCount = 0
      var forexCount = 0
      var currencyCount = 0
      var cnCount = 0
      var ukCount = 0
      var siCount = 0
      var auCount = 0
      var nzCount = 0
      for (stockMarket in watchListMap.values) {
        when {
          stockMarket.isOption || stockMarket.isMLEG -> when {
            stockMarket.region === Region.US -> usOptionCount++
            stockMarket.region === Region.HK -> hkOptionCount++
          }
          stockMarket.isFuture -> futruesCount++
          stockMarket.isFund -> fundCount++
          stockMarket.isDigiccy -> currencyCount++
          stockMarket.isBond || stockMarket.isBondYield -> bondCount++
          stockMarket.isForex -> forexCount++
          stockMarket.isUs -> usCount++
          stockMarket.isCn -> cnCount++
          stockMarket.isHk -> hkCount++
          stockMarket.isUk -> ukCount++
          stockMarket.isSi -> siCount++
          stockMarket.isAu -> auCount++
          stockMarket.isNz -> nzCount++
        }
      }
      if (usCount > 0) {
        map[PortfolioGroupType.US] = usCount
      }
      if (cnCount > 0) {
        map[PortfolioGroupType.CN] = cnCount
      }
      if (hkCount > 0) {
        map[PortfolioGroupType.HK] = hkCount
      }
      if (usOptionCount > 0) {
        map[PortfolioGroupType.US_OPT] = usOptionCount
      }
      if (hkOptionCount > 0) {
        map[PortfolioGroupType.HK_OPT] = hkOptionCount
      }
      if (futruesCount > 0) {
        map[PortfolioGroupType.FUT] = futruesCount
      }
      if (fundCount > 0) {
        map[PortfolioGroupType.FUND] = fundCount
      }
      if (bondCount > 0) {
        map[PortfolioGroupType.BOND] = bondCount
      }
      if (forexCount > 0) {
        map[PortfolioGroupType.FOREX] = forexCount
      }
      if (currencyCount > 0) {
        map[PortfolioGroupType.CC] = currencyCount
      }
      if (ukCount > 0) {
        map[PortfolioGroupType.UK] = ukCount
      }
      if (siCount > 0) {
        map[PortfolioGroupType.SI] = siCount
      }
      if (auCount > 0) {
        map[PortfolioGroupType.AU] = auCount
      }
      if (nzCount > 0) {
        map[PortfolioGroupType.NZ] = nzCount
      }
      // Position counts come from the trade service's holdings, not from positionMap, and only for
      // non-tourist accounts where isDeposit is true.
      if (!AccountKernelModel.isTouristAccount() && KernelService.getTradeService().isDeposit) {
        val size = KernelService.getTradeService().currentAccountHoldings.size
        if (size > 0) {
          map[PortfolioGroupType.POSITION] = size
        }
      }
      return map
    }

  /**
   * Order matters: state is set and persisted, positions are rebuilt for POSITION, and only then
   * is the listener told, so it reads the new group.
   */
  @JvmStatic
  fun switchGroup(portfolioGroup: PortfolioGroup) {
    currentGroupInfo = portfolioGroup
    QuotePrefs.switchPortfolioGroup(portfolioGroup)
    if (portfolioGroup.groupType === PortfolioGroupType.POSITION) {
      updatePositionCache()
    }
    onQuoteUpdateListener?.updateCurrentGroup()
  }

  /**
   * Returns a new list each time, so sorting or editing it does not touch the stored maps. Market
   * types other than POSITION, CUSTOM and ALL are filtered from the full list.
   */
  @JvmStatic
  fun getWatchlistByGroupUnSort(currentGroup: PortfolioGroupType = currentGroupType): MutableList<StockMarket> = when (currentGroup) {
    PortfolioGroupType.POSITION -> positionMap.values.toMutableList()
    PortfolioGroupType.CUSTOM -> currentCustomMap.values.toMutableList()
    PortfolioGroupType.ALL -> watchListMap.values.toMutableList()
    else -> watchListMap.values.filter(isInGroup(currentGroup)).toMutableList()
  }

  /**
   * Keyed by the holdings key and filled only by updatePositionCache.
   */
  val positionMap = ConcurrentHashMap<String, StockMarket>()
  /**
   * Builds a predicate for the group. The POSITION and CUSTOM predicates read their map each time
   * they run, not when they are built, and types not listed fall back to the group's own isBelong.
   */
  fun isInGroup(currentGroup: PortfolioGroupType = currentGroupType): (StockMarket) -> Boolean = when (currentGroup) {
    PortfolioGroupType.POSITION -> {
      { s: StockMarket -> positionMap.containsKey(s.key) }
    }
    PortfolioGroupType.CUSTOM -> {
      { s: StockMarket -> currentCustomMap.containsKey(s.key) }
    }
    PortfolioGroupType.ALL -> {
      { true }
    }
    PortfolioGroupType.US -> {
      { s: StockMarket -> s.isUs && (s.isStock || s.isBK || s.isWAR || s.hasBKDetail()) }
    }
    PortfolioGroupType.HK -> {
      { s: StockMarket -> s.isHk && (s.isWI || s.isIOPT || s.isStock || s.isBK || s.hasBKDetail()) }
    }
    PortfolioGroupType.US_OPT -> {
      { s: StockMarket -> s.isUsOption || s.isUsComplexOption }
    }
    PortfolioGroupType.HK_OPT -> {
      StockMarket::isHKOption
    }
    PortfolioGroupType.FUT -> {
      StockMarket::isFuture
    }
    PortfolioGroupType.FUND -> {
      StockMarket::isFund
    }
    PortfolioGroupType.BOND -> {
      { s: StockMarket -> s.isBondYield || s.isBond }
    }
    PortfolioGroupType.FOREX -> {
      StockMarket::isForex
    }
    PortfolioGroupType.NZ -> {
      StockMarket::isNz
    }
    PortfolioGroupType.CN -> {
      { s: StockMarket -> s.isCn && (s.isStock || s.hasBKDetail()) }
    }
    PortfolioGroupType.UK -> {
      { s: StockMarket -> s.isUk && (s.isStock || s.hasBKDetail()) }
    }
    PortfolioGroupType.AU -> {
      { s: StockMarket -> s.isAu && (s.isStock || s.hasBKDetail()) }
    }
    PortfolioGroupType.SI -> {
      { s: StockMarket -> s.isSi && (s.isStock || s.hasBKDetail()) }
    }
    PortfolioGroupType.CC -> {
      StockMarket::isDigiccy
    }
    else -> {
      { s: StockMarket -> currentGroup.isBelong(s) }
    }
  }

  /**
   * True as soon as one future has no contract loaded. The default argument is a snapshot of the
   * full list, and a null or empty list gives false.
   */
  fun isNeedLoadFutureContract(list: List<StockMarket>? = watchListMap.values.toList()): Boolean {
    if (CollectionUtil.isEmpty(list)) {
      return false
    }
    for (market in list!!) {
      if (market.isFuture && !market.hasFutureContract()) {
        return true
      }
    }
    return false
  }

  /**
   * The SDK receiver always sees the push first. Grey-market pushes take a separate path. Other
   * pushes only update keys already in the full list and carrying a usable price, and the flags
   * make sure a push never inserts.
   */
  fun updateByPush(stockMarket: StockMarket, isGreyMarket: Boolean) {
    SDKInterceptors.quotePushReceiver?.updateByPush(stockMarket)
    if (isGreyMarket) {
      updateGreyMarketByPush(stockMarket)
      return
    }
    if (watchListMap.containsKey(stockMarket.key)) {
      if (!stockMarket.latestPrice.isNaN() || !stockMarket.hourTradingPrice.isNaN()) {
        updateQuoteItem(stockMarket, FLAGS_NO_ADD or FLAGS_PUSH, watchListMap, false)
        if (currentCustomMap.containsKey(stockMarket.key)) {
          updateQuoteItem(stockMarket, FLAGS_NO_ADD or FLAGS_PUSH, currentCustomMap, false)
        }
      }
    }
  }

  /**
   * Only fills grey-market fields of an entry that already exists. A NaN price or a missing key
   * changes nothing.
   */
  private fun updateGreyMarketByPush(stockMarket: StockMarket?) {
    if (stockMarket == null || stockMarket.latestPrice.isNaN()) return
    watchListMap[stockMarket.key]?.updateGreyMarket(stockMarket.latestPrice, stockMarket.preClose, stockMarket.latestTime, stockMarket.volume)
  }

  /**
   * The target map may gain the item unless FLAGS_NO_ADD is set, but the current custom map is
   * updated only when it already holds the key.
   */
  fun updateByHttp(stockMarket: StockMarket, updateFlags: Int, hashMap: MutableMap<String, StockMarket>) {
    updateQuoteItem(stockMarket, updateFlags, hashMap, true)
    if (currentCustomMap.containsKey(stockMarket.key)) {
      updateQuoteItem(stockMarket, updateFlags, currentCustomMap, true)
    }
  }

  /**
   * Returns every key received, for removeLocalRedundant to drop local keys the server no longer
   * sends. An item that was newly inserted is the stored instance, so parseOptionKey also affects
   * the stored entry.
   */
  fun updatePortfolioQuote(items: List<StockMarket>, updateFlags: Int, portfolioGroupType: PortfolioGroupType): Set<String> {
    val newPortfolios: MutableSet<String> = HashSet()
    val marketMapByTouristName = getWatchListMapByGroup(portfolioGroupType)
    for (stockMarket in items) {
      updateByHttp(stockMarket, updateFlags, marketMapByTouristName)
      newPortfolios.add(stockMarket.key)
      if (stockMarket.isOption) {
        stockMarket.parseOptionKey()
      }
    }
    return newPortfolios
  }

  /**
   * With loadAll, ALL returns every key and other groups use isBelong; without loadAll,
   * isBelongAndNotHK is used for every group.
   */
  fun getTouristWatchListKeysInPref(loadAll: Boolean, group: PortfolioGroupType): List<String> {
    val tmpList = touristWatchListKeysInPref
    return if (loadAll) {
      if (group === PortfolioGroupType.ALL) {
        tmpList
      } else tmpList.filter { s: String -> group.isBelong(s) }.toList()
    } else tmpList.filter { s: String -> group.isBelongAndNotHK(s) }.toList()
  }

  /**
   * Removes map keys missing from newList, e.g. stored {A, B, C} with newList {A, C} removes B.
   * The listener is told only when something was removed.
   */
  fun removeLocalRedundant(newList: Set<String>, group: PortfolioGroupType): Set<String> {
    val marketMap = getWatchListMapByGroup(group)
    val removed = CollectionUtil.setMinus(marketMap.keys, newList)
    L.e("removed portfolios", removed.toTypedArray().contentToString())
    for (key in removed) {
      marketMap.remove(key)
    }
    if (removed.isNotEmpty()) {
      onQuoteUpdateListener?.updateCurrentGroup()
    }
    return removed
  }

  /**
   * Flags 0 let a missing key be inserted. Returns true only when an existing entry was merged.
   */
  fun updateTouristSingleQuote(market: StockMarket): Boolean {
    return updateQuoteItem(market, 0, watchListMap, true)
  }

  /**
   * Returns a live map, not a copy. Market groups such as US share the full list because they are
   * only filters over it.
   */
  private fun getWatchListMapByGroup(group: PortfolioGroupType = currentGroupType): MutableMap<String, StockMarket> = when (group) {
    PortfolioGroupType.POSITION -> positionMap
    PortfolioGroupType.CUSTOM -> currentCustomMap
    else -> watchListMap
  }

  /**
   * Labels are matched by symbol in all three maps, but the listener fires only when the full-list
   * entry gains or loses labels entirely, not when non-null labels change.
   */
  fun updateLabels(items: List<SymbolLabelItem>) {
    for (item in items) {
      val watchedMarket = watchListMap[item.symbol]
      val oldLabels = watchedMarket?.labels
      watchedMarket?.labels = item.labels
      currentCustomMap[item.symbol]?.labels = item.labels
      positionMap[item.symbol]?.labels = item.labels
      if (watchedMarket != null && (oldLabels == null && item.labels != null || oldLabels != null && item.labels == null)) {
        onQuoteUpdateListener?.onQuoteUpdateAfter(watchedMarket, false, false)
      }
    }
  }

  /**
   * Merges into the stored object, so holders of that instance see the new values, and returns
   * true. Otherwise it inserts the incoming object unless FLAGS_NO_ADD is set, and returns false
   * either way. For example, flags 17 (NO_ADD or PUSH) on a missing key do nothing.
   */
  private fun updateQuoteItem(
    stockMarket: StockMarket,
    updateFlags: Int,
    marketMapByGroup: MutableMap<String, StockMarket>,
    fromHttp: Boolean
  ): Boolean {
    val oldStockMarket = marketMapByGroup[stockMarket.key]
    val noAdd = updateFlags and FLAGS_NO_ADD != 0
    return if (oldStockMarket != null) {
      onQuoteUpdateListener?.onQuoteUpdateBefore(oldStockMarket, stockMarket, fromHttp)
      // True only for non-option, non-future entries on updates without FLAGS_PUSH.
      val updateFFLatestPrice = (!oldStockMarket.isOption && !oldStockMarket.isFuture)
        && updateFlags and FLAGS_PUSH == 0
      val hourTrading = updateFlags and FLAGS_HOUR_TRADING != 0
      val adv = updateFlags and FLAGS_ADV != 0
      val fromPush = updateFlags and FLAGS_INDEX != 0
      oldStockMarket.update(stockMarket, updateFFLatestPrice, hourTrading, noAdd, adv)
      if (fromPush) {
        oldStockMarket.index = stockMarket.index
      }
      marketMapByGroup[oldStockMarket.key] = oldStockMarket
      onQuoteUpdateListener?.onQuoteUpdateAfter(oldStockMarket, fromPush, fromHttp)
      true
    } else {
      if (!noAdd) {
        marketMapByGroup[stockMarket.key] = stockMarket
        // New entries are always reported with true as the second argument.
        onQuoteUpdateListener?.onQuoteUpdateAfter(stockMarket, true, fromHttp)
      }
      false
    }
  }

  /**
   * The first fill numbers holdings by iteration order. Later calls diff against the holdings:
   * dropped ones are removed, existing indices shift up by the number added, and new ones get
   * 0..n-1 so they come first. For example, indices 0 and 1 plus two new holdings become 2 and 3,
   * and the new ones take 0 and 1. Empty holdings leave the map unchanged.
   */
  fun updatePositionCache(): List<StockMarket> {
    if (positionMap.size == 0) {
      val map = KernelService.getTradeService().currentAccountHoldings
      if (map.isNotEmpty()) {
        var index = 0
        map.forEach { (key: String, holding: Holding) ->
          val market = holding.toStockMarket(index++)
          if (market.isMLEG) {
            market.symbol = key
          }
          positionMap[key] = market
        }
      }
    } else {
      val map = KernelService.getTradeService().currentAccountHoldings
      if (map.isNotEmpty()) {
        // Both differences are computed before positionMap changes, since oldIds is a live view of
        // its keys.
        val oldIds = positionMap.keys
        val newIds = map.keys
        val removedIds = CollectionUtil.setMinus(oldIds, newIds)
        val addedIds = CollectionUtil.setMinus(newIds, oldIds)
        removedIds?.forEach { id: String -> positionMap.remove(id) }
        if (!CollectionUtil.isEmpty(addedIds)) {
          val addedSize = addedIds.size
          positionMap.values.forEach {
            it.index = it.index + addedSize
          }
          var index = 0
          for (id in addedIds) {
            val market = map[id]!!.toStockMarket(index++)
            positionMap[id] = market
            if (market.isMLEG) {
              market.symbol = id
            }
          }
        }
      }
    }
    return positionMap.values.toList()
  }

  /**
   * Clears the current group's map and the full list. With POSITION current, positionMap is
   * cleared too.
   */
  fun clearWatchList() {
    getWatchListMapByGroup().clear()
    getWatchListMapByGroup(PortfolioGroupType.ALL).clear()
  }

  /**
   * Does nothing if the key is already listed. Otherwise it bumps the count of group "0" and
   * shifts every existing index by one so the new entry sorts first. The index field carries the
   * order, because the ConcurrentHashMap does not keep the LinkedHashMap's order.
   */
  fun addCachePortfolioInAll(contract: IBContract) {
    val key = contract.key
    if (!watchListMap.containsKey(key)) {
      for (group in customGroupList.filter { it.id == "0" && !watchListMap.containsKey(key) }) {
        group.count++
      }
      // the new entry goes first, existing entries move down by one
      val tempMap = LinkedHashMap<String, StockMarket>()
      tempMap[key] = StockMarket(contract)
      for (stockMarket in watchListMap) {
        stockMarket.value.index = stockMarket.value.index + 1
        tempMap[stockMarket.key] = stockMarket.value
      }
      watchListMap.clear()
      watchListMap.putAll(tempMap)
    }
  }

  /**
   * Group "0" toggles the full list, and removal there also drops the key from the current custom
   * map. A custom group is changed only when it is the current group, and adding to it also adds
   * to the full list. The listener is told in every case.
   */
  fun toggleCachePortfolio(contract: IBContract, groupId: String) {
    val key = contract.key
    if ("0" == groupId) {
      if (watchListMap.containsKey(key)) {
        watchListMap.remove(key)
        currentCustomMap.remove(key)
      } else {
        addCachePortfolioInAll(contract)
      }
    } else {
      if (groupId == currentGroupInfo.id) {
        if (currentCustomMap.containsKey(key)) {
          removeCachePortfolioInCustom(key, groupId)
        } else {
          addCachePortfolioInCustom(contract, groupId)
          addCachePortfolioInAll(contract)
        }
      }
    }
    onQuoteUpdateListener?.updateCurrentGroup()
  }

  /**
   * The group count is floored at 0, so it never goes negative.
   */
  private fun removeCachePortfolioInCustom(key: String, groupId: String) {
    if (isInCustomGroupPortfolio(key)) {
      currentCustomMap.remove(key)
      val filter = customGroupList.filter { g -> groupId == g.id }
      for (group in filter) {
        group.count = Math.max(group.count - 1, 0)
      }
    }
  }

  /**
   * Existing entries shift their index by one so the new one sorts first, and the matching group's
   * count grows by one.
   */
  fun addCachePortfolioInCustom(contract: IBContract, groupId: String) {
    val key = contract.key
    if (!currentCustomMap.containsKey(key)) {
      for (value in currentCustomMap.values) {
        value.index = value.index + 1
      }
      val market = StockMarket(contract)
      currentCustomMap[key] = market
      for (group in customGroupList.filter { groupId == it.id }) {
        group.count++
      }
    }
  }

  /**
   * An installed SDK watch-list service answers instead of the local map.
   */
  @JvmStatic
  fun isInPortfolio(id: String?): Boolean {
    if (id == null) return false
    if (SDKInterceptors.watchListService != null) {
      return SDKInterceptors.watchListService!!.isInWatchList(id)
    }
    if (TextUtils.isEmpty(id)) {
      return false
    }
    return watchListMap.containsKey(id)
  }

  fun isPortfolioInPref(symbol: String?): Boolean {
    val portfolio = touristWatchListKeysInPref
    return portfolio.contains(symbol)
  }

  /**
   * Adds new symbols at the front. If the size check against 100 fails, it returns false without
   * saving, and because the list is a fresh parse, the change is dropped.
   */
  fun togglePortfolioInPref(symbol: String?): Boolean {
    if (!TextUtils.isEmpty(symbol)) {
      val portfolio = touristWatchListKeysInPref
      if (portfolio.contains(symbol)) {
        portfolio.remove(symbol)
      } else {
        portfolio.add(0, symbol!!)
      }
      if (CollectionUtil.moreThan(portfolio, 100)) {
        return false
      }
      saveTouristWatchList(portfolio)
      return true
    }
    return false
  }

  /**
   * Returns true only if at least one symbol was present and removed.
   */
  fun removePortfolioInPref(symbols: List<String>?): Boolean {
    if (!CollectionUtil.isEmpty(symbols)) {
      val portfolio = touristWatchListKeysInPref
      val removedSymbols: List<String>? = symbols?.filter { symbol -> portfolio.contains(symbol) }?.toList()
      if (removedSymbols != null && !CollectionUtil.isEmpty(removedSymbols)) {
        portfolio.removeAll(removedSymbols)
        saveTouristWatchList(portfolio)
        return true
      }
    }
    return false
  }

  /**
   * The cap uses the saved size plus all requested symbols, before duplicates are filtered out,
   * e.g. 98 saved plus 3 requested is rejected even if all 3 are saved already. An empty saved
   * list skips the check. New symbols are added at the front in the given order.
   */
  fun addPortfolioInPref(symbols: List<String>): Boolean {
    if (!CollectionUtil.isEmpty(symbols)) {
      val portfolio = touristWatchListKeysInPref
      if (!CollectionUtil.isEmpty(portfolio) && portfolio.size + symbols.size > 100) {
        return false
      }
      val addedSymbols = symbols.filter { key -> !portfolio.contains(key) }.toList()
      if (!CollectionUtil.isEmpty(addedSymbols)) {
        portfolio.addAll(0, addedSymbols)
        saveTouristWatchList(portfolio)
        return true
      }
    }
    return false
  }

  @JvmStatic
  fun isInCustomGroupPortfolio(id: String?): Boolean {
    return currentCustomMap.containsKey(id)
  }

  /**
   * A null or empty list is stored as an empty value, which touristWatchListKeysInPref reads back
   * as an empty list.
   */
  fun saveTouristWatchList(tempPortfolio: List<String>?) {
    if (!CollectionUtil.isEmpty(tempPortfolio)) {
      QuotePrefs.setTouristPortfolio(TextUtils.join(",", tempPortfolio!!))
    } else {
      QuotePrefs.setTouristPortfolio("")
    }
  }

  /**
   * A null or empty list is ignored, so the previous full-list cache stays in place.
   */
  fun saveWatchListCache(watchList: List<StockMarket>?) {
    if (!CollectionUtil.isEmpty(watchList)) {
      QuotePrefs.setWatchListCache("0", watchList)
    }
  }
}
