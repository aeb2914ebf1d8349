/*
 * Request body with campaign and ad group ids, both zero by default.
 */
package com.quaroza.kernel.data

data class StreamDeepLinkRequest(var campaignId: Long = 0L, var adGroupId: Long = 0L)
