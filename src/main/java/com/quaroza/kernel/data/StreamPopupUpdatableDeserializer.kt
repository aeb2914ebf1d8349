/*
 * Gson deserializer for lists of Updatable items. It strips null elements, lets the context do the
 * parsing, and then calls onUpdate on each parsed item.
 */
package com.quaroza.kernel.data

import base.stock.tools.GsonHelper
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.quaroza.kernel.data.quote.Updatable
import java.lang.reflect.Type

class StreamPopupUpdatableDeserializer<T : List<Updatable>> : JsonDeserializer<List<Updatable>> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): List<Updatable>? {
        // A missing element yields an empty list rather than null.
        if (json == null) return emptyList()
        GsonHelper.removeNullElement(json)

        // Returns null when no context is supplied.
        return context?.deserialize<List<Updatable>>(json, typeOfT).also {
            it?.forEach { updatable: Updatable ->
                updatable.onUpdate()
            }
        }
    }
}
