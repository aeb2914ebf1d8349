/*
 * Supplies a plain View on demand, built by reflection from the Context currently held in the Ref
 * holder, or throws IllegalStateException when Volatiles.isOnlineVersion() is false.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.View

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

// Builds an instance through the first public constructor, passing the context where it fits and default values elsewhere
class LazyFindView20(private val ctx: Ref.ObjectRef<*>) : () -> View {
    override fun invoke(): View {
        val context = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) {
            val constructor = View::class.java.constructors.first()
            val parameterTypes = constructor.parameterTypes
            constructor
                    .newInstance(
                            *parameterTypes.map {
                                // isAssignableFrom checks that the parameter type is the context's
                                // runtime class or a supertype of it, so a Context parameter
                                // accepts it.
                                if (it.isAssignableFrom(context.javaClass)) {
                                    context
                                } else {
                                    it.getDefaultValueByClass()
                                }
                            }.toTypedArray()
                    ) as View
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
