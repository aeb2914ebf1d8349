package com.quaroza.kernel.data.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.stock.tools.GsonHelper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * One setting kept in the user's personal configuration on the server under [name]. The subclass
 * reads and writes the local value through [value]; [setMap] applies the server's copy.
 */
abstract class PersonalConfigItem<T>(val name: String) {

    /** The key the setting is stored under (same as [name]). */
    val key: String get() = name

    /** The local value. */
    abstract var value: T

    /** Posted by subclasses when the value changes, so screens can follow it. */
    @Suppress("PropertyName")
    protected val _valueLiveData = MutableLiveData<T>()
    val valueLiveData: LiveData<T> get() = _valueLiveData

    /** Settings that are kept locally but never sent to the server. */
    open fun notUpload(): Boolean = false

    /** The item's value type, from the type argument the subclass gives. */
    private val valueType: Type?
        get() {
            var cls: Class<*>? = javaClass
            while (cls != null && cls != PersonalConfigItem::class.java) {
                val type = cls.genericSuperclass
                if (type is ParameterizedType && type.rawType == PersonalConfigItem::class.java) {
                    return type.actualTypeArguments.firstOrNull()
                }
                cls = cls.superclass
            }
            return null
        }

    /**
     * Applies the server's copy: the entry under [name] in [value] (numbers as parsed from JSON,
     * objects as maps), converted to the item's type. A missing or unconvertible entry is ignored.
     */
    open fun setMap(value: Map<String, Any>) {
        setRawValue(value[name])
    }

    /** The local value keyed by [name], as sent to the server. */
    open fun getMap(): Map<String, Any?> = mapOf(name to value)

    /** Applies one raw value from the server; a null or unconvertible value is ignored. */
    fun setRawValue(raw: Any?) {
        if (raw == null) return
        val type = valueType ?: return
        val converted: T? = try {
            GsonHelper.fromJson<T>(GsonHelper.toJson(raw), type)
        } catch (e: Exception) {
            null
        }
        if (converted != null) {
            value = converted
            _valueLiveData.postValue(converted)
        }
    }
}
