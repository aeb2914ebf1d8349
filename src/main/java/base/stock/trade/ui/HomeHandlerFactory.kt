/*
 * Each call creates a new Handler bound to the main thread's looper.
 */
package base.stock.trade.ui

import android.os.Handler
import android.os.Looper

val HomeHandlerFactory: () -> Handler = {
    Handler(Looper.getMainLooper())
}
