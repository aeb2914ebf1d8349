/*
 * Forwards messages posted on the given looper to the omnibus's max-discount-card lookup, but only
 * while the Activity behind the context is still open. handleMessage walks the context wrapper
 * chain through unwrapTigerContext until it reaches an Activity, and then dispatches on msg.what.
 */
package base.stock.trade.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.os.Message

import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tools.unwrapTigerContext

class PlaceOrderBasicOrderAdditionalOmnibusMainHandler(private val context: Context, private val omnibus : PlaceOrderBasicOrderAdditionalOmnibus, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg:Message) {
        super.handleMessage(msg)
        // Walk the context wrappers until the hosting Activity is found
        var current: Context? = context.unwrapTigerContext()
        // Each pass moves down one ContextWrapper level, and a context that is not a wrapper ends
        // the loop.
        while (current != null) {
            if (Activity::class.java.isAssignableFrom(current.javaClass)) {
                // A finishing Activity drops the message, so no lookup runs against a closing
                // screen.
                if ((current as Activity).isFinishing) return
                when (msg.what) {
                    4102 -> {
                        omnibus.getMaxDiscountCard(CouponOrderType.BasicProfit)
                    }
                    4103 -> {
                        omnibus.getMaxDiscountCard(CouponOrderType.BasicLoss)
                    }
                    else -> {
                    }
                }
                // Message codes it does not know still return here, so the throw below happens
                // only when no Activity is found in the chain.
                return
            }
            val baseContext = (current as? ContextWrapper)?.baseContext ?: break
            current = baseContext.unwrapTigerContext()
        }
        throw NullPointerException("null cannot be cast to non-null type android.app.Activity")
    }
}
