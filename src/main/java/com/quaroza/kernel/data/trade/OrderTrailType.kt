/*
 * Kinds of trail offset, amount or percent, each with two name forms, with NULL standing for none.
 */
package com.quaroza.kernel.data.trade

enum class OrderTrailType(val globalName: String, val omnibusName: String) {
    AMOUNT("amt", "AMOUNT"),
    PERCENT("％", "PERCENT"),
    NULL("", "");

    val displayName: String
        get() {
            // Indexed by ordinal, so NAMES must stay in enum order: AMOUNT shows "$", PERCENT "%",
            // NULL an empty string.
            return NAMES[this.ordinal]
        }

    override fun toString(): String {
        return globalName
    }

    fun isDiff(): Boolean {
        return this == AMOUNT
    }

    fun isPercent(): Boolean {
        return this == PERCENT
    }

    // Property forms of the checks above, for callers that read them as properties.
    val isDiff: Boolean
        /**
         * The JvmName stops this getter from clashing with the isDiff() function, whose JVM
         * signature would otherwise be the same.
         */
        @JvmName("isDiffProperty") get() = isDiff()

    val isPercent: Boolean
        @JvmName("isPercentProperty") get() = isPercent()

    companion object {
        val NAMES = arrayOf("$", "%", "")
        operator fun get(name: String): OrderTrailType {
            // Either name form matches; an empty or unknown name gives NULL.
            if (name.isNotEmpty()) {
                for (t in values()) {
                    if (t.globalName == name || t.omnibusName == name) {
                        return t
                    }
                }
            }
            return NULL
        }
    }
}
