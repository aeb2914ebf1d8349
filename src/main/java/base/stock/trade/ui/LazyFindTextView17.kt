/*
 * Creates a TextView lazily from the Context inside a Ref holder, choosing constructor arguments
 * by type and producing a distinct instance every time it is called.
 */
package base.stock.trade.ui

import android.content.Context
import android.widget.TextView

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

// Builds an instance through the first public constructor, passing the context where it fits and default values elsewhere
class LazyFindTextView17(private val ctx: Ref.ObjectRef<*>) : () -> TextView {
    override fun invoke(): TextView {
        // A null element or one that is not a Context fails this cast before the version check
        // runs.
        val context = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) {
            val constructor = TextView::class.java.constructors.first()
            val parameterTypes = constructor.parameterTypes
            constructor
                    .newInstance(
                            *parameterTypes.map {
                                if (it.isAssignableFrom(context.javaClass)) {
                                    context
                                } else {
                                    it.getDefaultValueByClass()
                                }
                            }.toTypedArray()
                    ) as TextView
        } else {
            // Reached when Volatiles.isOnlineVersion() returns false; no view is built in that
            // case.
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
