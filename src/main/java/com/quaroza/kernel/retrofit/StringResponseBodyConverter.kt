/*
 * Reads a Retrofit response body fully into one String, closing the body once it has been read.
 */
package com.quaroza.kernel.retrofit

import okhttp3.ResponseBody
import retrofit2.Converter

class StringResponseBodyConverter : Converter<ResponseBody, String> {
    override fun convert(value: ResponseBody): String? {
        return value.use { return value.string() }
    }
}
