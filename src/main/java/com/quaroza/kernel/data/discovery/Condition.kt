package com.quaroza.kernel.data.discovery

/**
 * One screener condition sent to the server: the field key [c] and its range or values [con].
 * [con] is replaced in place when a condition for the same field is synced.
 */
class Condition(field: String?, var con: Con2?) {
    val c: String? = field

    override fun equals(other: Any?): Boolean =
        this === other || (other is Condition && other.c == c && other.con == con)

    override fun hashCode(): Int = (c?.hashCode() ?: 0) * 31 + (con?.hashCode() ?: 0)

    override fun toString(): String = "Condition(c=$c, con=$con)"
}
