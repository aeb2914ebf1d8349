/*
 * Ad request payload: protocol version, context-built impression details and app identity.
 */
package com.quaroza.material.data

import android.content.Context

/**
 * 广告请求实体
 */
class AdvertisementRequest(context: Context) {
    //广告请求协议版本号
    var version:Double = 0.3
    var impression = AdvertisementImpression(context)
    var app = AdvertisementApp()
}
