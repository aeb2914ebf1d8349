/*
 * Declares the properties and the per-type status lookup that each chart index implementation must
 * expose.
 */
package com.garvidex.interfaces

import com.garvidex.IndexType

interface IChartIndex {
    var indexType: IndexType
    var param: String
    val showedParams: String
    var weight: Int
    fun getCheckStatus2(type: IndexType): IntArray?
    var isDeleted: Boolean
    var isMain: Boolean
    val isTimeIndex: Boolean
}
