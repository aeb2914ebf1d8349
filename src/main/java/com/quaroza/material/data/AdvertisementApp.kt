package com.quaroza.material.data

import base.stock.tools.component.AndroidUtil

/**
 * 广告请求数据信息
 */
class AdvertisementApp {
    // AppID
    var app_id:String = "YOUR_APP_ID"
    // App版本号
    var app_version = AndroidUtil.getVersionName()
    // App名称
    var app_name:String = "ElmeRio"
    // App包名
    var app_pkgname:String = "com.quaroza.stock"
}
