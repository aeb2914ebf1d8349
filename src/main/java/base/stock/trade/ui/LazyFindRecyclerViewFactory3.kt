/*
 * Lazily creates a PinnedSectionRecyclerView by reflection, passing the context boxed in ctx. The
 * check on Volatiles.isOnlineVersion() runs first and throws when it is false.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

class LazyFindRecyclerViewFactory3(private val ctx: Ref.ObjectRef<Context>) : Function0<PinnedSectionRecyclerView> {
    override fun invoke(): PinnedSectionRecyclerView {
        // The context is read when invoked, so later stores into the box are seen here.
        val element = ctx.element
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }

        // Builds the view through its first public constructor, passing the context wherever it fits
        return PinnedSectionRecyclerView::class.java.constructors.first().run {
            val p = parameterTypes.map {
                // The context goes into every parameter whose type is a supertype of its runtime
                // class. Other parameters, such as an AttributeSet, get their class default.
                if (it.isAssignableFrom(element.javaClass)) element else it.getDefaultValueByClass()
            }

            // Arguments are spread in parameter order, and the result is cast to the requested
            // view type.
            newInstance(*p.toTypedArray()) as PinnedSectionRecyclerView
        }
    }
}
