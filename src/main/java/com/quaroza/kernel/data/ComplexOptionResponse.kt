/*
 * Wraps one ComplexOptionData under the field named data.
 */
package com.quaroza.kernel.data

data class ComplexOptionResponse(
        val data: ComplexOptionData
)
