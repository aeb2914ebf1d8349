/*
 * Keeps one SettingInfo per uuid, read from KernelPrefs JSON at construction; each mutator
 * replaces it and writes it back as JSON.
 */
package com.quaroza.kernel.oauth

import base.stock.tools.GsonHelper

import com.quaroza.kernel.KernelPrefs

class SettingConfig(val uuid: String?) {

    /**
     * Falls back to a default SettingInfo when fromJson yields null.
     */
    var info: SettingInfo = SettingInfo.fromJson(KernelPrefs.getUserSettingInfo(uuid)) ?: SettingInfo()
        private set

    fun updateInfo(newInfo: SettingInfo?) {
        // A null argument keeps the current info but still saves it.
        if (null != newInfo) {
            info = newInfo
        }
        save()
    }

    fun setIbSignatureEnable(enable: Boolean) {
        info = info.copy(ibSignatureEnable = enable)
        save()
    }

    fun setTradePassword(set: Boolean) {
        info = info.copy(tradePassword = set)
        save()
    }

    fun save() {
        KernelPrefs.setUserSettingInfo(uuid, GsonHelper.toJson(info))
    }
}
