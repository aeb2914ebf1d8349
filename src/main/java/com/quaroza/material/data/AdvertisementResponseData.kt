/*
 * One ad entry: its type code, identifiers, bid price, the ad content from ad_data and alternative
 * content from cms_data.
 */
package com.quaroza.material.data

import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.data.StreamPopupData

class AdvertisementResponseData {
    //广告类型，3表示startup
    @SerializedName("ad_type")
    var adType: Int = 0
    // 广告id
    var aid = ""
    // 广告计划id
    var planId = ""
    // 素材id
    var materialId = ""
    // 本次请求对应的请求id
    @SerializedName("request_id")
    var requestId = ""
    // ecpm价格
    var bid: Int = 0
    // 广告数据信息
    @SerializedName("ad_data")
    var adData: AdvertisementResponseADData? = null
    // 替代物
    @SerializedName("cms_data")
    var cmsData: StreamData<StreamPopupData>? = null
}
