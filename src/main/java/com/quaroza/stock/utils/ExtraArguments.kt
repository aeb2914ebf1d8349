/*
 * Calling ExtraArguments<T>() returns a reflection proxy implementing T that routes every method
 * call to the shared argumentsHandler.
 */
package com.quaroza.stock.utils

import java.lang.reflect.Proxy

interface ExtraArguments {

    companion object {

        val argumentsHandler = ArgumentsHandler()

        inline operator fun <reified T : NonProguard> invoke(): T {
            return Proxy.newProxyInstance(
                T::class.java.classLoader,
                arrayOf<Class<*>>(T::class.java),
                argumentsHandler
            ) as T
        }

    }

}
