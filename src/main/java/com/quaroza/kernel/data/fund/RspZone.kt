/*
 * Groups banner entries with a list of RspItem preferences; both start as empty lists.
 */
package com.quaroza.kernel.data.fund

import com.quaroza.kernel.data.BannersItem

class RspZone {
    val banners: List<BannersItem> = emptyList()
    val preferences: List<RspItem> = emptyList()
}
