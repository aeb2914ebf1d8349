/*
 * Lists the four open or closed combinations for a range's two bounds.
 */
package com.quaroza.kernel.data

enum class RangeBoundType {
    OPEN,
    CLOSED_OPEN,
    OPEN_CLOSED,
    CLOSED
}
