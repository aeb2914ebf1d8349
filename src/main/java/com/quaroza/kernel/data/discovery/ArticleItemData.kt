/*
 * Immutable record of one article, with a nullable id, title and publish timestamp.
 */
package com.quaroza.kernel.data.discovery

data class ArticleItemData(
    val articleId: String?,
    val title:String?,
    val pubTimestamp: Long?
)
