/*
 * Groups fund items under one label; both are mutable and empty by default.
 */
package com.quaroza.kernel.data.fund

class TopicItem {
    var label = ""
    var items: List<FundItem> = listOf()
}
