/*
 * Builds a FutureCapitalView by reflection each time it is invoked. It reads the Context from the
 * shared ObjectRef only at that moment, so it uses whatever was stored there last. When
 * Volatiles.isOnlineVersion() is false it throws IllegalStateException instead.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.ui.widget.FutureCapitalView
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class FutureCapitalViewFactory2(private val ctx: Ref.ObjectRef<Context>) : Function0<FutureCapitalView> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): FutureCapitalView {
        val context = ctx.element
        return if (Volatiles.isOnlineVersion()) {
            // Takes whichever public constructor the reflected array lists first, and Java
            // reflection does not fix the order of that array.
            val constructor = FutureCapitalView::class.java.constructors.first()
            val parameterTypes = FutureCapitalView::class.java.constructors.first().parameterTypes
            val params = parameterTypes.map { c ->
                when {
                    // Any slot whose type the context's runtime class fits gets the context, and
                    // every other slot gets getDefaultValueByClass. For (Context, AttributeSet),
                    // slot one is the context.
                    c.isAssignableFrom(context.javaClass) -> context
                    else -> getDefaultValueByClass(c)
                }
            }
            constructor.newInstance(*params.toTypedArray()) as FutureCapitalView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
