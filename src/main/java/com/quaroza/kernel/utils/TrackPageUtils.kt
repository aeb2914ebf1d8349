/*
 * Carries page tracking data from a launching activity into the activity it starts. Each activity
 * registers lazy string fetchers for four keys: name, position, content id and extra.
 * onStartActivity evaluates the caller's fetchers into a JSON string and stores it as an Intent
 * extra, and the getSource* methods parse that extra back in the started activity. init must run
 * first, because until then every setter, onStartActivity and the injector return without effect.
 * The registered lifecycle callbacks drop an activity's fetchers when it is destroyed.
 */
package com.quaroza.kernel.utils

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.TextUtils
import base.stock.tools.component.ActivityUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * 页面数据存储和追踪参数获取的工具类
 *
 * 启动页面时把当前页面的数据注入被启动页面的 Intent, 被启动页面可从中读取来源页面的数据
 */
object TrackPageUtils {

    /**
     * Reads the data this activity's launcher injected into its Intent, not this activity's own
     * fetchers.
     */
    @JvmStatic
    fun getSourcePagePosition(activity: Activity): String? =
        getSourcePageData(activity)?.optString(PageKey.PAGE_POSITION, null)

    @JvmStatic
    fun getSourcePageContentId(activity: Activity): String? =
        getSourcePageData(activity)?.optString(PageKey.PAGE_CONTENT_ID, null)

    fun getSourcePageExtra(activity: Activity): String? =
        getSourcePageData(activity)?.optString(PageKey.PAGE_EXTRA, null)

    @JvmStatic
    fun getSourcePageName(activity: Activity): String? =
        getSourcePageData(activity)?.optString(PageKey.PAGE_NAME, null)

    private const val INTENT_EXTRA_NAME_SOURCE_PAGE_DATA = "\$track_page_utils_intent_extra_name_source_page_data"

    /**
     * Gates onStartActivity, injection and every setter; only init sets it.
     */
    private var isInited = false

    /**
     * The outer keys are fixed at the four PageKey values. The inner maps hold activities until
     * onActivityDestroyed removes them, and each fetcher is invoked only when its value is read.
     */
    private val stringFetchers = mutableMapOf<String, MutableMap<Activity, () -> String>>(
        PageKey.PAGE_NAME to mutableMapOf(),
        PageKey.PAGE_POSITION to mutableMapOf(),
        PageKey.PAGE_CONTENT_ID to mutableMapOf(),
        PageKey.PAGE_EXTRA to mutableMapOf(),
    )

