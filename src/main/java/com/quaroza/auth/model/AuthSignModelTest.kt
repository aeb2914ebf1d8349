/*
 * Declares a Retrofit endpoint that posts a JSON body, empty by default, to a sign-test path and
 * returns the parsed response as a future.
 */
package com.quaroza.auth.model

import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.AuthResponse
import com.quaroza.kernel.retrofit.RetrofitService
import java8.util.concurrent.CompletableFuture
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface AuthSignModelTest {
    @Headers("Content-Type:application/json")
    @POST("/api/v1/apisign/test")
    fun testGet(@Body request: AuthResponse<Any> = AuthResponse()): CompletableFuture<AuthResponse<AuthData>>

    /**
     * Calls go to the RetrofitService-built implementation bound to a fixed host.
     */
    companion object: AuthSignModelTest by RetrofitService.invoke<AuthSignModelTest>({ "https://oauth-test.example" })
}
