package com.quaroza.kernel.data.quote

import base.stock.tools.StringUtil
import com.quaroza.kernel.KernelPrefs

/** A topic (tab) of a ranking list: its id and name. */
data class TopicItem(
    val id: String? = null,
    val name: String? = null
)

/**
 * One row of a ranking list: code, name and market of the stock, and its column values by key
 * ("changeRate", "latestPrice"...), as the server formatted them.
 */
class CommonRankItem {
    var symbol: String? = null
    var name: String? = null
    var market: String? = null
    var secType: String? = null
    var values: Map<String, String?>? = null

    /** The column value for [key], or null when the row has none. */
    fun getRankValueStringByKey(key: String?): String? =
        if (key == null) null else values?.get(key)?.takeUnless { it.isEmpty() }

    /** The name or, when the name/code switch is on, the code. */
    val firstLineInfo: String
        get() = if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) StringUtil.toString(symbol) else name.orEmpty()

    /** The other one of code and name. */
    val secondLineInfo: String
        get() = if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) name.orEmpty() else StringUtil.toString(symbol)
}

/**
 * A page of a ranking list (pages counted from 0): the chosen topic, every topic, the column
 * headers and the rows.
 */
class CommonRankListData {
    var page: Int = 0
    var totalPage: Int = 0
    var topic: TopicItem = TopicItem()
    var allTopics: ArrayList<TopicItem>? = null
    var headers: ArrayList<HeaderItem> = ArrayList()
    var items: ArrayList<CommonRankItem>? = null

    fun hasMore(): Boolean = page < totalPage - 1
}
