package com.quaroza.material.data

import com.google.gson.annotations.SerializedName

/**
 * Tracking的实体类
 */
class AdvertisementResponseTracking {
    //* 曝光类
    var impression = emptyList<String>()
    // 点击类
    var click = emptyList<String>()
    // DPL尝试类
    @SerializedName("dpl_attempt")
    var  dplAttempt = emptyList<String>()
    //  DPL成功类
    @SerializedName("dpl_success")
    var dplSuccess = emptyList<String>()
    //DPL回落落地页类
    var fallback = emptyList<String>()
}
