/*
 * Builds a Retrofit client for the hot-banner endpoint and exposes it through the interface's
 * companion object, which hands every call to one instance created when the companion is first
 * initialised. The news host comes from a supplier passed to a custom call factory together with a
 * fixed content-language query parameter. In debug mode a mock service manager may supply the
 * implementation, and otherwise the real client is built.
 */
package base.stock.trade.ui.viewmodel

import base.stock.tools.GsonHelper
import base.stock.tools.Volatiles
import base.stock.trade.data.CommunityResponse2WithoutAnnotate
import base.stock.trade.data.HotspotRadar
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.dev.MockServiceManager
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.QueryParameter
import com.quaroza.kernel.retrofit.RetrofitService
import retrofit2.Retrofit
import retrofit2.http.GET

/**
 * @Description: 仅仅是为了让服务在 Debug 环境不走服务器，本地自己造数据，正式环境仍然 request 服务器
 */
interface NewsService2 {

    companion object : NewsService2 by createNewsService2()

    @GET("/hot/banner")
    suspend fun getHotBanner(): CommunityResponse2WithoutAnnotate<HotspotRadar>
}

private fun createNewsService2(): NewsService2 {
    val getHost: () -> String = { Api.BASE_NEWS_URL }
    val config = RetrofitService.Config()
    config.queryParameter = listOf(QueryParameter("lang_content") { "EN" })
    val create: () -> NewsService2 = {
        val builder = Retrofit.Builder().baseUrl("http://x")
            .callFactory(RetrofitService.CallFactory(getHost, config.queryParameter))
            .addCallAdapterFactory(Java8CallAdapterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
        config.converterFactory?.let { builder.addConverterFactory(it) }
        builder.build().create(NewsService2::class.java)
    }
    // Debug 环境优先使用 mock 服务
    val service = if (Volatiles.isDebugMode()) {
        // Falls back to the real client when there is no mock manager or it returns no service.
        MockServiceManager.mockServiceManager?.getService(NewsService2::class.java, create) ?: create()
    } else {
        create()
    }
    return service as NewsService2
}
