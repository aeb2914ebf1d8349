/*
 * Builds a new View by reflection on each call, taking its context from a shared reference. It
 * does so only while Volatiles.isOnlineVersion() is true and throws otherwise.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class ReflectViewLazy26(private val ctx: Ref.ObjectRef<Context>) : Function0<View> {
    override fun invoke(): View {
        // The reference is read at call time, so any context assigned to it after construction is
        // the one used.
        val fromCtx = ctx.element
        return if (Volatiles.isOnlineVersion()) {
            // Calls the first public constructor: the context where its type fits, defaults elsewhere
            val constructor = View::class.java.constructors.first()
            val params = View::class.java.constructors.first().parameterTypes.map {
                if (it.isAssignableFrom(fromCtx::class.java)) {
                    fromCtx
                } else {
                    it.getDefaultValueByClass()
                }
            }.toTypedArray()
            constructor.newInstance(*params) as View
        } else {
            // error() throws IllegalStateException, so this branch never returns.
            error("当前状态不应该调用lazyFind")
        }
    }
}
