/*
 * Holds one portfolio function's name, edition and segment type, all nullable.
 */
package com.quaroza.kernel.data.config

data class PortfolioFunctionEntry(
    val name: String?,
    val edition: String?,
    val omnibusSegmentType: String?
)
