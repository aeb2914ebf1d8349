package com.quaroza.kernel.data.user

import base.stock.tools.GsonHelper

/**
 * The result of the professional-investor quote survey the web page reports back.
 */
class QuoteSurveyResult {
    var isProfessional: Boolean = false

    companion object {
        fun fromJson(json: String?): QuoteSurveyResult? = GsonHelper.fromJson(json, QuoteSurveyResult::class.java)
    }
}
