package com.quaroza.kernel.data.community

/**
 * A community post of the newer feeds, whose comments carry text ids.
 */
open class Tweet3 : BaseTweet2<Comment3>() {
    override fun getContentId(): String? = id
}
