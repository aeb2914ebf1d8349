/*
 * Builds a PretradeViewModel by reflection on invoke. The Context comes from a shared reference
 * cell read at call time, the Volatiles state is checked, and the first public constructor is
 * filled.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tiger.trade.vm.PretradeViewModel
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class PretradeViewModelLazyInitializer(private val ctx: Ref.ObjectRef<*>) : Lambda<PretradeViewModel>(0), Function0<PretradeViewModel> {

    override fun invoke(): PretradeViewModel {
        val context = ctx.element as Context
        // Fails with IllegalStateException and this message unless isOnlineVersion() returns true.
        check(Volatiles.isOnlineVersion()) { "当前状态不应该调用lazyFind" }
        // Instantiate through the first public constructor: the context where its type fits, defaults elsewhere.
        val creatorClass= PretradeViewModel::class.java
        val constructor = creatorClass.constructors.first()
        val paramTypes = constructor.parameterTypes
        val args = paramTypes.map {
            // Any parameter whose type is a supertype of the context's runtime class receives the
            // context.
            if (it.isAssignableFrom(context.javaClass)) {
                context
            } else {
                 getDefaultValueByClass(it)
            }
        }.toTypedArray()
        return constructor.newInstance(*args) as PretradeViewModel
    }

}
