/*
 * Builds a MultiScrollNumberTextView on demand through reflection, using the context held in a
 * shared Ref box, and throws IllegalStateException whenever Volatiles.isOnlineVersion() is false.
 */
package base.stock.trade.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.widget.MultiScrollNumberTextView
import kotlin.jvm.internal.Ref

class LazyFindMultiScrollCtor29(private val ctx: Ref.ObjectRef<*>) : () -> MultiScrollNumberTextView{


    override fun invoke(): MultiScrollNumberTextView {
        // The box is read at each call, so the latest assigned context is used; a null or
        // non-Context element fails here, before the version check.
        val ctx = ctx.element as Context
        if (Volatiles.isOnlineVersion()){
            // Builds the view through its first public constructor, passing the context where it fits
            val ctor = MultiScrollNumberTextView::class.java.constructors.first()
            val params = ctor.parameterTypes.map { clz ->
                if (clz.isAssignableFrom(ctx.javaClass)){
                    ctx
                }else{
                    getDefaultValueByClass(clz)
                }
            }.toTypedArray()
            return ctor.newInstance(*params) as MultiScrollNumberTextView
        }else{
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
