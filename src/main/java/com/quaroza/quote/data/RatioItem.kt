/*
 * Immutable pair of a nullable ratio and a nullable Long time.
 */
package com.quaroza.quote.data

data class RatioItem(val ratio: Double?, val time: Long?) {

}
