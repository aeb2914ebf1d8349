/*
 * Declares unread-count and red-dot queries. Int and Boolean properties give values synchronously,
 * while the category counts arrive as CompletableFuture<Long> and must be awaited or chained.
 */
package com.quaroza.kernel.services

import android.content.Context

import base.stock.consts.Event

import com.quaroza.kernel.data.community.message.MerContentResponse

import java8.util.concurrent.CompletableFuture

interface IMessageCenterService {

    val unreadCount: Int

    val unReadBlacklistCount: Int

    val unreadCountForTrade: Int

    fun hasUnread(): Boolean

    fun loadClientConfig()

    fun hasOnlyTradeMsg(): Boolean

    fun updateUnreadMessage()

    fun clearIgnoredRecord()

    fun clearCommunityRedDot(activity: Context, position: Int)

    val topCommunityTabRedDotStatusFlag: Boolean

    val followTabRedDotStatusFlag: Boolean

    val bottomCommunityTabHotDotSourceList: List<String>

    val bottomCommunityTabRedDotStatusFlag: Boolean

    val unreadMessageCategoryCount: CompletableFuture<Long>

    /**
     * Unlike unreadMessageCategoryCount, this future itself is nullable, so callers must check it
     * before chaining.
     */
    val unreadCountForTradeUP: CompletableFuture<Long>?

    fun requestCommunityMessageRedDotStatus()

    /**
     * preDateId may be null but timestamp may not; the response arrives asynchronously.
     */
    fun getMerContent(
            timestamp: Long,
            preDateId: Long?
    ): CompletableFuture<MerContentResponse>

    fun getMerDarkIconResId(lightMode: Boolean): Int

    fun getMerReadStatus(userUnreadMsgCount: Event?)

    val merDarkIconAttrId: Int

    val merIconAttrId: Int
}
