/*
 * Reads screen arguments by key, from an Activity's intent extras or a Fragment's arguments
 * bundle, choosing the serializable or parcelable getter from the requested class. Writing is not
 * supported.
 */
package com.quaroza.stock.utils

import android.app.Activity
import android.os.Parcelable

import androidx.fragment.app.Fragment

import java.io.Serializable

class UIValueHolder : ValueHolder {
    override fun <T> setValue(instance: Any, key: String, value: T) {
        // Every call throws, whatever the instance.
        throw UnsupportedOperationException("not support setValue")
    }

    override fun <T> getValue(instance: Any, key: String, clazz: Class<T>): T {
        return when (instance) {
            is Activity -> {
                when {
                    // Primitive classes such as Int are also read with the serializable getter;
                    // any other class that is neither serializable nor parcelable throws.
                    Serializable::class.java.isAssignableFrom(clazz) ||
                            clazz.isPrimitive -> instance.intent.getSerializableExtra(key) as T
                    Parcelable::class.java.isAssignableFrom(clazz) -> instance.intent.getParcelableExtra<android.os.Parcelable>(key) as T
                    else -> throw UnsupportedOperationException("${instance.javaClass.simpleName} is not support:$key")
                }
            }
            is Fragment -> {
                when {
                    Serializable::class.java.isAssignableFrom(clazz) ||
                            clazz.isPrimitive -> instance.arguments?.getSerializable(key) as T
                    Parcelable::class.java.isAssignableFrom(clazz) -> instance.arguments?.getParcelable<android.os.Parcelable>(key) as T
                    else -> throw UnsupportedOperationException("${instance.javaClass.simpleName} is not support:$key")
                }
            }
            else -> throw UnsupportedOperationException("${instance.javaClass.simpleName} is not support:$key")
        }
    }
}
