package base.stock.data

import base.stock.tools.GsonHelper
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Strips null elements from the JSON tree before handing it back to Gson.
 */
class SafeDeserializer<T> : JsonDeserializer<T> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): T? {
        if (json == null) return null
        // Null elements are stripped from the tree before it is mapped to typeOfT.
        GsonHelper.removeNullElement(json)
        // Without a context nothing can be deserialized, so null is returned.
        return if (context != null) {
            context.deserialize<T>(json, typeOfT)
        } else {
            null
        }
    }
}
