package base.stock.tools.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.concurrent.Executors
import java8.util.concurrent.CompletableFuture

/**
 * Inflates layouts on one background thread, so a screen can prepare its view before it shows.
 */
object AsyncLayoutInflaterUtil {

    private val executor = Executors.newSingleThreadExecutor()

    /** The future completes on the background thread, with the view or the error. */
    @JvmStatic
    fun inflate(context: Context, layoutId: Int, parent: ViewGroup?, attachToRoot: Boolean): CompletableFuture<View> =
        CompletableFuture.supplyAsync({ LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot) }, executor)
}
