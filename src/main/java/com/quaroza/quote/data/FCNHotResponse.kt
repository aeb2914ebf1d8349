/*
 * Wraps one FCNHotData page as data in a ResponseUtils subclass.
 */
package com.quaroza.quote.data

import com.quaroza.kernel.retrofit.ResponseUtils

data class FCNHotResponse(
    val data: FCNHotData
) : ResponseUtils()
