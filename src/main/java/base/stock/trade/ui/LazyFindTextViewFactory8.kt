/*
 * Creates a TextView reflectively when invoked, using whatever context the shared ref holds at
 * that moment, and throws IllegalStateException unless Volatiles reports the online version.
 */
package base.stock.trade.ui

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

internal class LazyFindTextViewFactory8(private val ctx: Ref.ObjectRef<Context>) :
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
                    // A slot whose type the context's class can be assigned to receives the
                    // context; every other slot is filled from getDefaultValueByClass for its
                    // type.
                    if (it.isAssignableFrom(context.javaClass)) {
                        context
                    } else it.getDefaultValueByClass()
                }.toTypedArray()
            return constructor.newInstance(*values) as TextView
        }
    }
}
