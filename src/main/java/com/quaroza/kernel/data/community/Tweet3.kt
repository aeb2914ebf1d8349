package com.quaroza.kernel.data.community

/**
 * A community post of the newer feeds, whose comments carry text ids.
 */
open class Tweet3 : BaseTweet2<Comment3>() {
    override fun getContentId(): String? = id

    /** The trade a post shares, such as a sell-to-open order. */
    var orderData: OrderData? = null

    class OrderData {
        var avgFillPrice: Double? = null
        /** Epoch seconds; 0 when unset. */
        var createTime: Long? = null
    }
}
