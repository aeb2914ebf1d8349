/*
 * Sends watchlist group changes to the server through UniversalWatchlistModel and reports each
 * outcome as an app broadcast: renaming custom groups, reordering a system group, and creating
 * custom groups. Each method builds a request object, calls an asynchronous method that returns a
 * future, and in whenComplete works out success and an error text before sending an Event intent.
 * editSystemGroup changes local PortfolioRepo state first and reloads the watchlist after the
 * server accepts the change. addCustomPortfolioGroup adds new groups to
 * PortfolioRepo.customGroupList.
 */
package com.quaroza.quote.model

import base.stock.consts.Event
import base.stock.tools.LanguageUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.retrofit.ResponseUtils
import com.quaroza.kernel.retrofit.getErrorInfo
import com.quaroza.kernel.retrofit.isSuccess
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.data.PortfolioGroupName
import com.quaroza.quote.data.PortfolioItemParam
import com.quaroza.quote.data.PortfolioSymbolList

import java8.util.concurrent.CompletableFuture

object PortfolioGroupMgrModel {
    @JvmStatic
    fun renameCustomPortfolioGroups(groupList: List<PortfolioGroup>) {
        val list = groupList.map { PortfolioGroupName(it.id, it.name) }
        UniversalWatchlistModel.renameWatchListGroup(PortfolioItemParam(list))
            .whenComplete { t: ResponseUtils?, u: Throwable? ->
            val success = t.isSuccess
            // The error text is the first element of the pair from getErrorInfo, and it is empty
            // on success.
            val error = if (success) "" else t.getErrorInfo(u).first
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_RENAME_CUSTOM_GROUP, success, error))
        }
    }

    @JvmStatic
    fun editSystemGroup(list: List<StockMarket>, group: PortfolioGroupType) {
        // An empty list returns before any local change or request.
        if (CollectionUtil.isEmpty(list)) return

        val watchListMap = PortfolioRepo.watchListMap
        for (i in list.indices) {
            val stockMarket = list[i]
            watchListMap[stockMarket.key]?.apply {
                this.index = stockMarket.index
            }
        }

        // The cache write runs off the calling thread, so it can finish after the server callback.
        CompletableFuture.runAsync {
            QuotePrefs.setWatchListCache("0", PortfolioModel.getAllWatchList())
        }

        PortfolioRepo.onQuoteUpdateListener?.updateCurrentGroup()

        val watchList = list.map { it.key }

        UniversalWatchlistModel.updateWatchListByMarket(group.type,
            PortfolioSymbolList(watchList, group.groupId, group.name, 0), true)
            .whenComplete { t: ResponseUtils?, u: Throwable? ->
            if (!t.isSuccess && (t == null || t.ret != 10002)) return@whenComplete

            // This runs only when the call succeeded or ret is 10002; otherwise nothing is
            // reloaded or broadcast. The reload runs 200 ms later on the app handler.
            KernelService.getAndroidService().appHandler.postDelayed({
                PortfolioModel.loadWatchList()
            }, 200)
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_LIST_DATA, true))
        }
    }

    @JvmStatic
    fun addCustomPortfolioGroup(groupNameList: List<String>) {
        if (CollectionUtil.isEmpty(groupNameList)) return

        UniversalWatchlistModel.createWatchListGroup(PortfolioItemParam(groupNameList))
            .whenComplete { t, u ->
            var success = false
            // Empty or missing items give an empty error text while success stays false.
            val error = if (t.isSuccess) {
                try {
                    val items = t!!.items

                    if (items.isNullOrEmpty()) "" else {
                        // Each returned item is cast to String and used as the id of the name at
                        // the same index, so two names and two items add two groups. If the counts
                        // differ, nothing is added, yet success is still set to true.
                        if (groupNameList.size == items.size) {// 成功则更新本地数据
                            val list = PortfolioModel.getCustomGroupList().toMutableList()
                            for (i in groupNameList.indices) {
                                val groupName = groupNameList[i]
                                list.add(PortfolioGroup(items[i] as String, groupName))
                            }
                            PortfolioRepo.customGroupList = list
                        }
                        success = true
                        ""
                    }
                } catch (e: Exception) {
                    // Any exception, such as a failed cast, becomes the error text, and success
                    // stays false.
                    e.toString()
                }
            } else if (LanguageUtil.isNonChinese()) t.getErrorInfo(u).first else t?.messageCN
            // On failure, the error is taken from getErrorInfo in non-Chinese languages and from
            // messageCN otherwise.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_ADD_CUSTOM_GROUP, success, error))
        }

    }
}
