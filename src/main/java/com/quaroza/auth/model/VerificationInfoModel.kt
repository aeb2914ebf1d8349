/*
 * Caches the current trade account's verification info and tags it with that account's uniqueId.
 * Loading stores a successful result together with the id captured when the load began. Each read
 * or update first drops the cache if the account's id has since changed, so a read returns null
 * rather than another account's info. updateUserVerificationInfo refetches only when nothing valid
 * is cached and the account is omnibus, opened and lacks US stock trade permission.
 */
package com.quaroza.auth.model

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.data.user.VerificationInfo
import com.quaroza.kernel.oauth.AccountKernelModel
import java8.util.concurrent.CompletableFuture

class VerificationInfoModel {
    companion object {
        /**
         * Id of the account the cached info belongs to; null means no valid cache.
         */
        private var uniqueId: String? = null
        private var verificationInfo: VerificationInfo? = null

        private fun validVerificationInfo() {
            if (uniqueId != KernelService.getTradeService().currentStatus.uniqueId) {
                verificationInfo = null
                uniqueId = null
            }
        }

        @JvmStatic
        fun loadUserVerificationInfo(): CompletableFuture<AuthResponse<VerificationInfo>> {
            // Captured before the request, so a result that arrives after an account switch is
            // tagged with the old id and dropped on the next read.
            val userIdentity = KernelService.getTradeService().currentStatus.uniqueId
            val future = CustomerModel.getVerificationStatusCurrent().whenComplete { response, e ->
                if (isSuccess(response)) {
                    verificationInfo = response?.data as VerificationInfo?
                    uniqueId = userIdentity
                }
            }
            return future
        }

        @JvmStatic
        fun getVerificationInfo(): VerificationInfo? {
            validVerificationInfo()
            return verificationInfo
        }

        // 综合账户已开户且未开通美股交易权限
        private fun mayNotBeCertified(): Boolean? {
            // Yields null instead of false otherwise, so callers must compare the result with
            // true.
            return if (KernelService.getTradeService().isUsingOmnibus && KernelService.getTradeService().isOpened
                    && !AccountKernelModel.isUSStockTradePermitted()) {
                true
            } else {
                null
            }
        }

        @JvmStatic
        fun updateUserVerificationInfo() {
            validVerificationInfo()
            if (uniqueId == null && mayNotBeCertified() == true) {
                loadUserVerificationInfo()
            }
        }
    }

}
