/*
 * A comment variant with a Long id that converts to Comment, copying only the id, content,
 * commentType and author, while other fields keep their defaults.
 */
package com.quaroza.kernel.data.community

class Comment2 : BaseComment2<Long>() {
    override var id: Long = 0

    fun parseToComment(): Comment {
        return Comment().apply {
            this.id = this@Comment2.id
            this.content = this@Comment2.content
            this.commentType = this@Comment2.commentType
            this.author = this@Comment2.author?.parseToUser()
        }
    }
}
