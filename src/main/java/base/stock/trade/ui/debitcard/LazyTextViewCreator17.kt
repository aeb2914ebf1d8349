/*
 * Produces a deferred TextView builder; the context is read from the ref each time the lambda
 * runs, so the ref may be assigned after the builder is created.
 */
package base.stock.trade.ui.debitcard

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

// Builds the view reflectively: context-typed parameters get the context, the rest get default values.
fun lazyTextView17(ctxRef: Ref.ObjectRef<Context>): () -> TextView {
	return {
		val ctx = ctxRef.element
		if (Volatiles.isOnlineVersion()) {
			val constructor = TextView::class.java.constructors.first()
			constructor.newInstance(
				*constructor.parameterTypes.map {
					// Because isAssignableFrom is used, a Context-typed parameter accepts the
					// context even when it is an Activity subclass.
					if (it.isAssignableFrom(ctx.javaClass)) {
						ctx
					} else {
						it.getDefaultValueByClass()
					}
				}.toTypedArray()
			) as TextView
		} else {
			// If isOnlineVersion() returns false, invocation throws IllegalStateException.
			error("当前状态不应该调用lazyFind")
		}
	}
}
