/*
 * Creates a new TextView by reflection on every invoke, using the Context that the shared Ref
 * holds at that moment.
 */
package com.quaroza.option.ui

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

class OptionAnalysisFragmentTextViewFactory26(private val ctx: Ref.ObjectRef<*>) : () -> TextView {
	override fun invoke(): TextView {
		val element = ctx.element as Context
		// Unless Volatiles.isOnlineVersion() returns true, this throws IllegalStateException and
		// no view is built.
		if (!Volatiles.isOnlineVersion()) {
			throw IllegalStateException("当前状态不应该调用lazyFind")
		}
		// Stand-in view built through the first public constructor, passing the context where it fits
		return TextView::class.java.constructors.first().run {
			// For a (Context, AttributeSet) constructor, the context goes into the first slot and
			// getDefaultValueByClass(AttributeSet) fills the second.
			newInstance(*parameterTypes.map { if (it.isAssignableFrom(element.javaClass)) element else getDefaultValueByClass(it) }.toTypedArray()) as TextView
		}
	}
}
