/*
 * A contract for storing and reading a typed value under a key on an instance.
 */
package com.quaroza.stock.utils

interface ValueHolder {
    fun <T> setValue(instance: Any, key: String, value: T)
    fun <T> getValue(instance: Any, key: String, clazz: Class<T>): T?
}
