package com.quaroza.stock.data

/**
 * The live-stream notice of a symbol, shown as a banner on its detail page.
 */
class LiveAd {
    var liveId: String? = null
    var msgData: MsgData? = null

    class MsgData {
        var text: String? = null
        var sourceUrl: String? = null
    }

    /**
     * The notice's id for remembering it was closed: the live id, or the text and link when
     * there is none, so a changed notice shows again.
     */
    fun generateId(): String = "live_ad_" + (liveId ?: "${msgData?.text}|${msgData?.sourceUrl}".hashCode().toString())
}
