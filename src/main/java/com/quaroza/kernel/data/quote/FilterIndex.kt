package com.quaroza.kernel.data.quote

import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.data.discovery.Con2

/**
 * A filter of the bulk-order screen: its field key [c] ("amount", "volume", "unusualTag"...),
 * its title [n], whether several choices may be picked, and the choices [vs].
 */
data class FilterIndex(
    val c: String? = null,
    val n: String? = null,
    @SerializedName(value = "multi", alternate = ["isMulti"])
    val isMulti: Boolean = false,
    val vs: List<Con2> = emptyList()
)
