/*
 * Gson adapter that reads a JSON boolean or number into an Int flag and writes the Int back as a
 * JSON primitive.
 */
package com.quaroza.kernel.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class BooleanSerializer : JsonDeserializer<Int?>, JsonSerializer<Int?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Int? {
        // true becomes 1 and false 0, numbers pass through asInt, and null, JsonNull, strings,
        // objects or arrays all become 0, so this never returns null.
        return when {
            json != null -> when {
                json.isJsonPrimitive -> when {
                    json.asJsonPrimitive.isBoolean -> if (json.asBoolean) 1 else 0
                    json.asJsonPrimitive.isNumber -> json.asInt
                    else -> 0
                }
                else -> 0
            }
            else -> 0
        }
    }

    override fun serialize(
        src: Int?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive(src)
    }
}
