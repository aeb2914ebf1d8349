/*
 * Describes a maintenance window as two nullable Long times and a flag.
 */
package com.example.f_retail.wealth.bean

/**
 * No defaults, so callers must pass all three values.
 */
data class MaintainInfo(
    var effectiveTime: Long?,
    var invalidTime: Long?,
    var maintainFlag: Boolean)
