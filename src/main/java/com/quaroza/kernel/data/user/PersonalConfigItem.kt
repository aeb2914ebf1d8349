package com.quaroza.kernel.data.user

import base.stock.tools.GsonHelper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * One setting kept in the user's personal configuration on the server under [key]: the subclass
 * reads the local value and applies a value from the server.
 */
abstract class PersonalConfigItem<T>(val key: String) {

    /** The local value; null sends nothing. */
    abstract fun getValue(): T?

    abstract fun setValue(value: T)

    /** The item's value type, from the type argument the subclass gives. */
    private val valueType: Type?
        get() = (javaClass.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.firstOrNull()

    /**
     * Applies a value as parsed from the server's JSON (numbers as Double, objects as maps),
     * converted to the item's type; a value that does not convert is ignored.
     */
    fun setRawValue(raw: Any?) {
        if (raw == null) return
        val type = valueType ?: return
        val value: T? = try {
            GsonHelper.fromJson<T>(GsonHelper.toJson(raw), type)
        } catch (e: Exception) {
            null
        }
        if (value != null) setValue(value)
    }
}
