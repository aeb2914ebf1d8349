/*
 * Supplies a TextView created by reflection from the context read out of the ref at call time;
 * outside the online version it throws IllegalStateException instead.
 */
package base.stock.trade.ui

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

internal class LazyFindTextViewFactory5(private val ctx: Ref.ObjectRef<Context>) :
    Function0<TextView> {
    // Builds a stand-in view through the first public constructor, feeding the context or default values
    override fun invoke(): TextView {
        val context = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        } else {
            val constructor = TextView::class.java.constructors.first()
            val values = TextView::class.java.constructors.first().parameterTypes
                .map {
                    // Parameters that accept the context's class get the context; for a (Context,
                    // AttributeSet) constructor, the first slot gets context and the second gets
                    // getDefaultValueByClass's value.
                    if (it.isAssignableFrom(context.javaClass)) {
                        context
                    } else it.getDefaultValueByClass()
                }.toTypedArray()
            return constructor.newInstance(*values) as TextView
        }
    }
}
