/*
 * Supplies a RefreshNestedLayout on demand. It reads a Context from a shared Ref holder. When
 * Volatiles.isOnlineVersion() returns false it throws IllegalStateException; otherwise it builds
 * the layout by reflection.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.scollDispatch.refreshNestedLayout.RefreshNestedLayout
import kotlin.jvm.internal.Ref

class BaseFutureTradeFragmentLazyFind5(private val ctx: Ref.ObjectRef<*>) : Function0<RefreshNestedLayout> {
    override operator fun invoke(): RefreshNestedLayout {
        // The cast runs before the version check, so a null or non-Context element fails before
        // the version is checked.
        val context = ctx.element as Context
        if(!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        } else {
            // Build the instance through its first public constructor, passing the context where it fits
            return RefreshNestedLayout::class.java.constructors.first().newInstance(* RefreshNestedLayout::class.java.constructors.first().parameterTypes.map {
                // This test is true when the parameter type is the context's own class or any
                // supertype of it, Object included, so such a parameter receives the context.
                if (it.isAssignableFrom(context.javaClass)) {
                    context
                } else {
                    it.getDefaultValueByClass()
                }
            }.toTypedArray()) as RefreshNestedLayout
        }
    } }
