/*
 * Declares Retrofit endpoints for the virtual account lifecycle on the customer-support host:
 * upgrading, listing, opening, resetting, expiring and reading reset history. Each returns a
 * CompletableFuture of AuthResponseDeprecated around its payload. Callers go through the companion
 * object, which delegates to a RetrofitService rooted at Api.BASE_CUSTOMER_SUPPORT_URL.
 */
package base.stock.tiger.trade.network.api

import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthResponseDeprecated
import com.quaroza.kernel.data.account.OpenVirtualAccountRequest
import com.quaroza.kernel.data.account.ResetVirtualAccountHistory
import com.quaroza.kernel.data.account.ResetVirtualAccountRequest
import com.quaroza.kernel.data.account.UpgradeVirtual
import com.quaroza.kernel.data.account.UpgradeVirtualAccountRequest
import com.quaroza.kernel.data.account.VirtualAccount
import com.quaroza.kernel.data.account.VirtualAccounts
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface VirtualAccountApi {
    /**
     * These paths have no leading slash, so Retrofit resolves them relative to the base URL's path
     * rather than the host root.
     */
    @POST("virtual/api/v1/virtual/account/upgrade")
    fun upgradeVirtualAccount(@Body request: UpgradeVirtualAccountRequest)
            : CompletableFuture<AuthResponseDeprecated<UpgradeVirtual>>

    @GET("virtual/api/v1/virtual/accounts")
    fun getVirtualAccounts(): CompletableFuture<AuthResponseDeprecated<VirtualAccounts>>

    @POST("virtual/api/v1/virtual/account")
    fun openVirtualAccount(@Body request: OpenVirtualAccountRequest)
            : CompletableFuture<AuthResponseDeprecated<VirtualAccount>>

    @GET("virtual/api/v1/virtual/account/reset/histories")
    fun getVirtualAccountResetHistory(): CompletableFuture<AuthResponseDeprecated<ResetVirtualAccountHistory>>

    /**
     * Reset and expire take the same request type and both answer with the affected
     * VirtualAccount.
     */
    @POST("virtual/api/v1/virtual/account/reset")
    fun resetVirtualAccount(@Body resetVirtualAccountRequest: ResetVirtualAccountRequest):
            CompletableFuture<AuthResponseDeprecated<VirtualAccount>>

    @POST("virtual/api/v1/virtual/account/expire")
    fun expireVirtualAccount(@Body resetVirtualAccountRequest: ResetVirtualAccountRequest):
            CompletableFuture<AuthResponseDeprecated<VirtualAccount>>

    /**
     * No config is passed here, so unlike TradeVirtualApi these requests get no added
     * virtual-account query parameter.
     */
    companion object : VirtualAccountApi by RetrofitService<VirtualAccountApi>(
            { Api.BASE_CUSTOMER_SUPPORT_URL }
    )
}
