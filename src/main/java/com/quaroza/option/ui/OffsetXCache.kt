/*
 * Holds a mutable x offset. The initOffset flag is outside equals and copy.
 */
package com.quaroza.option.ui

data class OffsetXCache(
    var offsetX: Int = 0
) {
    var initOffset = false
}
