/*
 * Instantiates a QuickOrderOpViewModel through reflection on each invoke. It uses the Context
 * currently held in a shared reference cell once the Volatiles state check passes.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class QuickOrderOpViewModelLazyInitializer(private val ctx: Ref.ObjectRef<*>) : Lambda<QuickOrderOpViewModel>(0), Function0<QuickOrderOpViewModel> {

    override fun invoke(): QuickOrderOpViewModel {
        // The cell is read on every call, so it must hold a Context before the first invoke.
        val context = ctx.element as Context
        check(Volatiles.isOnlineVersion()) { "当前状态不应该调用lazyFind" }
        // Instantiate through the first public constructor: the context where its type fits, defaults elsewhere.
        val creatorClass= QuickOrderOpViewModel::class.java
        val constructor = creatorClass.constructors.first()
        val paramTypes = constructor.parameterTypes
        // Each parameter type maps to exactly one argument, so args matches the constructor's
        // parameter count and order.
        val args = paramTypes.map {
            if (it.isAssignableFrom(context.javaClass)) {
                context
            } else {
                 getDefaultValueByClass(it)
            }
        }.toTypedArray()
        return constructor.newInstance(*args) as QuickOrderOpViewModel
    }

}
