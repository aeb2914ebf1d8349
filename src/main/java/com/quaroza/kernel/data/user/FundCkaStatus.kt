/*
 * An empty status means no update, unlike the customer check; only a non-empty status other than
 * "SUCCESS" needs one.
 */
package com.quaroza.kernel.data.user

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class FundCkaStatus {
    @SerializedName("cka_status")
    val status: String = ""

    @SerializedName("cka_reason")
    val reason: String = ""

    fun needUpdateCka(): Boolean {
        return !TextUtils.isEmpty(status) && !"SUCCESS".equals(status, ignoreCase = true)
    }
}
