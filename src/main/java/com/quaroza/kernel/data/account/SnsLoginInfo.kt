package com.quaroza.kernel.data.account

/**
 *
 * third auth. login info result can be taken here
 */
data class SnsLoginInfo(val platform: String, val jsonInfo: String)
