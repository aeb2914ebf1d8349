/*
 * Creates a ScrollView by reflection from the Context held in a Ref.ObjectRef. The ref is read
 * only when invoke runs, so it must hold a Context by then.
 */
package base.stock.trade.ui.debitcard

import android.content.Context
import android.widget.ScrollView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class ScrollViewFactory(private val ctx: Ref.ObjectRef<*>) : Function0<ScrollView> {
    override fun invoke(): ScrollView {
        val context = ctx.element as Context
        // When Volatiles.isOnlineVersion() is false, error() throws IllegalStateException with
        // this message before anything is built.
        if(!Volatiles.isOnlineVersion()) error("当前状态不应该调用lazyFind")
        // Builds the view through its first public constructor: the context where it fits, defaults elsewhere
        return ScrollView::class.java.constructors.first().run {
            return@invoke newInstance(*parameterTypes.map {
                clazz ->
                if(clazz.isAssignableFrom(context::class.java)) {
                    context
                }
                else {
                    getDefaultValueByClass(clazz)
                }
            }.toTypedArray()) as ScrollView
        }
    }
}
