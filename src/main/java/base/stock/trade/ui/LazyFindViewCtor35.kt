/*
 * Builds a plain View on demand through reflection, using the context held in a shared Ref box,
 * and throws IllegalStateException whenever Volatiles.isOnlineVersion() is false.
 */
package base.stock.trade.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class LazyFindViewCtor35(private val ctx: Ref.ObjectRef<*>) : () -> View{

    override fun invoke(): View {
        // The box is read at each call, so the latest assigned context is used; a null or
        // non-Context element fails here, before the version check.
        val ctx = ctx.element as Context
        if (Volatiles.isOnlineVersion()){
            // Builds the view through its first public constructor, passing the context where it fits
            val ctor = View::class.java.constructors.first()
            val params = ctor.parameterTypes.map { clz ->
                if (clz.isAssignableFrom(ctx.javaClass)){
                    ctx
                }else{
                    getDefaultValueByClass(clz)
                }
            }.toTypedArray()
            return ctor.newInstance(*params) as View
        }else{
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
    }
}
