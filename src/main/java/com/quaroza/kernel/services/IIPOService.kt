/*
 * Declares IPO lookups: two asynchronous detail queries that yield the same IpoDetailResponse
 * type, a URL getter keyed by Region, and an Event-driven loader.
 */
package com.quaroza.kernel.services

import base.stock.consts.Event
import base.stock.data.Region

import com.quaroza.kernel.data.ipo.IpoDetailResponse

import java8.util.concurrent.CompletableFuture

interface IIPOService {
    fun getHKIpoDetail(symbol: String): CompletableFuture<IpoDetailResponse>

    fun getIpoDetail(symbol: String): CompletableFuture<IpoDetailResponse>

    fun getAgreementUrl(region: Region): String

    fun loadOpenIpo(symbol: String, openIpo: Event)
}
