/*
 * Reflectively builds a ScrollDispatchParentView from the Context stored in a shared ref, but only
 * when Volatiles.isOnlineVersion() is true.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.scollDispatch.ScrollDispatchParentView
import kotlin.jvm.internal.Ref

internal class LazyFindCtor11(
    val ctx: Ref.ObjectRef<*>
) : Function0<ScrollDispatchParentView> {
    override fun invoke(): ScrollDispatchParentView {
        // The element is read at call time; a null or non-Context element throws here, before the
        // version check.
        val ref = ctx.element as Context
        if (!Volatiles.isOnlineVersion()) {
            error("当前状态不应该调用lazyFind")
        }
        // Reflection gives no fixed constructor order, so which overload is used is not pinned.
        val constructor = ScrollDispatchParentView::class.java.constructors.first()
        return constructor.newInstance(
            *constructor.parameterTypes.map { pt ->
                if (pt.isAssignableFrom(ref.javaClass)) {
                    ref
                } else {
                    getDefaultValueByClass(pt)
                }
            }.toTypedArray()
        ) as ScrollDispatchParentView
    }
}
