/*
 * Popup switch state and expiry; the switch is on only for "ON", in any letter case, which is the
 * default.
 */
package com.quaroza.kernel.data

import base.stock.tools.TimeUtil

/**
 * 弹窗开关实体类
 */
class StreamRecommendationConfig {
    val isSwitchOn: Boolean
        get() = "ON".equals(personalizedPopupSwitch, ignoreCase = true)

    val expiredDateString: String
        get() = TimeUtil.toDateWithDash(expiredTime)
    var expiredTime = 0L
    var personalizedPopupSwitch: String? = "ON"
}
