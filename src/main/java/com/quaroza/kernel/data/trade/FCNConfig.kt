/*
 * Immutable settings record in which every field except symbol_quantity and version is optional
 * and defaults to null.
 */
package com.quaroza.kernel.data.trade

/**
 * As a data class, two configs compare equal and hash alike only when all twelve constructor
 * values match.
 */
data class FCNConfig(
    val symbol_quantity: Int,
    val solve_for: StringList? = null,
    val tenor: ValueRange? = null,
    val coupon_percentage: ValueRange? = null,
    val strike_percentage: ValueRange? = null,
    val knock_out_percentage: ValueRange? = null,
    val knock_out_type: KnockOutType? = null,
    val observation_frequency: ObservationFrequency? = null,
    val currency: StringList? = null,
    val effective_date_offset: EffectiveDateOffset? = null,
    val available_quotation_time: AvailableQuotationTime? = null,
    val version: String = ""
)
