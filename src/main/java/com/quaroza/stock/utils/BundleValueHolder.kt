/*
 * Stores and reads values in an Android Bundle by key, choosing the Serializable or Parcelable
 * accessors from the value's runtime type or the requested class.
 */
package com.quaroza.stock.utils

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

class BundleValueHolder(val bundle: Bundle) : ValueHolder {

    override fun <T> setValue(instance: Any, key: String, value: T) {
        // This check comes first, so null and any value that is both Serializable and Parcelable
        // go through putSerializable.
        if (value == null || value is Serializable) {
            bundle.putSerializable(key, value as Serializable?)
        } else if (value is Parcelable) {
            bundle.putParcelable(key, value)
        } else {
            throw UnsupportedOperationException("${instance.javaClass.simpleName} is not support setValue $key:$value")
        }
    }

    override fun <T> getValue(instance: Any, key: String, clazz: Class<T>): T? {
        // Primitive classes take this branch because boxed primitives are Serializable and were
        // stored with putSerializable. Any other class falls through to null.
        if (Serializable::class.java.isAssignableFrom(clazz) || clazz.isPrimitive) {
            return bundle.getSerializable(key) as T?
        } else if (Parcelable::class.java.isAssignableFrom(clazz)) {
            return bundle.getParcelable<Parcelable>(key) as T?
        }
        return null
    }

}
