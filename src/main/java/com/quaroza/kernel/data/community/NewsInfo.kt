/*
 * Models one community news item read from JSON by Gson and works out display values from its raw
 * fields. Most members are plain accessors. The derived members read the publish time fields, the
 * top flag, news_type, type and rights, and turn them into labels, formatted times, an expiry
 * check and a routing decision. Page wraps a list of items with paging counters and drops expired
 * items when they are read. The companion parses and serializes through GsonHelper. getThumbnails
 * writes into the thumbnails field on its first read, so what it returns depends on whether
 * thumbnail was set before that call.
 */
package com.quaroza.kernel.data.community

import android.text.TextUtils
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.data.CollectionUtil
import com.google.gson.annotations.SerializedName
import com.quaroza.tigerkernel.R

class NewsInfo : BaseCommunityContent() {

    /**
     * Gson fills id from either an id key or an articleId key. getDeduplicateId and getContentId
     * both return this field, so two items that share an id count as the same content.
     */
    @SerializedName(alternate = ["articleId"], value = "id")
    private var id: String? = null
    private var symbol: String? = null
    private var symbolName: String? = null
    private var symbols: List<String>? = null
    private var pubTime: String? = null
    private var source: String? = null
    private var media: String? = null
    private var thumbnail: String? = null
    private var share: String? = null
    private var isJumpTheme: Boolean = false
    private var themeId: String = ""
    private var thumbnails: List<String>? = null
    private var title: String? = null
    private var translate_title:String? = null
    private var language: String? = null
    private var html: String? = null
    private var summary: String? = null
    private var startTime: String? = null
    private var endTime: String? = null
    private var ref: String? = null
    private var pdf_url: String? = null
    private var url: String? = null
    private var market: String? = null
    private var us_type: String? = null
    private var us_type_zh: String? = null
    private var us_notice_code: String? = null
    private var us_title_en: String? = null
    private var pubTimestamp: Float = 0.toFloat()
    private var size: Int = 0
    /**
     * The Kotlin initializers give times 6, top -1, newsRank -1 and sourceRank -1 when the JSON
     * lacks those keys, because the class has a no-arg constructor that Gson can use.
     */
    private var times: Int = 6
    private var top = -1
    private var news_type: Int = 0
    private var rights: Redirection? = null
    private var property: List<String>? = null
    private var relate_stocks: Map<String, String>? = null
    private var column_name: String? = null
    /**
     * type starts as NEWS and can also be changed through setCommunityContentType, which maps a
     * numeric code onto it.
     */
    private var type: Type = Type.NEWS
    private var subTitle: String? = null
    @SerializedName("news_rank")
    private var newsRank = -1
    @SerializedName("news_tag")
    private var newsTag: String? = null
    private var sentiment: String? = null
    private var column: String? = null
    @SerializedName("source_rank")
    private var sourceRank: Int = -1
    private var length: Int = 0
    @SerializedName("strategy_id")
    var strategyId: String? = null

    fun getShare(): String? {
        return share
    }

    fun setShare(share: String?) {
        this.share = share
    }

    override fun getDeduplicateId(): String? {
        return id
    }

    override fun getContentId(): String? {
        return id
    }

    fun getId(): String? {
        return id
    }

    fun setId(id: String?) {
        this.id = id
    }


    fun getSymbol(): String? {
        return symbol
    }

    fun setSymbol(symbol: String?) {
        this.symbol = symbol
    }


    fun getSymbolName(): String? {
        return symbolName
    }

    fun setSymbolName(symbolName: String?) {
        this.symbolName = symbolName
    }


    fun getSymbols(): List<String>? {
        return symbols
    }

    fun setSymbols(symbols: List<String>?) {
        this.symbols = symbols
    }


    fun getPubTime(): String? {
        return pubTime
    }

    fun setPubTime(pubTime: String?) {
        this.pubTime = pubTime
    }
    /**
     * Hot and top are different values of the same top field: 0 means hot, 1 means top, and the
     * default -1 means neither.
     */
    val isHot: Boolean
        get() = this.top == 0

    val isTop: Boolean
        get() = this.top == 1
    fun getSource(): String? {
        return source
    }

