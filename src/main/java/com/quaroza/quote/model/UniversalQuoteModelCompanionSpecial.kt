/*
 * Produces a UniversalQuoteModel service on demand: each invoke builds a new Retrofit instance and
 * creates the service from it. Requests go through a call factory fed by getHost. Results can come
 * back as Java 8 futures or through coroutines, and JSON is converted with Gson.
 */
package com.quaroza.quote.model

import base.stock.tools.GsonHelper
import com.quaroza.kernel.retrofit.CoroutineCallAdapterFactory
import com.quaroza.kernel.retrofit.GsonConverterFactory
import com.quaroza.kernel.retrofit.Java8CallAdapterFactory
import com.quaroza.kernel.retrofit.RetrofitService
import retrofit2.Retrofit

/**
 * config may be null, and then no query parameter reaches the call factory and only Gson converts.
 * Any converter from config is added after Gson, so Retrofit consults it only after the Gson
 * factory.
 */
class UniversalQuoteModelCompanionSpecial(private val getHost:()->String,private val config: RetrofitService.Config?): () -> Any?{
    // The placeholder base URL is replaced per call by the host supplied through the call factory
    override fun invoke(): Any = Retrofit.Builder().baseUrl("http://x")
            .callFactory(RetrofitService.CallFactory(getHost, config?.queryParameter))
            .addCallAdapterFactory(Java8CallAdapterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory(GsonHelper.getGson(), GsonHelper.getGsonUnderscoreGson()))
            .also { builder -> config?.converterFactory?.let { builder.addConverterFactory(it) } }
            .build()
            .create(UniversalQuoteModel::class.java)
}
