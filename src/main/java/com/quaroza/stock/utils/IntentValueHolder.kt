/*
 * Stores values as Intent extras and reads them back. It picks the Serializable or Parcelable form
 * from the value's runtime type on write and from the requested class on read.
 */
package com.quaroza.stock.utils

import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

class IntentValueHolder(private val intent: Intent) : ValueHolder {
    override fun <T> setValue(instance: Any, key: String, value: T) {
        //基础类型与String 都满足Serializable
        when (value) {
            // Null takes the Serializable path and is stored under the key. A value that is
            // neither Serializable nor Parcelable is not stored.
            null, is Serializable -> {
                intent.putExtra(key, value as Serializable?)
            }
            is Parcelable -> {
                intent.putExtra(key, value)
            }
        }
    }

    override fun <T> getValue(instance: Any, key: String, clazz: Class<T>): T? {
        when {
            // Primitive classes are read as Serializable, matching how their boxed values were
            // written.
            Serializable::class.java.isAssignableFrom(clazz) || clazz.isPrimitive -> {
                @Suppress("UNCHECKED_CAST")
                return intent.getSerializableExtra(key) as T?
            }
            Parcelable::class.java.isAssignableFrom(clazz) -> {
                @Suppress("UNCHECKED_CAST")
                return intent.getParcelableExtra<Parcelable>(key) as T?
            }
            else -> return null
        }
    }
}
