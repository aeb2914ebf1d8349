/*
 * Builds a new FutureTradeEntriesLayout by reflection on each call, taking its context from a
 * shared reference. It does so only while Volatiles.isOnlineVersion() is true and throws
 * otherwise.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.ui.widget.FutureTradeEntriesLayout
import kotlin.jvm.internal.Ref

class ReflectTradeEntriesLayoutLazy35(private val ctx: Ref.ObjectRef<Context>) : Function0<FutureTradeEntriesLayout> {
    override fun invoke(): FutureTradeEntriesLayout {
        // The reference is read at call time, so any context assigned to it after construction is
        // the one used.
        val fromCtx = ctx.element
        return if (Volatiles.isOnlineVersion()) {
            // Calls the first public constructor: the context where its type fits, defaults elsewhere
            val constructor = FutureTradeEntriesLayout::class.java.constructors.first()
            val params = FutureTradeEntriesLayout::class.java.constructors.first().parameterTypes.map {
                // For example, a (Context, AttributeSet) constructor would get the context first,
                // then the default for AttributeSet.
                if (it.isAssignableFrom(fromCtx::class.java)) {
                    fromCtx
                } else {
                    it.getDefaultValueByClass()
                }
            }.toTypedArray()
            constructor.newInstance(*params) as FutureTradeEntriesLayout
        } else {
            // error() throws IllegalStateException, so this branch never returns.
            error("当前状态不应该调用lazyFind")
        }
    }
}
