/*
 * Holds one verification check with its type, status and survey result; status is compared with
 * the string constants in the companion, such as PENDING or REJECTED.
 */
package com.quaroza.auth.data

import com.google.gson.annotations.SerializedName

data class Check(val type: String?,
                 val status: String?,   // 认证状态
                 @SerializedName("survey_result")
                 val surveyResult: SurveyResult?) {
    companion object {
        const val STATUS_PENDING = "PENDING"
        const val STATUS_SUCCESS = "SUCCESS"
        const val STATUS_REJECTED = "REJECTED"
        const val STATUS_UNSUBMIT = "UNSUBMIT"
        const val STATUS_EXPIRED = "EXPIRED"
    }
}
