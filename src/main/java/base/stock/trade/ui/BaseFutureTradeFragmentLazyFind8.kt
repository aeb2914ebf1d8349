/*
 * Supplies a plain View on demand. It throws IllegalStateException unless
 * Volatiles.isOnlineVersion() returns true. Otherwise it calls View's first public constructor
 * reflectively with the Context held in the Ref.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class BaseFutureTradeFragmentLazyFind8(private val ctx: Ref.ObjectRef<*>) : Function0<View> {
    override operator fun invoke(): View {
        val context = ctx.element as Context
        if(!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        } else {
            // Build the instance through its first public constructor, passing the context where it fits
            return View::class.java.constructors.first().newInstance(* View::class.java.constructors.first().parameterTypes.map {
                if (it.isAssignableFrom(context.javaClass)) {
                    context
                } else {
                    it.getDefaultValueByClass()
                }
            }.toTypedArray()) as View
        }
    } }
