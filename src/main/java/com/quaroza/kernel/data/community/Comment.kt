/*
 * Models a community comment and its one-level list of replies, which are linked to it by supId,
 * plus a lazily created LocalExtra holding client-side flags and the owning article. The reply
 * helpers accept a child only when its supId equals this comment's id, and they keep commentSize
 * in step with adds and removals. The static inject helpers set the top-comment flag or the
 * article on each comment. setContentArticle recurses into replies so article-author checks work
 * at every level.
 */
package com.quaroza.kernel.data.community

class Comment {

    companion object {
        const val MAX_COMMENT = 1000
        const val MAX_REPLY_COMMENT = 300

        @JvmStatic
        fun injectTop(comments: List<Comment?>?) {
            comments?.forEach {
                if (it != null) {
                    // The localExtra getter creates the holder on first read, so this !! does not
                    // meet null.
                    it.localExtra!!.topComment = true
                }
            }
        }

        @JvmStatic
        fun injectContentArticle(
            comment: Comment?,
            contentArticle: ContentArticle?
        ) {
            comment?.setContentArticle(contentArticle)
        }

        @JvmStatic
        fun injectContentArticle(
            comments: List<Comment?>?,
            contentArticle: ContentArticle?
        ) {
            comments?.forEach {
                it?.setContentArticle(contentArticle)
            }
        }
    }

    //唯一id
    var id: Long = 0
    var supId: Long = 0// 父评论id 顶级评论没有父评论id 没有的值为0
    var objectId: Long = 0//推文id
    var commentType: String? = ""//评论类型, 默认为空
    var text: String? = null//html后的 有个at 的html文本
    var html: String? =
        null//这里也有 text文本
    var content: String? = null//编辑内容
    var prevId: Long = 0// 前一条评论id 顶级评论没有前一条评论id 没有的值为0
    var gmtCreate: Long = 0
        private set
    var gmtModify: Long = 0
    var author: User? = null
    var repliedAuthor: User? = null //被回复人
    var likeSize: Long = 0
    var commentSize: Long = 0
    var reportSize: Int = 0//被投诉的数量
    var allocateAmount: Int = 0//分配数量
        private set
    var type: Int = 0//类型
    var coins: Int = 0//用户的coin数
    /**
     * addSubComment keeps commentSize in step with this list, but direct edits to the list leave
     * the count unchanged.
     */
    var subComments: MutableList<Comment> = mutableListOf()//回复信息

    val authorId: Long
        get() = author?.id ?: 0

    fun removeSubComment(comment: Comment?, byPointer: Boolean): Boolean {

        // A null comment, or a reply to another parent, returns false without scanning.
        if (comment == null || comment.supId != id) {
            return false
        }

        val iter = subComments.iterator()
        while (iter.hasNext()) {
            val c = iter.next()
            // With byPointer true only the same instance matches; with false any entry with an
            // equal id matches, and only the first match is removed.
            if (byPointer && c === comment || !byPointer && c.id == comment.id) {
                iter.remove()
                commentSize--
                return true
            }
        }

        return false
    }

    fun addSubComment(comment: Comment?): Boolean {

        if (comment == null || comment.supId != id) {
            return false
        }

        // There is no duplicate check, so adding the same reply twice raises the count by two.
        val result = subComments.add(comment)
        if (result) {
            commentSize++
        }

        return result
    }

    fun containSubComment(comment: Comment?, byPointer: Boolean): Boolean {
        if (comment == null || comment.supId != id) {
            return false
        }

        for (c in subComments) {
            if (byPointer && c === comment || !byPointer && c.id == comment.id) {
                return true
            }
        }
        return false
    }

    fun updateSubCommentsFrom(sample: Comment?): Boolean {

        if (sample == null || id != sample.id) {
            return false
        }

        // The sample's list is shared by reference, not copied, so later edits through either
        // comment affect both; the count is taken over rather than recounted.
        subComments = sample.subComments
        commentSize = sample.commentSize
        return true
    }

    fun indexOfSubComments(commentId: Long): Int {
        subComments.forEachIndexed { index, comment ->
            if (comment.id == commentId) {
                // This return exits indexOfSubComments itself, not just the lambda; -1 below means
                // no reply has that id.
                return index
            }
        }
        return -1
    }

    fun setContentArticle(contentArticle: ContentArticle?) {
        localExtra!!.articleBelongTo = contentArticle
        // Replies receive the same article, so getArticleAuthor answers at any depth.
        subComments.forEach {
            it.setContentArticle(contentArticle)
        }
    }

    fun getArticleAuthor(): User? {
        return localExtra!!.articleBelongTo?.getArticleUser()
    }

    fun isCommentAuthorAlsoArticleAuthor(): Boolean {
        val articleAuthor = getArticleAuthor()
        val author = this.author
        // This is false when either author is missing; for example, author ids 7 and 7 give true.
        return articleAuthor != null && author != null && author.id == articleAuthor.id
    }

    override fun equals(other: Any?): Boolean {
        // Equality rests on id alone, which matches hashCode, so two comments with id 5 are equal
        // even if their text differs. A null argument or a non-Comment gives false.
        return (other == null || other is Comment) && this.id == (other as? Comment)?.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    //region local extra
    // Created lazily, since the transient field is not restored on deserialization
    @Transient
    var localExtra: LocalExtra? = null
        get() {
            if (field == null) {
                field = LocalExtra()
            }
            return field
        }

    inner class LocalExtra {
        var articleBelongTo: ContentArticle? = null
        var topComment: Boolean = false
        var subCommentRepostSupported: Boolean = false
        var subCommentAllLoaded: Boolean = false
    }

    class Page {
        var bottom: Boolean = false
            private set
        var list: List<Comment>? = null
            private set
    }
//endregion
}
