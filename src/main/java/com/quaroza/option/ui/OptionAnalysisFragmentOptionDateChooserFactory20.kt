/*
 * Creates a new OptionDateChooser by reflection on every invoke, using the Context that the shared
 * Ref holds at that moment.
 */
package com.quaroza.option.ui

import android.content.Context
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import com.quaroza.option.ui.widget.OptionDateChooser
import kotlin.jvm.internal.Ref

class OptionAnalysisFragmentOptionDateChooserFactory20(private val ctx: Ref.ObjectRef<*>) : () -> OptionDateChooser {
	override fun invoke(): OptionDateChooser {
		val element = ctx.element as Context
		// Unless Volatiles.isOnlineVersion() returns true, this throws IllegalStateException and
		// no view is built.
		if (!Volatiles.isOnlineVersion()) {
			throw IllegalStateException("当前状态不应该调用lazyFind")
		}
		// Stand-in view built through the first public constructor, passing the context where it fits
		return OptionDateChooser::class.java.constructors.first().run {
			// A parameter gets the context when its type is a supertype of the context's runtime
			// class, so a Context slot takes an Activity. Any other parameter gets
			// getDefaultValueByClass for its type.
			newInstance(*parameterTypes.map { if (it.isAssignableFrom(element.javaClass)) element else getDefaultValueByClass(it) }.toTypedArray()) as OptionDateChooser
		}
	}
}
