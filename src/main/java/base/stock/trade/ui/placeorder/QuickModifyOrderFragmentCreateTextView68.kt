/*
 * Creates a TextView by reflection on each invoke, using the Context held in a shared
 * Ref.ObjectRef, and throws unless Volatiles.isOnlineVersion() is true.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.widget.TextView

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

// Builds the view through its first public constructor, passing the context where a parameter accepts it
class QuickModifyOrderFragmentCreateTextView68 (ctx: Ref.ObjectRef<Any?>): () -> TextView  {
    private val ctx = ctx
    /**
     * The ref's element is read at call time, so it may be set after construction; a null or
     * non-Context element makes the cast throw.
     */
    override fun invoke(): TextView
            = with(ctx.element as Context) {
                if (!Volatiles.isOnlineVersion())
                    throw IllegalStateException("当前状态不应该调用lazyFind")
                 val constructor = TextView::class.java.constructors.first()
                 // A parameter whose type accepts the context's class gets the context; for
                 // (Context, AttributeSet) the second gets getDefaultValueByClass().
                 val arguments = TextView::class.java.constructors.first().parameterTypes
                          .map {if (it.isAssignableFrom(javaClass)) this else it.getDefaultValueByClass() }
    constructor.newInstance(* arguments.toTypedArray()) as TextView
}
}
