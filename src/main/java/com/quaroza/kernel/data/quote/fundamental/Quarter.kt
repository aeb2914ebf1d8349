/*
 * Pairs a quarter label with a notice id. hasReport is true only when both are non-empty, so a
 * quarter missing its notice id counts as having no report.
 */
package com.quaroza.kernel.data.quote.fundamental

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

class Quarter {
    var quarter = ""

    @SerializedName("notice_id")
    var noticeId = ""

    fun hasReport(): Boolean {
        return !TextUtils.isEmpty(quarter) && !TextUtils.isEmpty(noticeId)
    }
}
