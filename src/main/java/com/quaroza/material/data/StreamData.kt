/*
 * A Gson-mapped response envelope. success reads is_succ, and hasMessage is true whenever errmsg
 * is non-empty.
 */
package com.quaroza.material.data

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

class StreamData<T> {
    var data: T? = null
    @SerializedName("is_succ")
    var success: Boolean = false
    var errcode: String = ""
    var errmsg: String = ""

    fun hasMessage(): Boolean {
        return TextUtils.isEmpty(errmsg).not()
    }
}
