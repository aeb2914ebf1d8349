package com.quaroza.kernel.data.fund

/**
 * 收益率信息
 */
data class Returns(
    val year1: Double = 0.0,     //最近一年收益率
    val year2: Double = 0.0,     //最近两年收益率
    val year3: Double = 0.0      //最近三年收益率
)
