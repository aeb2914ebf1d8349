/*
 * Builds a plain View by reflection from its first public constructor, with the Context read from
 * the shared Ref cell when invoked. It does so only when Volatiles.isOnlineVersion() is true;
 * otherwise it throws IllegalStateException.
 */
package base.stock.trade.ui.debitcard

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class LazyViewFactory44(private val ctx: Ref.ObjectRef<Context>) : Function0<View> {
    override fun invoke(): View {
        val lazyFind: Context = ctx.element
        if (Volatiles.isOnlineVersion()) {
            val first = View::class.java.constructors.first()
            val args = ArrayList<Any?>()
            // Fill constructor parameters: the context where it fits, defaults elsewhere
            View::class.java.constructors.first().parameterTypes.forEach {
                // The context fills each parameter whose type accepts its runtime class; the rest
                // get getDefaultValueByClass.
                if (it.isAssignableFrom(lazyFind.javaClass)) {
                    args.add(lazyFind)
                } else {
                    args.add(getDefaultValueByClass(it))
                }
            }
            return first.newInstance(*args.toTypedArray()) as View
        }
        throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
