/*
 * Returns the builder unchanged, applying no SSL settings.
 */
package base.stock.tools.network

import okhttp3.OkHttpClient

fun OkHttpClient.Builder.trustAllSslVerify() : OkHttpClient.Builder {
    return this
}
