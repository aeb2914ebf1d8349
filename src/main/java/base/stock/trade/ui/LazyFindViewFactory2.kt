/*
 * Builds a bare View by reflection from a context kept in a shared ref, but only when Volatiles
 * reports the online version.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class LazyFindViewFactory2(private val ctx: Ref.ObjectRef<Context>) : () -> View {
    override fun invoke(): View {
        // The context is read on every call, so a context put into the ref after construction is
        // the one used.
        val context = ctx.element as Context

        if (Volatiles.isOnlineVersion()) {
            // Builds an instance through the first public constructor, passing the context where it fits
            val clazz = View::class.java
            val con = clazz.constructors.first()
            val params = con.parameterTypes
            val res = params.map {
                // A parameter whose type the context's class can be assigned to receives the
                // context; any other parameter gets getDefaultValueByClass's value, e.g. (Context,
                // int) becomes [context, default].
                return@map if (it.isAssignableFrom(context.javaClass)) {
                    context
                } else {
                    getDefaultValueByClass(it)
                }
            }.toTypedArray()
            return con.newInstance(*res) as View
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
