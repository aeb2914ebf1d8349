/*
 * Builds a new TextView by reflection as a lazily produced value, feeding its constructor the
 * Context read from the shared ObjectRef at call time.
 */
package base.stock.trade.ui.asset

import android.content.Context
import android.widget.TextView

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

class TextViewReflectionCreator32(private val ctx: Ref.ObjectRef<Context>) : () -> Any? {
        override fun invoke(): Any? {

            val context = ctx.element
            // When Volatiles.isOnlineVersion() is false the call fails through error() before any
            // reflection runs.
            if (!Volatiles.isOnlineVersion()) {
                error("当前状态不应该调用lazyFind")
            }
            val view = TextView::class
            val viewConstructor = view.java.constructors.first()
            // Pass the context wherever the first constructor accepts it, defaults elsewhere
            val viewConstructorParams =
                    view.java.constructors.first().parameterTypes.map {
                        // isAssignableFrom lets any Context subclass fill a Context parameter; for
                        // a (Context, AttributeSet) signature, the first slot gets the context and
                        // the second gets getDefaultValueByClass(AttributeSet).
                        when (it.isAssignableFrom(context.javaClass)) {
                            true -> {
                                context
                            }
                            false -> getDefaultValueByClass(it)
                        }
                    }.toTypedArray()
            val instance = viewConstructor.newInstance(*viewConstructorParams)

            return instance as TextView
        }



}
