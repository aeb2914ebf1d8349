/*
 * Error part of an ad response; status stays -1 when absent.
 */
package com.quaroza.material.data

import com.google.gson.annotations.SerializedName

class AdvertisementResponseError {
    //错误码
    var status = -1
    //错误信息
    @SerializedName("error_msg")
    var errorMsg:String = ""
}
