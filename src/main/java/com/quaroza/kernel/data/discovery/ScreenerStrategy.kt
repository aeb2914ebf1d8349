package com.quaroza.kernel.data.discovery

/**
 * A saved or popular screener strategy: its id, name, description, market, its conditions and,
 * when requested with results, the first matching rows and their column headers.
 */
data class ScreenerStrategy(
    val id: String? = null,
    val name: String? = null,
    val description: String? = null,
    val market: String? = null,
    val type: String? = null,
    val conditions: List<Condition>? = null,
    val sortField: SortField? = null,
    val headers: List<Header>? = null,
    val results: List<StrategyResultContract>? = null,
    val totalCount: Int = 0
)
