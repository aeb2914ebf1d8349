/*
 * Creates a plain View by reflection from a ref-held Context; error() throws IllegalStateException
 * when Volatiles.isOnlineVersion() is false.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

internal class LazyFindCtor14(
    val ctx: Ref.ObjectRef<*>
) : Function0<View> {
    override fun invoke(): View {
        val ref = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            error("当前状态不应该调用lazyFind")
        }
        val constructor = View::class.java.constructors.first()
        return constructor.newInstance(
            *constructor.parameterTypes.map { pt ->
                if (pt.isAssignableFrom(ref.javaClass)) {
                    // Each parameter whose type accepts the context's class gets the context, e.g.
                    // the Context slot in (Context, AttributeSet).
                    ref
                } else {
                    getDefaultValueByClass(pt)
                }
            }.toTypedArray()
        ) as View
    }
}
