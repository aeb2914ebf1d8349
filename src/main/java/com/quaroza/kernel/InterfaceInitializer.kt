/*
 * Returns the first ServiceLoader provider of clazz. If loading throws, including when no provider
 * exists, it passes the error to L.code and CrashlyticUtil.log and returns
 * SimpleInterface.createInstance(clazz).
 */
package com.quaroza.kernel

import base.stock.tools.L
import base.stock.tools.SimpleInterface
import com.quaroza.kernel.utils.CrashlyticUtil
import java.util.ServiceLoader

fun <T> initInterface(clazz: Class<T>): T = try {
    ServiceLoader.load(clazz, clazz.classLoader).iterator().next()
} catch (e: Throwable) {
    L.code("initInterface $clazz failed, exception:$e")
    CrashlyticUtil.log(e)
    SimpleInterface.createInstance(clazz)
}
