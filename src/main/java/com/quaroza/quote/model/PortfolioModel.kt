/*
 * Coordinates the user's watchlist: it owns the persisted sort comparators, reads and writes the
 * group and quote state kept in PortfolioRepo, and issues the requests that load groups, quotes,
 * labels, futures contracts, crypto briefs and thumbnail charts. A load usually starts at
 * switchGroup or loadWatchList, which picks the tourist, ALL or custom path. Each completion
 * writes its results into PortfolioRepo, chains extra loads through loadOtherTypeQuotes, routes
 * errors through isSuccessNotRepeat and sends Event broadcasts that the UI listens for. Add and
 * remove calls go to local prefs in tourist mode and to the server otherwise, and touch the repo
 * cache only after that step succeeds. init should run early so that language changes reset the
 * model and single toggles refresh group counts.
 */
package com.quaroza.quote.model

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import base.stock.Contexts
import base.stock.consts.Event
import base.stock.consts.LocalBroadcastMonitorTrackEvent
import base.stock.data.Region
import base.stock.data.contract.FutureContract
import base.stock.data.contract.SecType
import base.stock.tools.GsonHelper
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.network.HttpConnect
import base.stock.tools.view.Toasts
import base.stock.tools.wear.WearConnectionModel
import com.google.protobuf.ByteString
import com.quaroza.common.ChartDataContainer
import com.quaroza.common.SDKInterceptors
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.QuoteApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.config.ModuleRule
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.kernel.data.quote.PortfolioHiddenRequestData
import com.quaroza.kernel.data.quote.StockBriefResponse
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.StockMarketIndex
import com.quaroza.kernel.data.quote.ThumbChartData
import com.quaroza.kernel.network.MqttRequestModel
import com.quaroza.kernel.network.Responses
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.getErrorInfo
import com.quaroza.kernel.retrofit.isSuccess
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.data.quote.getErrorInfo
import com.quaroza.kernel.data.quote.isSuccess
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.common.pb.GlobalThumbnailsPB
import com.quaroza.quote.data.ContractCodesParam
import com.quaroza.quote.data.PortfolioGroupList
import com.quaroza.quote.data.PortfolioGroupName
import com.quaroza.quote.data.PortfolioGroupParam
import com.quaroza.quote.data.PortfolioItemParam
import com.quaroza.quote.data.PortfolioSymbolGroup
import com.quaroza.quote.data.PortfolioSymbolGroupList
import com.quaroza.quote.data.PortfolioSymbolSecTypeParam
import com.quaroza.quote.data.PortfolioSymbolsParam
import com.quaroza.quote.data.ThumbChartItem
import com.quaroza.quote.data.ThumbChartOption
import com.quaroza.quote.data.ThumbChartRequest
import com.quaroza.quote.data.ThumbChartRequestCrypto
import com.quaroza.quote.data.ThumbChartRequestFuture
import com.quaroza.quote.data.ThumbChartRequestOption
import com.quaroza.service.quote.R
import java8.util.concurrent.CompletableFuture
import java.util.Collections
import java.util.TreeSet

@Suppress("UNCHECKED_CAST")
object PortfolioModel {

    val TAG = PortfolioModel::class.java.simpleName

    const val SORTING_MESSAGE = 1001
    /**
     * Id of the "all stocks" group. isGroupAll compares against it, and the literal "0" used as a
     * default group id elsewhere in this object is the same value.
     */
    const val ALL_GROUP_ID = "0"
    const val TOURIST_PORTFOLIO_LIMIT = 100

    /**
     * Filled from the first module rule list of a label response in loadWatchlistLabelInfo. Once
     * it is non-empty, later responses no longer replace it.
     */
    var moduleRules: List<ModuleRule>? = null

    /**
     * Stored in PortfolioRepo rather than here, so repo code that calls updateCurrentGroup reaches
     * the same listener. Each assignment is logged.
     */
    var onQuoteUpdateListener: OnQuoteUpdateListener?
        get() = PortfolioRepo.onQuoteUpdateListener
        set(value) {
            L.d(TAG, "set onQuoteUpdateListener: $value")
            PortfolioRepo.onQuoteUpdateListener = value
        }

    /**
     * The returned value is invoked as a predicate on each StockMarket in loadWatchlistLabelInfo.
     */
    fun isInCurrentGroup() = PortfolioRepo.isInGroup()

    @JvmStatic
    fun reset() {
        PortfolioRepo.totalGroupList = listOf()
        PortfolioRepo.watchListMap.clear()
        PortfolioRepo.customMap.clear()
        PortfolioRepo.positionMap.clear()

        val defaultGroupAll = PortfolioGroup.getDefaultGroupItemALL()
        switchGroup(defaultGroupAll)
    }

