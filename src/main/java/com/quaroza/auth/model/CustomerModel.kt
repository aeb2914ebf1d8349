/*
 * Declares Retrofit endpoints for customer account-opening, verification, trade-check and
 * fund-opening queries, each returning a CompletableFuture. The companion object implements the
 * same interface by forwarding every call to one service instance, so callers can write
 * CustomerModel.tradeCheck(...) directly. In debug mode a mock service may replace the
 * Retrofit-built one. Two loaders fetch fund CKA status and the fund-mall check list for the
 * current account's customer and store them in mutable companion fields, which are filled in
 * asynchronously. Compat helpers turn a license into a full URL before calling the endpoints that
 * take @Url.
 */
package com.quaroza.auth.model

import android.text.TextUtils

import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import base.stock.tools.data.CollectionUtil

import com.quaroza.auth.data.ClearingAccountApply
import com.quaroza.auth.data.PreconditionsData
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.data.account.AccountProcess
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.data.user.FundCkaStatus
import com.quaroza.kernel.data.user.FundMallCheckResponse
import com.quaroza.kernel.data.user.TradeCheck
import com.quaroza.kernel.data.user.VerificationInfo
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.OauthApi
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.ResponseIsSuccess
import com.quaroza.kernel.retrofit.RetrofitService

import java8.util.concurrent.CompletableFuture

