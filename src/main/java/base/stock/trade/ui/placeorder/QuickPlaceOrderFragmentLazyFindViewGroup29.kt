/*
 * Supplies a ViewGroup on demand by constructing a FrameLayout through reflection from the Ref's
 * context when Volatiles.isOnlineVersion() is true, and otherwise throws IllegalStateException.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.Volatiles
import kotlin.jvm.internal.Ref

internal class QuickPlaceOrderFragmentLazyFindViewGroup29(private val ctx:Ref.ObjectRef<*>) :
    Function0<ViewGroup> {
    override fun invoke(): ViewGroup {
        // The Ref is read at each call, so it must already hold a Context when invoked.
        val ctx:Context = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) { // 仅线上版本允许通过反射创建实例
            FrameLayout::class.java.constructors.first().newInstance(
                *FrameLayout::class.java.constructors.first().parameterTypes.map {
                    // Parameters that the context's class can fill receive ctx and the rest get
                    // getDefaultValueByClass; the FrameLayout is returned typed as ViewGroup.
                    if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(
                        it
                    )
                }.toTypedArray()) as ViewGroup
        } else throw IllegalStateException("当前状态不应该调用lazyFind")
    }

}
