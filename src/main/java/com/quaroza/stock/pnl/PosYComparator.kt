/*
 * Orders Pair<Float, Double> elements by their Float first value, ascending, and fails the cast on
 * anything else.
 */
package com.quaroza.stock.pnl

import kotlin.Comparator

class PosYComparator<T> : Comparator<T> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as Pair<Float, Double>).first, (o2 as Pair<Float, Double>).first)
}
