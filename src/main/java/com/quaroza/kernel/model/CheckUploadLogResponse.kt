/*
 * Gson-mapped log-upload check reply; an upload is needed only when upload is true and dates holds
 * at least one entry.
 */
package com.quaroza.kernel.model

import base.stock.tools.data.CollectionUtil

import com.google.gson.annotations.SerializedName

class CheckUploadLogResponse {
    @SerializedName("ret")
    var ret = 0

    @SerializedName("upload")
    var upload = false

    @SerializedName("dates")
    var dates: List<String> = emptyList()

    fun needUploadLog(): Boolean {
        return upload && !CollectionUtil.isEmpty(dates)
    }
}
