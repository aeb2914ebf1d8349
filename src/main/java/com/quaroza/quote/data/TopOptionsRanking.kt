/*
 * Pairs a ranking's numeric id with its name.
 */
package com.quaroza.quote.data

data class TopOptionsRanking(val id: Int, val name: String)
