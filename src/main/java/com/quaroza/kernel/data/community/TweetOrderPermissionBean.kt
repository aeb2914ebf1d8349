package com.quaroza.kernel.data.community

/**
 * Whether an order may be shared to the community: permitted, already shared (with its post id),
 * the symbol on the share whitelist, and older than 24 hours (with the explanation shown then).
 */
class TweetOrderPermissionBean {
    var permitted: Boolean = false
    var shared: Boolean? = null
    var tweetId: String? = null
    var symbolInWhitelist: Boolean = false
    var gt24h: Boolean? = null
    var explanationOfGt24h: String? = null
}
