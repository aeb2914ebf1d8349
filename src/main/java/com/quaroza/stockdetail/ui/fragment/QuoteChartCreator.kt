/*
 * Produces a StockDetailQuoteChart lazily by reflection, using the context held in a shared
 * reference at call time. Only the online version builds the chart; otherwise it throws
 * IllegalStateException.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.stockdetail.ui.widget.StockDetailQuoteChart
import kotlin.jvm.internal.Ref

internal class QuoteChartCreator(private val ctx: Ref.ObjectRef<Any?>) :
	() -> StockDetailQuoteChart {
	override fun invoke(): StockDetailQuoteChart {
		val c = ctx.element as Context
		return if (Volatiles.isOnlineVersion()) {
			// Build through the first public constructor, passing the context where it fits and defaults elsewhere
			val construct = StockDetailQuoteChart::class.java.constructors.first()
			// Arguments follow the constructor's parameter order; each one is the context when its
			// type accepts the context's class, else a default.
			construct.newInstance(*construct.parameterTypes.map {
				if (it.isAssignableFrom(c.javaClass)) {
					c
				} else {
					getDefaultValueByClass(it)
				}

			}.toTypedArray()) as StockDetailQuoteChart
		} else {
			throw IllegalStateException("当前状态不应该调用lazyFind")
		}

	}
}
