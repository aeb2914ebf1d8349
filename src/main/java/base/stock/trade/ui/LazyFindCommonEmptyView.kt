/*
 * Produces a CommonEmptyView on demand by reflection, reading the Context from a Kotlin Ref holder
 * each time it is invoked and building a fresh view only when Volatiles.isOnlineVersion() returns
 * true.
 */
package base.stock.trade.ui

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import com.quaroza.stock.ui.widget.CommonEmptyView

import kotlin.jvm.internal.Ref

// Builds an instance through the first public constructor, passing the context where it fits and default values elsewhere
class LazyFindCommonEmptyView(private val ctx: Ref.ObjectRef<*>) : () -> CommonEmptyView {
    override fun invoke(): CommonEmptyView {
        // The cast runs before the version check, so a holder whose element is null or not a
        // Context fails here in either branch.
        val context = ctx.element as Context
        return if (Volatiles.isOnlineVersion()) {
            val constructor = CommonEmptyView::class.java.constructors.first()
            val parameterTypes = constructor.parameterTypes
            constructor
                    .newInstance(
                            *parameterTypes.map {
                                if (it.isAssignableFrom(context.javaClass)) {
                                    context
                                } else {
                                    it.getDefaultValueByClass()
                                }
                            }.toTypedArray()
                    ) as CommonEmptyView
        } else {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
