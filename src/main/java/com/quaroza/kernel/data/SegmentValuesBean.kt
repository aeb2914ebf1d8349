package com.quaroza.kernel.data

/**
 * @param name 标签名
 * @param percent 占比
 * @param value 标签占比对应的金额
 */
data class SegmentValuesBean(
        val name: String,
        val percent: Double,
        val value: Double
)
