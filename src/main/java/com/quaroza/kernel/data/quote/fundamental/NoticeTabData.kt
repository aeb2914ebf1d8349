package com.quaroza.kernel.data.quote.fundamental

/**
 * A stock's notices (announcements and events) as listed in its notice tab.
 */
class NoticeTabData {
    var items: List<NoticeItem>? = null

    /** One notice: its id, title and when it was published (epoch milliseconds). */
    open class NoticeItem {
        var id: String? = null
        var title: String? = null
        var date: Long = 0L
    }
}
