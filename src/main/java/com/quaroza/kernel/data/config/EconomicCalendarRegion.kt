package com.quaroza.kernel.data.config

/**
 * 经济数据region
 */
data class EconomicCalendarRegion(
        //name 细化的地区标识：China Japan 等
        val name: String?
)
