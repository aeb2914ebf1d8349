/*
 * Builds a TextView on demand through reflection, using the context currently in ctx. It throws
 * IllegalStateException when Volatiles.isOnlineVersion() is false.
 */
package base.stock.trade.ui

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class LazyFindTextViewFactory21(private val ctx: Ref.ObjectRef<Context>) : Function0<android.widget.TextView> {
    override fun invoke(): android.widget.TextView {
        // The context is fetched at invoke time from the shared box.
        val element = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        // Builds the view through its first public constructor, passing the context wherever it fits
        return TextView::class.java.constructors.first().run {
            val p = parameterTypes.map {
                // In a (Context, AttributeSet, int) constructor, only the Context slot gets the
                // context. The AttributeSet and int slots get getDefaultValueByClass values.
                if (it.isAssignableFrom(element.javaClass)) element else it.getDefaultValueByClass()
            }

            newInstance(*p.toTypedArray()) as TextView
        }
    }
}
