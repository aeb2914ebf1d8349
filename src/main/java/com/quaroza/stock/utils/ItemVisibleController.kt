/*
 * Lets an item report whether it counts itself as visible.
 */
package com.quaroza.stock.utils

interface ItemVisibleController {
    /**
     * 自己是否可见
     */
    fun isVisible(): Boolean
}
