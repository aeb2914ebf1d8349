/*
 * Carries one top message text, empty by default.
 */
package com.quaroza.kernel.data.fund

data class Supplementary(
    val topMsg: String = ""
)
