/*
 * Holds a list of option legs and a flag marking a custom combination.
 */
package com.quaroza.kernel.data

import com.quaroza.kernel.data.quote.OptionDetail

data class ComplexOptionData(
        val items: List<OptionDetail>,
        val isCustom: Boolean
)
