/*
 * Produces a plain View by reflection using the context currently in the ref, but throws
 * IllegalStateException when Volatiles does not report the online version.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

internal class LazyFindViewFactory37(private val ctx: Ref.ObjectRef<Context>) :
    Function0<View> {
    // Builds a stand-in view through the first public constructor, feeding the context or default values
    override fun invoke(): View {
        val context = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        } else {
            val constructor = View::class.java.constructors.first()
            val values = View::class.java.constructors.first().parameterTypes
                .map {
                    // Context-compatible parameters get the context; e.g. a constructor taking
                    // (Context) gets an argument array holding just that context.
                    if (it.isAssignableFrom(context.javaClass)) {
                        context
                    } else it.getDefaultValueByClass()
                }.toTypedArray()
            return constructor.newInstance(*values) as View
        }
    }
}
