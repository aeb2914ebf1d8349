/*
 * Carries the returned inquiry id, or null when none is present.
 */
package com.quaroza.kernel.data.trade

data class InquiryCommitResult(
    val userInquiryId: Long? = null
)
