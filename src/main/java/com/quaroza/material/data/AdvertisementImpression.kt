package com.quaroza.material.data

import android.content.Context
import android.os.Build
import base.stock.tools.hardware.DensityUtil

/**
 * 广告请求的设备信息: the device the ad will be shown on, read when the request is built.
 */
class AdvertisementImpression(context: Context) {
    // 操作系统
    var os: String = "android"
    var os_version: String = Build.VERSION.RELEASE ?: ""
    var device_model: String = Build.MODEL ?: ""
    var device_brand: String = Build.BRAND ?: ""
    // 屏幕尺寸（像素）
    var screen_width: Int = DensityUtil.getScreenWidth(context)
    var screen_height: Int = DensityUtil.getScreenHeight()
    var language: String = context.resources.configuration.locales[0]?.toLanguageTag() ?: ""
}
