/*
 * Sends a JSONObject request body as its compact toString() text, typed application/json with
 * UTF-8.
 */
package com.quaroza.kernel.retrofit

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Converter

class JSONRequestConverter : Converter<JSONObject, RequestBody> {
    private val mediaType = "application/json; charset=UTF-8".toMediaType()
    override fun convert(value: JSONObject): RequestBody {
        // toRequestBody encodes the string as UTF-8.
        return value.toString()
            .toRequestBody(mediaType)
    }
}
