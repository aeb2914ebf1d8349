/*
 * Carries optional FCNData plus its own effective time, and extends ResponseUtils.
 */
package com.quaroza.kernel.data.quote

import com.quaroza.kernel.retrofit.ResponseUtils

data class FCNDataResponse(
    val data: FCNData?,
    val effectiveTime: Long
) : ResponseUtils()
