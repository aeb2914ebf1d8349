/*
 * Small helpers: null fallbacks, null-filtering LiveData observation, lifecycle observer
 * registration, click throttling, stack trace text and grayscale rendering of a view or activity
 * window. The @JvmName twins give Java callers static forms of extensions.
 */
package base.stock.tools

import android.content.Context
import android.graphics.Paint
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

fun <R> notNull(vararg args: Any?, block: () -> R): R? {
    // Runs block only when no argument is null; with no arguments it runs, and a null result from
    // block looks the same as a skipped call.
    return if (args.filterNotNull().size == args.size) block() else null
}

fun Int?.orZero(): Int {
    return this ?: 0
}

fun Long?.orZero(): Long {
    return this ?: 0L
}

fun Double?.orZero(): Double {
    return this ?: 0.0
}

fun Float?.orZero(): Float {
    return this ?: 0.0f
}

fun Boolean?.orFalse(): Boolean {
    return this ?: false
}

fun <T> LifecycleOwner.observe(liveData: MutableLiveData<T?>, action: (T) -> Unit) {
    // Null emissions are dropped, so action only sees non-null values.
    liveData.observe(this, Observer {
        if (it != null) {
            action(it)
        }
    })
}

fun <T> LifecycleOwner.observe(liveData: LiveData<T?>, action: (T) -> Unit) {
    liveData.observe(this, Observer {
        if (it != null) {
            action(it)
        }
    })
}

fun LifecycleOwner.addLifecycleEventObserver(block: (source: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    lifecycle.addObserver(
        LifecycleEventObserver { source, event ->
            block(source, event)
        }
    )
}

fun View.onThrottledClick(throttleDelay: Long = 500, onClick: (View) -> Unit) {
    setOnClickListener {
        // onClick runs before the view is disabled; isClickable returns after throttleDelay ms,
        // 500 by default, and taps in between are ignored.
        onClick(this)
        // 点击后在 throttleDelay 内禁止再次点击
        isClickable = false
        postDelayed({
            isClickable = true
        }, throttleDelay)
    }
}

fun Array<StackTraceElement>?.format(): String {
    if (this !== null) {
        // The separator goes only between elements, so the first frame gets no "at" prefix; null
        // gives "".
        return this.joinToString(separator = "\t\n    at  ")
    }
    return ""
}

fun View.graying() {
    val mPaint = Paint()
    val mColorMatrix = ColorMatrix()
    mColorMatrix.setSaturation(0f)
    mPaint.colorFilter = ColorMatrixColorFilter(mColorMatrix)
    // Saturation 0 removes all colour, and the hardware layer applies the paint's filter to the
    // view and everything drawn inside it.
    setLayerType(View.LAYER_TYPE_HARDWARE, mPaint)
}

fun AppCompatActivity.grayingActivity() {
    window.decorView.graying()
}

fun LayoutInflater.getDesireContext(): Context? {
    return when (this.context) {
        is FontScaleContext, is TigerThemeContext -> this.context
        else -> null
    }
}

fun Any?.isNotNull() = this != null
fun Any?.isNull() = this == null

fun <T> T?.orDefault(o: T): T = this ?: o

/**
 * The JVM name avoids a clash with the Boolean?.orFalse extension, which compiles to the same
 * static signature.
 */
@JvmName("orFalseOf")
fun orFalse(value: Boolean?) = value.orFalse()

@JvmName("isNullOf")
fun isNull(value: Any?) = value == null

@JvmName("isNotNullOf")
fun isNotNull(value: Any?) = value != null

/** Orders two values, a null one first. */
fun <T : Comparable<T>> compare(a: T?, b: T?): Int = compareValues(a, b)
