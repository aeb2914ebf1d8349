/*
 * Creates a new TextView by reflection on each call. The Context comes from a shared Ref, and
 * nothing is built unless Volatiles reports the online version.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class ReflectTextViewFactory62(private val ctx: Ref.ObjectRef<*>) : (()-> TextView) {
    override fun invoke() : TextView {
        val context = ctx.element as Context
        // Because the cast runs first, an element that is not a Context fails with
        // ClassCastException before this check.
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Build the view through its first public constructor: the context where it fits, defaults elsewhere
        val constructor = TextView::class.java.constructors.first()
        // Any exception thrown by the constructor itself surfaces wrapped in
        // InvocationTargetException.
        return constructor.newInstance(*constructor.parameterTypes.map {
            if (it.isAssignableFrom(context.javaClass)) {
                context
            } else {
                it.getDefaultValueByClass()
            }
        }.toTypedArray()) as TextView
    }
}
