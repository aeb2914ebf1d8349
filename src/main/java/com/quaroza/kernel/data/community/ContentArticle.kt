/*
 * Supplies the article author for Comment's checks; a null tweetId reads as 0, and the object type
 * is always 1.
 */
package com.quaroza.kernel.data.community

class ContentArticle(
    var tweetAuthor: User?,
    var tweetType: Int?,
    var tweetId: Long?,
    var tweetJson: String
) {
    fun getArticleUser(): User? = tweetAuthor

    fun getObjectId(): Long = tweetId ?: 0L

    fun getObjectType(): Int = 1
}
