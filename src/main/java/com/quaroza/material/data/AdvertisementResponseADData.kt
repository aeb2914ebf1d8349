/*
 * Holds an ad's tracking, event and banner parts and fills URL placeholders with the request size,
 * the banner size and touch down/up coordinates.
 */
package com.quaroza.material.data

class AdvertisementResponseADData {
    // tracking_type
    var tracking: AdvertisementResponseTracking? = null
    // event_type
    var event: AdvertisementResponseEvent? = null
    // banner_type
    var banner: AdvertisementResponseBanner? = null

    /**
     * 替换Url中的宏
     */
    fun replaceUrlMacro(url: String, requestWidth:Int, requestHeight:Int): String {
        var result = url.replace("__REQ_WIDTH__", "$requestWidth")
        result = result.replace("__REQ_HEIGHT__", "$requestHeight")

        // Without a banner, __WIDTH__ and __HEIGHT__ stay in the URL unchanged.
        banner?.run {
            result = result.replace("__WIDTH__", "${banner!!.width}")
            result = result.replace("__HEIGHT__", "${banner!!.height}")
        }
        return result
    }

    /**
     * 替换Url中的点击位置
     */
    fun replaceUrlPosition(url: String, downX:Int, downY:Int, upX:Int, upY:Int): String {
        var result = url.replace("\$dx\$", "$downX")
        result = result.replace("\$dy\$", "$downY")
        result = result.replace("\$ux\$", "$upX")
        result = result.replace("\$uy\$", "$upY")

        // Both placeholder styles are filled, so downX 120 replaces both $dx$ and __DOWN_X__ with
        // 120.
        result = result.replace("__DOWN_X__", "$downX")
        result = result.replace("__DOWN_Y__", "$downY")
        result = result.replace("__UP_X__", "$upX")
        result = result.replace("__UP_Y__", "$upY")
        return result
    }
}
