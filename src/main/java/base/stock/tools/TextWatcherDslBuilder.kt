/*
 * Builds a TextWatcher from optional lambdas. addDslTextWatcher creates a builder, runs the init
 * block to store the callbacks, then attaches the builder to the EditText. Each TextWatcher
 * override forwards to its stored lambda and does nothing when none was set. Setting the same
 * callback twice keeps only the last one.
 */
package base.stock.tools

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class TextWatcherDslBuilder : TextWatcher {

    companion object {
        fun EditText.addDslTextWatcher(init: TextWatcherDslBuilder.() -> Unit){
            val watcher = TextWatcherDslBuilder()
            watcher.init()
            this.addTextChangedListener(watcher)
        }

        /**
         * Java-callable form with a separate JVM name, taking the EditText as a normal argument.
         */
        @JvmName("addDslTextWatcherTo")
        fun addDslTextWatcher(editText: EditText, init: TextWatcherDslBuilder.() -> Unit) = editText.addDslTextWatcher(init)
    }
    private var beforeTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    private var onTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    private var afterTextChanged: ((Editable?) -> Unit)? = null

    fun beforeTextChanged(action: (CharSequence?, Int, Int, Int) -> Unit) {
        this.beforeTextChanged = action
    }

    fun onTextChanged(action: (CharSequence?, Int, Int, Int) -> Unit) {
        this.onTextChanged = action
    }

    fun afterTextChanged(action: (Editable?) -> Unit) {
        this.afterTextChanged = action
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        beforeTextChanged?.invoke(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChanged?.invoke(s, start, before, count)
    }

    override fun afterTextChanged(s: Editable?) {
        afterTextChanged?.invoke(s)
    }
}
