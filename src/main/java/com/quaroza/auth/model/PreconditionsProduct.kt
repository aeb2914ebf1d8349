/*
 * String constants for product codes. OPTION holds "opt" and DIGICCY holds "hk_crypto", not their
 * own names.
 */
package com.quaroza.auth.model

object PreconditionsProduct {
    const val FCN = "fcn"
    const val TREASURY = "treasury"
    const val OPTION = "opt"
    const val DIGICCY = "hk_crypto"

    const val US_CRYPTO_ETF = "us_crypto_nonderivative"
    const val HK_CRYPTO_ETF = "hk_crypto_nonderivative"
}
