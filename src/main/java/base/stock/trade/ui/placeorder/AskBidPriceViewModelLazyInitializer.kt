/*
 * Creates an AskBidPriceViewModel by reflection when invoked. It reads its Context from a shared
 * reference cell at call time, then checks the Volatiles state before choosing and filling a
 * constructor.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class AskBidPriceViewModelLazyInitializer(private val ctx: Ref.ObjectRef<*>) : Lambda<AskBidPriceViewModel>(0), Function0<AskBidPriceViewModel> {

    override fun invoke(): AskBidPriceViewModel {
        val context = ctx.element as Context
        // Throws IllegalStateException unless isOnlineVersion() returns true. The cast above runs
        // before this check.
        check(Volatiles.isOnlineVersion()) { "当前状态不应该调用lazyFind" }
        // Instantiate through the first public constructor: the context where its type fits, defaults elsewhere.
        val creatorClass= AskBidPriceViewModel::class.java
        val constructor = creatorClass.constructors.first()
        val paramTypes = constructor.parameterTypes
        val args = paramTypes.map {
            // For example, a (Context, int) constructor gets (context,
            // getDefaultValueByClass(int)). An Object parameter also receives the context.
            if (it.isAssignableFrom(context.javaClass)) {
                context
            } else {
                 getDefaultValueByClass(it)
            }
        }.toTypedArray()
        return constructor.newInstance(*args) as AskBidPriceViewModel
    }

}
