package com.quaroza.stock.utils

/**
 * 在指定时间内连续点击指定次数后触发回调
 *
 * @param clickCount 连续点击次数，例如 5 表示连续点击 5 次；默认 5 次
 * @param intervalMillis 允许连续点击的最大时间窗口（毫秒），默认 3000ms
 * @param cooldownMillis 触发后的冷却时间（毫秒），默认 5000ms
 * @param onTrigger 达成连击后触发的回调
 */
class MultiClickTrigger(
    private val clickCount: Int = 5,
    private val intervalMillis: Long = 3000,
    private val cooldownMillis: Long = 5000,
    private val onTrigger: () -> Unit,
) {

    /**
     * Starting at zero lets the first click pass the cooldown check, since the current time is far
     * beyond cooldownMillis.
     */
    private var lastTriggerTime = 0L
    private val clickTimestamps = ArrayDeque<Long>()

    /**
     * 在点击事件中调用即可。
     */
    fun onClick() {
        val now = System.currentTimeMillis()

        // 冷却时间内不接收新的点击事件
        if (now - lastTriggerTime < cooldownMillis) {
            return
        }

        // 记录当前点击时间，保留最近的 clickCount 次
        clickTimestamps.addLast(now)
        // Only the latest clickCount timestamps are kept, so a slow run slides the window forward
        // instead of failing outright.
        if (clickTimestamps.size > clickCount) {
            clickTimestamps.removeFirst()
        }

        // 判断是否在时间窗口内达到所需的点击次数
        if (clickTimestamps.size == clickCount) {
            // With the defaults, five clicks fire only if the first and fifth are at most 3000 ms
            // apart.
            val elapsed = clickTimestamps.last() - clickTimestamps.first()
            if (elapsed <= intervalMillis) {
                lastTriggerTime = now
                // Clearing means another trigger needs a full new run of clicks once cooldown
                // ends.
                clickTimestamps.clear()
                onTrigger()
            }
        }
    }
}
