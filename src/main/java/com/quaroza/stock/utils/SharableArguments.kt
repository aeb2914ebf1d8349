/*
 * The invoke operator returns a dynamic Proxy implementing interface T, with every method call
 * routed to an ArgumentShareHandler built for T.
 */
package com.quaroza.stock.utils

import java.lang.reflect.Proxy

interface SharableArguments {
    companion object {
        inline operator fun <reified T : NonProguard> invoke(): T {
            val handler = ArgumentShareHandler(T::class.java)
            val classLoader = T::class.java.classLoader
            val cs = arrayOf<Class<*>>(T::class.java)
            return Proxy.newProxyInstance(classLoader, cs, handler) as T
        }
    }
}
