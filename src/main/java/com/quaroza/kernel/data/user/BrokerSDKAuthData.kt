/*
 * Holds a partner access token, authorization value and open id, each nullable but defaulting to
 * an empty string.
 */
package com.quaroza.kernel.data.user

data class BrokerSDKAuthData(val partnerAccessToken: String? = "",
                             val authorization: String? = "", val openId: String? = "")
