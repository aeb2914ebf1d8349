/*
 * Immutable pair of a rate and a month value, both doubles, compared field by field.
 */
package com.quaroza.kernel.data.fund

data class Duration (
        val rate: Double,
        val month: Double
)