import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface CustomerModel {

    /**
     * 个人: 开户详情
     */
    @GET
    fun getIndividualAccountProcess(@Url url: String,
                                    @Query("customer_id") customerId: String?,
                                    @Query("tel_code") telCode: String?): CompletableFuture<AuthResponse<AccountProcess>>

    /**
     * Unlike most endpoints here, this one sends no customer id and wraps its result in
     * ResponseIsSuccess rather than AuthResponse, so callers check success differently.
     */
    @GET("/api/v1/clearing_accounts/application")
    fun getClearingAccountApplyHistory(
            @Query("application_type") applicationType: String,
            @Query("application_sub_type") applicationSubType: String)
            : CompletableFuture<ResponseIsSuccess<ClearingAccountApply>>

    @GET
    /**
     * 授权获取开户流程状态
     */
    fun getVerificationStatus(
            @Url url: String
    ): CompletableFuture<AuthResponse<VerificationInfo>>

    @GET("/api/v1/customer/trade/check")
    //检查交易时用的
    fun tradeCheck(@Query("customer_id") customerId: String?): CompletableFuture<AuthResponse<TradeCheck>>


    @GET("/api/v1/individual/application/process")
    //CKA和风险调查
    fun getFundCkaStatus(@Query("customer_id") customerId: String, @Query("application_type") applicationType: String): CompletableFuture<AuthResponse<FundCkaStatus>>

    /**
     * 获取基金开通流程
     */
    @GET("/api/v1/customer/fund_mall/check_list")
    fun getFundMallCheckList(@Query("customer_id") customerId: String): CompletableFuture<AuthResponse<FundMallCheckResponse>>

    /**
     * 牛牛开通流程要求的签免返的协议
     */
    @GET("/api/v1/customer/trade/preconditions")
    fun getPreconditions(@Query("customer_id") customerId: String,
                         @Query("product") product: String,
                         @Query("action") action: String = "default"): CompletableFuture<AuthResponse<PreconditionsData>>

    /**
     * The JSON content type matches the body, which the converter factory added below serializes.
     */
    @Headers("Content-Type:application/json")
    @POST("/api/v1/individual/application/product")
    fun postApplicationProductAgreement(@Body param: ProductAgreementParam): CompletableFuture<AuthResponse<Unit>>

    /**
     * Every interface method below only delegates, so a new endpoint must be added both to the
     * interface and as a forwarding override here.
     */
    companion object : CustomerModel {
        // Built once, when the companion object is first initialized, and shared by all calls
        // after that.
        private val delegate: CustomerModel = run {
            // Passed as a lambda, so Api.BASE_CUSTOMER_URL is read whenever the call factory
            // invokes it rather than being captured at this point.
            val build = { Api.BASE_CUSTOMER_URL }
            val createService = {
                // The base URL is a placeholder; the call factory resolves the real host per request
                Retrofit.Builder().baseUrl("http://x")
                        .callFactory(RetrofitService.CallFactory(build, null))
                        .addCallAdapterFactory(Java8CallAdapterFactory.create())
                        .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
                        .build()
                        .create(CustomerModel::class.java)
            }
            if (Volatiles.isDebugMode()) {
                // If there is no mock manager, or it returns null for this interface, the real
                // Retrofit service is created instead.
                MockServiceManager.mockServiceManager?.getService(CustomerModel::class.java, createService) ?: createService.invoke()
            } else createService.invoke()
        }

        // Set only from the completion callback of loadFundCkaStatus and never reset here, so it
        // is null until the first successful response that carries data.
        var fundCkaStatus: FundCkaStatus? = null
        // Keeps the last non-empty list from the server, so an empty response does not clear it;
        // for example, a stored ["a"] stays after a reply with an empty list.
        var fundCheckList: List<String> = emptyList()


        // Does nothing when the current account has no customer id. The request asks for
        // application type "cka", the exception argument is ignored, and a failed call leaves the
        // previous value in place.
        fun loadFundCkaStatus() {
            val customerId = KernelService.getTradeService().currentAccountCustomerId
            if (!TextUtils.isEmpty(customerId)) {
                getFundCkaStatus(customerId!!, "cka").whenComplete { t, _ ->
                    if (isSuccess(t)) {
                        if (t?.data != null) {
                            fundCkaStatus = t.data
                        }
                    }
                }
            }

        }

        fun loadFundMallCheckList() {
            val customerId = KernelService.getTradeService().currentAccountCustomerId
            if (!TextUtils.isEmpty(customerId)) {
                // The callback runs wherever the future completes, so the field may change on a
                // thread other than the caller's and after this method has returned.
                getFundMallCheckList(customerId!!).whenComplete { t, _ ->
                    if (isSuccess(t)) {
                        if (!CollectionUtil.isEmpty(t.data?.checkList)) fundCheckList = t.data?.checkList!!
                    }
                }
            }

        }

        override fun getIndividualAccountProcess(url: String, customerId: String?, telCode: String?): CompletableFuture<AuthResponse<AccountProcess>> {
            return delegate.getIndividualAccountProcess(url, customerId, telCode)
        }

        override fun getClearingAccountApplyHistory(applicationType: String, applicationSubType: String)
                : CompletableFuture<ResponseIsSuccess<ClearingAccountApply>> {
            return delegate.getClearingAccountApplyHistory(applicationType, applicationSubType)
        }

        override fun getVerificationStatus(url: String)
                : CompletableFuture<AuthResponse<VerificationInfo>> {
            return delegate.getVerificationStatus(url)
        }

        override fun tradeCheck(customerId: String?)
                : CompletableFuture<AuthResponse<TradeCheck>> {
            return delegate.tradeCheck(customerId)
        }

        override fun getFundCkaStatus(customerId: String, applicationType: String): CompletableFuture<AuthResponse<FundCkaStatus>> {
            return delegate.getFundCkaStatus(customerId, applicationType)
        }

        override fun getFundMallCheckList(customerId: String): CompletableFuture<AuthResponse<FundMallCheckResponse>> {
            return delegate.getFundMallCheckList(customerId)
        }

        // Callers that omit action still get "default", because an override takes its default
        // values from the interface declaration.
        override fun getPreconditions(customerId: String, product: String, action: String) = delegate.getPreconditions(customerId, product, action)

        override fun postApplicationProductAgreement(param: ProductAgreementParam) = delegate.postApplicationProductAgreement(param)


        fun getIndividualAccountProcessCompat(license: String?, customerId: String?): CompletableFuture<AuthResponse<AccountProcess>> {
            // telCode is null when no user info is loaded, and it is then left out of the query.
            val telCode = AccountKernelModel.getInstance().userInfo?.telCode
            val url = OauthApi.getAccountProcessUrl(license)
            return getIndividualAccountProcess(url, customerId, telCode)
        }

        fun getVerificationStatusCompat(
                license: String?,
                customerId: String?
        ): CompletableFuture<AuthResponse<VerificationInfo>> {
            val url = OauthApi.getVerificationStatusUrl(license)
            return getVerificationStatus(url)
        }

        // If the current trade status has no license, the one from Volatiles.getLicense() is used.
        internal fun getVerificationStatusCurrent(): CompletableFuture<AuthResponse<VerificationInfo>> {
            val status = KernelService.getTradeService().currentStatus
            return getVerificationStatusCompat(status.license ?: Volatiles.getLicense(), status.customerId)
        }

    }

}
