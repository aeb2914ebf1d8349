package com.quaroza.kernel.data.config

/**
 * One minor-chart index of the synced configuration, by its index name (e.g. "VOL", or "NONE"
 * for no minor chart).
 */
data class ChartMinorIndex(val name: String)
