/*
 * Groups message center navigation calls, plus a mer visibility check by location and adapter
 * creation. The companion forwards every member to the object initInterface returns, so callers
 * use the interface name directly.
 */
package com.quaroza.stock.navigation

import android.content.Context
import com.quaroza.kernel.initInterface
import com.quaroza.stock.interfaces.AbMerListAdapter

interface IMessageCenterNavigations {

    companion object : IMessageCenterNavigations by initInterface(IMessageCenterNavigations::class.java)

    fun startLargeOrderMonitor(context: Context)
    fun startMerListPage(context: Context?)
    fun startMessageCenterSettingPage(context: Context?)
    fun isShowMer(location: Int): Boolean
    fun startMessageGroupActivity(context: Context)
    fun startPushMessageActivity(context: Context)
    /**
     * Only subItemCount is required; page, reqId and trackSign default to null.
     */
    fun createMerListAdapter(subItemCount: Int, page: String? = null, reqId: Int? = null, trackSign: String? = null): AbMerListAdapter
    fun getSymbolSourceStringId(symbolSource: Int): Int

    fun startCommunityMessageActivity(context: Context, isNewTask: Boolean)

}
