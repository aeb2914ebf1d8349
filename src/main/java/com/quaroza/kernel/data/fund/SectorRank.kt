/*
 * Pairs a sector label with its ranking items; both are nullable and default to empty.
 */
package com.quaroza.kernel.data.fund

data class SectorRank(
        val sector: String? = "",
        val items: List<SectorRankItem>? = emptyList())
