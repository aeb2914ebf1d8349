/*
 * Describes one filter option by value, code, description, attrs and additional info, all
 * defaulting empty.
 */
package com.quaroza.kernel.data.trade

data class RIFilterTypeItem(
        val value: String = "", val code: String = "", val desc: String = "", val attrs: List<String> = emptyList(),
        val additionalInfo: List<AdditionalInfo> = emptyList()
)
