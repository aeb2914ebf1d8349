package com.quaroza.kernel.data.community

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

/**
 * Gson model mapping four snake_case keys to name and url items.
 */
class CollegeContentExposure {
    @SerializedName("risk_stock")
    var riskStock:Item?=null
    @SerializedName("assets_stock")
    var assetsStock:Item?=null
    @SerializedName("assets_futures")
    var assetsFutures:Item?=null
    @SerializedName("fundamental_stock")
    var fundamentalStock:Item?=null

    class Item{
        var name:String?=null
        var url:String?=null

        /**
         * Both a null and an empty string fail here, so an item is valid only when both values are
         * non-empty.
         */
        fun isValid():Boolean{
            return !TextUtils.isEmpty(name)&&!TextUtils.isEmpty(url)
        }
    }

}
