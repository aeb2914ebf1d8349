/*
 * The base for the profile records: each field is filled from device, build and auth data when an
 * instance is constructed, and track hands the object to the profile tracker service.
 */
package com.quaroza.kernel.data.profileTracker

import android.os.Build

import base.stock.data.config.AuthConfigs
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil

import com.j256.ormlite.field.DatabaseField
import com.quaroza.kernel.KernelService

import java.sql.Timestamp

open class CommonProfile {

    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField
    val deviceId: String = AndroidUtil.getDeviceId()

    @DatabaseField
    var appVersion: String? = AndroidUtil.getVersionNameShort()

    /**
     * Falls back to the literal "uuid" when AuthConfigs returns null, so this column is never
     * null.
     */
    @DatabaseField
    var uuid = AuthConfigs.getUUID() ?: "uuid"

    @DatabaseField
    val device = Build.MODEL

    @DatabaseField
    val osVersion = Build.VERSION.RELEASE

    @DatabaseField
    val buildType = "release"

    @DatabaseField
    val appName = Volatiles.getAppName()

    @DatabaseField
    val buildTime = KernelService.getAndroidService().buildTime

    /**
     * Set once at construction, so it records when the object was created, not when track runs.
     */
    @DatabaseField
    var timeStamp = Timestamp(System.currentTimeMillis())

    fun track() {
        // x86 不上送
        if (AndroidUtil.isX86Abi()) {
            return
        }
        KernelService.getProfileTrackerService().track(this)
    }
}
