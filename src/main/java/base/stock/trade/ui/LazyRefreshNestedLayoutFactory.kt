/*
 * Builds a RefreshNestedLayout by reflection from a context captured in a shared reference, and
 * only in the online state.
 */
package base.stock.trade.ui

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import com.quaroza.stock.ui.scollDispatch.refreshNestedLayout.RefreshNestedLayout

import kotlin.jvm.internal.Ref

internal class LazyRefreshNestedLayoutFactory(private val ctx: Ref.ObjectRef<*>) : () -> RefreshNestedLayout {
    // Builds the view through its first public constructor, passing the context where it fits and defaults elsewhere
    override fun invoke(): RefreshNestedLayout {
        // The reference must hold a non-null Context when invoked, or the cast throws.
        val context = ctx.element as Context
        // Outside the online state this throws IllegalStateException rather than building a view.
        return if (Volatiles.isOnlineVersion()) {
            // For example, constructor parameters (Context, AttributeSet) become (context,
            // AttributeSet default).
            RefreshNestedLayout::class.java.constructors.first().newInstance(*RefreshNestedLayout::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(context::class.java)) context else it.getDefaultValueByClass() }.toTypedArray()) as RefreshNestedLayout
        } else throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
