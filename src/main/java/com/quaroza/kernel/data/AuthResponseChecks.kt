@file:JvmName("AuthResponseChecks")

package com.quaroza.kernel.data

/** Call form of [AuthResponse.isSuccess]: a null response counts as failure. */
fun isSuccess(response: AuthResponse<*>?): Boolean = response?._isSucc ?: false

/** Call form of [AuthResponseDeprecated.isSuccess]: a null response counts as failure. */
fun isSuccess(response: AuthResponseDeprecated<*>?): Boolean = response?._isSucc ?: false

/** Call form of [ActivityResponseBase.isSuccess]: a null response counts as failure. */
fun isSuccess(response: ActivityResponseBase?): Boolean = response?._isSucc == true
