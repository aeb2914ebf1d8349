/*
 * Describes a request for stream popups: the wanted groups, an optional detail ID or symbol and
 * market, and the user's uuid, account type and tab. isContain lets a caller tell whether another
 * request is already covered by this one. The companion holds the tab names and a helper that
 * broadcasts a start-up dialog request for a tab.
 */
package com.quaroza.kernel.data

import android.text.TextUtils
import base.stock.consts.Event
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.oauth.AccountKernelModel

class StreamPopupRequest(
        var groupTypeList: List<String>?,
        var detailId: String? = null,
        var symbol: String? = null,
        var market: String? = null
) {
    var useCache = 1
    var specifyCategory: String? = null
    /**
     * uuid and accountType are read once at construction, so a later account switch does not
     * change an existing request.
     */
    var uuid = AccountKernelModel.getUuid()
    /**
     * When the trade service reports isUsingContra, the value is "cash_boost" rather than the
     * current account type.
     */
    var accountType = if (KernelService.getTradeService().isUsingContra)
        "cash_boost" else KernelService.getTradeService().currentAccountType
    var tab: String = ""

    constructor(materialGroup: IStreamPopupGroup) : this(listOf(materialGroup.getGroup()))
    constructor(materialGroup: IStreamPopupGroup, detailId: String) : this(listOf(materialGroup.getGroup()), detailId)
    constructor(materialGroup: IStreamPopupGroup, symbol: String?, market: String?) : this(listOf(materialGroup.getGroup()), null, symbol, market)

    /**
     * Returns true whenever detailId is non-empty.
     */
    fun noCatch(): Boolean = !TextUtils.isEmpty(detailId)

    /**
     * If other has a null group list, returns true at once without comparing the remaining fields.
     * Otherwise every group of other must be in this list and all other fields must be equal. For
     * example, [A,B] contains [A], but [A] does not contain [A,B].
     */
    fun isContain(other: StreamPopupRequest): Boolean {
        // no own groups: not contained; no groups in other: contained
        if (groupTypeList?.containsAll(other.groupTypeList ?: return true) != true) {
            return false
        }
        return detailId == other.detailId &&
                symbol == other.symbol &&
                market == other.market &&
                uuid == other.uuid &&
                accountType == other.accountType &&
                tab == other.tab && specifyCategory == other.specifyCategory
    }

    companion object {
        const val TAB_HOME = "homePage"
        const val TAB_WATCHLIST = "watchList"
        const val TAB_TRADE = "tradeTab"
        const val TAB_COMMUNITY = "comunityTab"
        const val TAB_COMMUNITY_LIVE = "communityLive"
        const val TAB_DISCOVERY = "discoveryTab"
        const val TAB_MINE = "mineTab"

        const val TAB_BOOT_APP = "bootApp"

        const val TAB_COLLEGE = "college"
        const val TAB_NEWS = "news"
        const val TAB_STOCKS = "stocks"
        const val TAB_FUTURES = "futures"
        const val TAB_GLOBAL = "global"

        const val TAB_FUNDS = "funds"

        /**
         * Sends a WATCH_LIST_START_UP_DIALOG intent, built with true, null and the given tab, as a
         * broadcast.
         */
        fun requestShowStartUpDialog(tab: String) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.WATCH_LIST_START_UP_DIALOG, true, null, tab))
        }
    }

}
