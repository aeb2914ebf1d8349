package com.quaroza.quote.data

/**
 * POST请求Body,普遍可用
 */
data class POSTRequestBody<T>(var items: List<T>? = null)
