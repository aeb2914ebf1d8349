/*
 * Carries the minimum, maximum and step investment amounts as nullable strings.
 */
package com.quaroza.kernel.data

data class AmountInfo(val minInvestAmount: String?, val maxInvestAmount: String?, val incrementalAmount: String?)
