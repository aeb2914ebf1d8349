/*
 * Describes a clearing account application; the flags compare status with exact, case-sensitive
 * strings, so an unknown status such as DONE leaves all four false.
 */
package com.quaroza.auth.data

data class ClearingAccountApply(
        val type: String = "",
        val status: String = "",
        val created_at: String = "",
        val updated_at: String = ""
) {
    companion object {
        const val APPLICATION_TYPE_CDP: String = "SECURITY_ACCOUNT_CDP"
        const val APPLICATION_SUB_TYPE_LINK: String = "link"
    }

    val isPending: Boolean
        get() = status == "PENDING"

    val isSuccess: Boolean
        get() = status == "SUCCESS"

    val isFailed: Boolean
        get() = status == "FAILURE"

    /**
     * With the default empty status this is true.
     */
    val isNone: Boolean
        get() = status.isNullOrEmpty()
}
