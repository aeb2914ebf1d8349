/*
 * Builds a Handler reflectively from a Context held in a Kotlin ObjectRef. It fails with
 * IllegalStateException unless Volatiles.isOnlineVersion() is true.
 */
package base.stock.trade.ui

import android.content.Context
import android.os.Handler

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

class LazyFindHandler(private val ctx: Ref.ObjectRef<*>) : () -> Handler {
    override fun invoke(): Handler {
        // The cast runs before the version check, so a non-Context element throws
        // ClassCastException first.
        val ctx = ctx.element as Context
        if (!Volatiles.isOnlineVersion())
            error("当前状态不应该调用lazyFind")
        // Instantiate through the first public constructor, passing the context where it fits
        val c = Handler::class.java
        // first() throws NoSuchElementException if the class has no public constructor.
        val constructor = c.constructors.first()
        val paramType = constructor.parameterTypes
        // A parameter whose type accepts the context's class receives ctx, and any other type,
        // such as a Looper, receives getDefaultValueByClass's value.
        val paramValue = paramType.map {
            if (it.isAssignableFrom(ctx.javaClass))
                ctx
            else
                getDefaultValueByClass(it)
        }
        return constructor.newInstance(*(paramValue.toTypedArray())) as Handler
    }
}
