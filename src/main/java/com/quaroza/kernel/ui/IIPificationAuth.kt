/*
 * Contract for checking coverage and authenticating a phone number by dialing code and number,
 * with results delivered through CompletableFuture. Companion helpers gate use on KernelService's
 * isTBMSApp flag, map dialing codes to IIPificationType and forward network unregistration to the
 * implementation obtained from KernelService.
 */
package com.quaroza.kernel.ui

import android.app.Activity
import android.content.Context

import com.quaroza.kernel.KernelService

import java8.util.concurrent.CompletableFuture

interface IIPificationAuth {

    val state: String
    val clientId: String

    fun startCheckCoverage(context: Context, telCode: String, phoneNumber: String): CompletableFuture<Boolean>

    fun startAuthentication(activity: Activity, telCode: String, phoneNumber: String): CompletableFuture<String>

    // context 请传进来 ApplicationContext
    fun unregisterNetwork(context: Context)

    enum class IIPificationType {
        IDN, SG, NONE
    }

    companion object {

        const val TEL_CODE_SG = "65"
        const val TEL_CODE_IDN = "62"

        fun isSupportIPification(): Boolean = KernelService.getAndroidService().isTBMSApp

        /**
         * Does nothing unless isSupportIPification is true. The instance is looked up with type
         * NONE, and the call is skipped when the lookup returns null. The application context is
         * passed, as the interface method's note asks.
         */
        fun unregisterNetwork(context: Context) {
            if (isSupportIPification()) {
                KernelService.getThirdPartService().getIPificationAuth(IIPificationType.NONE)?.unregisterNetwork(context.applicationContext)
            }
        }

        /**
         * Exact string match with no plus sign: "65" gives SG, "62" gives IDN, and "+65" or any
         * other input gives NONE.
         */
        fun getTypeFromTelCode(telCode: String): IIPificationType {
            return when (telCode) {
                TEL_CODE_SG -> IIPificationType.SG
                TEL_CODE_IDN -> IIPificationType.IDN
                else -> IIPificationType.NONE
            }
        }
    }
}
