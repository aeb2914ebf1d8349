/*
 * Shared tweet model built on BaseCommunityContent and filled by Gson, generic over the comment
 * type kept in hotComments. Two fields accept alternate JSON keys, and the rest are plain mutable
 * fields with defaults. The computed properties derive display strings from gmtCreate and the
 * author's id without storing anything.
 */
package com.quaroza.kernel.data.community

import base.stock.tools.TimeUtil

import com.google.gson.annotations.SerializedName

abstract class BaseTweet2<COMMENT_TYPE> :BaseCommunityContent(){

    /**
     * Gson fills this field from either the "id" or the "tweetId" key.
     */
    @SerializedName(value = "id", alternate = ["tweetId"])
    var id: String? = null
    var repostId: String? = null
    var digest: String? = null
    var plainDigest: String? = null
    var shareLink: String? = null
    var gmtCreate: Long = 0
    var gmtModify: Long = 0
    var likeCount: Long = 0
    var liked: Boolean = false
    var repostCount: Long = 0
    var commentCount: Long = 0
    var editable: Boolean = false
    var imageCount: Int = 0
    var repostType: Int = 0
    var repostNewsData: NewsInfo? = null


    var images: List<ImageData>? = null
    var hotComments: List<COMMENT_TYPE>? = null
    var symbols: List<String>? = null
    var themeIds: List<String>? = null

    /**
     * Gson fills this field from either the "author" or the "user" key.
     */
    @SerializedName(value = "author", alternate = ["user"])
    var author: User2? = null

    var currentLanguage: String? = null
    var sourceLanguage: String? = null

    var totalScore: Int = 0
    var topFlag: Boolean = false
    var essentialFlag: Boolean = false //是否是精选
    var warmUpFlag: Boolean = false //是否是热帖
    var highlightedFlag: Boolean = false //是否高亮显示
    var voteFlag: Boolean = false //是否是评帖卡片
    var paperFlag: Boolean = false //是否是卡片模式
    var articleFlag: Boolean = false //是否是文章模式
    var title: String? = null
    var rewardFlag: Boolean = false //是否可打赏
    var videoFlag: Boolean = false //是否是视频
    var viewCount: Long = 0
    var collected: Boolean = false //是否收藏
    var supportTopOperation: Boolean = false


    /**
     * TimeUtil formats the value directly, with no guard for negative timestamps.
     */
    val displayTime
        get() :String {
            return TimeUtil.formatCommunityTime(gmtCreate)
        }

    /**
     * A negative gmtCreate gives ""; the default of 0 is not negative, so it is still formatted
     * with the pattern.
     */
    val detailDisplayTime
        get() :String {
            return if (gmtCreate < 0) {
                ""
            } else TimeUtil.toString(gmtCreate, "yyyy-MM-dd HH:mm")
        }

    /**
     * Falls back to "" when there is no author, so callers never get null.
     */
    val authorId: String
        get() = author?.id ?: ""

}
