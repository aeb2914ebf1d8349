package com.quaroza.material.data

/**
 * Holds the tracking, event and banner parts of one ad, and any of them may be null.
 */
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
    fun replaceUrlMacro(url: String, requestWidth:Int, requestHeight:Int){
        url.replace("__REQ_WIDTH__", "$requestWidth")
        url.replace("__REQ_HEIGHT__", "$requestHeight")

        // __WIDTH__ and __HEIGHT__ come from banner, so they are handled only when banner is not
        // null.
        banner?.run {
            url.replace("__WIDTH__", "${banner!!.width}")
            url.replace("__HEIGHT__", "${banner!!.height}")
        }
    }

    /**
     * 替换Url中的点击位置
     */
    fun replaceUrlPosition(url: String, downX:Int, downY:Int, upX:Int, upY:Int){
        url.replace("\$dx\$", "$downX")
        url.replace("\$dy\$", "$downY")
        url.replace("\$ux\$", "$upX")
        url.replace("\$uy\$", "$upY")

        url.replace("__DOWN_X__", "$downX")
        url.replace("__DOWN_Y__", "$downY")
        url.replace("__UP_X__", "$upX")
        url.replace("__UP_Y__", "$upY")
    }
}
