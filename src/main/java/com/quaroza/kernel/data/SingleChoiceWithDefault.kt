/*
 * Wraps any value as a single-choice item whose label marks the default one.
 */
package com.quaroza.kernel.data

import base.stock.tools.ResourceUtil

import com.quaroza.tigerkernel.R

open class SingleChoiceWithDefault<T>(var isDefault: Boolean, val value: T) : SingleChoiceListItem {
    override fun getContent(): String {
        // With isDefault true and value 5, the label is the localized default string followed by
        // "(5)"; otherwise it is just value.toString().
        return if (isDefault) ResourceUtil.getString(R.string.mobile_comm_common_default) + "(" + value + ")" else value.toString()
    }

    override fun isDefaultSelected(): Boolean {
        return isDefault
    }

    override fun equals(other: Any?): Boolean {
        if (other !is SingleChoiceWithDefault<*>) {
            return false
        }
        if (this === other) {
            return true
        }
        // Equality and the hash both use value and isDefault, so one value with different flags
        // counts as two items; since isDefault is mutable, flipping it changes the hash of an item
        // already in a hash set.
        return value == other.value && isDefault == other.isDefault
    }

    override fun hashCode(): Int {
        var result = isDefault.hashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

}
