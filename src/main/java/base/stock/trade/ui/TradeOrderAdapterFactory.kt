/*
 * Creates a TradeOrderAdapter by reflection when called, filling its constructor from a context
 * stored in a shared reference box, and only when Volatiles.isOnlineVersion() is true.
 */
package base.stock.trade.ui

import android.content.Context

import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass

import kotlin.jvm.internal.Ref

class TradeOrderAdapterFactory(private val ctx: Ref.ObjectRef<Any?>) : kotlin.jvm.functions.Function0<TradeOrderAdapter> {
	override operator fun invoke(): TradeOrderAdapter {
		val context = ctx.element as Context?
		if (!Volatiles.isOnlineVersion()) {
			throw IllegalStateException("当前状态不应该调用lazyFind")
		}
		// Calls the first public constructor, passing the context where it fits and defaults elsewhere
		val constructor = TradeOrderAdapter::class.java.constructors.first()
		return constructor.newInstance(*TradeOrderAdapter::class.java.constructors.first().parameterTypes.map { if (it.isAssignableFrom(context!!.javaClass)) { context } else { getDefaultValueByClass(it) } }.toTypedArray()) as TradeOrderAdapter
	}
}
