package com.quaroza.kernel.data.community

/**
 * A community post whose comments carry numeric ids.
 */
open class Tweet2 : BaseTweet2<Comment2>() {
    override fun getContentId(): String? = id
}
