/*
 * Base response model whose success flag is read from is_succ and is writable only inside the
 * class or by reflective parsing.
 */
package com.quaroza.kernel.data

import base.stock.tools.JsonCompanion

import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.retrofit.JsonUnderScore

@JsonUnderScore
open class ActivityResponseBase {
    companion object : JsonCompanion<ActivityResponseBase>

    @SerializedName("is_succ")
    var _isSucc: Boolean = false
        private set

    val errorMsg: String = ""
}
