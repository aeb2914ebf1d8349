/*
 * Immutable holder of three boolean account flags with upper-case names.
 */
package com.quaroza.kernel.data.account

data class AccountAttributes(
        val FUND_AUTO_SWEEP: Boolean,
        val PERMANENT_RESTRICT: Boolean,
        // 基金资产是否曾经打开SYEP功能
        val SYEP: Boolean
)