    /**
     * Must run before any activity sets fetchers, since only these callbacks clear an activity's
     * entries on destroy.
     */
    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        isInited = true
    }

    private val activityLifecycleCallbacks = object : ActivityUtil.SimpleActivityLifecycleCallbacks() {
        override fun onActivityDestroyed(activity: Activity) {
            removeStringFetchers(activity)
        }
    }

    /**
     * The fetchers run at launch time. A key with no fetcher is put with a null value, which
     * org.json treats as removal, so the JSON holds only the keys that have fetchers.
     */
    fun onStartActivity(activity: Activity, startActivityIntent: Intent?) {
        if (!isInited) return
        val pageData = JSONObject()
        stringFetchers.forEach { entry ->
            pageData.put(entry.key, entry.value[activity]?.invoke())
        }
        startActivityIntent?.putExtra(INTENT_EXTRA_NAME_SOURCE_PAGE_DATA, pageData.toString())
    }

    /**
     * Writes the same extra as onStartActivity, so whichever runs last on an Intent wins; null
     * arguments are left out of the JSON.
     */
    @JvmOverloads
    @Throws(JSONException::class)
    fun injectPageDataToStartActivityIntent(
        startActivityIntent: Intent?,
        pagePosition: String? = null,
        pageContentId: String? = null,
        pageExtra: String? = null,
        pageName: String? = null
    ) {
        if (!isInited) return
        val pageData = JSONObject().apply {
            put(PageKey.PAGE_POSITION, pagePosition)
            put(PageKey.PAGE_CONTENT_ID, pageContentId)
            put(PageKey.PAGE_EXTRA, pageExtra)
            put(PageKey.PAGE_NAME, pageName)
        }
        startActivityIntent?.putExtra(INTENT_EXTRA_NAME_SOURCE_PAGE_DATA, pageData.toString())
    }

    /**
     * @param sameAsPageName 与 pageName 相同
     */
    @JvmOverloads
    fun setPagePosition(activity: Activity, pagePositionFetcher: () -> String, sameAsPageName: Boolean = false) {
        // Destroyed activities are skipped, because their entries have already been cleared and a
        // new one would never be removed.
        if (!isInited || activity.isDestroyed) return
        putStringFetcher(PageKey.PAGE_POSITION, activity, pagePositionFetcher)
        // The same fetcher then also answers getPageName.
        if (sameAsPageName) {
            setPageName(activity, pagePositionFetcher)
        }
    }

    /**
     * Evaluates this activity's own fetcher on each call; it returns null when none is set.
     */
    @JvmStatic
    fun getPagePosition(activity: Activity): String? = stringFetchers[PageKey.PAGE_POSITION]?.get(activity)?.invoke()

    fun removePagePosition(activity: Activity) {
        stringFetchers[PageKey.PAGE_POSITION]?.remove(activity)
    }

    fun containsPagePositionStringFetcher(activity: Activity): Boolean =
        containsStringFetcher(PageKey.PAGE_POSITION, activity)

    @JvmOverloads
    fun generatePagePosition(page: String?, position: String?, ignorePage: Boolean = false): String? {
        // Examples: ("home", "banner") gives "home-banner", ("home", "") gives "home", and ("",
        // "banner") gives null; with ignorePage set, (any page, "banner") gives "banner".
        if (ignorePage && !TextUtils.isEmpty(position)) {
            return position ?: ""
        }

        return when {
            !TextUtils.isEmpty(page) -> if (!TextUtils.isEmpty(position)) "$page-$position" else page
            else -> null
        }
    }

    fun setPageContentId(activity: Activity, pageContentIdFetcher: () -> String) {
        if (!isInited || activity.isDestroyed) return
        putStringFetcher(PageKey.PAGE_CONTENT_ID, activity, pageContentIdFetcher)
    }

    fun getPageContentId(activity: Activity): String? =
        stringFetchers[PageKey.PAGE_CONTENT_ID]?.get(activity)?.invoke()

    fun removePageContentId(activity: Activity) {
        stringFetchers[PageKey.PAGE_CONTENT_ID]?.remove(activity)
    }

    fun containsPageContentIdStringFetcher(activity: Activity): Boolean =
        containsStringFetcher(PageKey.PAGE_CONTENT_ID, activity)

    fun setPageExtra(activity: Activity, pageExtraFetcher: () -> String) {
        if (!isInited || activity.isDestroyed) return
        putStringFetcher(PageKey.PAGE_EXTRA, activity, pageExtraFetcher)
    }

    fun getPageExtra(activity: Activity): String? = stringFetchers[PageKey.PAGE_EXTRA]?.get(activity)?.invoke()

    fun removePageExtra(activity: Activity) {
        stringFetchers[PageKey.PAGE_EXTRA]?.remove(activity)
    }

    fun containsPageExtraStringFetcher(activity: Activity): Boolean =
        containsStringFetcher(PageKey.PAGE_EXTRA, activity)

    fun setPageName(activity: Activity, pageNameFetcher: () -> String) {
        if (!isInited || activity.isDestroyed) return
        putStringFetcher(PageKey.PAGE_NAME, activity, pageNameFetcher)
    }

    fun getPageName(activity: Activity): String? = stringFetchers[PageKey.PAGE_NAME]?.get(activity)?.invoke()

    fun removePageName(activity: Activity) {
        stringFetchers[PageKey.PAGE_NAME]?.remove(activity)
    }

    fun containsPageNameStringFetcher(activity: Activity): Boolean =
        containsStringFetcher(PageKey.PAGE_NAME, activity)

    private fun containsStringFetcher(pageKey: String, activity: Activity): Boolean {
        // A missing inner map yields false through the == true comparison.
        return stringFetchers[pageKey]?.contains(activity) == true
    }

    private fun putStringFetcher(pageKey: String, activity: Activity, stringFetcher: () -> String) {
        stringFetchers[pageKey]?.put(activity, stringFetcher)
    }

    private fun removeStringFetchers(activity: Activity) {
        // Only the inner maps are changed, so iterating the outer map stays valid.
        stringFetchers.forEach { entry ->
            stringFetchers[entry.key]?.remove(activity)
        }
    }

    private fun getSourcePageData(activity: Activity): JSONObject? {
        // Returns null when the extra is absent; malformed JSON makes the JSONObject constructor
        // throw JSONException.
        return activity.intent.getStringExtra(INTENT_EXTRA_NAME_SOURCE_PAGE_DATA)?.let { JSONObject(it) }
    }

    private object PageKey {
        const val PAGE_NAME = "page_name"
        const val PAGE_POSITION = "page_position"
        const val PAGE_CONTENT_ID = "page_content_id"
        const val PAGE_EXTRA = "page_extra"
    }
}
