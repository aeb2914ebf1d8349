/*
 * Caches a clearing-account application record per application type and subtype, tied to the trade
 * account that was current when it loaded. loadClearingAccountApplication fills the cache from
 * CustomerModel, and the getter and isDataValid first compare the stored unique id with the
 * current account and wipe the cache on a mismatch. Validity is true for a successful application,
 * otherwise it depends on whether a load ever succeeded or, with expiry checking, on its age.
 */
package com.quaroza.auth.model

import android.os.SystemClock
import base.stock.tools.orFalse
import com.quaroza.auth.data.ClearingAccountApply
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.retrofit.ResponseIsSuccess
import java8.util.concurrent.CompletableFuture

class ClearingAccountApplicationModel {

    /**
     * The type and subtype are passed unchanged to every history request this instance makes.
     */
    class IClearingAccountApplicationModel(private val applicationType: String, private val applicationSubType: String) {
        private var applicationData: ClearingAccountApply? = null
        /**
         * Elapsed-realtime millis of the last successful load; 0 means none since creation or the
         * last clean().
         */
        private var timestamp: Long = 0
        /**
         * Account unique id the cached data belongs to; null when nothing is cached.
         */
        private var uniqueId: String? = null

        private fun clean() {
            applicationData = null
            timestamp = 0
            uniqueId = null
        }

        private fun checkClearingAccountApplication() {
            // Any account switch makes the cached data stale, so every read goes through this
            // check.
            if (uniqueId != KernelService.tradeService.currentStatus.uniqueId) {
                clean()
            }
        }

        fun loadClearingAccountApplication(): CompletableFuture<ResponseIsSuccess<ClearingAccountApply>> {
            // The id is captured before the request, so a response arriving after an account
            // switch is stored under the old id and wiped on the next read.
            val uid = KernelService.tradeService.currentStatus.uniqueId
            return CustomerModel.getClearingAccountApplyHistory(applicationType, applicationSubType).whenComplete { response, _ ->
                if (response?.isApiSuccess().orFalse()) {
                    applicationData = response?.data
                    timestamp = SystemClock.elapsedRealtime()
                    uniqueId = uid
                }
            }
        }

        val clearingAccountApplication: ClearingAccountApply?
            get() {
                checkClearingAccountApplication()
                return applicationData
            }

        /**
         * With checkExpiry, data loaded at 1,000,000 ms is valid at 1,300,000 (300,000 < 360,000)
         * but not at 1,400,000.
         */
        fun isDataValid(checkExpiry: Boolean = false): Boolean {
            checkClearingAccountApplication()
            if (applicationData?.isSuccess == true) {
                return true
            }
            return if (checkExpiry) {
                (SystemClock.elapsedRealtime() - timestamp) < 360000L
            } else {
                // Without expiry checking, any successful load since the last clean counts as
                // valid.
                timestamp > 0
            }
        }

    }

    companion object {
        /**
         * One shared instance for the CDP link application, created on first access.
         */
        val CDP: IClearingAccountApplicationModel by lazy {
            IClearingAccountApplicationModel("SECURITY_ACCOUNT_CDP", "link")
        }
    }
}
