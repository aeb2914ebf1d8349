/*
 * Serializes a request value to UTF-8 JSON in an in-memory okio buffer through a Gson TypeAdapter,
 * then wraps the bytes as an application/json request body. The adapter supplied by the factory is
 * reused unless the value's runtime class calls for another.
 */
package com.quaroza.kernel.retrofit

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Converter

/**
 * HTTP Request body converter
 *
 */
class GsonRequestBodyConverter<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<Any>,
    private val typeToken: TypeToken<T>
) : Converter<T, RequestBody> {

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        // Values of a type other than the declared one are written with their own adapter.
        val convertAdapter: TypeAdapter<Any> = if (value == null || value!!::class.java.isAssignableFrom(typeToken.rawType)) {
            adapter
        } else {
            gson.getAdapter(TypeToken.get(value!!::class.java)) as TypeAdapter<Any>
        }
        convertAdapter.write(jsonWriter, value)
        // Closing flushes the writer's buffered characters into the buffer, so the ByteString must
        // be read after this line.
        jsonWriter.close()
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString())
    }

    companion object {
        private val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
        private val UTF_8 = Charset.forName("UTF-8")
    }
}
