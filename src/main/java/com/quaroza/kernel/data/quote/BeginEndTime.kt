package com.quaroza.kernel.data.quote

/**
 * 开始到结束的时间，以及分时点
 */
data class BeginEndTime(
    val beginTime: Long,
    val endTime: Long,
    val items: List<RealTimeDot>
)
