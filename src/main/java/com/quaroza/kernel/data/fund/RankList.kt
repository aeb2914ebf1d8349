/*
 * Holds one page of a fund ranking response: its rows, its filter headers and its paging counters.
 * Each get...RankTypes method takes the first header whose type equals a RankHeader key exactly
 * and copies its items. For classify, sub-type and risk it also prepends an "all" entry. The
 * matching get...Selections methods map those same lists to their value strings, so indices line
 * up between the two. The sector, location, house and rating selections return copied items with
 * no "all" entry.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.tigerkernel.R

class RankList {
    var items: List<RankItem> = emptyList()
    var headers: List<RankHeader> = emptyList()
    var page = 0
    var total= 0
    var totalPage = 0

    /**
     * Paging ends when the page came back empty or page has reached totalPage; for example, page 3
     * with totalPage 3 counts as the end.
     */
    fun isEnd(): Boolean {
        return CollectionUtil.isEmpty(items) || page >= totalPage
    }

    fun isEmpty(): Boolean {
        return CollectionUtil.isEmpty(items)
    }

    fun toContractList(): List<IBContract> {
        return if (!CollectionUtil.isEmpty(items)) {
            items.map { it.toContract() }
        } else {
            emptyList()
        }
    }

    /**
     * 所有分类
     */
    fun getClassifyRankTypes(): List<RankType> {
        val rankType = this.headers.filter { it.type == RankHeader.CLASSIFY }
        // Copying to a mutable list lets the "all" entry be inserted without altering the header's
        // own list.
        val classifies = if (!rankType.isEmpty()) rankType[0].items.toMutableList() else null
        classifies?.add(0, RankType(ResourceUtil.getString(R.string.mobile_comm_common_all), null))
        // With no classify header the result is empty, and it has no "all" entry either.
        return classifies ?: emptyList()
    }

    /**
     * 子分类
     */
    fun getSubTypeRankTypes(): List<RankType> {
        val rankType = this.headers.filter { it.type == RankHeader.SUB_TYPES }
        val subTypes = if (!rankType.isEmpty()) rankType[0].items.toMutableList() else null
        subTypes?.add(0, RankType(ResourceUtil.getString(R.string.mobile_comm_common_all), null))
        return subTypes?: emptyList()
    }

    /**
     * 组合包分类
     */
    fun getTspClassifyRankTypes(): List<RankType> {
        // Uses the same header as getClassifyRankTypes but adds no leading "all" entry.
        val rankType = this.headers.filter { it.type == RankHeader.CLASSIFY }
        val classifies = if (!rankType.isEmpty()) rankType[0].items.toMutableList() else null
        return classifies?: emptyList()
    }

    /**
     * 风险等级
     */
    fun getRiskRankTypes(): List<RankType> {
        val rankType = this.headers.filter { it.type == RankHeader.RISK_RATING }
        val risks = if (!rankType.isEmpty()) rankType[0].items.toMutableList() else null
        risks?.add(0, RankType(ResourceUtil.getString(R.string.mobile_comm_common_all), null))
        return risks?: emptyList()
    }

    /**
     * 子分类数据
     */
    fun getSubTypeSelections(): List<String> {
        // Whenever the list is non-empty, index 0 holds the value of the inserted "all" entry.
        return getSubTypeRankTypes().map { it.value }
    }

    /**
     * 组合包分类数据
     */
    fun getTspClassifySelections(): List<String> {
        return getTspClassifyRankTypes().map { it.value }
    }

    /**
     * 风险等级数据
     */
    fun getRiskSelections(): List<String> {
        return getRiskRankTypes().map { it.value }
    }

    fun getSectorSelections(): List<RankType> {
        val rankType = this.headers.filter { it.type == RankHeader.SECTOR }
        return if (!rankType.isEmpty()) rankType[0].items.toList() else emptyList()
    }

    fun getLocationSelections(): List<RankType> {
        val rankType = this.headers.filter { it.type == RankHeader.GEOGRAPHICAL_ALLOCATION }
        return if (!rankType.isEmpty()) rankType[0].items.toList() else emptyList()
    }

    fun getHousesSelections(): List<RankType> {
        val rankType = this.headers.filter { it.type == RankHeader.FUND_HOUSE }
        return if (!rankType.isEmpty()) rankType[0].items.toList() else emptyList()
    }

    fun getRatingSelections(): List<RankType> {
        val rankType = this.headers.filter { it.type == RankHeader.STAR_RATING }
        return if (!rankType.isEmpty()) rankType[0].items.toList() else emptyList()
    }
}