    fun setSource(source: String?) {
        this.source = source
    }


    fun getMedia(): String? {
        return media
    }

    fun setMedia(media: String?) {
        this.media = media
    }


    fun getThumbnail(): String? {
        return thumbnail
    }

    fun setThumbnail(thumbnail: String?) {
        this.thumbnail = thumbnail
    }

    fun isJumpTheme(): Boolean {
        return isJumpTheme
    }

    fun setJumpTheme(isJumpTheme: Boolean) {
        this.isJumpTheme = isJumpTheme
    }

    fun getThemeId(): String {
        return themeId
    }

    fun setThemeId(themeId: String) {
        this.themeId = themeId
    }

    fun setThumbnails(thumbnails: List<String>?) {
        this.thumbnails = thumbnails
    }

    /**
     * When no list was set and thumbnail is non-empty, this builds a one-element list from
     * thumbnail and stores it in the field. Because of that cache, a later setThumbnail call does
     * not change what this returns unless setThumbnails is called too.
     */
    fun getThumbnails(): List<String>? {
        if (thumbnails == null && !TextUtils.isEmpty(this.thumbnail)) {
            val thumbnails = ArrayList<String>()
            this.thumbnails = thumbnails
            thumbnails.add(this.thumbnail!!)
        }
        return thumbnails
    }


    fun getTitle(): String? {
        return title
    }

