/*
 * Parsed ad response; getStartupData returns the first entry with adType 3, or null when data is
 * null or holds no such entry.
 */
package com.quaroza.material.data

import base.stock.data.SafeDeserializer
import com.google.gson.annotations.JsonAdapter

class AdvertisementResponse {
    // 版本号
    var version: Double = 0.0
    // 返回码
    var code = -1
    // 广告数据
    @JsonAdapter(SafeDeserializer::class)
    var data: MutableList<AdvertisementResponseData>? = null
    // 返回错误信息
    var error:AdvertisementResponseError? = null

    // 开屏广告数据（广告类型为3）
    fun getStartupData(): AdvertisementResponseData? = data?.firstOrNull{ it.adType == 3}
}
