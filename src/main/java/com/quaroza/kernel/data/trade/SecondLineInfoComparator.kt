/*
 * Orders items by the numbers parsed from them as strings, so "9" sorts before "10".
 */
package com.quaroza.kernel.data.trade

import java.util.Comparator

class SecondLineInfoComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as String).toDouble(), (o2 as String).toDouble())
    }

}
