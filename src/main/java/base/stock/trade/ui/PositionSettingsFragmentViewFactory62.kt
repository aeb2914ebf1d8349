/*
 * Produces a View on demand from the Context held in a Ref.ObjectRef. When
 * Volatiles.isOnlineVersion() is true, it builds a plain View by reflection; otherwise it throws
 * IllegalStateException.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class PositionSettingsFragmentViewFactory62(private val ctx : Ref.ObjectRef<*>) : () -> View {
    override fun invoke(): View {
        val context : Context = ctx.element as Context
        return if(Volatiles.isOnlineVersion()) {
            // Builds a stand-in View through its first public constructor
            val ctor = View::class.java.constructors.first()
            // A parameter type that accepts the context's class receives the context, and any
            // other type gets getDefaultValueByClass(). For example, (Context, AttributeSet)
            // becomes the context plus that default.
            val params = View::class.java.constructors.first().parameterTypes.map {
                c -> if(c.isAssignableFrom(context::class.java)) {
                    context
                } else {
                    c.getDefaultValueByClass()
                }
            }.toTypedArray()
            ctor.newInstance(*params) as View
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
