/*
 * Converts a RegionUri to and from a flat JSON object for Gson. The key COMMON carries commonUrl,
 * and every other key carries one region's urls as a single comma-separated string. Reading splits
 * that string and passes each piece to RegionUri.put, so a region written with urls a and b comes
 * back as the list [a, b], in that order. Both methods catch every Exception and return without
 * rethrowing.
 */
package com.quaroza.kernel.data.network

import android.text.TextUtils

import base.stock.tools.data.CollectionUtil

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class RegionUriTypeAdapter : TypeAdapter<RegionUri>() {

    override fun write(out: JsonWriter, value: RegionUri) {
        try {
            out.beginObject()
            // A null commonUrl is written as "", so reading it back gives an empty string rather
            // than null.
            out.name("COMMON").value(if (TextUtils.isEmpty(value.commonUrl)) "" else value.commonUrl)
            if (!CollectionUtil.isEmpty(value.mapRegionUrl)) {
                value.mapRegionUrl.entries.forEach {
                    val key: String? = it.key
                    val value = it.value
                    if (!TextUtils.isEmpty(key)) {
                        out.name(key)
                        // Several urls of one region are stored as a comma-separated string.
                        if (value.isNotEmpty()) {
                            out.value(value.joinToString(","))
                        } else {
                            out.value("")
                        }
                    }
                }
            }
            out.endObject()
        } catch (e: Exception) {
        }
    }

    override fun read(reader: JsonReader): RegionUri? {
        val result = RegionUri()
        try {
            reader.beginObject()
            while (reader.hasNext()) {
                val name: String? = reader.nextName()
                val token = reader.peek()
                // Nested objects, arrays, booleans and JSON null are skipped, so nextString is
                // only called on strings and numbers. For a number it returns the number's text.
                if (token != JsonToken.STRING && token != JsonToken.NUMBER) {
                    reader.skipValue()
                    continue
                }
                val value = reader.nextString()
                if ("COMMON".equals(name, true)) {
                    // Only the literal text "null", in any letter case, turns back into a null
                    // commonUrl.
                    if ("null".equals(value, true)) {
                        result.commonUrl = null
                    } else {
                        result.commonUrl = value
                    }
                } else {
                    // An empty value splits to [""], which adds one empty url; getUrl then sees
                    // that empty first url and falls back to commonUrl. An empty key name goes
                    // through put and overwrites commonUrl.
                    val values = value.split(",")
                    values.forEach {
                        result.put(name, it)
                    }
                }
            }
        } catch (e: Exception) {
        }
        reader.endObject()
        return result
    }
}
