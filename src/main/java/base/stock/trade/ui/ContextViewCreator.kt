package base.stock.trade.ui

import android.content.Context
import android.view.View
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class ContextViewCreator(private val ctx: Ref.ObjectRef<*>) : () -> View{
    override fun invoke(): View {
        // Throws a cast exception unless the holder's element is a Context.
        val localContext = ctx.element as Context

        if(!Volatiles.isOnlineVersion()){
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Build a placeholder View through its first public constructor, passing the context
        // where it fits and default values for the other parameters.
        val constructor = View::class.java.constructors.first()
        // Reflection lists constructors in no fixed order, so which one first() picks may differ
        // between runtimes.
        val args = View::class.java.constructors.first().parameterTypes.map {
            if(it.isAssignableFrom(localContext::class.java)) localContext
            else getDefaultValueByClass(it)
        }.toTypedArray()
        return constructor.newInstance(*args) as View
    }
}
