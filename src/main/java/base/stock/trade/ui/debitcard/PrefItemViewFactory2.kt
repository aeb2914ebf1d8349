/*
 * Creates a PrefItemView by reflection from the Context held in a Ref.ObjectRef. The ref is read
 * only when invoke runs, so it must hold a Context by then.
 */
package base.stock.trade.ui.debitcard

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.widget.PrefItemView
import kotlin.jvm.internal.Ref

class PrefItemViewFactory2(private val ctx: Ref.ObjectRef<*>) : Function0<PrefItemView> {
    override fun invoke(): PrefItemView {
        val context = ctx.element as Context
        // When Volatiles.isOnlineVersion() is false, error() throws IllegalStateException with
        // this message before anything is built.
        if(!Volatiles.isOnlineVersion()) error("当前状态不应该调用lazyFind")
        // Builds the view through its first public constructor: the context where it fits, defaults elsewhere
        return PrefItemView::class.java.constructors.first().run {
            return@invoke newInstance(*parameterTypes.map {
                clazz ->
                if(clazz.isAssignableFrom(context::class.java)) {
                    context
                }
                else {
                    getDefaultValueByClass(clazz)
                }
            }.toTypedArray()) as PrefItemView
        }
    }
}
