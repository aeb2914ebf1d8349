/*
 * Lists RI parameter kinds, each with the string key used for it.
 */
package com.quaroza.kernel.data.trade

/**
 * RI相关参数类型
 *
*/
enum class RITypes(val type: String) {
    RIType("type"),
    RITag("tag"),
    RIConcept("concept"),
    RIIndustry("primarySector"),
    RIMarket("market")
}
