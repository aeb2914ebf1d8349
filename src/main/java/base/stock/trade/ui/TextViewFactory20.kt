/*
 * Builds a TextView by reflection each time it is invoked, reading the Context from the shared
 * ObjectRef only at that moment. When Volatiles.isOnlineVersion() is false it throws
 * IllegalStateException instead.
 */
package base.stock.trade.ui

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class TextViewFactory20(private val ctx: Ref.ObjectRef<Context>) : Function0<TextView> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): TextView {
        val context = ctx.element
        return if (Volatiles.isOnlineVersion()) {
            // Takes whichever public TextView constructor the reflected array lists first, and
            // that order is not fixed by reflection.
            val constructor = TextView::class.java.constructors.first()
            val parameterTypes = TextView::class.java.constructors.first().parameterTypes
            val params = parameterTypes.map { c ->
                when {
                    // For a (Context, AttributeSet, int) constructor, the context fills slot one
                    // and getDefaultValueByClass supplies the other two.
                    c.isAssignableFrom(context.javaClass) -> context
                    else -> getDefaultValueByClass(c)
                }
            }
            constructor.newInstance(*params.toTypedArray()) as TextView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
