/*
 * Models a community content item on top of BaseCommunityContent, carrying post, theme, GPT and
 * data-source fields. The integer exposureType drives most behavior: getIconDrawable,
 * getExposureTypeString and the is...Type properties each compare it with ExposureType values, and
 * getContentId joins it with link. Icon lookups return either a fixed drawable or a theme
 * attribute resolved against the given Context. The announcement and news icon methods ignore
 * exposureType and key only on the string passed in.
 */
package com.quaroza.kernel.data

import android.content.Context
import android.graphics.drawable.Drawable
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.community.BaseCommunityContent
import com.quaroza.kernel.data.community.StockGptBean
import com.quaroza.tigerkernel.R

class ContentExposure : BaseCommunityContent() {

    /**
     * Values for dataSource, which defaults to 0, the same as dataSourceFromPeople.
     */
    companion object {
        const val dataSourceFromPeople = 0
        const val dataSourceFromSystem = 1
    }

    var content: String? = null
    /**
     * Within this class only getTypeDescription reads type; it is separate from exposureType.
     */
    var type: Int = 0
    var link: String? = null

    var labels: List<String>? = null
    var isJumpFinancialTheme = false
    var stockGpt: StockGptBean? = null
    var length = 0

    /**
     * Defaults to 1 and is matched against ExposureType values by the icon, label and is...Type
     * members.
     */
    var exposureType = 1
    var themeName: String? = null
    var themeImage: String? = null
    var author = ""
    var exposureId = ""
    var symbolExposure = false
    var objectId: String? = ""
    var dataSource = 0
    /**
     * Maps 1, 2 and 3 to short, long and repost post labels; any other value, including the
     * default 0, gives an empty string.
     */
    fun getTypeDescription(): String {
        when (type) {
            1 -> return "短帖"
            2 -> return "长帖"
            3 -> return "转发帖"
        }
        return ""
    }

    /**
     * For example exposureType 2 and link "a/b" give "2a/b"; a null link appends the text "null",
     * so null-link items of one type share an id.
     */
    override fun getContentId(): String = exposureType.toString() + link

    /**
     * Checks TWEET, THEME, LIVE, VIDEO, POSTER, then GPT, first match winning; any other value
     * falls back to the icQuoteExposureNewsSecond theme attribute.
     */
    fun getIconDrawable(context: Context): Drawable {
        if (exposureType == ExposureType.TWEET.value) {
            return ResourceUtil.getDrawableFromTheme(context, R.attr.icQuoteExposureTweet)
        }
        if (exposureType == ExposureType.THEME.value) {
            return ResourceUtil.getDrawableFromTheme(context, R.attr.icQuoteExposureThemesSecond)
        }
        if (exposureType == ExposureType.LIVE.value) {
            return ResourceUtil.getDrawableFromTheme(context, R.attr.icQuoteExposureLive)
        }
        if (exposureType == ExposureType.VIDEO.value) {
            return ResourceUtil.getDrawableFromTheme(context, R.attr.icQuoteExposureVideo)
        }
        if (exposureType == ExposureType.POSTER.value) {
            return ResourceUtil.getDrawableFromTheme(context, R.attr.icQuoteExposurePoster)
        }
        return if (exposureType == ExposureType.GPT.value) {
            ResourceUtil.getDrawableFromTheme(context, R.attr.icQuoteExposureGpt)
        } else ResourceUtil.getDrawableFromTheme(context, R.attr.icQuoteExposureNewsSecond)
    }

    /**
     * A null or unmatched string falls back to the themed news icon, the only branch that uses
     * context.
     */
    fun getAnnouncementIconDrawable(context: Context, announcementType: String?): Drawable {
        if (announcementType == AnnouncementType.INSIDERTRADES.value) {
            return ResourceUtil.getDrawable(R.drawable.icon_insider_trades)
        }
        if (announcementType == AnnouncementType.EARNINGS.value) {
            return ResourceUtil.getDrawable(R.drawable.icon_earnings)
        }
        return ResourceUtil.getDrawableFromTheme(context, R.attr.icQuoteExposureNewsSecond)
    }

    /**
     * Same first-match pattern over seven NewsType values; null or unmatched strings get the
     * themed news icon.
     */
    fun getNewsIconDrawable(context: Context, announcementType: String?): Drawable {
        if (announcementType == NewsType.MOVEMENT.value) {
            return ResourceUtil.getDrawable(R.drawable.icon_movement)
        }
        if (announcementType == NewsType.RATING.value) {
            return ResourceUtil.getDrawable(R.drawable.icon_rating)
        }
        if (announcementType == NewsType.ANALYSIS.value) {
            return ResourceUtil.getDrawable(R.drawable.icon_analysis)
        }
        if (announcementType == NewsType.EVENT.value) {
            return ResourceUtil.getDrawable(R.drawable.icon_event)
        }
        if (announcementType == NewsType.VIEWPOINTS.value) {
            return ResourceUtil.getDrawable(R.drawable.icon_viewpoints)
        }
        if (announcementType == NewsType.EXPRESS.value) {
            return ResourceUtil.getDrawable(R.drawable.icon_express)
        }
        if (announcementType == NewsType.PREVIEW.value) {
            return ResourceUtil.getDrawable(R.drawable.icon_preview)
        }
        return ResourceUtil.getDrawableFromTheme(context, R.attr.icQuoteExposureNewsSecond)
    }

    /**
     * Text twin of getIconDrawable, though it has no GPT branch and adds ANNOUNCEMENT; unmatched
     * values get the news label.
     */
    fun getExposureTypeString(): String {
        if (exposureType == ExposureType.TWEET.value) {
            return "帖子"
        }
        if (exposureType == ExposureType.THEME.value) {
            return "主题"
        }
        if (exposureType == ExposureType.LIVE.value) {
            return "直播"
        }
        if (exposureType == ExposureType.VIDEO.value) {
            return "视频"
        }
        return if (exposureType == ExposureType.POSTER.value) {
            "广告"
        } else if (exposureType == ExposureType.ANNOUNCEMENT.value) {
            "公告"
        } else "新闻"
    }

    /**
     * Computed on each read, so these follow later changes to exposureType.
     */
    val isGptType: Boolean
        get() = ExposureType.GPT.value == exposureType
    val isThemeType: Boolean
        get() = ExposureType.THEME.value == exposureType
    val isAnnouncementType: Boolean
        get() = ExposureType.ANNOUNCEMENT.value == exposureType
    val isNewsType: Boolean
        get() = ExposureType.NEWS.value == exposureType
}
