/*
 * Holds a grid of numbers in values, listed row by row, with two title lists. getRow and getColumn
 * give the grid's size, or 0 when it is empty. isValid uses them to match titles[0] to the column
 * count and titles[1] to the row count.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.data.CollectionUtil

/**
 *"columnBox": {
 * "columnTitles": [],
 * "values": [],
 * "type": ”boxType, ”,
 * "name": "index2",
 * }
 */
class Box {
    val type: String = ""
    val name: String = ""
    val values: List<List<Double>> = emptyList()
    val titles: List<List<String>> = emptyList()

    fun getRow(): Int {
        return if (CollectionUtil.isEmpty(this.values)) {
            0
        } else {
            values.size
        }
    }

    /**
     * Only the first row sets the column count; later rows of other lengths are not checked.
     */
    fun getColumn(): Int {
        if (CollectionUtil.isEmpty(this.values) || CollectionUtil.isEmpty(this.values[0])) {
            return 0
        }
        return values[0].size
    }

    fun isValid(): Boolean {
        if (!CollectionUtil.isEqual(this.titles, 2)) {
            return false
        } else if (CollectionUtil.isEmpty(this.values) || CollectionUtil.isEmpty(this.values[0])) {
            return false
        } else if (!CollectionUtil.isEqual(this.titles[0], getColumn())
                || !CollectionUtil.isEqual(this.titles[1], getRow())) {
            return false
        }
        return true
    }
}
