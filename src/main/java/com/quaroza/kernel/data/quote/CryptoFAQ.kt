package com.quaroza.kernel.data.quote

/**
 * Crypto home page FAQ item bean.
 */
data class CryptoFAQ(var question: String? = null, var answer: String? = null)
