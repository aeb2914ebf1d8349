/*
 * Returns a factory that creates a TextView on invocation, taking the context out of the shared
 * ref only then, so the ref can be set after this call.
 */
package base.stock.trade.ui.debitcard

import android.content.Context
import android.widget.TextView
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import kotlin.jvm.internal.Ref

// Builds the view reflectively: context-typed parameters get the context, the rest get default values.
fun lazyTextView11(ctxRef: Ref.ObjectRef<Context>): () -> TextView {
	return {
		val ctx = ctxRef.element
		if (Volatiles.isOnlineVersion()) {
			val constructor = TextView::class.java.constructors.first()
			constructor.newInstance(
				*constructor.parameterTypes.map {
					// A parameter typed Context matches any subclass, for example an Activity held
					// in the ref.
					if (it.isAssignableFrom(ctx.javaClass)) {
						ctx
					} else {
						it.getDefaultValueByClass()
					}
				}.toTypedArray()
			) as TextView
		} else {
			// Outside the online version, invoking fails with IllegalStateException from error().
			error("当前状态不应该调用lazyFind")
		}
	}
}
