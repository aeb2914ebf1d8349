/*
 * Creates a RefreshNestedLayout lazily by reflection from the Context stored in the given Ref
 * holder, reading the holder on every call so it sees whatever element it holds at that moment.
 */
package base.stock.trade.ui

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import com.quaroza.stock.ui.scollDispatch.refreshNestedLayout.RefreshNestedLayout

import kotlin.jvm.internal.Ref

// Builds an instance through the first public constructor, passing the context where it fits and default values elsewhere
class LazyFindRefreshNestedLayout(private val ctx: Ref.ObjectRef<*>) : () -> RefreshNestedLayout {
    override fun invoke(): RefreshNestedLayout {
        val context = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) {
            // first() throws NoSuchElementException if the class exposes no public constructor.
            val constructor = RefreshNestedLayout::class.java.constructors.first()
            val parameterTypes = constructor.parameterTypes
            constructor
                    .newInstance(
                            *parameterTypes.map {
                                // A parameter declared as Context matches any subclass, such as an
                                // Activity, so every compatible parameter receives the same
                                // context object.
                                if (it.isAssignableFrom(context.javaClass)) {
                                    context
                                } else {
                                    it.getDefaultValueByClass()
                                }
                            }.toTypedArray()
                    ) as RefreshNestedLayout
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
