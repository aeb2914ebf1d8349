/*
 * Request parameters listing the symbols whose change rates are compared.
 */
package com.quaroza.kernel.data.fund

data class CompareChangeRateParam(
        val symbols: List<String>? = null
)
