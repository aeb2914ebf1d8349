/*
 * Keys naming texts that a string customisation service may replace.
 */
package com.quaroza.common

enum class TTSDKStringCustomType {
    //资产页总资产提示文案替换
    TOTAL_ASSETS_TIPS
}
