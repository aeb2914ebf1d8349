/*
 * Performs an ad click: handleClickJump dispatches on eventKey to open eventValue in the external
 * browser, in the in-app browser, or as a tweet id, or tries a deep link. The deep-link path
 * starts landingUrl only if some app can handle it; otherwise it opens eventValue in the browser
 * and reports false.
 */
package com.quaroza.material.data

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.navigations.Navigations

/**
 * event字段的实体类
 */
class AdvertisementResponseEvent {
    companion object {
        const val TYPE_LINK = 1
         const val TYPE_DOWNLOAD = 2
         const val TYPE_DEEP = 3
         const val TYPE_PASTE = 4
    }
    // event_key
    @SerializedName("event_key")
    var eventKey: Int = 0
    // 取值根据event_type类型而定，当类型为链接此处为链接地址，当为下载时此处为下载地址
    @SerializedName("event_value")
    var eventValue: String = ""
    // deep link跳转url，优先跳转
    @SerializedName("landing_url")
    var landingUrl: String = ""

    /**
     * 是否是deep link
     */
    fun isDeepLinkUrl(): Boolean = eventKey == TYPE_DEEP

    /**
     * 处理跳转  链接-外部浏览器打开
     * 下载类型使用应用内浏览器打开
     */
    fun handleClickJump(activity: Activity): Boolean{
        var result = true
        // Unknown keys do nothing and still return true; only the deep-link branch can return
        // false.
        when(eventKey){
            TYPE_LINK -> Navigations.handleInnerUrlLoading(eventValue, activity, Navigations.InnerUrlLoadingExtra.openInBrowser())
            TYPE_DOWNLOAD -> Navigations.startAppBrowser(activity, eventValue)
            TYPE_DEEP -> result = handleDeepLinkJump(activity)
            // A non-numeric value becomes id 0, e.g. "abc" gives 0.
            TYPE_PASTE -> Navigations.resolveObjectIdTweet(activity, eventValue.toLongOrNull() ?: 0)
        }
        return result
    }

    private fun handleDeepLinkJump(activity: Activity): Boolean{
        if (TextUtils.isEmpty(landingUrl)){
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl))
        // resolveActivity returns null when no installed app handles the URI, in which case
        // startActivity would throw.
        val resolveInfo = intent.resolveActivity(activity.packageManager)
        //判断是否有可处理该链接的应用
        if (resolveInfo != null){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            return true
        }
        //跳转失败后 默认使用外部浏览器打开
        Navigations.handleInnerUrlLoading(eventValue, activity, Navigations.InnerUrlLoadingExtra.openInBrowser())
        return false
    }
}
