/*
 * Builds a TextView by reflection from the first public constructor, with the Context read from
 * the shared Ref cell when invoked. It does so only when Volatiles.isOnlineVersion() is true;
 * otherwise it throws IllegalStateException.
 */
package base.stock.trade.ui.debitcard

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class LazyTextViewFactory38(private val ctx: Ref.ObjectRef<Context>) : Function0<TextView> {
    override fun invoke(): TextView {
        val lazyFind: Context = ctx.element
        if (Volatiles.isOnlineVersion()) {
            val first = TextView::class.java.constructors.first()
            val args = ArrayList<Any?>()
            // Fill constructor parameters: the context where it fits, defaults elsewhere
            TextView::class.java.constructors.first().parameterTypes.forEach {
                // Parameters whose type accepts the context's runtime class receive the context,
                // so (Context, AttributeSet) yields [context,
                // getDefaultValueByClass(AttributeSet)].
                if (it.isAssignableFrom(lazyFind.javaClass)) {
                    args.add(lazyFind)
                } else {
                    args.add(getDefaultValueByClass(it))
                }
            }
            return first.newInstance(*args.toTypedArray()) as TextView
        }
        throw IllegalStateException("当前状态不应该调用lazyFind")
    }
}
