/*
 * Handles calls made through a reflection proxy, and the first argument decides what happens. When
 * it is an Activity, getX and setX calls read and write a map keyed by the method name without its
 * prefix. When it is a Fragment, the same method is called again on the fragment's host activity,
 * so a fragment sees the values its activity stored.
 */
package com.quaroza.stock.utils

import android.app.Activity
import androidx.fragment.app.Fragment
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Collections

/**
 * 实现Fragment和Activity参数共享
 * @param clazz Fragment所依赖的Activity类
 */
class ArgumentShareHandler(private val clazz: Class<*>) : InvocationHandler {

    /**
     * Starts as the immutable empty map and is swapped for a HashMap on the first setter call.
     */
    private var valueMap: MutableMap<String, Any?> = Collections.emptyMap()

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun invoke(proxy: Any?, method: Method, args: Array<Any?>?): Any? {
        if (args == null || args.isEmpty()) {
            throw UnsupportedOperationException()
        }
        // A null first argument returns null and leaves the map untouched.
        val source = args[0] ?: return null
        return if (source is Activity) {
            invokeByActivity(method, args)
        } else if (source is Fragment) {
            invokeByFragment(source, method, args)
        } else {
            throw UnsupportedOperationException(source.javaClass.simpleName + " is not Fragment")
        }
    }

    //Activity 参数存取方法
    private fun invokeByActivity(method: Method, args: Array<Any?>): Any? {
        val methodName = method.name
        // getPrice(activity) reads the key "Price", and setPrice(activity, v) stores v under
        // "Price"; a key never set reads as null.
        return if (methodName.startsWith("get") && args.size == 1) {
            valueMap[methodName.substring(3)]
        } else if (methodName.startsWith("set") && args.size == 2) {
            // This is an equality check, so an empty HashMap also matches and is replaced by a new
            // empty one.
            if (valueMap == Collections.emptyMap<String, Any?>()) {
                valueMap = HashMap()
            }
            val newValue = args[1]
            valueMap[methodName.substring(3)] = newValue
            null
        } else {
            throw UnsupportedOperationException("method:" + method.name)
        }
    }

    //Fragment 参数存取方法
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    private fun invokeByFragment(fragment: Fragment, method: Method, args: Array<Any?>): Any? {
        // A fragment with no activity attached returns null.
        val activity = fragment.activity ?: return null
        if (clazz.isAssignableFrom(activity.javaClass)) {
            val size = args.size
            // The arguments are copied so that swapping in the activity leaves the caller's array
            // unchanged.
            val fragmentArgs = args.copyOf(size)
            fragmentArgs[0] = activity
            return method.invoke(activity, *fragmentArgs)
        } else {
            throw UnsupportedOperationException(activity.javaClass.simpleName + " not instance of " + clazz.simpleName)
        }
    }
}
