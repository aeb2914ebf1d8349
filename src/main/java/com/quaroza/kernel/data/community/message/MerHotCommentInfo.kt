/*
 * Immutable record of one comment: ids, author name and text.
 */
package com.quaroza.kernel.data.community.message

data class MerHotCommentInfo(
        val userId: Long,
        val id: Long,
        val authorName: String,
        val text: String
)
