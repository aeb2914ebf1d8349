/*
 * Gson factory that answers every type with the adapter from GsonHelper's underscore Gson, using
 * getDelegateAdapter so this factory is skipped there.
 */
package com.quaroza.kernel.retrofit

import base.stock.tools.GsonHelper
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

@Suppress("unused")
class UnderscoreAdapterFactory : TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> =
        GsonHelper.getGsonUnderscoreGson().getDelegateAdapter(this, type)
}
