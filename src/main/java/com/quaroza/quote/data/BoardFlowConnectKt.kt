/*
 * Success and paging checks for board fund flow responses; page counts from zero.
 */
@file:JvmName("BoardFlowConnectKt")

package com.quaroza.quote.data

fun BoardFlowConnect?.isSuccess(): Boolean {
    this ?: return false
    return this.ret == 0
}

/**
 * Zero-based pages: with totalPage 3, page 1 gives true and page 2 gives false.
 */
fun BoardFlowConnect.ItemBean.hasMore(): Boolean = this.page < this.totalPage - 1
