/*
 * Survey outcome mapped by Gson; every field is nullable, including ids.
 */
package com.quaroza.auth.data

import com.google.gson.annotations.SerializedName

data class SurveyResult(
    @SerializedName("survey_id")
    val surveyId: Int?,
    @SerializedName("answer_id")
    val answerId: Int?,
    val score: Int?,
    val grade: String?
)
