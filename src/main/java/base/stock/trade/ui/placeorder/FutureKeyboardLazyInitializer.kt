/*
 * Creates a FutureKeyboard by reflection each time it is invoked as a zero-argument function. The
 * Context comes from a shared reference cell at that moment.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stock.ui.keyboard.FutureKeyboard
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class FutureKeyboardLazyInitializer(private val ctx: Ref.ObjectRef<*>) : Lambda<FutureKeyboard?>(0), Function0<FutureKeyboard?> {

    override fun invoke(): FutureKeyboard? {
        // A null or non-Context element fails this cast before the state check runs.
        val context = ctx.element as Context
        check(Volatiles.isOnlineVersion()) { "当前状态不应该调用lazyFind" }
        // Instantiate through the first public constructor: the context where its type fits, defaults elsewhere.
        val creatorClass= FutureKeyboard::class.java
        // Throws NoSuchElementException if FutureKeyboard has no public constructor.
        val constructor = creatorClass.constructors.first()
        val paramTypes = constructor.parameterTypes
        val args = paramTypes.map {
            if (it.isAssignableFrom(context.javaClass)) {
                context
            } else {
                 getDefaultValueByClass(it)
            }
        }.toTypedArray()
        // Exceptions thrown by the constructor arrive wrapped in InvocationTargetException.
        return constructor.newInstance(*args) as FutureKeyboard?
    }

}
