/*
 * When this holder is finalized by the garbage collector, it closes every span on the held
 * TextView's text that implements Closeable; text that is not Spannable is left alone.
 */
package base.stock.tools.view

import android.annotation.SuppressLint
import android.text.Spannable
import android.widget.TextView

import java.io.Closeable
import java.io.IOException

class TextViewFinalizeListener(val v: TextView) {

    @SuppressLint("MissingSuperCall")
    @Throws(IOException::class)
    protected fun finalize() {
        val text = v.text
        if (text is Spannable) {
            // Asking for Any returns every span over the whole text, whatever its type.
            text.getSpans(0, text.length, Any::class.java).forEach {
                if (it is Closeable) {
                    it.close()
                }
            }
        }
    }
}
