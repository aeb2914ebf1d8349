/*
 * Extension helpers on a nullable MembershipResponse that test for success and extract error
 * information through the shared getErrorInfo.
 */
@file:JvmName("MembershipResponseKt")

package com.quaroza.kernel.data.membership

import base.stock.tools.GsonHelper
import com.quaroza.kernel.retrofit.getErrorInfo

/**
 * A null receiver yields false.
 */
internal fun <T> MembershipResponse<T>?.isSuccess(): Boolean {
    return this?.is_succ == true
}

/**
 * Supplies getErrorInfo with a mapper from a response to its message pair, and a parser that reads
 * an error JSON body, giving null when parsing yields nothing.
 */
internal fun MembershipResponse<*>?.getErrorInfo(throwable: Throwable?): Pair<String, MembershipResponse<*>?>? {
    return getErrorInfo(this, throwable, { r -> r.message to r }) { errorJson: String ->
        GsonHelper.fromJson(errorJson, MembershipResponse::class.java)?.let { data ->
            data.message to data
        }
    }
}
