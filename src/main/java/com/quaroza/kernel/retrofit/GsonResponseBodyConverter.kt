/*
 * Parses a response body with the Gson adapter for the full declared type. If the result
 * implements Updatable, its onUpdate is called before Retrofit hands the result on.
 */
package com.quaroza.kernel.retrofit

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import com.quaroza.kernel.data.quote.Updatable
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * HTTP Response body converter
 *
 */
class GsonResponseBodyConverter<T>(private val gson: Gson, private val type: Type) : Converter<ResponseBody, T> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        return doConvert(value).apply {
            if (this is Updatable) {
                onUpdate()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    private fun doConvert(value: ResponseBody): T {
        val adapter = gson.getAdapter(TypeToken.get(type))
        val jsonReader = gson.newJsonReader(value.charStream())
        val oldLenient = jsonReader.isLenient
        // Lenient mode accepts relaxed JSON such as unquoted names; the previous setting is
        // restored in finally.
        jsonReader.isLenient = true
        try {
            val result = adapter.read(jsonReader)
            // Any content after the first value, such as two concatenated objects, makes the call
            // fail instead of being ignored.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonIOException("JSON document was not fully consumed.")
            }
            return result as T
        } finally {
            // The body is closed whether parsing succeeds or throws.
            value.close()
            jsonReader.isLenient = oldLenient
        }
    }
}
