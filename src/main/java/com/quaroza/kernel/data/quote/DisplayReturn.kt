/*
 * Pairs a display field and description with a value that defaults to NaN.
 */
package com.quaroza.kernel.data.quote

class DisplayReturn(
    val displayField: String = "",
    val value: Double = Double.NaN,
    val desc: String = "")
