/*
 * Creates a TradeHoldingAdapter by reflection from a context held in a shared reference box, and
 * throws IllegalStateException instead unless Volatiles.isOnlineVersion() is true.
 */
package base.stock.trade.ui

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.trade.ui.portfoliosection.pro.TradeHoldingAdapter

import kotlin.jvm.internal.Ref

class TradeHoldingAdapterFactory(private val ctx: Ref.ObjectRef<Any?>) : kotlin.jvm.functions.Function0<TradeHoldingAdapter> {
	override operator fun invoke(): TradeHoldingAdapter {
		val context = ctx.element as Context?
		if (!Volatiles.isOnlineVersion()) {
			throw IllegalStateException("当前状态不应该调用lazyFind")
		}
		// Calls the first public constructor, passing the context where it fits and defaults elsewhere
		val constructor = TradeHoldingAdapter::class.java.constructors.first()
		// Each parameter whose type the context's class can be assigned to, such as Context or
		// Any, gets the context; if the context is null, checking the first parameter throws.
		return constructor.newInstance(*TradeHoldingAdapter::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(context!!.javaClass)) { context } else { getDefaultValueByClass(it) } }.toTypedArray()) as TradeHoldingAdapter
	}
}
