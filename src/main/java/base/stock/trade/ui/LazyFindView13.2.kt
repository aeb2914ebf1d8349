package base.stock.trade.ui

import android.content.Context
import android.view.View

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

class LazyFindView13(private val ctx: Ref.ObjectRef<*>) : () -> View {
    override fun invoke(): View {
        // Throws before the version check if element is null or not a Context.
        val ctx = ctx.element as Context
        if (!Volatiles.isOnlineVersion())
            error("当前状态不应该调用lazyFind")
        // Instantiate through the first public constructor, passing the context where it fits
        val c = View::class.java
        val constructor = c.constructors.first()
        val paramType = constructor.parameterTypes
        val paramValue = paramType.map {
            // Every parameter accepting the context's runtime class gets ctx; the rest get
            // getDefaultValueByClass values.
            if (it.isAssignableFrom(ctx.javaClass))
                ctx
            else
                getDefaultValueByClass(it)
        }
        return constructor.newInstance(*(paramValue.toTypedArray())) as View
    }
}
