/*
 * Assessment result with score, questionnaire time, expiry flag, status and reason, every field
 * nullable.
 */
package com.quaroza.auth.data

data class AssessmentData(
        val score: Int?,
        val do_questionnaire_time: String?,
        val is_expired: Boolean?,
        val status: String?,
        val reason: String?
)
