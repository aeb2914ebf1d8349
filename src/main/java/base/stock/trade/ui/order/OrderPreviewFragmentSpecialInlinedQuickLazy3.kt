/*
 * Instantiates OrderPreviewFragment's nested OrderPreviewItemAdapter by reflection, with the
 * context from a shared Ref, as a zero-argument function. Like the view builders, it throws
 * IllegalStateException unless Volatiles.isOnlineVersion() returns true.
 */
package base.stock.trade.ui.order

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.ui.order.OrderPreviewFragment.OrderPreviewItemAdapter
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class OrderPreviewFragmentSpecialInlinedQuickLazy3(private val ctx: Ref.ObjectRef<Context>): Lambda<OrderPreviewItemAdapter>(0), Function0<OrderPreviewItemAdapter> {
    override fun invoke(): OrderPreviewItemAdapter {
				val element = ctx.element
				val localResult : OrderPreviewItemAdapter
				if(!Volatiles.isOnlineVersion()){
					throw IllegalStateException("当前状态不应该调用lazyFind")
				}
				// Instantiate through the first public constructor, passing the context wherever it fits
				val constructor = OrderPreviewItemAdapter::class.java.constructors.first()
				// Only parameters the context's class can be assigned to receive it. A parameter
				// of any other type, such as an OrderPreviewFragment, gets
				// getDefaultValueByClass's result for that type instead.
				val args = constructor.parameterTypes.map {
					if(it.isAssignableFrom(element::class.java)){
						element
					}else{
						getDefaultValueByClass(it)
					}
				}.toTypedArray()
				localResult = constructor.newInstance(*args) as OrderPreviewItemAdapter
				
				return localResult
			}
}
