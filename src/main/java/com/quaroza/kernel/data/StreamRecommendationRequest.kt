/*
 * Request body with the user's uuid and the popup switch value: "ON"/"OFF" from a boolean, or a
 * given string passed through unchanged.
 */
package com.quaroza.kernel.data

import com.quaroza.kernel.oauth.AccountKernelModel

/**
 * 推送服务请求弹窗开关API
 */
class StreamRecommendationRequest {
    var uuid = AccountKernelModel.getUuid()
    var personalizedPopupSwitch: String

    constructor(isOpen: Boolean) {
        personalizedPopupSwitch = if (isOpen) "ON" else "OFF"
    }

    constructor(personalizedPopupSwitch: String) {
        this.personalizedPopupSwitch = personalizedPopupSwitch
    }
}
