/*
 * Picks how each Retrofit body is converted from the endpoint's declared type. Responses go to a
 * String converter, or to a Gson converter that uses gsonUnderScore when the raw class carries
 * JsonUnderScore and the default gson otherwise. Request bodies go to JSONRequestConverter for
 * JSONObject types and to GsonRequestBodyConverter built from gson for everything else.
 */
package com.quaroza.kernel.retrofit

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * A [Converter.Factory] based on Gson.
 *
 * Response types annotated with [JsonUnderScore] are parsed with [gsonUnderScore].
 */
class GsonConverterFactory(
    val gson: Gson,
    val gsonUnderScore: Gson
) : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // Generic arguments are dropped here, so for List<Foo> only List is checked for the
        // annotation, and an annotated Foo inside a list still gets the default gson.
        val rawType = TypeToken.get(type).rawType
        return when {
            // String is matched first, so a String response never reaches the annotation check.
            rawType == String::class.java -> StringResponseBodyConverter()
            rawType.isAnnotationPresent(JsonUnderScore::class.java) -> GsonResponseBodyConverter<Any>(
                gsonUnderScore,
                type
            )
            else -> GsonResponseBodyConverter<Any>(gson, type)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // Matches JSONObject and any subclass of it; such bodies skip Gson entirely.
        if (JSONObject::class.java.isAssignableFrom(TypeToken.get(type).rawType)) {
            return JSONRequestConverter()
        }

        // Request bodies always use gson, never gsonUnderScore.
        val adapter = gson.getAdapter(TypeToken.get(type)) as TypeAdapter<Any>
        val typeToken = TypeToken.get(type) as TypeToken<Any>
        return GsonRequestBodyConverter(gson, adapter, typeToken)
    }
}
