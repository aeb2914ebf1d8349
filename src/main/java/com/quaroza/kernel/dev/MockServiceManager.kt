/*
 * Loads an optional mock service registry by class name at init. If it loads, getService requests
 * are routed to it; otherwise every lookup yields null.
 */
package com.quaroza.kernel.dev

import kotlin.jvm.JvmStatic

class MockServiceManager {

    interface IMockServiceManager {

        fun <T, U> putService(
            abstractServiceClass: Class<T>,
            concreteServiceClass: Class<U>
        )

        fun <T> getService(abstractServiceClass: Class<T>, orCreate: () -> T): T
    }

    companion object {

        @Volatile
        var mockServiceManager: IMockServiceManager? = null

        @JvmStatic
        fun init() {
            // Any failure to find, instantiate or cast the class leaves the manager null.
            mockServiceManager = try {
                val clazz = Class.forName("com.quaroza.mock.MockServiceManagerImpl")
                clazz.newInstance() as IMockServiceManager
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        inline fun <reified T : Any> getService(noinline builder: () -> T): T? =
            mockServiceManager?.getService(T::class.java, builder)
    }
}
