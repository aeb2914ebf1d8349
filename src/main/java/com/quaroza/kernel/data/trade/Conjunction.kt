/*
 * Combines conditions with AND or OR, and from() falls back to AND for unknown strings.
 */
package com.quaroza.kernel.data.trade

enum class Conjunction(val value: String) {
    AND("AND"),
    OR("OR");

    companion object {
        fun from(value: String): Conjunction {
            return values().firstOrNull { it.value == value } ?: AND
        }
    }
}
