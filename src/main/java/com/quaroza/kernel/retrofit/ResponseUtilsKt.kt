/*
 * Null-safe success check and locale-aware error extraction for ResponseUtils, where the generic
 * getErrorInfo gets lambdas picking message or messageCN from a response or from a parsed error
 * body.
 */
@file:JvmName("ResponseUtilsKt")

package com.quaroza.kernel.retrofit

import base.stock.tools.LanguageUtil
import base.stock.tools.fromJson

val ResponseUtils?.isSuccess: Boolean get() = ((this?.ret == 0) || ((this?.code) == 0))

fun ResponseUtils?.getErrorInfo(e: Throwable?): Pair<String, ResponseUtils?> {
    return getErrorInfo(this, e, {
        if (LanguageUtil.isNonChinese()) it.message to it else it.messageCN to it
    }, {
        ResponseUtils.fromJson<ResponseUtils>(it)?.let { res -> (if (LanguageUtil.isNonChinese()) res.message else res.messageCN) to res }
    })
}
