/*
 * Pairs a portfolio entry's name with its number value.
 */
package com.quaroza.kernel.data.fund

data class PortfolioItem(val name: String = "", val value: Double = 0.0)