    @JvmStatic
    fun init(){
        BroadcastUtil.registerReceiver(Event.SETTING_MODIFY_LANG, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                reset()
            }
        })
        BroadcastUtil.registerReceiver(Event.PORTFOLIO_SINGLE_TOGGLE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                KernelService.getAndroidService().appHandler.postDelayed({
                    loadPortfolioGroups()
                }, 200)
            }
        })
    }

    /**
     * Built once when the object is first used, from the persisted sort index, the sort state and
     * the group type at that moment. switchSortState, updateComparator and resetSort mutate it and
     * persist the new values.
     */
    private val portfolioComparator: StockMarket.IndexComparator =
        StockMarket.IndexComparator(QuotePrefs.getPortfolioSortIndex(),
                QuotePrefs.getPortfolioSortState(), getCurrentGroupType())

    @JvmStatic
    fun getPortfolioComparator(): StockMarket.IndexComparator = portfolioComparator
    /**
     * Fallback comparator with sort index 0, whose state comes from the sort-by-symbol preference.
     * getSortComparator uses it whenever the column sort state is 0.
     */
    val symbolComparator: StockMarket.IndexComparator =
        StockMarket.IndexComparator(0,
                QuotePrefs.getWatchlistSortBySymbol(), getCurrentGroupType())

    /**
     * Both comparators were created with the group type current at startup, so the group is
     * refreshed on every call. Example: with portfolio sortState 0, the symbol comparator is
     * returned, already set to the current group.
     */
    fun getSortComparator(): StockMarket.IndexComparator {
        var comparator = portfolioComparator
        if (comparator.sortState == 0) {
            comparator = symbolComparator
        }
        comparator.setCurrentGroup(getCurrentGroupType())
        return comparator
    }

    @JvmStatic
    fun currentSortState() = portfolioComparator.sortState

    @JvmStatic
    fun currentSortIndex() = portfolioComparator.sortIndex

    /**
     * Keys of the current group in repo order; no comparator is applied.
     */
    fun getCurrentWatchListGroupKeys() = getWatchlistByGroupUnSort().map {
        it.key
    }

    @JvmStatic
    fun getCustomGroupList() = PortfolioRepo.customGroupList

    /**
     * When the repo has no groups yet, such as right after start or reset, it is seeded from the
     * last list saved to QuotePrefs. The UI then has groups before loadPortfolioGroups returns.
     */
    @JvmStatic
    fun getTotalGroupList(): List<PortfolioGroup> {
        if (CollectionUtil.isEmpty(PortfolioRepo.totalGroupList)) {
            PortfolioRepo.totalGroupList = QuotePrefs.getLastGroups()
        }
        return PortfolioRepo.totalGroupList
    }

    @JvmStatic
    fun getPortfolioGroupsType() = PortfolioRepo.portfolioGroupsType

    /**
     * Scans every entry in watchListMap, not only the current group, and returns symbols rather
     * than keys.
     */
    @JvmStatic
    fun getPortfolioKeysByRegion(region: Region): List<String> {
        val result = mutableListOf<String>()
        PortfolioRepo.watchListMap.values.forEach {
            if (it.region == region) {
                result.add(it.symbol)
            }
        }
        return result
    }

    @JvmStatic
    fun onPositionUpdate() {
        PortfolioRepo.updatePositionCache()
        if (getCurrentGroupType() == PortfolioGroupType.POSITION) {
            PortfolioRepo.onQuoteUpdateListener?.updateCurrentGroup()
        }
    }

    @JvmStatic
    fun addPortfolioWithSymbol(watchList: List<String>?) {
        if (CollectionUtil.isEmpty(watchList)) {
            return
        }
        addPortfolio(watchList?.map {
            StockMarket(it)
        } ?: mutableListOf(),"0")
    }

    /**
     * Cycles through the states 0, 1 and 2 and persists the result. Example: state 2 becomes (2 +
     * 1) % 3 = 0, which makes getSortComparator fall back to symbolComparator.
     */
    fun switchSortState() {
        portfolioComparator.sortState = (portfolioComparator.sortState + 1) % 3
        QuotePrefs.setPortfolioSortState(portfolioComparator.sortState)
    }

    /**
     * Sets both values without range checks and persists both, so the same sort survives a
     * restart.
     */
    fun updateComparator(sortIndex: Int, sortState: Int) {
        portfolioComparator.sortIndex = sortIndex
        portfolioComparator.sortState = sortState
        QuotePrefs.setPortfolioSortIndex(portfolioComparator.sortIndex)
        QuotePrefs.setPortfolioSortState(portfolioComparator.sortState)
    }

    @JvmStatic
    fun resetSort() {
        portfolioComparator.sortIndex = 0
        portfolioComparator.sortState = 0
        QuotePrefs.setPortfolioSortIndex(portfolioComparator.sortIndex)
        QuotePrefs.setPortfolioSortState(portfolioComparator.sortState)
    }

    @JvmStatic
    fun updateComparator(enable: Boolean) {
        portfolioComparator.setMarketSortEnable(enable)
        symbolComparator.setMarketSortEnable(enable)
    }

    @JvmStatic
    fun hasCustomGroup(): Boolean = !CollectionUtil.isEmpty(PortfolioRepo.customGroupList) &&
            (!CollectionUtil.isEqual(PortfolioRepo.customGroupList, 1) || ALL_GROUP_ID != PortfolioRepo.customGroupList[0].id)

    @JvmStatic
    fun isInGroupPortfolio(symbol: String?, groupId: String): Boolean {
        if (!TextUtils.isEmpty(symbol)) {
            PortfolioRepo.allGroupStocks.firstOrNull { it.group == groupId }?.apply {
                if (containKey(symbol!!)) {
                    return true
                }
            }
            return false
        }
        return false
    }

    @JvmStatic
    fun isSelectGroupCustom() = PortfolioGroupType.CUSTOM == getCurrentGroupType()

    @JvmStatic
    fun isSelectGroupAll() = PortfolioGroupType.ALL == getCurrentGroupType()

    /**
     * True for system groups other than ALL.
     */
    @JvmStatic
    fun isSelectGroupSystem() = getCurrentGroupType().isSystemGroup && PortfolioGroupType.ALL != getCurrentGroupType()

    @JvmStatic
    fun getCurrentGroupType(): PortfolioGroupType = PortfolioRepo.currentGroupType

    @JvmStatic
    fun getCurrentGroupName(): String = if (getCurrentGroupType() != PortfolioGroupType.CUSTOM &&
            getCurrentGroupType() != PortfolioGroupType.CC) getCurrentGroupType().getName() else getCurrentGroupInfo().groupName

    @JvmStatic
    fun getCurrentGroupInfo(): PortfolioGroup = PortfolioRepo.currentGroupInfo

    @JvmStatic
    fun getWatchListMap(): Map<String, StockMarket> = PortfolioRepo.watchListMap

    @JvmStatic
    fun getCustomMap(): Map<String, StockMarket> = PortfolioRepo.currentCustomMap

    /**
     * Inverts the repo flag: contracts are ready once the repo no longer reports a futures
     * contract load as needed.
     */
    @JvmStatic
    fun isFutureContractReady(): Boolean = !PortfolioRepo.isNeedLoadFutureContract()

    @JvmStatic
    fun isInPortfolio(key: String): Boolean = PortfolioRepo.isInPortfolio(key)

    @JvmStatic
    fun isGroupAll(groupId: String): Boolean = groupId == ALL_GROUP_ID

    @JvmStatic
    fun switchGroup(newGroup: PortfolioGroup, loadList: Boolean = true) {
        PortfolioRepo.switchGroup(newGroup)
        if (loadList) {
            loadDataByGroup(newGroup)
        }
    }

    /**
     * POSITION loads position briefs with every option on, and CUSTOM loads that group by id. Any
     * other type, including a null group, runs loadWatchList with its defaults, which is a manual
     * refresh.
     */
    private fun loadDataByGroup(newGroup: PortfolioGroup?) {
        when(newGroup?.groupType){
            PortfolioGroupType.POSITION -> {
                loadPositionBriefs(true, true, true)
            }
            PortfolioGroupType.CUSTOM -> {
                loadCustomWatchList(newGroup.id, true, true, true, true)
            }
            else ->{
                loadWatchList()
            }
        }
    }

    fun getWatchlistByGroupSize(group: PortfolioGroupType) = getWatchlistByGroupUnSort(group).size

    @JvmStatic
    fun getWatchlistByGroupUnSort(current: PortfolioGroupType = getCurrentGroupType()): MutableList<StockMarket> {
        return PortfolioRepo.getWatchlistByGroupUnSort(current)
    }

    @JvmStatic
    fun getWatchlistByGroup(current: PortfolioGroupType = getCurrentGroupType()): MutableList<StockMarket> {
        val list: MutableList<StockMarket> = getWatchlistByGroupUnSort(current)
        StockMarket.IndexComparator.MARKET_SORT_DISABLE.sort(list)
        return list
    }

    @JvmStatic
    fun getWatchlistByGroupSorted(currentGroup: PortfolioGroupType = getCurrentGroupType()): MutableList<StockMarket> {
        val list: MutableList<StockMarket> = getWatchlistByGroupUnSort(currentGroup)
        try {
            Collections.sort(list, getSortComparator().createComparator())
        } catch (e: Exception) {
        }
        return list
    }

    @JvmStatic
    fun getWatchlistByGroup(): MutableList<StockMarket> = getWatchlistByGroup(getCurrentGroupType())

    @JvmStatic
    fun getAllWatchList() = getWatchlistByGroup(PortfolioGroupType.ALL)

    @JvmStatic
    fun isInCustomGroupPortfolio(key: String): Boolean = PortfolioRepo.isInCustomGroupPortfolio(key)

    @JvmStatic
    fun isEmpty(): Boolean = PortfolioRepo.isEmpty()

    @JvmStatic
    fun getAllWatchListKeys() = getWatchlistByGroupUnSort(PortfolioGroupType.ALL).map {
        it.key
    }

    @JvmStatic
    fun getWatchListKeysByGroup(group: PortfolioGroupType = getCurrentGroupType()) = getWatchlistByGroup(group).map {
        it.key
    }

    /**
     * Counts entries in the current group whose region equals the argument and whose isDigiccy()
     * is false. loadWatchList uses it with Region.HK.
     */
    fun getCurrentGroupWatchNumByRegion(hk :Region) = getWatchlistByGroupUnSort().count {
        it.region == hk && !it.isDigiccy()
    }

    @JvmStatic
    fun addCustomPortfolioGroup(groupNames: List<String>) {
        PortfolioGroupMgrModel.addCustomPortfolioGroup(groupNames)
    }

    @JvmStatic
    fun loadStockBriefByKeys(keys: List<String>?, callback: HttpConnect.Callback?) {
        if (CollectionUtil.isEmpty(keys)) {
            return
        }
        val url = QuoteApi.getAllTypeMarketBriefsUrl(true, false)
        val jsonBody = QuoteApi.makeMarketBriefsParams(keys)

        HttpConnect.getInstance().postJson(url, jsonBody) { success, response, error ->
            val result = Responses.parse(success, error, response)
            val msg = result.msg
            if (result.success) {
                try {
                    val list = StockMarket.parsePortfolioFromJson(result.data.toString())
                    if(callback != null && !CollectionUtil.isEmpty(list)) {
                        callback.onResponse(true, result.data.toString(), null)
                    }
                } catch (t: Exception) {
                    L.exception(t)
                    callback?.onResponse(false, msg, null)
                }
            }
        }
    }

    /**
     * Last error message shown as a toast, used by isSuccessNotRepeat to suppress repeats.
     */
    private var lastErrorMsg: String? = null

    /**
     * Returns ret unchanged. A toast appears only for a failure with a non-empty message that
     * differs from the previous one. Success leaves lastErrorMsg as it is, so the same error is
     * shown once until another error message is shown.
     */
    fun isSuccessNotRepeat(errorMsg: String, ret: Boolean): Boolean {
        if (!ret && !TextUtils.isEmpty(errorMsg) && errorMsg != lastErrorMsg) {
            Toasts.show(errorMsg)
            lastErrorMsg = errorMsg
        }
        return ret
    }

    @JvmStatic
    fun loadPortfolioGroups() {
        // Tourists get no request. The group counts kept in portfolioGroupsType are copied onto
        // totalGroupList by matching groupId to the group id.
        if (AccountKernelModel.getInstance().isTouristMode) {
            if (!PortfolioRepo.portfolioGroupsType.isEmpty()) {
                for (totalGroup in PortfolioRepo.totalGroupList) {
                    for (entry in PortfolioRepo.portfolioGroupsType) {
                        if (entry.key.groupId == totalGroup.id) {
                            totalGroup.count = entry.value
                        }
                    }
                }
            }
        } else {
            // Both arguments are passed as true. The completion rebuilds every group list from the
            // server answer, persists it and broadcasts the outcome.
            UniversalWatchlistModel.getWatchListGroupV2(true, true).apply {
                whenComplete { result, e ->
                    var errorInfo = ""
                    if (result.isSuccess) {
                        if (!CollectionUtil.isEmpty(result.items)) {
                            // Kept before filtering so updatePortfolioGroups can later recount and
                            // refilter it without a request.
                            PortfolioRepo.allGroupListFromNetwork = result.items
                            if (!PortfolioRepo.portfolioGroupsType.isEmpty()) {
                                for (entry in PortfolioRepo.portfolioGroupsType) {
                                    for (item in result.items) {
                                        if (entry.key.groupId == item.id) {
                                            item.count = entry.value
                                        }
                                    }
                                }
                            }
                            // Hides system groups with no stocks but keeps ALL. Example: a system
                            // group with count 0 is dropped, ALL with count 0 stays, and custom
                            // groups stay at any count.
                            PortfolioRepo.totalGroupList =
                                    result.items.filterTo(mutableListOf()) { item: PortfolioGroup ->
                                        !(item.groupType.isSystemGroup && item.count == 0 && !item.isGroupAll)
                                    }
                            // Server names are replaced by the fixed type names for every group
                            // that is neither custom nor CC.
                            for (group in PortfolioRepo.totalGroupList) {
                                if (!group.isCustomGroup && !group.isCCGroup)
                                    group.name = PortfolioGroupType.getGroupTypeFromGroupId(group.id).getName()
                            }
                            PortfolioRepo.customGroupList =
                                    PortfolioRepo.totalGroupList.filter {
                                        it.groupType == PortfolioGroupType.CUSTOM
                                    }.toMutableList()
                            // Replaces the selected group with the server copy of the same id, so
                            // counts and names shown for the selection are current.
                            result.items.firstOrNull { it.id == PortfolioRepo.currentGroupInfo.id }?.apply {
                                PortfolioRepo.currentGroupInfo = this
                            }
                            // If the selected system group now has no keys, the selection falls
                            // back to ALL without starting a load.
                            if (getCurrentWatchListGroupKeys().isEmpty() && getCurrentGroupInfo().isSystemGroup) {
                                val portfolioGroup = PortfolioGroup.getDefaultGroupItemALL()
                                switchGroup(portfolioGroup, false)
                            }
                        } else {
                            // A successful but empty answer clears the list, and that empty list
                            // is then persisted as the last groups.
                            PortfolioRepo.totalGroupList = mutableListOf()
                        }
                        QuotePrefs.setLastGroups(PortfolioRepo.totalGroupList)
                    } else {
                        errorInfo = result.getErrorInfo(e).first
                    }
                    // Sent after both success and failure, carrying the success flag and the error
                    // text (empty on success).
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_CUSTOM_GROUPS, result.isSuccess, errorInfo))
                }
            }
        }
    }

    @JvmStatic
    fun updatePortfolioGroups() {
        if (!PortfolioRepo.portfolioGroupsType.isEmpty() && PortfolioRepo.allGroupListFromNetwork.isNotEmpty()) {
            for ((key, value) in PortfolioRepo.portfolioGroupsType) {
                for (item in PortfolioRepo.allGroupListFromNetwork) {
                    if (key.groupId == item.id) {
                        item.count = value
                    }
                }
            }
        }
        PortfolioRepo.totalGroupList = PortfolioRepo.allGroupListFromNetwork.filterTo(mutableListOf()) { item: PortfolioGroup ->
            !(item.groupType.isSystemGroup && item.count == 0)
        }
        PortfolioRepo.customGroupList = PortfolioRepo.totalGroupList.filter {
            it.groupType == PortfolioGroupType.CUSTOM
        }.toMutableList()
        PortfolioRepo.allGroupListFromNetwork.firstOrNull { it.id == PortfolioRepo.currentGroupInfo.id }?.apply {
            PortfolioRepo.currentGroupInfo = this
        }
        QuotePrefs.setLastGroups(PortfolioRepo.totalGroupList)
    }

    /**
     * Does nothing for tourists or for an empty list. A successful update reloads the groups; a
     * failure is not reported.
     */
    fun updatePortfolioGroupsHidden(requestDatas : List<PortfolioHiddenRequestData>) {
        if (!AccountKernelModel.getInstance().isTouristMode && !CollectionUtil.isEmpty(requestDatas)) {
            val params = PortfolioItemParam(requestDatas)
            UniversalWatchlistModel.setWatchListGroupHidden(params).apply {
                whenComplete { result, e ->
                    if (result.isSuccess) {
                        loadPortfolioGroups()
                    }
                }
            }
        }
    }

    /**
     * Server time and Region.CN are handed to TimeUtil. The answer decides whether expired options
     * and warrants may be removed now.
     */
    private fun isNeedAlertDeleteExpiredOptWi() = TimeUtil.isAfterNineTuesday(BaseQuoteTime.getServerTime(), Region.CN)

    /**
     * Only counts expired items in the ALL group. Expired futures are always deleted, while
     * option, WI and MLEG items are deleted only when the time check passes. Example: 2 expired
     * futures, 3 expired options and a failing check delete the futures and the dialog reports 2.
     */
    fun checkExpiredPortfolio(activity: Activity) {
        var futureCount = 0
        var optWiCount = 0
        val stockMarketList = getWatchlistByGroupUnSort(PortfolioGroupType.ALL)
        if (!CollectionUtil.isEmpty(stockMarketList)) {
            val serverTime = BaseQuoteTime.getServerTime()
            stockMarketList.forEach {
                if (it.isExpired(serverTime)) {
                    if (it.isFuture) {
                        ++futureCount
                    } else if (it.isWI || it.isOption || it.isMLEG) {
                        ++optWiCount
                    }
                }
            }
        }
        // The total shown in the dialog covers only the kinds that were actually deleted.
        var previousCount = 0
        if (futureCount > 0) {
            doDeleteExpiredFuture()
            previousCount = futureCount
        }
        if (isNeedAlertDeleteExpiredOptWi() && optWiCount > 0) {
            doDeleteExpiredOptionWI()
            previousCount += optWiCount
        }
        if (previousCount > 0) {
            MessageDialogs.showMessage(activity, null,
                    ResourceUtil.getString(R.string.common_s_items_that_have_expired, previousCount),
                    R.string.mobile_comm_common_got_it, null)
        }
    }

    /**
     * Rebuilds the key list from watchListMap with a fresh server time instead of reusing the
     * counts from checkExpiredPortfolio, then deletes from ALL.
     */
    private fun doDeleteExpiredOptionWI() {
        if (PortfolioRepo.watchListMap.size > 0) {
            val allStockList = PortfolioRepo.watchListMap.values
            val serverTime = BaseQuoteTime.getServerTime()
            val delKeys = allStockList.filter { (it.isWI || it.isOption || it.isMLEG) && it.isExpired(serverTime) }.map { it.key }.toList()
            deletePortfolios(delKeys, ALL_GROUP_ID)
        }
    }

    private fun doDeleteExpiredBond() {
        if (PortfolioRepo.watchListMap.size > 0) {
            val allStockList = PortfolioRepo.watchListMap.values
            val serverTime = BaseQuoteTime.getServerTime()
            val delKeys = allStockList.filter { it.isBond() && it.isExpired(serverTime) }.map { it.key }.toList()
            deletePortfolios(delKeys, ALL_GROUP_ID)
        }
    }

    /**
     * Same selection approach as the option cleanup, limited to futures.
     */
    private fun doDeleteExpiredFuture() {
        if (PortfolioRepo.watchListMap.size > 0) {
            val allStockList = PortfolioRepo.watchListMap.values
            val serverTime = BaseQuoteTime.getServerTime()
            val delKeys = allStockList.filter { it.isFuture && it.isExpired(serverTime) }.map { it.key }.toList()
            deletePortfolios(delKeys, ALL_GROUP_ID)
        }
    }

    /**
     * An empty list is ignored. The list-data broadcast is sent right after removePortfolio
     * starts, before any server answer arrives.
     */
    fun deletePortfolios(delKeys: List<String>, groupId: String) {
        if (!CollectionUtil.isEmpty(delKeys)) {
            removePortfolio(delKeys, groupId)
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_LIST_DATA, true))
        }
    }

    @JvmStatic
    fun removePortfolio(key: String, groups: List<PortfolioGroup>) {
        if (AccountKernelModel.getInstance().isTouristMode) {
            if (PortfolioRepo.removePortfolioInPref(listOf(key))) {
                groups.forEach { PortfolioRepo.toggleCachePortfolio(IBContract(key, ""), it.id) }
                val result: String = ResourceUtil.getString(R.string.common_remove_from_watchlist) + ResourceUtil.getString(R.string.common_success)
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_SINGLE_TOGGLE, true, result))
            }
        } else {
            val param = PortfolioSymbolGroupList(groups.map { PortfolioSymbolGroup(key, it.id) })
            UniversalWatchlistModel.removeStockFromWatchList(param).apply {
                whenComplete { result, e ->
                    var errorInfo = Responses.getString(R.string.common_remove_from_watchlist)
                    errorInfo += if (result.isSuccess) {
                        groups.forEach {
                            if (isGroupAll(it.id)) {
                                QuoteConnectModel.unsubQuote(key)
                            }
                            PortfolioRepo.toggleCachePortfolio(IBContract(key, ""), it.id)
                        }
                        Responses.getString(R.string.common_success)
                    } else {
                        result.getErrorInfo(e).first.takeUnless(TextUtils::isEmpty)
                                ?: Responses.getString(R.string.common_failure_1)
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_SINGLE_TOGGLE, result.isSuccess, errorInfo))
                }
            }
        }
    }


    @JvmStatic
    fun getColumnSize(): Int {
        val columnWidth = 88
        val screenWidth = DensityUtil.getScreenWidth()
        val screenDp = DensityUtil.px2dp(screenWidth.toFloat()) - 20
        return if (screenDp > 400) ((screenDp / columnWidth) - 1).toInt() else 3

    }

    @JvmStatic
    fun removePortfolio(keyList: List<String>, groupId: String) {
        if (AccountKernelModel.getInstance().isTouristMode) {
            if(PortfolioRepo.removePortfolioInPref(keyList)){
                for (key in keyList) {
                    PortfolioRepo.toggleCachePortfolio(IBContract(key, ""), groupId)
                }
                val result: String = ResourceUtil.getString(R.string.common_remove_from_watchlist) + ResourceUtil.getString(R.string.common_success)
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_SINGLE_TOGGLE, true, result))
            }
        } else {
            val param = PortfolioSymbolGroupList(keyList.map { PortfolioSymbolGroup(it, groupId) })
            UniversalWatchlistModel.removeStockFromWatchList(param).apply {
                whenComplete { result, e ->
                    var errorInfo = Responses.getString(R.string.common_remove_from_watchlist)
                    errorInfo += if (result.isSuccess) {
                        if (isGroupAll(groupId)) {
                            KernelService.getQuoteService().unsubQuoteSimple(keyList)
                        }
                        for (key in keyList) {
                            PortfolioRepo.toggleCachePortfolio(IBContract(key, ""), groupId)
                        }
                        Responses.getString(R.string.common_success)
                    } else {
                        result.getErrorInfo(e).first.takeUnless(TextUtils::isEmpty)
                                ?: Responses.getString(R.string.common_failure_1)
                    }
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_SINGLE_TOGGLE, result.isSuccess, errorInfo))
                }
            }
        }
    }

    @JvmStatic
    fun loadWatchListGroupStocks() {
        UniversalWatchlistModel.getWatchListGroupStocks(true, true).whenComplete { result, e ->
            if (result.isSuccess) {
                PortfolioRepo.allGroupStocks = result.items
            }
        }
    }

    /**
     * Indices travel to listeners as JSON in the intent; an empty list sends nothing.
     */
    private fun notifyUpdateIndexList(indices: List<StockMarketIndex>) {
        if (indices.isNotEmpty()) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_LIST_INDEX, true, GsonHelper.toJson(indices)))
        }
    }

    /**
     * Asks for labels only for entries in the current group, deduplicated by symbol. A null, empty
     * or fully filtered list sends no request. On success the labels go to the repo and
     * moduleRules is filled once; on failure the response's error message is toasted through
     * isSuccessNotRepeat.
     */
    fun loadWatchlistLabelInfo(watchList: List<StockMarket>?) {
        if (CollectionUtil.isEmpty(watchList)) {
            return
        }
        val inCurrentGroup = isInCurrentGroup()
        val filteredWatchList = watchList?.filter { inCurrentGroup(it) }
        if (CollectionUtil.isEmpty(filteredWatchList)) {
            return
        }
        filteredWatchList?.distinctBy { it.symbol }?.let { list ->
            val param = PortfolioItemParam(list.map {
                PortfolioSymbolSecTypeParam(it.symbol, it.secTypeString)
            })
            ApiHubModel.getWatchlistLabelInfo(param).apply {
                whenComplete { result, e ->
                    if (e == null) {
                        PortfolioRepo.updateLabels(result.data.items)
                        if (moduleRules.isNullOrEmpty()) {
                            moduleRules = result.data.moduleRuleList[0].moduleRules
                        }
                        isSuccessNotRepeat("", true)
                    } else {
                        isSuccessNotRepeat(result.errorMessage, false)
                    }
                }
            }
        }
    }

    /**
     * includeATime is passed to filterOnHkRegion as the refresh flag, so passing false drops CN
     * items for A-share level-0 accounts. The remaining positions are sorted with POSITION_GROUP
     * before their keys are sent, and extra data is requested when options or futures are
     * included.
     */
    fun loadPositionBriefs(includeATime: Boolean, includeOption: Boolean, includeFuture: Boolean) {
        filterOnHkRegion(PortfolioRepo.updatePositionCache(), includeATime).let {
            if (CollectionUtil.isEmpty(it)) {
                return
            }

            var loadExtData = includeOption || includeFuture
            StockMarket.IndexComparator.POSITION_GROUP.sort(it)
            val keys = it.map { it.key }
            val requestBody = StockBriefResponse.Request.generateRequest(keys)

            UniversalQuoteModel.getStockBriefData(false, false, false, loadExtData, true, requestBody).apply {
                whenComplete { result, e ->
                    var errorInfo = ""
                    if (result.isSuccess) {
                        try {
                            val list = result.getItemBeans()
                            notifyUpdateIndexList(result.indices)
                            // Results are written into the POSITION group only; other groups are
                            // not touched.
                            PortfolioRepo.updatePortfolioQuote(list, 8, PortfolioGroupType.POSITION)
                        } catch (t: Exception) {
                            L.exception(t)
                            errorInfo = IntentUtil.getErrorMsg()
                        }
                    } else {
                        errorInfo = result.getErrorInfo(e).first
                    }
                    isSuccessNotRepeat(errorInfo, result.isSuccess)
                }
            }
        }
    }

    /**
     * Filters only for a non-manual refresh when AccountKernelModel.isAQuoteLv0() holds, removing
     * isCn items. It always returns a new mutable list, and a null input gives an empty one.
     * Example: a non-manual call for such an account on [CN, US] returns [US].
     */
    private fun filterOnHkRegion(list: List<StockMarket>?, manualRefresh: Boolean): MutableList<StockMarket> {
        if (!manualRefresh && AccountKernelModel.isAQuoteLv0()) {
            return list?.filter { !it.isCn }?.toMutableList() ?: mutableListOf()
        }
        return list?.toMutableList() ?: mutableListOf()
    }

    /**
     * Keys come from tourist prefs for the current group. With no keys it returns null and nothing
     * is requested. Each returned item is stored as a single quote and option items have their key
     * parsed; crypto is not loaded afterwards, futures are.
     */
    private fun loadTouristPrefWatchListBriefs(manualRefresh : Boolean): CompletableFuture<StockBriefResponse>? {
        val keys = PortfolioRepo.getTouristWatchListKeysInPref(manualRefresh,getCurrentGroupType())
        if (CollectionUtil.isEmpty(keys)) {
            return null
        }
        val requestBody = StockBriefResponse.Request.generateRequest(keys)
        val loadExtData = true
        return UniversalQuoteModel.getStockBriefData(false, false, false, false, loadExtData, requestBody).whenComplete { result, e ->
            var retError: String = ""
            var ret = false
            if (result.isSuccess) {
                try {
                    val list = result.getItemBeans()
                    notifyUpdateIndexList(result.indices)
                    for (item in list) {
                        WearConnectionModel.sendMessage(GsonHelper.toJson(list) ?: "")
                        PortfolioRepo.updateTouristSingleQuote(item)
                        if (item.isOption) {
                            item.apply {
                                parseOptionKey()
                            }
                        }
                    }

                    loadOtherTypeQuotes(false, list, true, getCurrentGroupType())
                    ret = true
                } catch (t: Exception) {
                    L.exception(t)
                    retError = IntentUtil.getErrorMsg()
                }
            } else {
                retError = result.getErrorInfo(e).first
            }
            isSuccessNotRepeat(retError, ret)
        }

    }

    /**
     * An empty argument falls back to the whole FUT group. Nothing is requested when that is also
     * empty or when the repo says the contracts are already present. Returned contracts are
     * wrapped as StockMarket and written into the given group.
     */
    private fun loadFutureContract(futures: List<StockMarket>?, groupType: PortfolioGroupType) {
        var temp = futures
        if (CollectionUtil.isEmpty(temp)) {
            temp = getWatchlistByGroupUnSort(PortfolioGroupType.FUT)
        }

        if (CollectionUtil.isEmpty(temp) || !PortfolioRepo.isNeedLoadFutureContract(temp)) {
            return
        }

        // The non-null assertion is covered by the isEmpty check just above.
        val param = temp!!.map { it.key }

        FutureModelRetrofit.getFutureContracts(ContractCodesParam(param)).apply {
            whenComplete { result, e ->
                var errorInfo = ""
                if (result.isSuccess) {
                    try {
                        if (!CollectionUtil.isEmpty(result.data)) {
                            val stockList = result.data!!.map {
                                StockMarket(IBContract(it.toContract()))
                            }
                            PortfolioRepo.updatePortfolioQuote(stockList, 1, groupType)
                        }
                    } catch (t: Exception) {
                        errorInfo = ResourceUtil.getString(R.string.common_failed_to_get_futures_quote)
                    }
                } else {
                    errorInfo = result.getErrorInfo(e).first
                }
                isSuccessNotRepeat(errorInfo, result.isSuccess)
            }
        }
    }

    /**
     * With no list, keys come from the current group in the repo. Otherwise the list goes through
     * the non-manual filter. Fund flow data is requested only while a CUSTOM group is selected.
     */
    fun loadStockAdvancedDataDetail(watchList: List<StockMarket>?) {
        val keys : List<String> = if(CollectionUtil.isEmpty(watchList)){
            PortfolioRepo.watchListKeysCurrentGroup
        }else{
            filterOnHkRegion(watchList, false).map { it.key }.toList()
        }
        val requestBody = StockBriefResponse.Request.generateRequest(keys)

        val loadInfo = true
        val loadFundFlow = PortfolioGroupType.CUSTOM == getCurrentGroupType()
        val loadCapitalDist = false
        val loadBond = true
        val loadFutureExtra = true
        val loadPreHoursHalt = true
        val tag = false
        UniversalQuoteModel.getStockDetailData(tag, loadFundFlow,loadCapitalDist,loadInfo,loadBond,loadFutureExtra,loadPreHoursHalt,requestBody).apply {
            whenComplete { result, e ->
                var errorInfo = ""
                var success = false
                if (result.isSuccess) {
                    success = true
                    try {
                        val list = result.getItemBeans()
                        PortfolioRepo.updatePortfolioQuote(list, 13, getCurrentGroupType())
                    } catch (t: Exception) {
                        L.exception(t)
                        errorInfo = ResourceUtil.getString(R.string.empty)
                    }
                } else {
                    errorInfo = result.getErrorInfo(e).first
                }
                isSuccessNotRepeat(errorInfo, success)
            }
        }
    }

    /**
     * Returns null for an empty list. Results are always written into the ALL group, followed by
     * crypto and futures loads. isCache is passed through as the first flag of the brief request.
     */
    private fun loadWatchlistByKeysFromNetwork(list: List<StockMarket>?, loadOption: Boolean, loadFuture: Boolean, loadDigiccy: Boolean, isCache: Boolean): CompletableFuture<StockBriefResponse>? {
        if (CollectionUtil.isEmpty(list)) {
            return null
        }
        val keys = list!!.map { it.key }
        val requestBody = StockBriefResponse.Request.generateRequest(keys)
        return UniversalQuoteModel.getStockBriefData(isCache, false, false, true, true, requestBody).whenComplete { result, e ->
            var errorInfo = ""
            var success = false
            if (result.isSuccess) {
                success = true
                try {
                    val list = result.getItemBeans()
                    PortfolioRepo.updatePortfolioQuote(list, 8, PortfolioGroupType.ALL)
                    // 加载其他类型的数据
                    loadOtherTypeQuotes(loadDigiccy, list, loadFuture, PortfolioGroupType.ALL)
                } catch (t: Exception) {
                    L.exception(t)
                    errorInfo = ResourceUtil.getString(R.string.empty)
                }
            } else {
                errorInfo = result.getErrorInfo(e).first
            }
            isSuccessNotRepeat(errorInfo, success)
        }
    }

    @JvmStatic
    fun loadWatchlistFromNetwork(manualRefresh: Boolean, loadOption: Boolean, loadFuture: Boolean, loadDigiccy: Boolean, loadGroup: PortfolioGroupType): CompletableFuture<StockBriefResponse> {
        val loadALL = loadGroup == PortfolioGroupType.ALL
        val isCache: Boolean = manualRefresh || loadALL
        val extDetail: Boolean = loadOption || loadFuture

        LocalBroadcastManager.getInstance(Contexts.getContext()).sendBroadcast(
                Intent(LocalBroadcastMonitorTrackEvent.TRACK_PORTFOLIO_LIST_DATA))
        return UniversalWatchlistModel.getWatchListStock(null, loadGroup.getType(),
                isCache, false, extDetail, true,
                true, true, true, true).whenComplete { result, e ->
            var errorInfo = ""
            var success = false
            if (result.isSuccess) {
                success = true
                try {
                    val list = result.getItemBeans()
                    notifyUpdateIndexList(result.indices)
                    // The list is saved as the watchlist cache only for a manual refresh while ALL
                    // is selected; that case also uses a different update type.
                    val type = if (manualRefresh && getCurrentGroupType() == PortfolioGroupType.ALL) {
                        PortfolioRepo.saveWatchListCache(list)
                        10
                    } else {
                        8
                    }

                    val afterUpdatingList = PortfolioRepo.updatePortfolioQuote(list, type, loadGroup)

                    // After a manual ALL load, local entries missing from the server answer are
                    // removed, so ALL matches the server.
                    if (manualRefresh && loadALL) {
                        // 以ALL为基准删除一遍
                        PortfolioRepo.removeLocalRedundant(afterUpdatingList, PortfolioGroupType.ALL)
                    }
                    WearConnectionModel.sendMessage(list.toString())
                    loadOtherTypeQuotes(loadDigiccy, list, loadFuture, loadGroup)
                    // A second, keyed brief load runs for at most the first 20 returned items,
                    // with caching off.
                    loadWatchlistByKeysFromNetwork(list.take(20), true, true, true, false)
                } catch (t: Exception) {
                    L.exception(t)
                    errorInfo = ResourceUtil.getString(R.string.empty)
                }
            } else {
                errorInfo = result.getErrorInfo(e).first
            }
            isSuccessNotRepeat(errorInfo, success)
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_LIST_DATA, success, errorInfo))

            // The recommendation flag is cleared unless the repo is empty and the new-user
            // recommendation preference is still set.
            if(!PortfolioRepo.isEmpty() || !QuotePrefs.newUserRecommendWatchList()){
                QuotePrefs.ignoreRecommendWatchList()
            }

            // Sent after every completion, success or not, so group counts are reloaded after each
            // list load.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.REQUEST_PORTFOLIO_GROUPS))
        }
    }

    /**
     * Keys here are symbols. success becomes true only when the crypto list is non-empty, and the
     * result broadcast is sent in every case.
     */
    private fun loadDigiccyBriefsByKeys(keys: List<String>, groupType: PortfolioGroupType) {
        if (CollectionUtil.isEmpty(keys)) {
            return
        }
        CryptoModelRetrofit.getCryptoBrief(PortfolioSymbolsParam(keys.toList())).apply {
            whenComplete { result, e ->
                var success = false
                var errorInfo = ""
                if (result.isSuccess) {
                    try {
                        val list = result.cryptoBeans
                        if (!CollectionUtil.isEmpty(list)) {
                            success = true
                            PortfolioRepo.updatePortfolioQuote(list, 0, groupType)
                        }
                    } catch (t: Exception) {
                        L.exception(t)
                        errorInfo = ResourceUtil.getString(R.string.common_failed_to_get_options_quote)
                    }
                } else {
                    errorInfo = result.getErrorInfo(e).first
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_DIGICCY_BRIEFS_DATA, success, errorInfo))
            }
        }
    }

    /**
     * Returns null for an empty list. Brief data is requested with caching on and the HK level-0
     * flag. Follow-up crypto and futures loads use the original request list rather than the
     * response.
     */
    private fun loadCustomWatchListByKeys(list: List<StockMarket>?, loadOption: Boolean, loadFuture: Boolean, loadDigiccy: Boolean): CompletableFuture<StockBriefResponse>? {
        if(CollectionUtil.isEmpty(list)){
            return null
        }
        val keys = list!!.map { it.key }.toList()
        val extDetail = loadOption || loadFuture
        val requestBody = StockBriefResponse.Request.generateRequest(keys)
        return UniversalQuoteModel.getStockBriefData(true, AccountKernelModel.isHkQuoteLv0(), false, extDetail, true, requestBody).whenComplete { result, e ->
            var errorInfo = ""
            var success = false
            if (result.isSuccess) {
                try {
                    val resultList = result.getItemBeans()
                    notifyUpdateIndexList(result.indices)
                    PortfolioRepo.updatePortfolioQuote(resultList, 1, getCurrentGroupType())
                    success = true
                    // 加载其他类型的数据
                    loadOtherTypeQuotes(loadDigiccy, list, loadFuture, getCurrentGroupType())
                } catch (t: Exception) {
                    L.exception(t)
                    errorInfo = ResourceUtil.getString(R.string.empty)
                }
            } else {
                errorInfo = result.getErrorInfo(e).first
            }
            isSuccessNotRepeat(errorInfo, success)
        }

    }

    @JvmStatic
    fun loadCustomWatchList(groupId: String?, manualRefresh: Boolean, loadOption: Boolean, loadFuture: Boolean, loadDigiccy: Boolean): CompletableFuture<StockBriefResponse> {
        return loadCustomWatchList(groupId,PortfolioGroupType.CUSTOM,manualRefresh,loadOption,loadFuture,loadDigiccy)
    }

    @JvmStatic
    fun loadCustomWatchList(groupId: String?, groupType: PortfolioGroupType, manualRefresh: Boolean, loadOption: Boolean, loadFuture: Boolean, loadDigiccy: Boolean)
            : CompletableFuture<StockBriefResponse> {
        return loadWatchListByGroup(groupId, groupType, manualRefresh, loadOption, loadFuture).whenComplete { result, e ->
            var errorInfo = ""
            var success = false
            try {
                if (result.isSuccess) {
                    val list = result.getItemBeans()
                    notifyUpdateIndexList(result.indices)
                    val updatedList = PortfolioRepo.updatePortfolioQuote(list, 10, groupType)
                    PortfolioRepo.removeLocalRedundant(updatedList, groupType)

                    // 加载其他类型的数据
                    loadOtherTypeQuotes(loadDigiccy, list, loadFuture, groupType)

                    PortfolioRepo.onQuoteUpdateListener?.updateCurrentGroup()
                    success = true
                } else {
                    errorInfo = result.getErrorInfo(e).first
                }
            } catch (e : Exception) {
                //ignore
            }
            val erroInfoFinal = errorInfo;
            val successFinal = success
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_CUSTOM_WATCH_LIST, successFinal, erroInfoFinal))
        }
    }

    @JvmStatic
    fun loadWatchListByGroup(groupId: String?, group: PortfolioGroupType?, manualRefresh: Boolean, loadOption: Boolean, loadFuture: Boolean): CompletableFuture<StockBriefResponse> {
        var mGroup = group?:getCurrentGroupType()
        mGroup = if (!mGroup.isSystemGroup)  PortfolioGroupType.ALL else mGroup
        return UniversalWatchlistModel.getWatchListStock(groupId, mGroup.getType(), manualRefresh,
                AccountKernelModel.isHkQuoteLv0(), loadOption || loadFuture, true, true,
                true, true, true)
    }

    /**
     * Digital-currency symbols go to the crypto brief load, which ignores an empty list. Futures
     * go to loadFutureContract, where an empty list falls back to the FUT group, so loadFuture can
     * still trigger a contract load when the list has no futures.
     */
    private fun loadOtherTypeQuotes(loadDigiccy: Boolean, list: List<StockMarket>, loadFuture: Boolean, groupType: PortfolioGroupType) {
        // 加载数据币种数据
        if(loadDigiccy){
            list.filter { it.isDigiccy }.map { it.symbol }.let {
                loadDigiccyBriefsByKeys(it.toList(), groupType)
            }
        }

        // 加载期货合约信息
        if(loadFuture){
            list.filter { it.isFuture }.let {
                loadFutureContract(it.toList(), groupType)
            }
        }
    }

    /**
     * An empty id is ignored. The local watchlist is cleared before any request. Tourists persist
     * a null list instead. For logged-in users, once the server answers with success or ret 10002,
     * the keys still in watchListMap are unsubscribed.
     */
    private fun clearWatchList(groupId: String) {
        if (TextUtils.isEmpty(groupId)) {
            return
        }
        PortfolioRepo.clearWatchList()
        if (AccountKernelModel.getInstance().isTouristMode) {
            PortfolioRepo.saveTouristWatchList(null)
        } else {
            UniversalWatchlistModel.clearWatchList(PortfolioGroupList(listOf(PortfolioGroupParam(groupId)))).apply {
                whenComplete { result, e ->
                    if (result.isSuccess || result?.ret == 10002) {
                        val keys = PortfolioRepo.watchListMap
                        KernelService.getQuoteService().unsubQuoteSimple(TreeSet(keys.keys))
                    }
                }
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun loadWatchList(manualRefresh: Boolean = true, loadOption: Boolean = true, loadFuture: Boolean = true, loadDigiccy: Boolean = true, watchList: List<StockMarket>? = null) {
        if (BaseQuoteTime.isDuringMarketWithOutLevel(Region.HK) && !manualRefresh
                && AccountKernelModel.isHkQuoteLv0() && getCurrentGroupWatchNumByRegion(Region.HK) > 0) {
            // 不满足港股0级行情的获取条件
            return
        }
        val filteredList = filterOnHkRegion(watchList, manualRefresh)
        if(AccountKernelModel.getInstance().isTouristMode){
            loadTouristPrefWatchListBriefs(manualRefresh)
            return
        }
        if (PortfolioRepo.watchListMap.isEmpty()) {
            loadWatchlistFromNetwork(manualRefresh, loadOption, loadFuture, loadDigiccy, PortfolioGroupType.ALL)
        }

        if (getCurrentGroupType() == PortfolioGroupType.CUSTOM) {
            // A non-manual refresh with a filtered list loads just those keys. Otherwise the whole
            // custom group is loaded by id, skipped when the id is empty.
            if (!CollectionUtil.isEmpty(filteredList) && !manualRefresh) {
                loadCustomWatchListByKeys(filteredList, loadOption, loadFuture, loadDigiccy)
            } else {
                getCurrentGroupInfo().run {
                    if(!TextUtils.isEmpty(id)){
                        loadCustomWatchList(id, manualRefresh, loadOption, loadFuture, loadDigiccy)
                    }
                }
            }
        } else {
            // The check uses the unfiltered list. If the filter removed every entry, the keyed
            // load returns null and nothing is requested for this group.
            if (watchList?.isNotEmpty() == true && !manualRefresh) {
                loadWatchlistByKeysFromNetwork(filteredList, loadOption, loadFuture, loadDigiccy, true)
            } else {
                loadWatchlistFromNetwork(manualRefresh, loadOption, loadFuture, loadDigiccy, getCurrentGroupType())
            }
        }

    }

    @JvmStatic
    fun editWatchList(list: List<StockMarket>?, groupId: String) {

        if (PortfolioModel.ALL_GROUP_ID == groupId) {
            CompletableFuture.runAsync({ QuotePrefs.setWatchListCache("0", list) })
        }
        if (list?.isNotEmpty() == true) {
            val isTourist= AccountKernelModel.getInstance().isTouristMode;
            val keys = list.map { it.key }.toSet()
            if(isTourist && isGroupAll(groupId)){
                val keys = list.map { it.key }.toList()
                PortfolioRepo.saveTouristWatchList(keys)
            }

            // Only for ALL: entries not in the new key set are removed locally, and the returned
            // set is kept so those keys can be unsubscribed once the server accepts.
            val listAll = if (isGroupAll(groupId)) PortfolioRepo.removeLocalRedundant(keys, PortfolioGroupType.ALL) else mutableSetOf()
            list.size.let {
                if (isGroupAll(groupId)) {
                    for (i in 0 until it) {
                        // Keys missing from the map are skipped; each found entry gets its list
                        // position as index.
                        val stockMarket = PortfolioRepo.watchListMap[list[i].key]
                                ?: continue
                        stockMarket.index = i
                    }
                } else {
                    // Custom indices are rewritten only when the list size matches the current
                    // custom map. Otherwise the local order is left as it is.
                    if (list.size == PortfolioRepo.currentCustomMap.size) {
                        for (i in 0 until it) {
                            val stockMarket = PortfolioRepo.currentCustomMap[list[i].key]
                                    ?: continue
                            stockMarket.index = i
                        }
                    }
                }
            }
            onQuoteUpdateListener?.updateCurrentGroup()
            if(!isTourist){
                val body = PortfolioSymbolGroupList(list.map {
                    PortfolioSymbolGroup(it.key, groupId)
                })
                UniversalWatchlistModel.updateWatchList(body, true, true).apply {
                    whenComplete { result, e ->
                        if (result.isSuccess || result?.ret == 10002) {
                            if (isGroupAll(groupId)) {
                                KernelService.getQuoteService().unsubQuoteSimple(listAll)
                            }
                        }
                    }
                }
            }
        } else {
            clearWatchList(groupId)
        }
    }

    @JvmStatic
    fun editSystemGroup(list: List<StockMarket>, currentGroupType: PortfolioGroupType) {
        PortfolioGroupMgrModel.editSystemGroup(list, currentGroupType)
    }

    @JvmStatic
    fun renameCustomPortfolioGroups(groups: List<PortfolioGroup>) {
        PortfolioGroupMgrModel.renameCustomPortfolioGroups(groups)
    }

    @JvmStatic
    fun togglePortfolio(contractInfo: IBContract, delayed: Boolean) {
        togglePortfolio(contractInfo,PortfolioModel.ALL_GROUP_ID,delayed)
    }

    @JvmStatic
    @JvmOverloads
    fun togglePortfolio(contractInfo: IBContract, groupId: String = "0", callByWear: Boolean = false) {

        SDKInterceptors.watchListService?.run {
            requestAddWatchlist(contractInfo.key, contractInfo.region.toString(), contractInfo.secTypeString)
            return
        }

        val symbol = contractInfo.key
        val sid = contractInfo.getTag(R.id.tag_key_portolio_log_sid) as? String
        if (AccountKernelModel.getInstance().isTouristMode) {
            if (PortfolioRepo.togglePortfolioInPref(symbol)) {
                PortfolioRepo.toggleCachePortfolio(contractInfo, groupId)
                val exchangeStatus: String
                // The pref state after the toggle decides the message. A removal also deletes the
                // contract's alerts.
                if (PortfolioRepo.isPortfolioInPref(symbol)) {
                    exchangeStatus = ResourceUtil.getString(R.string.common_added_to_watchlist_succeeded)
                } else {
                    exchangeStatus = ResourceUtil.getString(R.string.common_removed_from_watchlist_successfully)
                    AlertModel.deleteAlertsFromQuote(listOf(contractInfo))
                }
                sendEvent(callByWear, true, exchangeStatus, symbol)
            } else {
                val exchangeStatus: String = ResourceUtil.getString(R.string.common_exceed_the_limit_number_of)
                sendEvent(callByWear, false, exchangeStatus, symbol)
            }
        } else {
            val contain = if (isGroupAll(groupId)) PortfolioRepo.isInPortfolio(symbol) else PortfolioRepo.isInCustomGroupPortfolio(symbol)
            // The sid tag is sent only when adding; removal requests carry null.
            val param = PortfolioSymbolGroupList(listOf(PortfolioSymbolGroup(symbol, groupId, sid.takeIf { !contain })))
            (if (contain) UniversalWatchlistModel.removeStockFromWatchList(param) else UniversalWatchlistModel.addStockToWatchList(param)).apply {
                whenComplete { result, e ->
                    val exchangeStatus: String
                    if (result.isSuccess) {
                        // The cache is toggled only after the server confirms.
                        PortfolioRepo.toggleCachePortfolio(contractInfo, groupId)
                        if (contain) {
                            exchangeStatus = Responses.getString(R.string.common_removed_from_watchlist_successfully)
                            // Removal unsubscribes the symbol, deletes its alerts and reloads the
                            // per-group stock data used by isInGroupPortfolio.
                            KernelService.getQuoteService().unsubQuoteSimple(setOf(symbol))
                            AlertModel.deleteAlertsFromQuote(listOf(contractInfo))
                            loadWatchListGroupStocks()
                        } else {
                            // Adding loads quotes for the new item, subscribes it, loads crypto
                            // and futures data for the current group and fetches its labels.
                            loadWatchList(false, true, true, true, listOf(StockMarket(contractInfo)))
                            exchangeStatus = Responses.getString(R.string.common_added_to_watchlist_succeeded)
                            KernelService.getQuoteService().subQuoteSimple(setOf(symbol))
                            loadOtherTypeQuotes(true, getWatchlistByGroup(), true, getCurrentGroupType())
                            loadWatchlistLabelInfo(listOf(StockMarket(contractInfo)))

                            // 订阅热门播主
                            KernelService.getCommunityService().autoFollowMedia(symbol)
                        }
                    } else {
                        exchangeStatus = result.getErrorInfo(e).first.takeUnless(TextUtils::isEmpty)
                                ?: ResourceUtil.getString(R.string.common_watchlist_operation_failed)
                    }
                    // Each outcome is toasted here as well as sent as an event.
                    Toasts.show(exchangeStatus)
                    sendEvent(callByWear, result.isSuccess, exchangeStatus, symbol)
                }
            }
        }
    }

    /**
     * Wear-triggered events go out 300 ms later without the symbol; all others go out at once with
     * the symbol.
     */
    private fun sendEvent(callByWear: Boolean, isSuccess: Boolean, result: String, symbol: String) {
        if (callByWear) {
            BroadcastUtil.delayBroadcast(KernelService.getAndroidService().appHandler, IntentUtil.makeIntent(Event.PORTFOLIO_SINGLE_TOGGLE, isSuccess, result), 300)
        } else {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_SINGLE_TOGGLE, isSuccess, result, symbol))
        }
    }

    /**
     * Null or empty input gives an empty list; otherwise the keys come back in input order.
     */
    private fun extractKeys(stockMarkets: List<StockMarket>?): List<String> {
        val list = mutableListOf<String>();
        if(!CollectionUtil.isEmpty(stockMarkets)){
            list.addAll(stockMarkets!!.map { it.key }.toList())
        }
        return list;
    }

    @JvmStatic
    fun addPortfolioToGroups(stockMarkets: List<StockMarket>, groups: List<PortfolioGroup>) {
        if (CollectionUtil.isEmpty(stockMarkets) || CollectionUtil.isEmpty(groups)) {
            return
        }

        if(AccountKernelModel.getInstance().isTouristMode){
            if(PortfolioRepo.addPortfolioInPref(extractKeys(stockMarkets))){
                Collections.reverse(stockMarkets)
                for (group in groups) {
                    for (stockMarket in stockMarkets) {
                        PortfolioRepo.toggleCachePortfolio(stockMarket, group.id)
                    }
                }
                val result: String = ResourceUtil.getString(R.string.common_added_to_watchlist_succeeded)
                BroadcastUtil
                        .sendBroadcast(IntentUtil
                                .makeIntent(Event.PORTFOLIO_SINGLE_TOGGLE, true, result))
            }else{
                val result: String = ResourceUtil.getString(R.string.common_exceed_the_limit_number_of)
                BroadcastUtil.sendBroadcast(IntentUtil
                        .makeIntent(Event.PORTFOLIO_SINGLE_TOGGLE, false, result))
            }
            return
        }
        val params: MutableList<PortfolioSymbolGroup> = groups.flatMap { group ->
            stockMarkets.map { stockMarket ->
                PortfolioSymbolGroup(stockMarket.key, group.id, stockMarket.getTag(R.id.tag_key_portolio_log_sid) as? String)
            }
        }.toMutableList()
        UniversalWatchlistModel.addStockToWatchList(PortfolioSymbolGroupList(params)).apply {
            whenComplete { result, e ->
                var exchangeStatus = ""
                if (result.isSuccess) {
                    for (group in groups) {
                        for (stockMarket in stockMarkets) {
                            // Each pair is added to the cache on its own, and each call starts a
                            // brief request for that stock.
                            addCachePortfolio(stockMarket, group.id)
                        }
                    }
                    exchangeStatus = ResourceUtil.getString(R.string.common_added_to_watchlist_succeeded)
                } else {
                    exchangeStatus = result.getErrorInfo(e).first.takeUnless(TextUtils::isEmpty)
                            ?: Responses.getString(R.string.common_watchlist_operation_failed)
                }
                val intent = IntentUtil.makeIntent(Event.PORTFOLIO_SINGLE_TOGGLE, result.isSuccess, exchangeStatus)
                // The symbol is attached to the event only when a single stock was added.
                if (stockMarkets.size == 1) {
                    IntentUtil.addExtraString(intent, stockMarkets[0].symbol)
                }
                BroadcastUtil.sendBroadcast(intent)
            }
        }
    }

    @JvmStatic
    fun loadQuickSwitchListByKeys(keys: List<String>?): CompletableFuture<HashMap<String, StockMarket>> {
        val result = CompletableFuture<HashMap<String, StockMarket>>()
        if (CollectionUtil.isEmpty(keys)) {
            return result
        }
        val stockMarketMap = HashMap<String, StockMarket>()
        val symbols = keys!!.map { QuoteSymbol(it) }
        UniversalQuoteModel.getStockBriefAll(QuoteItems(symbols), null, false, true).whenComplete { ret, e ->
            val res = Responses.parse(e == null, e, ret.body().toString())
            if (res.success) {
                try {
                    // Results are keyed by StockMarket key, and option items have their key
                    // parsed.
                    val list = StockMarket.parsePortfolioFromJson(res.data.toString())
                    for (item: StockMarket in list) {
                        stockMarketMap[item.key] = item
                        if (item.isOption) {
                            item.apply {
                                parseOptionKey()
                            }
                        }
                    }
                    result.complete(stockMarketMap)
                } catch (t: Exception) {
                    L.exception(t)
                }
            }
        }
        return result
    }

    /**
     * Same flow as addPortfolioToGroups for a single group, without the empty-input check.
     * Tourists also reverse the caller's list in place before caching.
     */
    @JvmStatic
    fun addPortfolio(stockMarkets: List<StockMarket>, groupId: String) {
        if(AccountKernelModel.getInstance().isTouristMode){
            if(PortfolioRepo.addPortfolioInPref(extractKeys(stockMarkets))){
                Collections.reverse(stockMarkets)
                for (stockMarket in stockMarkets) {
                    PortfolioRepo.toggleCachePortfolio(stockMarket, groupId)
                }
                val result: String = ResourceUtil.getString(R.string.common_added_to_watchlist_succeeded)
                BroadcastUtil
                        .sendBroadcast(IntentUtil
                                .makeIntent(Event.PORTFOLIO_SINGLE_TOGGLE, true, result))
            } else{
                val result: String = ResourceUtil.getString(R.string.common_exceed_the_limit_number_of)
                BroadcastUtil.sendBroadcast(IntentUtil
                        .makeIntent(Event.PORTFOLIO_SINGLE_TOGGLE, false, result))
            }
            return
        }
        val body = PortfolioSymbolGroupList(stockMarkets.map {
            PortfolioSymbolGroup(it.key, groupId, it.getTag(R.id.tag_key_portolio_log_sid) as? String)
        })

        UniversalWatchlistModel.addStockToWatchList(body).apply {
            whenComplete { result, e ->
                var exchangeStatus = ""
                if (result.isSuccess) {
                    for (stockMarket in stockMarkets) {
                        addCachePortfolio(stockMarket, groupId)
                    }
                    exchangeStatus = ResourceUtil.getString(R.string.common_added_to_watchlist_succeeded)
                } else {
                    exchangeStatus = result.getErrorInfo(e).first.takeUnless(TextUtils::isEmpty)
                            ?: Responses.getString(R.string.common_watchlist_operation_failed)
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_SINGLE_TOGGLE, result.isSuccess, exchangeStatus))
            }
        }
    }

    /**
     * ALL adds the stock only if its key is absent. Any other group adds it to that group and to
     * ALL, except when the target is the selected group and the key is already there. A keyed
     * brief load follows in every case.
     */
    private fun addCachePortfolio(stockMarket: IBContract, groupId: String) {
        val key = stockMarket.key
        if (isGroupAll(groupId)) {
            if (!PortfolioRepo.watchListMap.containsKey(key)) {
                PortfolioRepo.addCachePortfolioInAll(stockMarket)
            }
        } else {
            if (groupId != PortfolioRepo.currentGroupInfo.id
                    || !PortfolioRepo.isInCustomGroupPortfolio(key)) {
                PortfolioRepo.addCachePortfolioInCustom(stockMarket, groupId)
                PortfolioRepo.addCachePortfolioInAll(stockMarket)
            }
        }

        loadWatchlistByKeysFromNetwork(listOf(StockMarket(stockMarket)), true, true, true, false)
    }


    /**
     * position refers to the row as shown: the list is ordered without market grouping, and
     * re-sorted with a market-aware comparator when that setting is on. The chosen item is moved
     * in a fresh copy and saved through editWatchList. Example: 5 items, move row 1 to the bottom;
     * 4 remain, so it gets index 4 and goes last.
     */
    fun setTopInAllGroup(position: Int, top: Boolean) {
        val topMark = getWatchlistByGroup(PortfolioGroupType.ALL)
        if (QuotePrefs.isMarketSortEnable()) {
            val comparator = StockMarket.IndexComparator(0, 0,
                    PortfolioGroupType.ALL, true)
            comparator.sort(topMark)
        }
        val market = topMark.getOrNull(position)
        val quoteList = getWatchlistByGroup(PortfolioGroupType.ALL)
        market?.run {
            quoteList.remove(this)
            val index = if (top) 0 else quoteList.size
            this.index = index
            quoteList.add(index, this)
            editWatchList(quoteList, ALL_GROUP_ID)
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_LIST_DATA, true))
        }
    }

    /**
     * A null key is ignored; otherwise this deletes a single key.
     */
    fun deletePortfolio(key: String?, groupId: String) {
        key?.run { deletePortfolios(mutableListOf(this), groupId) }
    }

    /**
     * Custom-group version of setTopInAllGroup, saved under the selected group's id. A position
     * past the end does nothing.
     */
    fun setTopInCustomGroup(position: Int, top: Boolean) {
        val topMark = getWatchlistByGroup(PortfolioGroupType.CUSTOM)
        if (QuotePrefs.isMarketSortEnable()) {
            val comparator = StockMarket.IndexComparator(0, 0,
                    PortfolioGroupType.ALL, true)
            comparator.sort(topMark)
        }
        val market = if (position >= topMark.size) null else topMark[position]
        val quoteList = getWatchlistByGroup(PortfolioGroupType.CUSTOM)
        market?.run {
            quoteList.remove(this)
            val index = if (top) 0 else quoteList.size
            this.index = index
            quoteList.add(index, this)
            editWatchList(quoteList, getCurrentGroupInfo().id)
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_LIST_DATA, true))
        }
    }

    /**
     * Keeps the group's existing index values and rotates them. Example: a(10), b(20), c(30),
     * d(40) with c moved to the top gives a 20, b 30 and c 10, so the reordered list [c, a, b, d]
     * still has ascending indices.
     */
    fun setTopInSystemGroup(position: Int, top: Boolean) {
        val topMark = getWatchlistByGroup()
        val market = if (position >= topMark.size) null else topMark[position]
        market?.run {
            if (top) {
                val firstIndex = topMark[0].index
                for (i in 0..position - 1) {
                    topMark[i].index = topMark[i + 1].index
                }
                this.index = firstIndex
            } else {
                val lastIndex = topMark.last().index
                for (i in topMark.size - 1 downTo position + 1) {
                    topMark[i].index = topMark[i - 1].index
                }
                this.index = lastIndex
            }
            topMark.remove(this)
            topMark.add(if (top) 0 else topMark.size, this)
            editSystemGroup(topMark, getCurrentGroupType())
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_LIST_DATA, true))
        }
    }

    /**
     * Sends id and name pairs. Success reloads the groups; failure toasts the server message when
     * there is one.
     */
    fun updateCustomPortfolioGroups(updatingGroups: List<PortfolioGroup>) {
        val param = PortfolioItemParam(updatingGroups.map {
            PortfolioGroupName(it.id, it.name)
        })
        UniversalWatchlistModel.updateWatchListGroupV2(param).apply {
            whenComplete { result, e ->
                if (result.isSuccess) {
                    loadPortfolioGroups()
                } else if (!TextUtils.isEmpty(result.message)) {
                    Toasts.show(result.message)
                }
            }
        }
    }

    @JvmStatic
    fun loadThumbChartData(stockList: List<StockMarket>?, lifecycle: Lifecycle, callback: () -> Unit) {
        // 1. stock
        // 2. option-us
        // 3. option-hk
        // 4. future
        // 5. crypto
        stockList?.apply {
            val allRealtime = filter { AccountKernelModel.isBasicQuoteEnable(it) }
            val allStock = filter { it.isStock || it.isWI || it.hasBKDetail() || it.isBondYield || it.isForex }
            val listUS = filter { it.isUsOption }
            val listHK = filter { it.isHKOption }
            val listFuture = filter { it.isFuture }
            val listCrypto = filter { it.isDigiccy }

            // 1. Stock
            if (allStock.isNotEmpty()) {
                val symbols: List<String> = allStock.map { it.symbol }
                // Stocks are first requested over MQTT. The protobuf items are stored under their
                // symbol, and the callback runs once.
                MqttRequestModel.sendRequest("gateway/quote-realtime", "/api/global/thumbnail",
                        mutableMapOf("symbols" to symbols)).scheduleUIResumed(lifecycle).whenComplete { result, _ ->
                    if (result.isSuccess) {
                        val pb = GlobalThumbnailsPB.parseFrom(result.data as ByteString)
                        pb.itemsList.map {
                            ThumbChartData().apply {
                                total = it.total
                                price = it.priceList
                                symbol = it.symbol
                            }
                        }.toList().forEach {
                            ChartDataContainer.putQuoteData(it.symbol, it)
                        }
                        callback()
                    }
                }.whenComplete { result, exception ->
                    if (exception == null && result.isSuccess) return@whenComplete
                    // stock
                    val allStockParam = allStock.map { ThumbChartItem(it.symbol) }
                    UniversalQuoteModel.getThumbChartsStock(ThumbChartRequest(allStockParam)).scheduleUIResumed(lifecycle)
                            .whenComplete { data, _ ->
                                data?.items?.forEach {
                                    ChartDataContainer.putQuoteData(it.symbol, it)
                                }
                                callback()
                            }
                }
            }

            // 2. Option-US
            if (listUS.isNotEmpty()) {
                val thumbChartsOptionUsParams = listUS.map { ThumbChartOption(it.symbol, it.strike, it.right, it.expiryLong) }
                OptionModel2.getThumbChartsOptionUs(ThumbChartRequestOption(thumbChartsOptionUsParams)).scheduleUIResumed(lifecycle)
                        .whenComplete { data, _ ->
                            data?.items?.forEach {
                                // secType is assigned before the item is stored under its
                                // fullSymbol.
                                it.secType = SecType.OPT
                                ChartDataContainer.putQuoteData(it.fullSymbol, it)
                                callback()
                            }
                        }
            }

            // 3. Option-HK
            if (listHK.isNotEmpty()) {
                val thumbChartsOptionHkParams = listHK.map { stockOpt ->
                    ThumbChartOption(stockOpt.symbol, stockOpt.strike, stockOpt.right, stockOpt.expiryLong)
                }
                OptionModel2.getThumbChartsOptionHk(ThumbChartRequestOption(thumbChartsOptionHkParams)).scheduleUIResumed(lifecycle)
                        .whenComplete { data, _ ->
                            data?.items?.forEach {
                                it.secType = SecType.OPT
                                ChartDataContainer.putQuoteData(it.fullSymbol, it)
                                callback()
                            }
                        }
            }

            // 4. Future
            if (listFuture.isNotEmpty()) {
                val symbols = listFuture.map { it.symbol }
                FutureQuoteModel2.getThumbChartsFuture(ThumbChartRequestFuture(symbols)).scheduleUIResumed(lifecycle)
                        .whenComplete { data, _ ->
                            data?.data?.items?.forEach {
                                it.secType = SecType.FUT
                                // Each future item gets a FutureContract built from its own
                                // contract code and id before it is stored.
                                it.futureContract = FutureContract().apply {
                                    contractCode = it.contractCode
                                    contractId = it.contractId
                                }
                                ChartDataContainer.putQuoteData(it.fullSymbol, it)
                                callback()
                            }
                        }
            }

            // 5. Crypto
            if (listCrypto.isNotEmpty()) {
                val symbols = listCrypto.map { it.symbol }
                CryptoModelRetrofit.getThumbChartsDigiccy(ThumbChartRequestCrypto(symbols)).scheduleUIResumed(lifecycle)
                        .whenComplete { data, _ ->
                            data?.data?.items?.forEach {
                                it.secType = SecType.CC
                                // Crypto charts are stored under the plain symbol, while options
                                // and futures use fullSymbol.
                                ChartDataContainer.putQuoteData(it.symbol, it)
                                callback()
                            }
                        }
            }
        }
    }
}
