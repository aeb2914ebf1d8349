/*
 * Gson deserializer for IpoDataCompat that copies envelope fields only when their JSON type
 * matches. It then parses the data element as either the success payload or an IpoDataError,
 * depending on success. Null or non-object input yields null.
 */
package com.quaroza.kernel.data.ipo

import base.stock.tools.GsonHelper
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class IpoDataCompatDeserializer<T> : JsonDeserializer<IpoDataCompat<T>> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): IpoDataCompat<T>? {

        if(json == null || typeOfT == null || json !is JsonObject) {
            return null
        }

        // Fields that are missing or mistyped in the JSON keep the defaults declared in IpoData.
        val ipoData = IpoDataCompat<T>()
        json.get("timestamp")?.let {
            if (it is JsonPrimitive && it.isNumber) {
                ipoData.timestamp = it.asLong
            }
        }
        json.get("is_succ")?.let {
            if (it is JsonPrimitive && it.isBoolean) {
                ipoData.isSuccess = it.asBoolean
            }
        }
        json.get("status")?.let {
            if (it is JsonPrimitive && it.isString) {
                ipoData.status = it.asString
            }
        }
        json.get("msg")?.let {
            if (it is JsonPrimitive && it.isString) {
                ipoData.msg = it.asString
            }
        }
        // The isSuccess extension accepts status "ok" or is_succ true, so both must be read before
        // this point. On failure it also toasts msg.
        json.get("data")?.let { dataElement ->
            if (!dataElement.isJsonNull) {
                // nullable receiver selects the isSuccess extension instead of the member property
                if((ipoData as IpoData<T>?).isSuccess) {
                    // The payload type comes from the first type argument, so
                    // IpoDataCompat<IpoDetail> parses data as IpoDetail. A raw type leaves data
                    // null.
                    if (typeOfT is ParameterizedType) {
                        typeOfT.actualTypeArguments?.firstOrNull()?.let { type ->
                            ipoData.data = GsonHelper.fromJson(dataElement, type) as T
                            ipoData.errorBean = null
                        }
                    }
                } else {
                    ipoData.data = null
                    ipoData.errorBean = GsonHelper.fromJson(dataElement, IpoDataError::class.java)
                }
            }
        }
        return ipoData
    }

}
