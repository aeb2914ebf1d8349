/*
 * Builds a new TextView on each invocation by reflection, using the Context held in the Ref
 * holder, and refuses with IllegalStateException unless Volatiles.isOnlineVersion() returns true.
 */
package base.stock.trade.ui

import android.content.Context
import android.widget.TextView

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

// Builds an instance through the first public constructor, passing the context where it fits and default values elsewhere
class LazyFindTextView14(private val ctx: Ref.ObjectRef<*>) : () -> TextView {
    override fun invoke(): TextView {
        val context = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) {
            val constructor = TextView::class.java.constructors.first()
            val parameterTypes = constructor.parameterTypes
            // newInstance wraps any exception thrown inside the constructor in
            // InvocationTargetException.
            constructor
                    .newInstance(
                            *parameterTypes.map {
                                if (it.isAssignableFrom(context.javaClass)) {
                                    context
                                } else {
                                    // Every parameter whose type cannot take the context gets
                                    // whatever getDefaultValueByClass returns for that type.
                                    it.getDefaultValueByClass()
                                }
                            }.toTypedArray()
                    ) as TextView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
