/*
 * Mutable base for comment models, generic over the id type that each subclass must declare; other
 * fields start null, zero, empty or collapsed.
 */
package com.quaroza.kernel.data.community

abstract class BaseComment2<Id_TYPE> {

    abstract var id:Id_TYPE
    var tweetId: String? = null
    var likeCount: Long = 0
    var content: String? = null
    var plainContent: String? = null
    var author: User2? = null
    var coins: Int = 0
    var commentType: String? = ""
    var contracted: Boolean = true //是否折叠
}
