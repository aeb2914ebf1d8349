/*
 * Feed card model whose raw JSON payload is parsed lazily into community content items, chosen by
 * cardType. extractCardData caches the first parse result, and extractCommunityContent stamps each
 * item with the card's type and id and with a lightweight copy of the card.
 * setCardDataUserFollowInvestorFlag then edits both that cached list and the raw JSON.
 */
package com.quaroza.kernel.data.community

import base.stock.tools.GsonHelper

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

open class CardData : BaseCommunityContent() {
    /**
     * Values of cardType; extractCommunityContent parses only USER, USER_LIST, TWEET and
     * TWEET_LIST and returns null for every other value.
     */
    companion object {
        const val USER_LIST = "USER_LIST"
        const val USER = "USER"
        const val TWEET_LIST = "TWEET_LIST"
        const val TWEET = "TWEET"
        const val NEWS_LIST = "NEWS_LIST"
        const val NEWS = "NEWS"
        const val HEADLINE_LIST = "HEADLINE_LIST"
        const val HEADLINE = "HEADLINE"
        const val THEME = "THEME"
        const val THEME_LIST = "THEME_LIST"
        const val LIVE = "LIVE"
        const val COLLEGE_MATERIAL="COLLEGE_MATERIAL" //卡片是静态学院材料用于专题
    }

    @SerializedName("cardId")
    var id: String? = null
    var cardType: String? = null

    /**
     * Raw payload kept unparsed until extractCardData is called.
     */
    var cardData: JsonElement? = null
    var lineage: String? = null

    @Expose(serialize = false, deserialize = false)
    private var dataListExtracted: List<BaseCommunityContent>? = null

    var localExtra: LocalExtra = LocalExtra()

    class LocalExtra {
        companion object {
            const val FEED_RECOM = 0
            const val FEED_STOCK_DETAIL = 1
            const val FEED_INSIGHTS = 2
        }

        var position: String? = null
        var symbol: String? = null
        // -1 until a caller sets it, typically to one of the FEED_ constants.
        var arriveFrom = -1
    }


    @JvmOverloads
    fun extractCardData(isTweet3: Boolean = false): List<BaseCommunityContent>? {
        if (dataListExtracted == null && cardData != null) {
            dataListExtracted = extractCommunityContent(isTweet3)
        }
        return dataListExtracted
    }

    private fun extractCommunityContent(isTweet3: Boolean = false): List<BaseCommunityContent>? {
        // Copy without cardData or the cache, so items pointing back at it don't hold the raw
        // JSON; localExtra is the same object, not a copy.
        val tmpSourceData = CardData().also {
            it.id = id
            it.cardType = cardType
            it.lineage = lineage
            it.localExtra = localExtra
        }
        when (cardType) {
            USER, USER_LIST -> {
                // The anonymous TypeToken subclass keeps the generic List type for Gson.
                val type = object : TypeToken<List<User2?>?>() {}.type
                val list: List<User2>? = GsonHelper.fromJson(cardData, type)
                list?.forEach { user ->
                    user.contentType = cardType
                    user.baseId = id
                    user.sourceData = tmpSourceData
                }
                return list
            }
            TWEET, TWEET_LIST -> {
                return if (isTweet3) {
                    val type = object : TypeToken<List<Tweet3?>?>() {}.type
                    val list: List<Tweet3>? = GsonHelper.fromJson(cardData, type)
                    list?.forEach { tweet ->
                        tweet.contentType = cardType
                        tweet.baseId = id
                        tweet.sourceData = tmpSourceData
                    }
                    list
                } else {
                    val type = object : TypeToken<List<Tweet2?>?>() {}.type
                    val list: List<Tweet2>? = GsonHelper.fromJson(cardData, type)
                    list?.forEach { tweet ->
                        tweet.contentType = cardType
                        tweet.baseId = id
                        tweet.sourceData = tmpSourceData
                    }
                    list
                }

            }
            else -> return null
        }
    }

    /**
     * Updates the first cached Tweet2's author and the first element of the raw JSON array, both
     * at top level and under "author". In JSON the flag is written as the string "true" or
     * "false". If nothing has been extracted yet, only the JSON changes. An empty list or array,
     * or a payload that isn't an array, throws and is caught here.
     */
    fun setCardDataUserFollowInvestorFlag(isSubscribed: Boolean) {
        try {
            val tweet2: Tweet2? = dataListExtracted?.get(0) as? Tweet2
            val user2: User2? = tweet2?.author
            user2?.userFollowInvestorFlag = isSubscribed

            val obj: JsonObject? = cardData?.asJsonArray?.get(0)?.asJsonObject
            obj?.addProperty("userFollowInvestorFlag", ""+isSubscribed)
            val authorObj:JsonObject? = obj?.get("author")?.asJsonObject
            authorObj?.addProperty("userFollowInvestorFlag",""+isSubscribed)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
