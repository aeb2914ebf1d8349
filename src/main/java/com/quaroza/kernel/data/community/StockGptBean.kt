/*
 * Holds one preset question with its id and context fields, and converts it into a ContentExposure
 * of GPT type that keeps a reference back to this bean.
 */
package com.quaroza.kernel.data.community

import android.text.TextUtils

import com.quaroza.kernel.data.ContentExposure
import com.quaroza.kernel.data.ExposureType

class StockGptBean {
    var presetQuestion: String? = null
    var presetQuestionId: String? = null
    var presetQuestionScene: String? = null
    var presetQuestionRelationId: String? = null
    var showAccess: Boolean = false

    /**
     * Both the question text and its id must be non-empty; null counts as empty.
     */
    fun isValid() = !TextUtils.isEmpty(presetQuestionId) && !TextUtils.isEmpty(presetQuestion)

    fun toContentExposure(): ContentExposure {
        return ContentExposure().apply {
            content = presetQuestion
            link = presetQuestionId
            exposureType = ExposureType.GPT.value
            stockGpt = this@StockGptBean
        }
    }
}