    /**
     * Falls back to summary when title is null or empty. It returns null only when title is empty
     * and summary is null, for example title "" with no summary.
     */
    fun getReferceContent(): String? {
        return if (TextUtils.isEmpty(title)) summary else title
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun getTranslate_title(): String? {
        return translate_title
    }

    fun setTranslate_title(translate_title: String?) {
        this.translate_title = translate_title
    }

    fun getLanguage(): String? {
        return language
    }

    fun setLanguage(language: String?) {
        this.language = language
    }

    fun getHtml(): String? {
        return html
    }

    fun setHtml(html: String?) {
        this.html = html
    }

    fun getSummary(): String? {
        return summary
    }

    fun setSummary(summary: String?) {
        this.summary = summary
    }

    fun getStartTime(): String? {
        return startTime
    }

    fun setStartTime(startTime: String?) {
        this.startTime = startTime
    }

    fun getEndTime(): String? {
        return endTime
    }

    fun setEndTime(endTime: String?) {
        this.endTime = endTime
    }

    fun getRef(): String? {
        return ref
    }

    fun setRef(ref: String?) {
        this.ref = ref
    }

    fun getPdf_url(): String? {
        return pdf_url
    }

    fun setPdf_url(pdf_url: String?) {
        this.pdf_url = pdf_url
    }

    fun getUrl(): String? {
        return url
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    fun getMarket(): String? {
        return market
    }

    fun setMarket(market: String?) {
        this.market = market
    }

    fun getUs_type(): String? {
        return us_type
    }

    fun setUs_type(us_type: String?) {
        this.us_type = us_type
    }

    fun getUs_type_zh(): String? {
        return us_type_zh
    }

    fun setUs_type_zh(us_type_zh: String?) {
        this.us_type_zh = us_type_zh
    }

    fun getUs_notice_code(): String? {
        return us_notice_code
    }

    fun setUs_notice_code(us_notice_code: String?) {
        this.us_notice_code = us_notice_code
    }

    fun getUs_title_en(): String? {
        return us_title_en
    }

    fun setUs_title_en(us_title_en: String?) {
        this.us_title_en = us_title_en
    }

    fun getPubTimestamp(): Float {
        return pubTimestamp
    }

    fun setPubTimestamp(pubTimestamp: Float) {
        this.pubTimestamp = pubTimestamp
    }

    fun getSize(): Int {
        return size
    }

    fun setSize(size: Int) {
        this.size = size
    }

    fun getTimes(): Int {
        return times
    }

    fun setTimes(times: Int) {
        this.times = times
    }

    fun getTop(): Int {
        return top
    }

    fun setTop(top: Int) {
        this.top = top
    }

    fun getNews_type(): Int {
        return news_type
    }

    fun setNews_type(news_type: Int) {
        this.news_type = news_type
    }

    fun getRights(): Redirection? {
        return rights
    }

    fun setRights(rights: Redirection?) {
        this.rights = rights
    }

    fun getProperty(): List<String>? {
        return property
    }

    fun setProperty(property: List<String>?) {
        this.property = property
    }

    fun getRelate_stocks(): Map<String, String>? {
        return relate_stocks
    }

    fun setRelate_stocks(relate_stocks: Map<String, String>?) {
        this.relate_stocks = relate_stocks
    }

    fun getColumn_name(): String? {
        return column_name
    }

    fun setColumn_name(column_name: String?) {
        this.column_name = column_name
    }

    fun getType(): Type {
        return type
    }

    fun setType(type: Type) {
        this.type = type
    }

    fun getSubTitle(): String? {
        return subTitle
    }

    fun setSubTitle(subTitle: String?) {
        this.subTitle = subTitle
    }

    /**
     * Only HIGHLIGHT maps to 4; every other type, including NOTICE or TWEET, reports 2.
     */
    fun getCommunityContentType(): Int {
        return if (type == Type.HIGHLIGHT) 4 else 2
    }

    /**
     * Only code 4 gives HIGHLIGHT, and any other code resets type to NEWS. A round trip is
     * therefore lossy: a NOTICE item reports 2, and setting 2 back turns it into NEWS.
     */
    fun setCommunityContentType(communityContentType: Int) {
        this.type = if (4 == communityContentType) Type.HIGHLIGHT else Type.NEWS
    }

    /**
     * Every news_type other than 1 or 2 gives the same plain news label as NEWS_TYPE_NEWS.
     */
    fun getSourceType(): String {
        return when (news_type) {
            NEWS_TYPE_HIGHLIGHT -> ResourceUtil.getString(R.string.common_headlines)
            NEWS_TYPE_LIVE -> ResourceUtil.getString(R.string.common_live_news)
            NEWS_TYPE_NEWS -> ResourceUtil.getString(R.string.common_news)
            else -> ResourceUtil.getString(R.string.common_news)
        }
    }

    fun getNewsRank(): Int {
        return newsRank
    }

    fun setNewsRank(newsRank: Int) {
        this.newsRank = newsRank
    }

    fun getNewsTag(): String? {
        return newsTag
    }

    fun setNewsTag(newsTag: String?) {
        this.newsTag = newsTag
    }

    fun getSentiment(): String? {
        return sentiment
    }

    fun setSentiment(sentiment: String?) {
        this.sentiment = sentiment
    }

    fun getColumn(): String? {
        return column
    }

    fun setColumn(column: String?) {
        this.column = column
    }

    fun getSourceRank(): Int {
        return sourceRank
    }

    fun setSourceRank(sourceRank: Int) {
        this.sourceRank = sourceRank
    }

    fun getLength(): Int {
        return length
    }

    fun setLength(length: Int) {
        this.length = length
    }

    /**
     * Prefers pubTime parsed as yyyy-MM-dd HH:mm in the Asia/Shanghai zone. A null or blank
     * pubTime, or a parse result of exactly 1L, falls back to pubTimestamp. For example, a blank
     * pubTime with pubTimestamp 60f gives formatCommunityTime(60000).
     */
    val displayTime: String
        get() {


        val localTime = pubTime
        if (localTime == null || localTime.isBlank()) {
            // pubTimestamp is multiplied by 1000 here, while the parsed pubTime value is passed
            // unscaled, so the two fields are held in different units.
            return TimeUtil.formatCommunityTime(pubTimestamp.toLong() * 1000)
        }
        val timestamp = TimeUtil.fromString(pubTime, "yyyy-MM-dd HH:mm", "Asia/Shanghai")
        return if (timestamp != 1L) {
            TimeUtil.formatCommunityTime(timestamp)
        } else {
            TimeUtil.formatCommunityTime(pubTimestamp.toLong() * 1000)
        }
    }


    /**
     * Treats pubTime as a raw number and passes it to formatCommunityTime without the 1000 scaling
     * that displayTime applies. A null pubTime fails at the !! and non-numeric text fails at
     * toLong; both are caught and become 0L, so "abc" formats as 0.
     */
    val themeMixDisplayTime: String
        get() {
            val time = try {
                pubTime!!.toLong()
            } catch (e: Exception) {
                0L
            }

            return TimeUtil.formatCommunityTime(time)
        }
    /**
     * Parses endTime as yyyy-MM-dd HH:mm and is true once that instant is earlier than
     * System.currentTimeMillis(). The same object can therefore change from not expired to expired
     * as time passes.
     */
    val isExpired: Boolean
        get() = TimeUtil.fromString(
            endTime,
            "yyyy-MM-dd HH:mm"
        ) < System.currentTimeMillis()

    /**
     * Routing block read from the rights key. Within this class only directOrigin is read, by
     * redirectToRN.
     */
    class Redirection {
        var url: String? = null
        var rn_cache_url: String? = null
        var source: String? = null
        var selectors: String? = null
        var filters: String? = null
        var directOrigin: Boolean = false
        var customStyle: String? = null
    }

   /**
    * Paging envelope returned by listFromString. The counters are kept as received and are not
    * checked against the size of items.
    */
   open class Page {
       var  items:List<NewsInfo>? = null
       var totalSize:Int = 0
       var totalPage:Int = 0
       var pageSize:Int = 0
       var pageCount:Int =0
       /**
        * A null or empty items is returned unchanged. Otherwise each call builds a new list that
        * skips null entries and items that are expired at that moment. For example, three items
        * with one expired give a list of two.
        */
       fun getNonExpiredItems():List<NewsInfo>?{
           if (!CollectionUtil.isEmpty(items)){
               return  ArrayList<NewsInfo>().apply {
                   items?.forEach { item->
                       // Gson may leave null entries in the list
                       if (item != null && !item.isExpired){
                           add(item)
                       }
                   }
               }
           }else{
               return items
           }
       }
    }

    /**
     * Holds items under a list key, where Page holds them under items.
     */
    class ListData {
        var list: List<NewsInfo>? = null
    }


    /**
     * True only when rights is present and its directOrigin is set; a missing rights block gives
     * false.
     */
    fun redirectToRN(): Boolean {
        rights?.let {
            if (it.directOrigin) {
                return true
            }
        }
        return false

    }

    /**
     * Comments are supported exactly when the item does not redirect, so any change to
     * redirectToRN also changes this result.
     */
    fun isCommentSupported(): Boolean {
        return !redirectToRN()
    }

    /**
     * These ids are separate from the 2 and 4 codes used by getCommunityContentType. HIGHLIGHT has
     * id 1 here but maps to 4 there.
     */
    enum class Type private constructor(val id: Int) {
        NEWS(0),
        HIGHLIGHT(1),
        NOTICE(2),
        TWEET(3),
        LINK(4),
        TOPIC(5),
        BIRTHDAY(6),
        PORTFOLIO_RECOMMEND(7),
        NULL(-1);


        companion object {

            /**
             * Checks every constant in declaration order and returns the first whose id matches.
             * An unknown id such as 9 returns NULL instead of throwing, and so does -1.
             */
            fun fromId(id: Int): Type {
                for (type in Type.values()) {
                    if (type.id == id) {
                        return type
                    }
                }
                return NULL
            }
        }
    }

    companion object {

        /**
         * These are the news_type codes that getSourceType reads. They are a separate scheme from
         * the Type ids, even though NEWS and HIGHLIGHT happen to use the same numbers.
         */
        const val NEWS_TYPE_NEWS = 0
        const val NEWS_TYPE_HIGHLIGHT = 1
        const val NEWS_TYPE_LIVE = 2


        @JvmStatic
        fun listFromString(json: String?): Page? {
            return GsonHelper.fromJson(json, Page::class.java)
        }

        fun fromString(json: String?): NewsInfo? {
            return GsonHelper.fromJson(json, NewsInfo::class.java)
        }

        /**
         * Serializes through GsonHelper, so id is written under its primary name id and not under
         * articleId.
         */
        fun toString(newsInfo: NewsInfo?): String? {
            return GsonHelper.toJson(newsInfo)
        }
    }

}
