/*
 * Response model with option courses, their category_id and an is_jump flag, built on
 * ResponseUtils.
 */
package com.quaroza.kernel.data.community

import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.retrofit.ResponseUtils

data class OptionCollegeResponse(
    val data: List<OptionCourse>?,
    @SerializedName("category_id")
    val categoryId: String?,
    @SerializedName("is_jump")
    var canJump: Boolean = false
) : ResponseUtils()
