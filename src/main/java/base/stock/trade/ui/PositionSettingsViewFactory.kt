/*
 * Creates a View reflectively on demand, filling constructor arguments from the ObjectRef's
 * Context, and only while Volatiles.isOnlineVersion() holds.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class PositionSettingsViewFactory(private val ctx: Ref.ObjectRef<*>) : Function0<View> {
    override fun invoke(): View {
        val c = ctx.element as Context
        if (Volatiles.isOnlineVersion()) {
            // Uses whichever public View constructor reflection lists first, so the argument array
            // follows that constructor's parameter types.
            val ctor = View::class.java.constructors.first()
            @Suppress("UNCHECKED_CAST")
            val r = ctor.newInstance(
                    *ArrayList<Any?>(ctor.parameterTypes.size).apply {
                        for (clazz in ctor.parameterTypes)
                            add(if (clazz.isAssignableFrom(c.javaClass)) c else getDefaultValueByClass(clazz))
                    }.toTypedArray()
            ) as View
            return r
        } else throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
