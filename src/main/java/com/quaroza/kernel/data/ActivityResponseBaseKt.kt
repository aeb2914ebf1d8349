/*
 * Null-tolerant helpers on ActivityResponseBase that report success and extract an error message
 * for a failed request.
 */
@file:JvmName("ActivityResponseBaseKt")

package com.quaroza.kernel.data

import base.stock.tools.GsonHelper

import com.quaroza.kernel.retrofit.getErrorInfo

/**
 * A null receiver counts as failure.
 */
fun ActivityResponseBase?.isSuccess(): Boolean {
    return this?._isSucc == true
}

private fun getErrorMessage(response: ActivityResponseBase?): String {
    return response?.errorMsg.orEmpty()
}

/**
 * Passes the imported getErrorInfo two builders: one pairs an existing response with its message,
 * the other parses text into a response and yields null when parsing gives null.
 */
fun ActivityResponseBase?.getErrorInfo(e: Throwable): Pair<String, ActivityResponseBase?> =
        getErrorInfo(this, e, { response -> getErrorMessage(response) to response },
                {
                    GsonHelper.fromJson(it, ActivityResponseBase::class.java)?.run {
                        getErrorMessage(this) to this
                    }
                })
