/*
 * Gson-mapped crypto table with column headers, keys and rows; the getters read headers by
 * position and return "" when a column is absent.
 */
package com.quaroza.kernel.data.quote

import com.google.gson.annotations.SerializedName

/**
 * 加密货币接口返回结构数据bean
 */
class CryptoDataResponse {
    var id: String? = null
    var name: String? = null
    var headers: List<String>? = null
    var keys: List<String>? = null

    /**
     * Gson fills this from either a "data" or an "items" field.
     */
    @SerializedName(value = "data", alternate = ["items"])
    var data: List<CryptoBriefData>? = null

    fun getLeftHeader(): String{
        return headers?.let { header ->
            if (header.isNotEmpty()) header[0] else null
        }?: ""
    }

    fun getRightHeader(): String{
        return headers?.let{ header ->
            if (header.size > 1) {
                // Joins every header after the first; for example, ["Name","Price","Change"] gives
                // "Price | Change".
                header.drop(1).joinToString(" | ")
            } else null
        }?: ""
    }

    fun getSecondHeader(): String {
        return headers?.let{ header ->
            if (header.size > 1) header[1] else null
        }?: ""
    }

    fun getThirdHeader(): String {
        return headers?.let { header ->
            if (header.size > 2) header[2] else null
        }?: ""
    }

    fun getFourthHeader(): String {
        return headers?.let { header ->
            if (header.size > 3) header[3] else null
        }?: ""
    }

}
