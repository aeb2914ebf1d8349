/*
 * A/B test keys, each with test name, default value and device-unique flag.
 */
package com.quaroza.kernel.model

enum class ABTestKey(
    val testName: String,
    val defaultValue: String,
    /**
     * 是否设备唯一
     */
    val isDeviceUnique: Boolean = false
) {
    SAMPLE("ABTest", "defaultGroup");
}
